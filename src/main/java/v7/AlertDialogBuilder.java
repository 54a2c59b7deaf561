package v7;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** The app's name for appcompat's AlertDialog.Builder. */
public class AlertDialogBuilder extends AlertDialog.Builder {
    public AlertDialogBuilder(Context context) {
        super(context);
    }
}
