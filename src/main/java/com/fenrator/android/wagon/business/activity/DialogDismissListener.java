/*
 * Click handler for dialog buttons that closes the dialog for most action numbers. The number is
 * fixed at construction by the code building the dialog, e.g. the cancel button of the promotion
 * fee dialog passes 1. Action numbers 11, 16, 24 and 28 do nothing on click; every other value,
 * including any above 28 or below 0, dismisses.
 */
package com.fenrator.android.wagon.business.activity;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    /**
     * Only decides whether onClick dismisses; nothing else reads it.
     */
    public final int actionId;

    public DialogDismissListener(int actionId) {
        this.actionId = actionId;
    }

    /**
     * The id argument, identifying the pressed button, is not used; the outcome rests on actionId
     * alone.
     */
    @Override public void onClick(DialogInterface dialog, int id) {
        switch (actionId) {
            case 0:
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                break;
            case 2:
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
            case 8:
                dialog.dismiss();
                break;
            case 9:
                dialog.dismiss();
                break;
            case 10:
                dialog.dismiss();
                break;
            // 11, 16, 24 and 28 return without calling dismiss.
            case 11:
                break;
            case 12:
                dialog.dismiss();
                break;
            case 13:
                dialog.dismiss();
                break;
            case 14:
                dialog.dismiss();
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
                dialog.dismiss();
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
            case 24:
                break;
            case 25:
                dialog.dismiss();
                break;
            case 26:
                dialog.dismiss();
                break;
            case 27:
                dialog.dismiss();
                break;
            case 28:
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
