/*
 * Handles clicks in dialogs that carry an amount, choosing the action by type. Types 0, 1, 2 and 5
 * load the user's wallet through a fetch callback chained to a WalletLoadCallback. Types 3 and 4
 * open PaymentActivity with the user's email, the amount and a built reference. Types 6, 7 and any
 * other value first compare the wallet balance with amount. Electricity (6) then opens a second
 * confirm dialog whose CONTINUE is ConfirmDialogListener type 23, bank transfer (7) sends its
 * request at once, and cable TV (default) confirms through CableTvConfirmListener.
 */
package com.fenrator.android.wagon.business.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import api.ApiClient;
import app.callback.ActivityCallback;
import com.fenrator.android.wagon.activities.PaymentActivity;
import com.fenrator.android.wagon.fragments.Offers;
import com.fenrator.android.wagon.fragments.WalletHomeFragment;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.models.Wallet;
import com.fenrator.android.wagon.rentals.activity.RentalStoreDetails;
import com.fenrator.android.wagon.rentals.activity.RentalStoreDetailsFetchCallback;
import com.fenrator.android.wagon.vas.VASRequest;
import com.fenrator.android.wagon.vas.electricity.activity.ElectricityBill;
import com.fenrator.android.wagon.vas.transfer.activity.TransferToBank;
import com.fenrator.android.wagon.vas.transfer.model.BankAccount;
import com.fenrator.android.wagon.vas.tv.activity.CableTvConfirmListener;
import com.fenrator.android.wagon.vas.tv.activity.CableTvSubscription;
import androidx.appcompat.app.AlertDialog;
import app.format.NigerianFormats;
import listeners.DialogOptionListener;
import prefs.PreferenceStore;
import app.ui.AppUtils;
import wallet.WalletLoadCallback;

public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final Object target;
    /**
     * The amount chosen before this dialog. It is passed to the wallet callbacks, added to payment
     * references, and checked against the wallet balance.
     */
    public final int amount;
    public final int type;

    public DialogActionListener(Object target, int amount, int type) {
        this.type = type;
        this.target = target;
        this.amount = amount;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        switch (type) {

            case 0: {
                AboutBusiness business = (AboutBusiness) target;
                dialog.dismiss();
                // WalletLoadCallback kinds 5, 6, 7 and 8 tie the loaded wallet back to the screen
                // that asked, here, in type 1, type 2 and type 5.
                WalletLoadCallback callback = new WalletLoadCallback(business, amount, 5);
                business.showProgress(true);
                // The wallet is the owner's: the owner is loaded first and asked for the PIN
                // (AboutBusinessCallback kind 1), which then hands on to the wallet.
                new AboutBusinessCallback(business, pin -> new AboutBusinessCallback(business, callback, 0)
                        .fetchDocument(Wallet.class, "wallets", business.user.getPhoneNumber()), 1)
                        .fetchDocument(User.class, "users", business.currentUserId);
                break;
            }

            case 1: {
                NewBusiness business = (NewBusiness) target;
                dialog.dismiss();
                WalletLoadCallback callback = new WalletLoadCallback(business, amount, 6);
                business.showProgress(true);
                // The wallet is looked up by the verified phone held on the new-business screen
                // rather than by a loaded user.
                new NewBusinessResultCallback(business, callback, 1).fetchDocument(Wallet.class, "wallets", business.verifiedPhone);
                break;
            }

            case 2: {
                VendorProductBusinessDetails details = (VendorProductBusinessDetails) target;
                dialog.dismiss();
                WalletLoadCallback callback = new WalletLoadCallback(details, amount, 7);
                details.showProgress(true);
                // The wallet document is keyed by the user's phone number in the "wallets"
                // collection, as in types 0 and 5.
                new WalletInfoCallback(details, callback, 1)
                        .fetchDocument(Wallet.class, "wallets", details.user.getPhoneNumber());
                break;
            }

            case 3: {
                Fragment fragment = (Offers) target;
                dialog.dismiss();
                String email = PreferenceStore.getString(fragment.requireContext(), "App", "userEmail");
                // Payment reference: fixed prefix, phone number without '+', suffix and amount
                String reference = "4444" + AppUtils.getVerifiedPhone(fragment.requireContext()).replace("+", "")
                        + AppUtils.generateCode() + amount;
                fragment.startActivity(new Intent(fragment.requireContext(), PaymentActivity.class).putExtra("email", email)
                        .putExtra("amount", amount).putExtra("reference", reference));
                break;
            }

            case 4: {
                Fragment fragment = (WalletHomeFragment) target;
                dialog.dismiss();
                String email = PreferenceStore.getString(fragment.requireContext(), "App", "userEmail");
                String reference = "4444" + AppUtils.getVerifiedPhone(fragment.requireContext()).replace("+", "")
                        + AppUtils.generateCode() + amount;
                // The home screen reads the payment's outcome when the user comes back to it.
                ((com.fenrator.android.wagon.activities.GeneralHome) fragment.requireActivity()).paymentPending = true;
                fragment.startActivity(new Intent(fragment.requireContext(), PaymentActivity.class).putExtra("email", email)
                        .putExtra("amount", amount).putExtra("reference", reference));
                break;
            }

            case 5: {
                RentalStoreDetails details = (RentalStoreDetails) target;
                dialog.dismiss();
                WalletLoadCallback callback = new WalletLoadCallback(details, amount, 8);
                details.showProgress(true);
                new RentalStoreDetailsFetchCallback(details, callback, 0)
                        .fetchDocument(Wallet.class, "wallets", details.currentUser.getPhoneNumber());
                break;
            }

            case 6: {
                ElectricityBill bill = (ElectricityBill) target;
                dialog.dismiss();
                // A balance equal to amount passes the check; only a strictly smaller balance
                // shows the warning.
                if (bill.wallet.getBalance() < amount) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(bill);
                    builder.setMessage("You have insufficient balance in your wallet");
                    builder.setTitle("Attention!!!");
                    builder.setPositiveButton("OK", new com.fenrator.android.wagon.marketplace.activities.DismissDialogListener(29));
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(bill);
                    builder.setMessage("Confirm");
                    // The fee shown is the fixed value 100 passed through formatAmount, whatever
                    // amount is.
                    builder.setTitle("You will be charged a processing fee of " + NigerianFormats.formatAmount(100));
                    // CONTINUE hands on to ConfirmDialogListener type 23, which builds and sends
                    // the electricity payment.
                    builder.setPositiveButton("CONTINUE", new ConfirmDialogListener(bill, 23));
                    builder.setNegativeButton("CANCEL", new DialogOptionListener(0));
                    builder.show();
                }
                break;
            }

            case 7: {
                TransferToBank bank = (TransferToBank) target;
                dialog.dismiss();
                if (bank.wallet.getBalance() < amount) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(bank);
                    builder.setMessage("You have insufficient balance in your wallet");
                    builder.setTitle("Attention!!!");
                    builder.setPositiveButton("OK", new DialogOptionListener(2));
                    builder.show();
                } else {
                    // The balance check above uses amount, but the request carries the value
                    // returned by deductTwoPercent for it.
                    int convertedAmount = AppUtils.deductTwoPercent(amount);
                    // Skip while a request is already in progress
                    if (bank.progressBar.getVisibility() != View.VISIBLE) {
                        bank.bankAccount.setBank(bank.selectedBank);
                        bank.bankAccount.setWalletId(PreferenceStore.getString(bank, "App", "verifiedPhone"));
                        // The recipient code is copied only when the wallet has a non-empty one.
                        // Otherwise bankAccount keeps whatever value it already holds.
                        if (AppUtils.isNonEmpty(bank.wallet.getTransferRecipientCode())) {
                            bank.bankAccount.setTransferRecipientCode(bank.wallet.getTransferRecipientCode());
                        }
                        ApiClient client = bank.requester;
                        BankAccount account = bank.bankAccount;
                        ActivityCallback callback = new ActivityCallback(bank, 5);
                        VASRequest request = new VASRequest();
                        request.setBankAccount(account);
                        request.setAction("transferToBank");
                        request.setAmount(convertedAmount);
                        // ActivityCallback kind 5 receives the transfer result, and VasReplyReader
                        // 13 is passed as the reply reader.
                        client.send(request, callback, new com.fenrator.android.wagon.vas.VasReplyReader(13));
                    }
                }
                break;
            }

            default: {
                // Any type other than 0 to 7 is treated as a cable TV subscription.
                CableTvSubscription subscription = (CableTvSubscription) target;
                dialog.dismiss();
                if (subscription.wallet.getBalance() < amount) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(subscription);
                    builder.setMessage("You have insufficient balance in your wallet");
                    builder.setTitle("Attention!!!");
                    builder.setPositiveButton("OK", new DialogOptionListener(4));
                    builder.show();
                } else if (subscription.enabled) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(subscription);
                    builder.setMessage("Confirm");
                    builder.setTitle("You will be charged a processing fee of " + NigerianFormats.formatAmount(100));
                    builder.setPositiveButton("CONTINUE", new CableTvConfirmListener(subscription, 0));
                    builder.setNegativeButton("CANCEL", new DialogOptionListener(5));
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(subscription);
                    builder.setMessage("Confirm");
                    builder.setTitle("You will be charged a processing fee of " + NigerianFormats.formatAmount(100));
                    builder.setPositiveButton("CONTINUE", new CableTvConfirmListener(subscription, 1));
                    builder.setNegativeButton("CANCEL", new DialogOptionListener(6));
                    builder.show();
                }
                break;
            }
        }
    }
}
