/*
 * Confirm handler for a text input dialog: a non-empty value closes the dialog and goes to the
 * callback, while an empty one puts an error on the field and keeps the dialog open. Both mode
 * branches run the same steps.
 */
package app.ui;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AlertDialog;

public final class InputSubmitListener implements View.OnClickListener {
    public final int mode;
    public final TextInputLayout inputLayout;
    public final AlertDialog dialog;
    public final SubmitCallback callback;

    public InputSubmitListener(TextInputLayout inputLayout, AlertDialog dialog, SubmitCallback callback, int mode) {
        this.mode = mode;
        this.inputLayout = inputLayout;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        TextInputLayout inputLayout = this.inputLayout;
        switch (mode) {
            case 0: {
                String input = AppUtils.getInputText(inputLayout);
                if (!input.isEmpty()) {
                    // The dialog is dismissed before onSubmit runs, so it is already gone when the
                    // callback starts its work.
                    dialog.dismiss();
                    callback.onSubmit(input);
                } else {
                    inputLayout.getEditText().setError("Value cannot be empty");
                }
                break;
            }
            default:{
                String input = AppUtils.getInputText(inputLayout);
            if (!input.isEmpty()) {
                dialog.dismiss();
                callback.onSubmit(input);
            } else {
                inputLayout.getEditText().setError("Value cannot be empty");
            }
            }
        }
    }
}
