/*
 * Closes the dialog it is attached to when its button is pressed. Every kind runs the same dismiss
 * call, so the value passed in changes nothing about the behavior. It only separates the places
 * that create the listener, such as 3 for the subscription fee prompt and 4 for the publishing fee
 * prompt in BusinessUpdateCallback.
 */
package com.fenrator.android.wagon.business.fragments;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissDialogListener(int kind) {
        this.kind = kind;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                String userPhone = MyBusinessFragment.userPhone;
                dialog.dismiss();
                return;
            case 1:
                String userPhone2 = MyBusinessFragment.userPhone;
                dialog.dismiss();
                return;
            case 2:
                String userPhone3 = MyBusinessFragment.userPhone;
                dialog.dismiss();
                return;
            case 3:
                String userPhone4 = MyBusinessFragment.userPhone;
                dialog.dismiss();
                return;
            case 4:
                String userPhone5 = MyBusinessFragment.userPhone;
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
            // Kinds outside 0 to 11, including negative ones, fall through to here and also just
            // dismiss.
            default:
                dialog.dismiss();
                return;
        }
    }
}
