/*
 * Finishes PhoneVerificationActivity2 with RESULT_OK and an Intent carrying the verified phone
 * number, with actionId deciding what else goes into the Intent. PhoneAuthCompleteListener posts
 * it with ids 1 and 2 after a successful sign-in. Each branch ends with finish, so the caller
 * receives the extras in its activity result.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Intent;

import com.fenrator.android.auth.phonenumber.PhoneVerificationActivity2;

import com.google.firebase.auth.FirebaseUser;

import util.EqualityUtils;

public final class PhoneVerificationRunnable implements Runnable {

    /**
     * 0 returns the number as typed, 1 adds the signed-in Firebase user's email and name, and any
     * other value adds the text of the email field.
     */
    public final int actionId;

    public final PhoneVerificationActivity2 activity;

    public PhoneVerificationRunnable(PhoneVerificationActivity2 activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void run() {

        int actionId = this.actionId;
        PhoneVerificationActivity2 activity = this.activity;
        switch (actionId) {
            case 0:
                String unusedVar2 = PhoneVerificationActivity2.pendingCode;
                activity.getClass();
                final Intent intent2 = new Intent();
                // Only this branch passes pendingNumber without normalizePhone.
                intent2.putExtra("PHONE_NUMBER", activity.pendingNumber);
                activity.setResult(Activity.RESULT_OK, intent2);

                activity.finish();
                break;
            case 1:
                FirebaseUser firebaseUser = activity.firebaseAuth.getCurrentUser();
                final Intent intent = new Intent();
                intent.putExtra("PHONE_NUMBER", EqualityUtils.normalizePhone(activity.pendingNumber));
                // Email and name are added only when a Firebase user is signed in; otherwise the
                // result carries just the phone number.
                if (firebaseUser != null) {
                    intent.putExtra("EMAIL", firebaseUser.getEmail());
                    intent.putExtra("NAME", firebaseUser.getDisplayName());
                }
                activity.setResult(Activity.RESULT_OK, intent);

                activity.finish();
                break;
            default:
                String unusedVar = PhoneVerificationActivity2.pendingCode;
                activity.getClass();
                final Intent intent3 = new Intent();
                intent3.putExtra("PHONE_NUMBER", EqualityUtils.normalizePhone(activity.pendingNumber));
                intent3.putExtra("EMAIL", activity.emailField.getText().toString().trim());
                activity.setResult(Activity.RESULT_OK, intent3);

                activity.finish();

        }
    }

}
