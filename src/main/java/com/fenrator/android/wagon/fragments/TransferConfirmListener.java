/*
 * Runs a two-step bank withdrawal confirmation from the wallet screen. Mode 0 dismisses the first
 * dialog and passes the amount through AppUtils.deductTwoPercent. It then opens a "Confirm" dialog
 * whose YES button is a new instance in mode 1 carrying the adjusted amount. Mode 1 builds a
 * pending withdrawal Transaction for the verified phone, shows progress, and sends it to a
 * TaggedCallback in mode 25.
 */
package com.fenrator.android.wagon.fragments;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import app.format.DateTimes;
import app.format.NigerianFormats;
import app.ui.AppUtils;

import com.fenrator.android.wagon.activities.TaggedCallback;
import com.fenrator.android.wagon.fooddelivery.fragments.DismissDialogListener;
import com.fenrator.android.wagon.models.Transaction;
import com.fenrator.android.wagon.models.Wallet;

public final class TransferConfirmListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final String accountNumber;
    public final String accountName;
    /**
     * In mode 1 this is already the adjusted figure from mode 0, and it is recorded without
     * further change.
     */
    public final int amount;
    public final String bankName;
    public final WalletHomeFragment fragment;

    public TransferConfirmListener(WalletHomeFragment fragment, int amount, String accountNumber, String accountName, String bankName, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.amount = amount;
        this.accountNumber = accountNumber;
        this.accountName = accountName;
        this.bankName = bankName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                Wallet wallet = WalletHomeFragment.wallet;
                dialog.dismiss();
                int amnt = AppUtils.deductTwoPercent(amount);
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                // The message shows the adjusted amount, not the amount that was entered.
                builder.setMessage("You're requesting to transfer the sum of " + NigerianFormats.formatAmount(amnt) + " to " + accountNumber + ", " + accountName + ", " + bankName);
                builder.setTitle("Confirm");
                // amnt is passed on, so mode 1 records exactly the figure the user just confirmed.
                builder.setPositiveButton("YES", new TransferConfirmListener(fragment, amnt, accountNumber, accountName, bankName, 1));
                // CANCEL goes to a separate listener in mode 28, so nothing is sent on that path.
                builder.setNegativeButton("CANCEL", new DismissDialogListener(28));
                builder.show();
                break;
            default:
                Wallet rippleDrawable = WalletHomeFragment.wallet;
                dialog.dismiss();
                // The verified phone serves as the transaction's user id.
                String id = AppUtils.getVerifiedPhone(fragment.requireContext());
                Transaction transaction = new Transaction();
                transaction.setAmount(amount);
                transaction.setDate(DateTimes.nowDate());
                transaction.setUserId(id);
                transaction.setWithdrawal(true);
                transaction.setAccountNumber(accountNumber);
                // accountName fills both the title and the account name fields.
                transaction.setTitle(accountName);
                transaction.setAccountName(accountName);
                transaction.setBankName(bankName);
                transaction.setTransactionStatus("Pending");
                // Progress is shown before sending; TaggedCallback mode 25 receives the outcome.
                fragment.setProgressVisible(true);
                AppUtils.sendTransaction(fragment.getActivity(), transaction, new TaggedCallback(fragment, 25));
                break;
        }
    }
}
