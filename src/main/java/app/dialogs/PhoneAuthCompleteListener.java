/*
 * Handles the end of a Firebase phone-authentication task for PhoneVerificationActivity2, choosing
 * behaviour by stepId. On success it hides the progress indicator and, after a 500 ms delay, runs
 * a PhoneVerificationRunnable that returns the phone number to the caller and finishes the
 * activity; step 0 asks for action 1, and any other step asks for action 2. On failure, step 0
 * shows the exception message in a toast, while other steps set an error on the code field and
 * re-enable the code field and verify button that PhoneVerificationClickListener disabled before
 * verifying.
 */
package app.dialogs;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.auth.AuthResult;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.fenrator.android.auth.phonenumber.PhoneVerificationActivity2;

/**
 * Phone auth complete listener
 */

public final class PhoneAuthCompleteListener implements OnCompleteListener {

    /**
     * 0 selects the first branch of onComplete; every other value takes the default branch.
     */
    public final int stepId;

    public final PhoneVerificationActivity2 activity;

    public PhoneAuthCompleteListener(PhoneVerificationActivity2 activity, int stepId) {
        this.stepId = stepId;
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task task) {
        int stepId = this.stepId;
        PhoneVerificationActivity2 activity = this.activity;
        switch(stepId) {
            case 0:
                String unusedVar = PhoneVerificationActivity2.pendingCode;
                activity.hideProgress();
                if (task.isSuccessful()) {
                    // The no-argument Handler binds to the looper of the thread running
                    // onComplete, so the delayed runnable later runs on that same thread.
                    new Handler().postDelayed(new PhoneVerificationRunnable(activity, 1), 500);
                    break;
                } else {
                    Toast.makeText(activity.getApplicationContext(), "Authentication Failed :" + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    break;
                }
            default:
                String unusedVar2 = PhoneVerificationActivity2.pendingCode;
                activity.getClass();
                if (task.isSuccessful()) {
                    //   Verification completed successfully, proceed to the next step
                    Log.e("Phone Auth ", "signInWithCredential:success");
                    ((AuthResult) task.getResult()).getClass();
                    activity.hideProgress();
                    new Handler().postDelayed(new PhoneVerificationRunnable(activity, 2), 500);
                } else {
                    // Both failure paths re-enable the field and the button; only the error text
                    // differs, with Invalid code for rejected credentials and Error for any other
                    // exception.
                    if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                        activity.showToast("Verification failed");
                        Log.d("PhoneAuth", task.getException().toString());
                        activity.hideProgress();
                        activity.codeField.setError("Invalid code");
                        activity.codeField.setEnabled(true);
                        activity.verifyButton.setEnabled(true);
                    } else {
                        Log.d("PhoneAuth", task.getException().toString());
                        activity.hideProgress();
                        activity.showToast("Verification failed");
                        activity.codeField.setError("Error");
                        activity.codeField.setEnabled(true);
                        activity.verifyButton.setEnabled(true);
                    }
                }
        }
    }

}
