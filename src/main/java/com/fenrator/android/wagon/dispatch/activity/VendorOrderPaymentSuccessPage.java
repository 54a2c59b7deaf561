package com.fenrator.android.wagon.dispatch.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;

import app.format.NigerianFormats;
import app.ui.actions.ClickDispatcher2;

/**
 * Receipt shown after a rider paid a vendor from the wallet. The intent carries the amount as
 * typed, the receiver's name, the transaction id, the sender's name and the date; Done closes the
 * screen.
 */
public class VendorOrderPaymentSuccessPage extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.vendor_order_payment_success_page;
    }

    @Override
    public void setupContent() {
        Intent intent = getIntent();
        TextView amountText = findViewById(R.id.amount);
        TextView receiverText = findViewById(R.id.receiver);
        TextView senderText = findViewById(R.id.sender);
        TextView transactionText = findViewById(R.id.transactionId);
        TextView dateText = findViewById(R.id.date);
        // The amount arrives as the text the rider typed.
        amountText.setText(NigerianFormats.formatAmountString(intent.getStringExtra("amount")));
        receiverText.setText("To: " + intent.getStringExtra("receiver"));
        senderText.setText("From: " + intent.getStringExtra("sender"));
        transactionText.setText("Transaction ID: " + intent.getStringExtra("transactionId"));
        dateText.setText(intent.getStringExtra("date"));
        Button doneButton = findViewById(R.id.doneBtn);
        doneButton.setOnClickListener(new ClickDispatcher2(this, 22));
    }

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public String getScreenTitle() {
        return "Payment successful";
    }

    @Override
    public String getToolbarSubtitle() {
        return null;
    }
}
