/*
 * Closes the dialog it is attached to for types 0 to 10, 12, 13, 15, 17, 18 and 20 to 28. It does
 * nothing for 11, 14, 16, 19 and any other value. The which argument is never read, so one
 * instance acts the same on any button it is set on.
 */
package com.fenrator.android.wagon.business.activity;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    /**
     * Only decides whether dismiss() is called. No type here touches any screen or data.
     */
    public final int type;

    public DismissDialogListener(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        switch (type) {

            case 0:
                dialog.dismiss();
                break;

            case 1:
                dialog.dismiss();
                break;

            case 2:
            case 8:
            case 24:
            case 25:
                dialog.dismiss();
                break;

            case 3:
                dialog.dismiss();
                break;

            case 4:
                dialog.dismiss();
                break;

            case 5:
                dialog.dismiss();
                break;

            case 6:
                dialog.dismiss();
                break;

            case 7:
                dialog.dismiss();
                break;

            case 9:
                dialog.dismiss();
                break;

            case 10:
                dialog.dismiss();
                break;

            // Types 11, 14, 16 and 19 return without calling dismiss(), so this listener itself
            // leaves the dialog showing.
            case 11:
                break;

            case 12:
                dialog.dismiss();
                break;

            case 13:
                dialog.dismiss();
                break;

            case 14:
                break;

            case 15:
                dialog.dismiss();
                break;

            case 16:
                break;

            case 17:
                dialog.dismiss();
                break;

            case 18:
                dialog.dismiss();
                break;

            case 19:
                break;

            case 20:
                dialog.dismiss();
                break;

            case 21:
                dialog.dismiss();
                break;

            case 22:
                dialog.dismiss();
                break;

            case 23:
                dialog.dismiss();
                break;

            case 26:
                dialog.dismiss();
                break;

            case 27:
                dialog.dismiss();
                break;

            case 28:
                dialog.dismiss();
                break;

            // Negative values and values above 28 fall here and do nothing, like the four no-op
            // types.
            default:
                break;
        }
    }
}
