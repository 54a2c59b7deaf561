/*
 * Sets up the dispatch form inside BaseActivity. The overrides supply the layout, the "Dispatch"
 * title, a null toolbar subtitle and a visible back button. setupContent creates a fresh Dispatch,
 * looks up the pickup, drop-off, contact, directions and identifier fields, and attaches three
 * click listeners to them. The action button's listener is given the input layouts themselves
 * rather than their text.
 */
package com.fenrator.android.wagon.activities;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.models.Dispatch;
import app.wagon.orders.OrderApi;

public class DispatchForm extends BaseActivity {
    public static final int modeDefault = 0;
    public final OrderApi requestQueue = new OrderApi(3);

    /**
     * Public field; setupContent replaces it with a new, empty Dispatch each time it runs, so
     * earlier contents are dropped.
     */
    public Dispatch dispatch;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_dispatch_form;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final String getScreenTitle() {
        return "Dispatch";
    }

    @Override
    public final void setupContent() {
        dispatch = new Dispatch();

        // The lookups are cast without null checks. actionBtn, cancel and addDeliveryInstructions
        // are dereferenced below, so if one of those IDs is missing from activity_dispatch_form,
        // setupContent throws NullPointerException.
        Button actionBtn = (Button) findViewById(R.ViewIds.actionBtn);
        TextInputLayout pickup = (TextInputLayout) findViewById(R.ViewIds.pickup);
        TextInputLayout howToReachPick = (TextInputLayout) findViewById(R.ViewIds.howToReachPick);
        TextInputLayout contactPick = (TextInputLayout) findViewById(R.ViewIds.contactPick);
        TextInputLayout dropOff = (TextInputLayout) findViewById(R.ViewIds.drop_off);
        TextInputLayout howToReachDrop = (TextInputLayout) findViewById(R.ViewIds.howToReachDrop);
        TextInputLayout contactDrop = (TextInputLayout) findViewById(R.ViewIds.contactDrop);
        Button addDeliveryInstructions = (Button) findViewById(R.ViewIds.addDelIns);
        ConstraintLayout delInsCon = (ConstraintLayout) findViewById(R.ViewIds.delInsCon);
        ImageButton cancel = (ImageButton) findViewById(R.ViewIds.cancel);
        TextView delIns = (TextView) findViewById(R.ViewIds.deliveryIns);
        TextInputLayout identifier = (TextInputLayout) findViewById(R.ViewIds.identifier);

        // Cancel and add-instructions share the TimePickerListener class, told apart by tags 6 and
        // 7. Cancel gets the instructions container and the add button, while add gets this
        // activity and the instructions text view.
        cancel.setOnClickListener(new TimePickerListener(delInsCon, addDeliveryInstructions, 6));

        // modeDefault (0) goes to the listener as its final argument, after the seven input
        // layouts.
        actionBtn.setOnClickListener(new ActionClickListener2(
                this, pickup, contactPick, dropOff, contactDrop, howToReachPick, howToReachDrop, identifier, modeDefault));

        addDeliveryInstructions.setOnClickListener(new TimePickerListener(this, delIns, 7));

        // This runs after all listeners are attached, so the screen is recorded only once
        // setupContent gets this far without throwing.
        AnalyticsTracker.addScreen("dispatch");
    }


    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }
}
