/*
 * Handles the result of one load: the wallet for kind 0, or the receiving user for the other
 * kinds. It then shows either an alert or the confirmation dialog, and onError instead clears the
 * owner's loading state and shows a toast. owner is cast by kind, so each kind must be built with
 * the matching owner type or the cast fails. Fragment owners are checked with isAdded first,
 * because the load can finish after the fragment has left its activity.
 */
package com.fenrator.android.wagon.chat;

import android.content.Context;
import android.widget.Toast;

import com.fenrator.android.wagon.activities.MultiDialogClickListener;
import com.fenrator.android.wagon.fragments.Offers;
import com.fenrator.android.wagon.fragments.WalletHomeFragment;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.models.Wallet;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import androidx.appcompat.app.AlertDialog;

/**
 * First step of a wallet-to-wallet transfer of amount to the wallet receiverId. kind 0 is a
 * transfer from a chat (NewChatActivity): the sender's wallet is loaded and its balance checked.
 * kind 1 (Offers) and kind 2 (WalletHomeFragment) have checked the balance already and load the
 * receiving user instead. Each ends in a confirmation whose CONTINUE runs MultiDialogClickListener
 * with this callback as owner (5, 8 and 9), which records the transfer.
 */
public final class TransferCallback extends FirestoreDataHandler {
    /**
     * NewChatActivity for kind 0, Offers for kind 1, WalletHomeFragment for any other kind.
     */
    public final Object owner;
    /**
     * Whole units; only kind 0 compares it with a balance here.
     */
    public final int amount;
    public final String receiverId;
    public final int kind;

    public TransferCallback(Object owner, int amount, String receiverId, int kind) {
        this.owner = owner;
        this.amount = amount;
        this.receiverId = receiverId;
        this.kind = kind;
    }

    @Override
    public final void onItemLoaded(KeyedItem item) {
        switch (kind) {
            case 0: {
                NewChatActivity activity = (NewChatActivity) owner;
                activity.setLoading(false);
                Wallet wallet = (Wallet) item;
                // A missing wallet and a frozen one get the same alert.
                if (wallet == null || wallet.isFrozen()) {
                    AppUtils.showAlertDialog(activity, "Attention!!!", "Your wallet is not available for transfers.");
                } else if (wallet.getBalance() < amount) {
                    AppUtils.showAlertDialog(activity, "Attention!!!", "You have insufficient balance in your wallet.");
                } else {
                    // The receiver's name comes from NewChatActivity's static field, not from the
                    // loaded item.
                    confirm(activity, NewChatActivity.otherUserName, 5);
                }
                return;
            }
            case 1: {
                Offers offers = (Offers) owner;
                // Without this, requireContext below would throw on a fragment that is no longer
                // attached.
                if (!offers.isAdded()) return;
                offers.showLoading(false);
                User user = (User) item;
                // A null item means no user was found for receiverId.
                if (user == null) {
                    AppUtils.showAlertDialog(offers.requireContext(), "Attention!!!", "No user with the wallet ID " + receiverId);
                } else {
                    confirm(offers.requireContext(), user.getName(), 8);
                }
                return;
            }
            default: {
                WalletHomeFragment home = (WalletHomeFragment) owner;
                if (!home.isAdded()) return;
                home.setProgressVisible(false);
                User user = (User) item;
                if (user == null) {
                    AppUtils.showAlertDialog(home.requireContext(), "Attention!!!", "No user with the wallet ID " + receiverId);
                } else {
                    confirm(home.requireContext(), user.getName(), 9);
                }
                return;
            }
        }
    }

    @Override
    public final void onError(Exception e) {
        // The base handling runs first, then each branch clears its owner's progress.
        super.onError(e);
        switch (kind) {
            case 0: {
                NewChatActivity activity = (NewChatActivity) owner;
                activity.setLoading(false);
                Toast.makeText(activity, "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            case 1: {
                Offers offers = (Offers) owner;
                // The same attachment check guards the error toast.
                if (!offers.isAdded()) return;
                offers.showLoading(false);
                Toast.makeText(offers.requireContext(), "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            default: {
                WalletHomeFragment home = (WalletHomeFragment) owner;
                if (!home.isAdded()) return;
                home.setProgressVisible(false);
                Toast.makeText(home.requireContext(), "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    /**
     * A receiver without a name is shown by its wallet ID.
     */
    public final void confirm(Context context, String receiverName, int transferKind) {
        String receiver = AppUtils.isNonEmpty(receiverName) ? receiverName : receiverId;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Please confirm");
        builder.setMessage("You are about to transfer " + NigerianFormats.formatAmount(amount) + " to " + receiver);
        // transferKind is 5, 8 or 9 depending on kind, and tells the listener which screen started
        // the transfer.
        builder.setPositiveButton("CONTINUE", new MultiDialogClickListener(this, amount, receiverId, transferKind));
        // A button without a listener just closes the dialog.
        builder.setNegativeButton("CANCEL", null);
        builder.show();
    }
}
