/*
 * Handles button presses on checkout dialogs for a NewCheckoutActivity reached through the owner's
 * target. Every button first dismisses the dialog; the mode given at construction then picks
 * whether the activity retries its delivery estimate or closes.
 */
package com.fenrator.android.wagon.activities;

import android.content.DialogInterface;

public final class CheckoutDialogClickListener
implements DialogInterface.OnClickListener {
    public final int mode;
    public final TaggedCallback owner;

    public CheckoutDialogClickListener(TaggedCallback taggedCallback, int n) {
        this.mode = n;
        this.owner = taggedCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // Only mode 1 keeps the screen open and calls fetchDeliveryEta again; mode 0 and any other
        // value finish the activity. The cast of owner.target throws ClassCastException if it
        // holds another type.
        switch (this.mode) {
            case 0: {
                dialogInterface.dismiss();
                ((NewCheckoutActivity) this.owner.target).finish();
                return;
            }
            case 1: {
                dialogInterface.dismiss();
                NewCheckoutActivity activity = (NewCheckoutActivity) this.owner.target;
                activity.fetchDeliveryEta();
                return;
            }
            default: {
                dialogInterface.dismiss();
                ((NewCheckoutActivity) this.owner.target).finish();
                return;
            }
        }
    }
}
