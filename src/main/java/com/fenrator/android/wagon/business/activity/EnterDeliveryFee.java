/*
 * Screen where a business enters a base delivery fee and a price per kilometre. The screen only
 * wires views: the action button passes both input fields to DialogClickListener with code 0, and
 * the back button goes to ClickDispatcher2 with code 13.
 */
package com.fenrator.android.wagon.business.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.android.material.textfield.TextInputEditText;
import com.fenrator.android.wagon.R;

import app.ui.actions.ClickDispatcher2;
import androidx.appcompat.app.AppCompatActivity;

public class EnterDeliveryFee extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_delivery_fee);

        Button actionBtn = findViewById(R.id.actionBtn);
        TextInputEditText basePriceEditView = findViewById(R.id.baseFee);
        TextInputEditText priceKmEditView = findViewById(R.id.priceKm);

        // Nothing is read from the fields here; their text is taken by the listener when the
        // button is tapped.
        actionBtn.setOnClickListener(new DialogClickListener(this,
                basePriceEditView, priceKmEditView, 0));
        ImageButton goBack = findViewById(R.id.backBtn);
        goBack.setOnClickListener(new ClickDispatcher2(this, 13));
    }

}
