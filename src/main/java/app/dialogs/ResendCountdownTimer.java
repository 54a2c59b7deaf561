/*
 * Counts down 60 seconds in 1-second ticks for the phone verification screen.
 */
package app.dialogs;

import android.os.CountDownTimer;
import android.view.View;

import com.fenrator.android.auth.phonenumber.PhoneVerificationActivity2;

public final class ResendCountdownTimer extends CountDownTimer {

    public final PhoneVerificationActivity2 activity;

    public ResendCountdownTimer(PhoneVerificationActivity2 activity) {
        super(60000L, 1000L);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // At zero the counter layout is shown again and its text is cleared.
        activity.hideProgress();
        activity.counterLayout.setVisibility(View.VISIBLE);
        activity.counterText.setText("");
    }

    @Override
    public void onTick(long l) {
        // Shows whole seconds left; for example, 45300 ms remaining displays 45.
        activity.counterText.setText("" + l / 1000L);
    }
}
