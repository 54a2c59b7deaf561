/*
 * Shows a bank transfer payment screen for an amount and reference passed in the launching intent,
 * and lets the user attach a receipt image and submit the payment. setupContent reads the intent,
 * shows the amount and wires the buttons to TransferClickListener and TimePickerListener.
 * onActivityResult stores a cropped receipt in receiptUri and previews it. submitTransfer sends
 * the payment through OrderApi with the stored total.
 */
package com.fenrator.android.wagon.activities;

import com.bumptech.glide.Glide;
import com.theartofdev.edmodo.cropper.CropImage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.format.NigerianFormats;
import prefs.PreferenceStore;
import app.wagon.orders.OrderApi;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;

public class BankTransfer extends BaseActivity {
    public static final int defaultTotal = 0;
    public String reference;
    public int total;
    public Uri receiptUri;
    public ImageView receiptView;

    @Override
    public final void setupContent() {
        final TextView pageTitle = (TextView) findViewById(R.id.layoutTitle);
        pageTitle.setVisibility(View.GONE);

        final Button copy
                = (Button) findViewById(R.id.copy);
        receiptView = (ImageView) findViewById(R.id.receipt);
        final Button browse
                = (Button) findViewById(R.id.browse);
        final TextInputLayout refNumber
                = (TextInputLayout) findViewById(R.id.referenceNumber);
        final Button send
                = (Button) findViewById(R.id.sendBtn);
        NestedScrollView mainContainer = (NestedScrollView) findViewById(R.id.bank_transfer_container);
        mainContainer.setVisibility(View.VISIBLE);
        final Intent intent = getIntent();
        reference = intent.getStringExtra("reference");
        // A missing "total" extra reads as 0; the amount button is then left at its layout's
        // default visibility.
        total = intent.getIntExtra("total", 0);
        Button transferTotal
                = (Button) findViewById(R.id.transferTotal);
        if (total > 0) {
            transferTotal.setVisibility(View.VISIBLE);
            transferTotal.setText(NigerianFormats.formatAmount(total));
        }
        // Browse, tapping the receipt preview and copy share TransferClickListener, told apart by
        // codes 0, 1 and 2; send passes the reference field to TimePickerListener.
        browse
                .setOnClickListener(new TransferClickListener(this, 0));
        receiptView
                .setOnClickListener(new TransferClickListener(this, 1));
        copy.setOnClickListener(new TransferClickListener(this, 2));
        send
                .setOnClickListener(new TimePickerListener(this, refNumber, 0));
    }


    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_bank_transfer;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 203 is read through CropImage. Other OK
        // results are ignored, and any non-OK result is only logged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 203) {
                // Show the picked receipt image in the preview
                receiptUri = CropImage.getActivityResult(data).getUri();
                Glide.with(this).load(receiptUri).centerCrop().into(receiptView);
            }
        } else {
            Log.e("Wagon", "Failed");
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        BankTransfer.this.setResult(RESULT_OK);
    }

    @Override
    public final String getScreenTitle() {
        return "Bank transfer";
    }

    /**
     * The reference parameter shadows the field of the same name, so the value sent is the
     * caller's, not the one read from the intent. total comes from the field set in setupContent.
     */
    public final void submitTransfer(
            String phone,
            String reference,
            String reason
    ) {
        // Loading is shown before the call, and TaggedCallback with code 0 receives the outcome.
        // The verified phone is read from the "App" preference store and sent alongside the
        // caller's phone.
        setLoading(true);
        String verifiedPhone = PreferenceStore.getString(this, "App", "verifiedPhone");
        OrderApi.submitPayment(
                this,
                new TaggedCallback(this, 0),
                phone,
                reference,
                verifiedPhone,
                reason,
                total
        );
    }
}
