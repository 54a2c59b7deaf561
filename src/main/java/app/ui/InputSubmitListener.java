package app.ui;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.google.android.gms.internal.location.a_2;

import app.receiver.j_2;

public final class InputSubmitListener implements View.OnClickListener {
    public final int mode;
    public final TextInputLayout inputLayout;
    public final j_2 dialog;
    public final SubmitCallback callback;

    public InputSubmitListener(TextInputLayout inputLayout, j_2 dialog, SubmitCallback callback, int mode) {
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
                String input = a_2.h(inputLayout);
                if (!input.isEmpty()) {
                    dialog.dismiss();
                    callback.onSubmit(input);
                } else {
                    inputLayout.getEditText().setError("Value cannot be empty");
                }
                break;
            }
            default:{
                String input = a_2.h(inputLayout);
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
