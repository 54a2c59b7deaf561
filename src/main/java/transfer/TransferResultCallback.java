package transfer;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fenrator.android.wagon.fragments.Offers;
import com.fenrator.android.wagon.fragments.WalletHomeFragment;

import java.io.Serializable;

import app.ui.AppUtils;
import app.ui.SuccessListener;

/**
 * Reply to a wallet-to-wallet transfer of amount to receiverWalletId. Kind 7 came from Offers, any
 * other kind from WalletHomeFragment. Nothing is shown once the fragment has left its screen.
 */
public final class TransferResultCallback implements SuccessListener {
    public final int amount;
    public final int kind;
    public final Fragment owner;
    public final String receiverWalletId;

    public TransferResultCallback(int amount, int kind, Fragment owner, String receiverWalletId) {
        this.amount = amount;
        this.kind = kind;
        this.owner = owner;
        this.receiverWalletId = receiverWalletId;
    }

    @Override
    public void onSuccess(Object reply) {
        if (!owner.isAdded()) return;
        hideLoading();
        AppUtils.showAlertDialog(owner.requireContext(), "Successful", String.valueOf(reply));
    }

    @Override
    public void onResult(Serializable error) {
        if (!owner.isAdded()) return;
        hideLoading();
        Toast.makeText(owner.requireContext(), "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
    }

    private void hideLoading() {
        if (kind == 7) {
            ((Offers) owner).showLoading(false);
        } else {
            ((WalletHomeFragment) owner).setProgressVisible(false);
        }
    }
}
