/*
 * Cancel handler shared by many dialogs, with its behaviour picked by an integer mode given at
 * construction. On cancel it dismisses the dialog for every mode except 1, 2, 5, 7 and 23, whose
 * branches make no call. Any mode without its own case falls to the default branch and is
 * dismissed as well.
 */
package com.fenrator.android.wagon.activities;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    /**
     * Picks the branch in onCancel; being final, it cannot change after construction, so one
     * listener always reacts the same way.
     */
    public final int mode;

    public DialogCancelListener(int mode) {
        this.mode = mode;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // The order of the cases does not matter, only the value. For example, mode 5 reaches an
        // empty branch and nothing is called, while mode 20 calls dismiss.
        switch (mode) {
            // Empty branch: the cancel passes with no extra call. Modes 2, 5, 7 and 23 behave the
            // same way.
            case 1: {

                break;
            }
            case 2: {

                break;
            }
            case 3: {
                dialog.dismiss();
                break;
            }
            case 4: {
                dialog.dismiss();
                break;
            }
            case 6: {
                dialog.dismiss();
                break;
            }
            case 7: {

                break;
            }
            case 8: {
                dialog.dismiss();
                break;
            }
            case 9: {
                dialog.dismiss();
                break;
            }
            case 10: {
                dialog.dismiss();
                break;
            }
            case 11: {
                dialog.dismiss();
                break;
            }
            case 13: {
                dialog.dismiss();
                break;
            }
            case 14: {
                dialog.dismiss();
                break;
            }
            case 15: {
                dialog.dismiss();
                break;
            }
            case 16: {
                dialog.dismiss();
                break;
            }
            case 17: {
                dialog.dismiss();
                break;
            }
            case 18: {
                dialog.dismiss();
                break;
            }
            case 19: {
                dialog.dismiss();
                break;
            }
            case 22: {
                dialog.dismiss();
                break;
            }
            case 24: {
                dialog.dismiss();
                break;
            }
            case 25: {
                dialog.dismiss();
                break;
            }
            case 26: {
                dialog.dismiss();
                break;
            }
            case 27: {
                dialog.dismiss();
                break;
            }
            case 5: {

                break;
            }
            case 20: {
                dialog.dismiss();
                break;
            }
            case 21: {
                dialog.dismiss();
                break;
            }
            case 23: {

                break;
            }
            case 12: {
                dialog.dismiss();
                break;
            }
            case 28: {
                dialog.dismiss();
                break;
            }
            case 0: {
                dialog.dismiss();
                break;
            }
             // Reached by any mode without its own case, such as 29 or -1, so unknown modes still
             // dismiss the dialog.
             default: {
                dialog.dismiss();
             }
        }
    }
}
