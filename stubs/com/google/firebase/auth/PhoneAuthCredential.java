// Stand-in for Firebase Auth's PhoneAuthCredential (Firebase Auth is a sign-in service; see
// README.md): a verification id paired with the code that the user typed.
package com.google.firebase.auth;

public class PhoneAuthCredential {

    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
