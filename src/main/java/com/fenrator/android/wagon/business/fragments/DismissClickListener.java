/*
 * Closes the dialog whose button was pressed. The action code picks a switch branch, but every
 * branch only calls dismiss, including default for codes outside 0 to 28, so all codes behave the
 * same.
 */
package com.fenrator.android.wagon.business.fragments;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    /**
     * Code chosen by the caller. Callers in this package pass different values, for example 11 for
     * the sold-update dialog and 18 for the unpublish dialog. No value changes what a click does.
     */
    public final int action;

    public DismissClickListener(int action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int btn) {
        // The pressed button index is not read, so positive, negative and neutral buttons all just
        // dismiss. A new code needs no new case, since default already dismisses. A code that
        // should do more than dismiss must get its own branch before default.
        switch(this.action) {
            case 0:
                dialog.dismiss();
                return;

            case 1:
                dialog.dismiss();
                return;

            case 2:
                dialog.dismiss();
                return;

            case 3:
                dialog.dismiss();
                return;

            case 4:
                dialog.dismiss();
                return;

            case 5:
                dialog.dismiss();
                return;

            case 6:
                dialog.dismiss();
                return;

            case 7:
                dialog.dismiss();
                return;

            case 8:
                dialog.dismiss();
                return;

            case 9:
                dialog.dismiss();
                return;

            case 10:
                dialog.dismiss();
                return;

            case 11:
                dialog.dismiss();
                return;

            case 12:
                dialog.dismiss();
                return;

            case 13:
                dialog.dismiss();
                return;

            case 14:
                dialog.dismiss();
                return;

            case 15:
                dialog.dismiss();
                return;

            case 16:
                dialog.dismiss();
                return;

            case 17:
                dialog.dismiss();
                return;

            case 18:
                dialog.dismiss();
                return;

            case 19:
                dialog.dismiss();
                return;

            case 20:
                dialog.dismiss();
                return;

            case 21:
                dialog.dismiss();
                return;

            case 22:
                dialog.dismiss();
                return;

            case 23:
                dialog.dismiss();
                return;

            case 24:
                dialog.dismiss();
                return;

            case 25:
                dialog.dismiss();
                return;

            case 26:
                dialog.dismiss();
                return;

            case 27:
                dialog.dismiss();
                return;

            case 28:
                dialog.dismiss();
                return;

            default:
                dialog.dismiss();
                return;
        }
    }
}
