/*
 * Receives Firebase phone verification events and reflects them in PhoneVerificationActivity2. A
 * sent code stores the verification id and resend token, enables code entry and starts the resend
 * countdown. Automatic verification signs in directly, and a failure resets code entry and the
 * countdown.
 */
package app.dialogs;

import android.util.Log;

import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.fenrator.android.auth.phonenumber.PhoneVerificationActivity2;

import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

public final class PhoneAuthCallbacks extends PhoneAuthProvider.OnVerificationStateChangedCallbacks {
    public final PhoneVerificationActivity2 activity;

    public PhoneAuthCallbacks(PhoneVerificationActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onCodeAutoRetrievalTimeOut(String s) {
        // Only logs the timeout; code entry stays as it was.
        super.onCodeAutoRetrievalTimeOut(s);
        Log.d("Timeout", s);
    }

    @Override
    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
        // The id and resend token are kept on the activity for a later manual sign-in or resend,
        // then the code field and verify button are enabled and the countdown starts.
        activity.switchToVerifyStep();
        activity.verificationId = id;
        activity.resendToken = token;
        activity.codeField.setEnabled(true);
        activity.verifyButton.setEnabled(true);
        PhoneVerificationActivity2.startCountDown(activity);
        activity.hideProgress();
    }

    @Override
    public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
        String message = "onVerificationCompleted: " + phoneAuthCredential;
        if (message != null) {
            Log.e("Phone Auth ", message);
        } else {
            Log.e("Message", "null");
        }
        // Automatically verified credentials skip manual entry: the countdown stops and sign-in
        // starts. Because the listener is tied to the activity, PhoneAuthCompleteListener code 1
        // handles the result only while the activity is active.
        activity.cancelCountDown();
        activity.firebaseAuth.signInWithCredential(phoneAuthCredential).addOnCompleteListener(activity, new PhoneAuthCompleteListener(activity, 1));
        activity.showProgress();
        activity.verificationInProgress = false;
    }

    @Override
    public void onVerificationFailed(FirebaseException e) {
        // Clears and disables code entry and stops the countdown, so a new code must be requested.
        // Only invalid credentials also put an error on the phone field.
        Log.d("PhoneAuth", e.toString());
        activity.showToast("Phone verification failed");
        activity.hideProgress();
        activity.codeField.setText("");
        activity.cancelCountDown();
        activity.codeField.setEnabled(false);
        activity.verifyButton.setEnabled(false);
        activity.verificationInProgress = false;
        if (e instanceof FirebaseAuthInvalidCredentialsException) {
            activity.phoneNumberField.setError("Invalid phone number");
        } else if (e instanceof FirebaseTooManyRequestsException) {
            // Rate-limited requests need no further handling here.
        }
    }
}
