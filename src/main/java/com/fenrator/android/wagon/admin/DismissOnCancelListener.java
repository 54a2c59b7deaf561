/*
 * A cancel listener shared by many dialogs, with the behavior chosen by a code. Codes 1, 7 and 8
 * leave the cancelled dialog alone. Every other code, whether it has its own case or not,
 * dismisses it. The code is fixed at construction and is the listener's only state.
 */
package com.fenrator.android.wagon.admin;

import android.content.DialogInterface;

public final class DismissOnCancelListener implements DialogInterface.OnCancelListener {

    public final int type;

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The labeled break only leaves the switch, and no case falls through into the next.
        handled:
        switch (this.type) {
            // This branch is reached for any code without its own case, such as 29 or a negative
            // value, and dismisses like most listed codes.
            default:
                dialog.dismiss();
                break handled;
            case 27:
                dialog.dismiss();
                break handled;
            case 26:
                dialog.dismiss();
                break handled;
            case 28:
                dialog.dismiss();
                break handled;
            case 25:
                dialog.dismiss();
                break handled;
            case 24:
                dialog.dismiss();
                break handled;
            case 18:
                dialog.dismiss();
                break handled;
            case 20:
                dialog.dismiss();
                break handled;
            case 21:
                dialog.dismiss();
                break handled;
            case 23:
                dialog.dismiss();
                break handled;
            case 22:
                dialog.dismiss();
                break handled;
            case 17:
                dialog.dismiss();
                break handled;
            case 16:
                dialog.dismiss();
                break handled;
            case 19:
                dialog.dismiss();
                break handled;
            case 15:
                dialog.dismiss();
                break handled;
            case 14:
                dialog.dismiss();
                break handled;
            case 11:
                dialog.dismiss();
                break handled;
            case 1:
                // Only reads the screen's static instance; the dialog is not dismissed here.
                AbandonedOrders abandonedOrders = AbandonedOrders.current;
                break handled;
            case 0:
                dialog.dismiss();
                break handled;
            case 6:
                dialog.dismiss();
                break handled;
            case 4:
                dialog.dismiss();
                break handled;
            case 3:
                dialog.dismiss();
                break handled;
            case 8:
                // Codes 8 and 7 only read the orders screen's static instance and, like code 1,
                // never call dismiss.
                NewAdminOrders adminOrders = NewAdminOrders.instance;
                break handled;
            case 7:
                NewAdminOrders adminOrders2 = NewAdminOrders.instance;
                break handled;
            case 5:
                dialog.dismiss();
                break handled;
            case 13:
                dialog.dismiss();
                break handled;
            case 2:
                dialog.dismiss();
                break handled;
            case 9:
                dialog.dismiss();
                break handled;
            case 12:
                dialog.dismiss();
                break handled;
            case 10:
                dialog.dismiss();
                break handled;
        }
    }

    /**
     * Any int is accepted, and codes without a case fall to the default dismissal.
     */
    public DismissOnCancelListener(int i) {
        this.type = i;
    }
}
