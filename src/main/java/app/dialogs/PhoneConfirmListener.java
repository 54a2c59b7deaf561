/*
 * Once the user confirms a phone number in a dialog, this listener asks PhoneVerificationActivity2
 * to request a one-time code for the stored country code, number and display name.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.view.View;

import com.fenrator.android.auth.phonenumber.PhoneVerificationActivity2;

import listeners.FundClickListener;

public final class PhoneConfirmListener implements DialogInterface.OnClickListener {
    public final FundClickListener host;
    public final String countryCode;
    public final String phoneNumber;
    public final String displayName;
    public final boolean isRetry;

    public PhoneConfirmListener(FundClickListener host, String countryCode, String phoneNumber, String displayName, boolean isRetry) {
        this.host = host;
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.displayName = displayName;
        this.isRetry = isRetry;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Hides the resend counter before requesting and passes isRetry unchanged to requestOtp.
        dialogInterface.dismiss();
        PhoneVerificationActivity2 activity = (PhoneVerificationActivity2) host.activity;
        activity.counterLayout.setVisibility(View.GONE);
        activity.requestOtp(countryCode, phoneNumber, displayName, isRetry);
    }
}
