/*
 * Implements a dialog cancel listener that dismisses the cancelled dialog. Every value of kind,
 * including the default branch, makes the same single dismiss call.
 */
package com.fenrator.android.wagon.fragments;

import android.content.DialogInterface;

public final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public DismissOnCancelListener(int kind) {
        this.kind = kind;
    }
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Cases 0 to 6 and the default all call dismiss, so a kind outside that range still gets
        // the same result.
        switch (kind) {
            case 0: {
                dialogInterface.dismiss();
            }break;
            case 1: {
                dialogInterface.dismiss();
            }break;
            case 2: {
                dialogInterface.dismiss();
            }break;
            case 3: {
                dialogInterface.dismiss();
            }break;
            case 4: {
                dialogInterface.dismiss();
            }break;
            case 5: {
                dialogInterface.dismiss();
            }break;
            case 6: {
                dialogInterface.dismiss();
            }break;
            default: {
                dialogInterface.dismiss();
            }break;
        }
    }
}
