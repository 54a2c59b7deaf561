/*
 * Serves as a shared DialogInterface click handler whose behavior is fixed at construction by an
 * integer variant. Most variants dismiss the dialog, but 11, 16, 18 and 23 return without calling
 * dismiss(), as do 13 and any other unlisted value through the default branch. The clicked button
 * index is ignored, so one instance acts the same on any button it is attached to.
 */
package com.fenrator.android.wagon.activities;

import android.content.DialogInterface;

public final class DismissDialogListener2 implements DialogInterface.OnClickListener {
    public final int variant;

    /**
     * Any int is accepted; unknown values simply reach the default no-op branch.
     */
    public DismissDialogListener2(int i) {
        this.variant = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.variant) {
            case 0:
                dialogInterface.dismiss();
                return;
            case 1:
                dialogInterface.dismiss();
                return;
            case 2:
                dialogInterface.dismiss();
                return;
            case 3:
                dialogInterface.dismiss();
                return;
            case 4:
                dialogInterface.dismiss();
                return;
            case 5:
                dialogInterface.dismiss();
                return;
            case 6:
                dialogInterface.dismiss();
                return;
            case 7:
                dialogInterface.dismiss();
                return;
            case 8:
                dialogInterface.dismiss();
                return;
            case 9:
                dialogInterface.dismiss();
                return;
            case 10:
                dialogInterface.dismiss();
                return;
            case 11:
                // no explicit dismiss for this variant
                return;
            case 12:
                dialogInterface.dismiss();
                return;
            // There is no case 13, so 13 falls through to the default branch and nothing is
            // dismissed.
            case 14:
                dialogInterface.dismiss();
                return;
            case 15:
                dialogInterface.dismiss();
                return;
            // Variants 16, 18 and 23 likewise leave the dialog as it is.
            case 16:
                return;
            case 17:
                dialogInterface.dismiss();
                return;
            case 18:
                return;
            case 19:
                dialogInterface.dismiss();
                return;
            case 20:
                dialogInterface.dismiss();
                return;
            case 21:
                dialogInterface.dismiss();
                return;
            case 22:
                dialogInterface.dismiss();
                return;
            case 23:
                return;
            case 24:
                dialogInterface.dismiss();
                return;
            case 25:
                dialogInterface.dismiss();
                return;
            case 26:
                dialogInterface.dismiss();
                return;
            case 27:
                dialogInterface.dismiss();
                return;
            case 28:
                dialogInterface.dismiss();
                return;
            // Covers 13, negatives and anything above 28.
            default:
                return;
        }
    }
}
