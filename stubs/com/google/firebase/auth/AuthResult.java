// Stand-in for Firebase Auth's AuthResult (Firebase Auth is a sign-in service; see README.md).
package com.google.firebase.auth;

/**
 * Declares nothing, unlike Firebase's, which offers getUser.
 */
public interface AuthResult {
}
