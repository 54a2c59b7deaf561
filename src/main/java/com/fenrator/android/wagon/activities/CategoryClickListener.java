/*
 * Opens a "Categories" list dialog on click, offering five fixed labels, and routes the choice to
 * a CategoryPickerListener bound to the form and a TextView. The two branches differ only in the
 * mode codes passed on: mode 0 gives the picker 1 and the cancel listener 2, and any other mode
 * gives 0 and 1.
 */
package com.fenrator.android.wagon.activities;

import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.TextView;


public final class CategoryClickListener implements View.OnClickListener {
    public final int mode;
    public final AnythingForm form;
    public final TextView view;

    public CategoryClickListener(AnythingForm form, TextView view, int mode) {
        this.mode = mode;
        this.form = form;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        int currentMode = mode;
        // This TextView is handed to the picker listener together with the form.
        final TextView textView = view;

        AnythingForm form = this.form;
        switch (currentMode) {
            case 0:
                int initialState = AnythingForm.initialState;

                form.getClass();
                String[] categories = {"Laundry", "Repairs", "House cleaning", "Message", "Others"};
                // AnythingForm serves as the builder's Context, so the dialog belongs to that
                // form.
                AlertDialog.Builder alert = new AlertDialog.Builder(form);
                alert.setTitle("Categories");
                // The same array goes to setItems and to the picker, so the index reported on a
                // tap lines up with the label at that position.
                alert.setItems(categories, new CategoryPickerListener(form, textView, categories, 1));
                alert.setOnCancelListener(new DismissOnCancelListener(2));
                alert.show();
                break;
            default:
                int initialState2 = AnythingForm.initialState;

                form.getClass();
                String[] categories2 = {"Laundry", "Repairs", "House cleaning", "Message", "Others"};
                AlertDialog.Builder alert2 = new AlertDialog.Builder(form);
                alert2.setTitle("Categories");
                // Same dialog as mode 0, but with picker mode 0 and cancel-listener mode 1.
                alert2.setItems(categories2, new CategoryPickerListener(form, textView, categories2, 0));
                alert2.setOnCancelListener(new DismissOnCancelListener(1));
                alert2.show();
        }
    }
}
