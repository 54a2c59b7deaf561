/*
 * Binds one wallet transaction to a list row: the amount is formatted as currency, the title is
 * shown, and the date is shown as a time in the device's 12- or 24-hour style. Only withdrawals
 * and deposits get a direction icon, a tint and a status text coloured by whether the transaction
 * was processed.
 */
package com.fenrator.android.wagon.activities;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.Keep;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.models.Transaction;
import com.fenrator.android.widget.Holders;
import androidx.core.content.ContextCompat;
import app.format.DateTimes;
import app.format.NigerianFormats;

/**
 * Row holder of the wallet transaction list.
 */
public final class Transactions {

    /**
     * Never instantiated; it only groups the row holder.
     */
    private Transactions() {
    }

    @Keep
    static class TransactionHolder extends Holders.BaseDataViewHolder<Transaction> {

        private final TextView date, status, name, amount;

        private final ImageButton transactionIcon;

        /**
         * Each view is looked up once here and reused on every later bind.
         */
        public TransactionHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            status = itemView.findViewById(R.id.status);
            name = itemView.findViewById(R.id.name);
            amount = itemView.findViewById(R.id.amount);
            transactionIcon = itemView.findViewById(R.id.transactionIcon);
        }

        @Override
        public void onBind(Transaction item) {
            amount.setText(NigerianFormats.formatAmount(item.getAmount()));
            name.setText(item.getTitle());
            // The 24-hour choice is read from the app context on every bind, so a changed device
            // setting shows on the next bind.
            date.setText(DateTimes.formatTime(item.getDate(), DateFormat.is24HourFormat(App.appContext)));

            // Status text, colours and icon are set only for withdrawals and deposits. Other types
            // get them cleared.
            if (item.isWithdrawal() || item.isDeposit()) {
                status.setText(item.getTransactionStatus());
                // Deposits get a green upward arrow and withdrawals a red downward arrow.
                if (item.isDeposit()) {
                    transactionIcon.setBackgroundTintList(ContextCompat.getColorStateList(App.appContext, R.color.green));
                    transactionIcon.setImageResource(R.drawable.arrow_upward);
                } else {
                    transactionIcon.setImageResource(R.drawable.arrow_downward);
                    transactionIcon.setBackgroundTintList(ContextCompat.getColorStateList(App.appContext, R.color.redColor));
                }
                // The status colour depends only on isProcessed, not on the direction.
                if (item.isProcessed()) {
                    status.setTextColor(ContextCompat.getColor(App.appContext, R.color.green));
                } else {
                    status.setTextColor(ContextCompat.getColor(App.appContext, R.color.redColor));
                }
            } else {
                // When a holder is bound again, this clears the icon and status left from its
                // previous row.
                status.setText("");
                transactionIcon.setImageDrawable(null);
                transactionIcon.setBackgroundTintList(null);
            }
        }
    }
}
