/*
 * Handles a tap in the form's category picker. The chosen label is shown in the given text view
 * and stored as the category of the form's anywork object. The dialog then closes and the choice
 * is logged to analytics with an "Anywork: " prefix. Both modes run identical steps, so the mode
 * value does not change the outcome.
 */
package com.fenrator.android.wagon.activities;

import android.content.DialogInterface;
import android.widget.TextView;

import com.fenrator.android.wagon.admin.AnalyticsTracker;

public final class CategoryPickerListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final AnythingForm form;
    public final TextView view;
    public final String[] choices;

    public CategoryPickerListener(AnythingForm form, TextView view, String[] choices, int mode) {
        this.mode = mode;
        this.form = form;
        this.view = view;
        this.choices = choices;
    }

    @Override  // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        int mode = this.mode;
        TextView view = this.view;
        String[] choices = this.choices;
        AnythingForm form = this.form;
        switch(mode) {
            case 0: {
                int formMode = AnythingForm.initialState;
                form.getClass();
                // which indexes choices directly, so the rows shown must come from the same array
                // in the same order or the wrong label is stored.
                view.setText(choices[which]);
                form.anywork.setCategory(choices[which]);
                dialog.dismiss();
                AnalyticsTracker.addButtonClicked("Anywork: " + choices[which]);
                return;
            }
            default: {
                int formMode = AnythingForm.initialState;
                form.getClass();
                view.setText(choices[which]);
                form.anywork.setCategory(choices[which]);
                dialog.dismiss();
                AnalyticsTracker.addButtonClicked("Anywork: " + choices[which]);
                return;
            }
        }
    }
}
