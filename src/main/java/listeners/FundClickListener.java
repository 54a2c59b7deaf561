package listeners;

import android.app.Activity;
import android.view.View;

import com.fenrator.android.auth.phonenumber.PhoneVerificationActivity2;

import app.dialogs.DialogActionListener;
import app.ui.AppUtils;
import app.ui.ResultCallback3;
import prefs.PreferenceStore;
import androidx.appcompat.app.AlertDialog;

/**
 * kind 29: the AnythingForm request was written; confirm() tells the user and the admin, and OK
 * closes the form (DialogActionListener 2).
 * kind 27: the answer of the server check of a typed OTP on PhoneVerificationActivity2; a valid
 * code goes on to the Google sign-in, an invalid one lets the user type again. The verification
 * screen is also reached through activity by PhoneConfirmListener and DialogActionListener 0.
 */
public final class FundClickListener implements ResultCallback3 {
    public final Activity activity;
    public final int kind;

    public FundClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public final void confirm() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage("Your request has been sent successfully. We will get back to you shortly");
        dialog.setTitle("Successful");
        dialog.setPositiveButton("OK", new DialogActionListener(this, 2));
        dialog.show();
        // The admin is told after the confirmation is shown, like a dispatch request.
        AppUtils.sendPushNotification(null, PreferenceStore.getString(activity, "app", "superAdmin"), "Anywork request",
                "You have a new anywork request", "0");
    }

    @Override
    public final void onSuccess(Object result) {
        PhoneVerificationActivity2 verification = (PhoneVerificationActivity2) activity;
        if (Boolean.TRUE.equals(result)) {
            verification.signInWithGoogle();
            return;
        }
        onError("The code you entered is incorrect");
    }

    @Override
    public final void onError(String message) {
        PhoneVerificationActivity2 verification = (PhoneVerificationActivity2) activity;
        verification.progressBar.setVisibility(View.GONE);
        verification.verifyButton.setEnabled(true);
        verification.codeField.setEnabled(true);
        verification.showToast(message != null && !message.isEmpty() ? message : "An error has occurred, please try again");
    }
}
