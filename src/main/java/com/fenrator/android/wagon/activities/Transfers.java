/*
 * Lists transfer transactions in a RecyclerView fed by a Firestore collection listener on
 * "transfers", which onDestroy removes by its tag. TransactionHolder binds each row, and tapping a
 * row opens a dialog of actions handled by DialogOptionListener.
 */
package com.fenrator.android.wagon.activities;

import android.content.res.ColorStateList;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.models.Transaction;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import app.format.DateTimes;
import app.format.NigerianFormats;
import app.ui.AppUtils;

/**
 * Lists the transfers.
 */
public class Transfers extends BaseActivity implements ItemSelectionCallback {
    public static final int DEFAULT_INDEX = 0;
    public RecyclerView recyclerView;

    public ItemEventHandler dataSource;

    public ItemAdapter adapter;

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final String getScreenTitle() {
        return "Transfers";
    }

    @Override
    public final void setupContent() {
        recyclerView = findViewById(R.id.list_view);
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout draws adapter position 0 at the bottom, so later items sit above earlier
        // ones.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        ViewTypeRegistry viewTypeRegistry = new ViewTypeRegistry();
        // Rows of view type 1 are inflated from item_transfers and bound by TransactionHolder, the
        // only type registered here.
        viewTypeRegistry.register((byte) 1, TransactionHolder.class, R.layout.item_transfers);
        adapter = new ItemAdapter(viewTypeRegistry);
        // Selection callbacks, such as onItemSelected, come back to this activity.
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        dataSource = new ItemEventHandler(this, 8);

        // The last argument, "transfers", is the listener tag that onDestroy passes to
        // removeListener.
        dataSource.listenCollection(Transaction.class, "transfers", null, null, "date", 0, "transfers");
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // The listener is removed before super.onDestroy so collection updates stop arriving for a
        // destroyed activity.
        dataSource.removeListener("transfers");
        super.onDestroy();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_list_view;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final void onItemSelected(ListItem item) {
        Transaction transaction = (Transaction) item;
        // DialogOptionListener mode 11 gets this same labels array along with the tapped
        // transaction, so reordering or renaming entries here changes what it receives.
        String[] labels = new String[]{"Wallet", "Copy", "Copy All", "Processed", "User ID", "Delete"};
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setItems(labels, new DialogOptionListener(Transfers.this, labels, transaction, 11));
        // Cancelling the dialog goes to DismissOnCancelListener mode 2.
        alertDialogBuilder.setOnCancelListener(new DismissOnCancelListener(2));
        alertDialogBuilder.show();
    }

    @Keep
    public static class TransactionHolder extends Holders.BaseDataViewHolder<Transaction> {
        private final TextView date, status, name, accountNumber, bank, amount;
        /**
         * The layout's original status colours are saved once, so a recycled row that was painted
         * green or red can be reset when it is bound to a pending transfer.
         */
        private final ColorStateList defaultStatusColors;

        public TransactionHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            status = itemView.findViewById(R.id.status);
            defaultStatusColors = status.getTextColors();
            name = itemView.findViewById(R.id.name);
            amount = itemView.findViewById(R.id.amount);
            accountNumber = itemView.findViewById(R.id.accountNumber);
            bank = itemView.findViewById(R.id.bank);
        }

        @Override
        public void onBind(Transaction item) {
            amount.setText(NigerianFormats.formatAmount(item.getAmount()));
            name.setText(item.getTitle());
            accountNumber.setText(item.getAccountNumber());
            bank.setText(item.getBankName());
            // The date format follows the device's 24-hour setting, read through the application
            // context.
            date.setText(DateTimes.formatDateTime(item.getDate(), DateFormat.is24HourFormat(App.appContext)));
            // "Processed", compared case-insensitively, shows green, and any other non-empty
            // status shows red. An empty status shows "Pending" in the layout's default colour.
            if (AppUtils.isNonEmpty(item.getStatus())) {
                status.setText(item.getStatus());
                if (item.getStatus().equalsIgnoreCase("Processed")) {
                    status.setTextColor(ContextCompat.getColor(App.appContext, R.color.green));
                } else {
                    status.setTextColor(ContextCompat.getColor(App.appContext, R.color.redColor));
                }
            } else {
                status.setText("Pending");
                status.setTextColor(defaultStatusColors);
            }
        }
    }
}
