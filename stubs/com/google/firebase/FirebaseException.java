// Stand-in for Firebase's FirebaseException (Firebase Auth is a sign-in service; see README.md).
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
