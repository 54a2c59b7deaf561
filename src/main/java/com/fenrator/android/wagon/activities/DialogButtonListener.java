/*
 * Handles dialog button clicks according to the action code fixed at construction. Code 0 leaves
 * the dialog as it is, while 1 and every other value dismiss it.
 */
package com.fenrator.android.wagon.activities;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

    public final int action;

    public DialogButtonListener ( final int action ) {
        this.action = action;
    }

    @Override
    public final void onClick ( final DialogInterface dialog, int which ) {

        // The button index passed as which is not used. Only the stored action decides what
        // happens.
        switch ( action ) {

            case 0 : {
                final String userId = Restaurants.userId;
                break;
            }
            case 1 : {
                final String userId = Restaurants.userId;
                dialog.dismiss();
                break;
            }
            default : {
                final String userId = Restaurants.userId;
                dialog.dismiss();
                break;
            }
        }
    }
}
