/*
 * Drives a two-step bank withdrawal from the Offers screen. Kind 0 shows a confirmation with the
 * amount passed through AppUtils.deductTwoPercent, and its YES button gets a new listener of kind
 * 1 carrying that reduced amount. Any other kind turns the stored details into a pending
 * withdrawal Transaction and sends it through AppUtils.sendTransaction, with OffersResultCallback
 * receiving the result.
 */
package com.fenrator.android.wagon.fragments;

import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;

import app.format.DateTimes;
import app.format.NigerianFormats;
import app.ui.AppUtils;

import com.fenrator.android.wagon.fooddelivery.fragments.DismissDialogListener;
import com.fenrator.android.wagon.models.Transaction;

public final class TransferDialogListener implements DialogInterface.OnClickListener {
    public final Offers offers;
    /**
     * The amount given to this listener; for kind 1 it is the value already reduced in the
     * confirmation step.
     */
    public final int amount;
    public final String accountNumber;
    public final String accountName;
    public final String bankName;
    public final int kind;

    public TransferDialogListener(
            final Offers offerInstance,
            final int amountToTransfer,
            final String receiverAccountNumber,
            final String receiverAccountName,
            final String receiverBankName,
            final int type) {
        kind = type;
        offers = offerInstance;
        amount = amountToTransfer;
        accountNumber = receiverAccountNumber;
        accountName = receiverAccountName;
        bankName = receiverBankName;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                dialog.dismiss();
                // The local amount shadows the field. The reduction happens only here, so the send
                // step does not deduct a second time.
                final int amount = AppUtils.deductTwoPercent(this.amount);
                AlertDialog.Builder builder = new AlertDialog.Builder(offers.requireContext());
                builder.setMessage(
                        "You're requesting to transfer the sum of "
                                + NigerianFormats.formatAmount(amount)
                                + " to "
                                + accountNumber
                                + ", "
                                + accountName
                                + ", "
                                + bankName);
                builder.setTitle("Confirm");
                // The new listener gets the reduced amount, so the recorded transaction uses the
                // figure the user confirmed.
                builder.setPositiveButton(
                        "YES", new TransferDialogListener(offers, amount, accountNumber,
                        accountName, bankName,
                        1));
                builder.setNegativeButton(
                        "CANCEL",
                        new DismissDialogListener(15));
                builder.show();
                break;
            }
            default: {
                dialog.dismiss();
                final String phone = AppUtils.getVerifiedPhone(offers.requireContext());
                // The account name doubles as the transaction title, the status starts as Pending,
                // and the date comes from DateTimes.nowDate.
                Transaction transaction = new Transaction();
                transaction.setAmount(amount);
                transaction.setDate(DateTimes.nowDate());
                transaction.setUserId(phone);
                transaction.setWithdrawal(true);
                transaction.setAccountNumber(accountNumber);
                transaction.setTitle(accountName);
                transaction.setAccountName(accountName);
                transaction.setBankName(bankName);
                transaction.setTransactionStatus("Pending");
                offers.showLoading(true);
                AppUtils.sendTransaction(offers.getActivity(), transaction,
                        new OffersResultCallback(offers, 0));
            }
        }
    }
}
