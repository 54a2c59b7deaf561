package receiver;

import android.widget.Toast;

import com.fenrator.android.wagon.activities.BaseActivity;

import java.io.Serializable;

import app.ui.SuccessListener;

/**
 * Reply to a wallet transfer sent from a screen (kind 10: the chat screen). The server's message is
 * shown on success; the screen's loading is cleared either way.
 */
public final class TransactionCallback implements SuccessListener {
    public final BaseActivity activity;
    public final int amount;
    public final int kind;

    public TransactionCallback(BaseActivity activity, int amount, int kind) {
        this.activity = activity;
        this.amount = amount;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object reply) {
        if (activity.isFinishing()) return;
        activity.setLoading(false);
        activity.showAlertDialog("Successful", String.valueOf(reply));
    }

    @Override
    public void onResult(Serializable error) {
        if (activity.isFinishing()) return;
        activity.setLoading(false);
        Toast.makeText(activity, "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
    }
}
