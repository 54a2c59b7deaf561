/*
 * Dialog button handler that closes the dialog and then reports success to the callback with
 * Boolean.TRUE; every mode value takes the same path, and onError is never called here.
 */
package app.ui;

import android.content.DialogInterface;

public final class DialogConfirmListener
implements DialogInterface.OnClickListener
{
    public final int mode;
    public final ResultCallback3 callback;

    public DialogConfirmListener(ResultCallback3 callback, int mode)
    {
	this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
	switch (mode) {
	case 0: {
	dialog.dismiss();
        callback.onSuccess(Boolean.TRUE);
        break;
	}
	default: {
	dialog.dismiss();
        callback.onSuccess(Boolean.TRUE);
	}
	}
    }
}
