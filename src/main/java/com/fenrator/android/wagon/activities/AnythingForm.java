/*
 * Sets up a free-form request screen where the user picks a category and enters a description,
 * address and contact. setupContent creates a fresh Anywork model, hands the inputs to click
 * listeners that carry the work from there, and logs the "anywork" screen view.
 */
package com.fenrator.android.wagon.activities;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import app.wagon.orders.OrderApi;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.models.Anywork;

public class AnythingForm extends BaseActivity {
    public static final int initialState = 0;
    public final OrderApi formState = new OrderApi(3);
    public Anywork anywork;


    @Override
    public final void setupContent() {
        anywork = new Anywork();

        final Button actionBtn = findViewById(R.id.actionBtn);
        final ImageButton categoriesBtn = findViewById(R.id.categories);
        final TextView category = findViewById(R.id.category);
        // "Select" is the placeholder text. Both the icon button and this text route to
        // CategoryClickListener, told apart by codes 0 and 1, and the listener receives the text
        // view.
        category.setText("Select");
        final TextInputLayout anyWork = findViewById(R.id.anywork);
        final TextInputLayout address = findViewById(R.id.address);
        final TextInputLayout contact = findViewById(R.id.contact);
        categoriesBtn.setOnClickListener(new CategoryClickListener(this, category, 0));
        // The action listener holds this activity and the three input layouts for when the button
        // is tapped.
        actionBtn.setOnClickListener(new ActionClickListener(this, anyWork, contact, address, 0));
        category.setOnClickListener(new CategoryClickListener(this, category, 1));

        AnalyticsTracker.addScreen("anywork");
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_anything_form;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final String getScreenTitle() {
        return "Anything else?";
    }

}
