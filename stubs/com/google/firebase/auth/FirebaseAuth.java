// Stand-in for Firebase Auth's FirebaseAuth (Firebase Auth is a sign-in service; see README.md).
// Signing in succeeds only for the code that PhoneAuthProvider sent under the credential's
// verification id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private AuthResult signedIn;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        TaskCompletionSource<AuthResult> result = new TaskCompletionSource<>();
        String sent = credential.verificationId == null ? null
                : PhoneAuthProvider.SENT_CODES.get(credential.verificationId);
        if (sent != null && sent.equals(credential.smsCode)) {
            signedIn = new AuthResult() {
            };
            result.setResult(signedIn);
        } else {
            result.setException(new FirebaseException("The sms verification code used to create the phone auth credential is invalid."));
        }
        // The task is already complete; Firebase's completes later, after a network round trip.
        return result.getTask();
    }

    public void signOut() {
        signedIn = null;
    }
}
