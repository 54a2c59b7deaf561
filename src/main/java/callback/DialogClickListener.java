package callback;

import android.content.DialogInterface;

import com.fenrator.android.wagon.activities.ItemEventHandler;
import com.fenrator.android.wagon.kyc.ActivityKYC;
import com.fenrator.android.wagon.kyc.model.KYCVerification;

/**
 * Buttons of the KYC load-error dialog. Action 0 (Retry) loads the saved verification again
 * through the same handler, and any other action (Cancel) closes the KYC screen.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final ItemEventHandler handler;
    public final int action;

    public DialogClickListener(ItemEventHandler handler, int action) {
        this.handler = handler;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActivityKYC kyc = (ActivityKYC) handler.target;
        dialog.dismiss();
        if (action == 0) {
            kyc.setLoading(true);
            handler.fetchDocument(KYCVerification.class, "kycData", kyc.userId);
        } else {
            kyc.finish();
        }
    }
}
