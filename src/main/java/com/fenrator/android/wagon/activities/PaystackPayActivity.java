/*
 * Collects card payment details. It builds the screen, fills the card number and expiry from the
 * saved "cardDetails" preferences, and fills and locks the amount when the launching intent
 * carries one. The toolbar back icon and the continue button each go to a PayClickListener that
 * holds this activity and a mode number. showProgress gives them a progress dialog that is created
 * on first use and then shared. lastScreen is carried across recreation in the saved-state bundle,
 * and screen analytics are recorded on create and submitted on destroy.
 */
package com.fenrator.android.wagon.activities;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.admin.AnalyticsTracker;

import prefs.PreferenceStore;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import watchers.CardTextWatcher;

public class PaystackPayActivity extends AppCompatActivity {
    public static final int DEFAULT_CODE = 0;
    public Button continueButton;
    public ProgressDialog progressDialog;
    public ConstraintLayout cardContainer;
    public TextInputLayout cardLayout, expiryLayout, cvvLayout, amountLayout;
    public int lastScreen;
    public int pendingScreen;

    /**
     * Creates the dialog on first use and reuses it after that. Calls made after the activity
     * starts finishing are ignored, so no dialog is shown for a window that is going away. A
     * NullPointerException is only logged.
     */
    public final void showProgress(boolean show) {
        try {
            if (isFinishing()) return;

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage("Please wait...");
            }
            // Shows the dialog only when requested and not yet visible; a hide request dismisses it
            if (show) {
                if (!progressDialog.isShowing()) progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.payment_activity);

        // Restoring here makes lastScreen available while onCreate runs. The framework still calls
        // onRestoreInstanceState again after onStart with the same bundle, which sets the same
        // value.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Payment Details");
        setSupportActionBar(toolbar);
        final Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(new PayClickListener(this, 0));

        cardLayout = findViewById(R.id.card);
        expiryLayout = findViewById(R.id.exp_date);
        cvvLayout = findViewById(R.id.cvv);

        String cardNumber = PreferenceStore.getString(this, "cardDetails", "cardNo");
        String expiryDate = PreferenceStore.getString(this, "cardDetails", "expiryDate");
        PreferenceStore.getString(this, "cardDetails", "cvv");

        // Empty saved values leave the fields as the layout defines them.
        if (!cardNumber.isEmpty()) cardLayout.getEditText().setText(cardNumber);
        if (!expiryDate.isEmpty()) expiryLayout.getEditText().setText(expiryDate);

        amountLayout = findViewById(R.id.amount);

        String sentAmount = getIntent().getStringExtra("amount");
        // An amount passed by the caller is shown and the field is disabled so it cannot be
        // edited. Without the extra, the user types the amount.
        if (sentAmount != null) {
            amountLayout.getEditText().setText(sentAmount);
            amountLayout.setEnabled(false);
        }

        cardContainer = findViewById(R.id.cardCon);

        EditText cardField = cardLayout.getEditText();
        cardField.addTextChangedListener(new CardTextWatcher(cardField, 0));

        EditText expiryField = expiryLayout.getEditText();
        expiryField.addTextChangedListener(new CardTextWatcher(expiryField, 1));

        continueButton = findViewById(R.id.continueBtn);
        continueButton.setOnClickListener(new PayClickListener(this, 1));

        AnalyticsTracker.addScreen("payment");
    }

    @Override
    public final void onDestroy() {
        // Runs on every destroy, including recreation after a configuration change, and before the
        // base class tears down.
        AnalyticsTracker.submitAnalytics(this);
        super.onDestroy();
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 for a missing key, so a bundle without lastScreen resets it to 0.
        lastScreen = savedInstanceState.getInt("lastScreen");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("lastScreen", lastScreen);
    }
}
