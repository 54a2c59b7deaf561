/*
 * One click listener class for dialog buttons, with the action picked by the mode number given at
 * construction. Modes 0 and 4 only read a static value from another class and leave the dialog
 * open; every other mode, including any number without its own case, dismisses the dialog. Several
 * modes first read a class default value into a local.
 */
package app.ui;

import com.google.gson.Gson;

import json.JsonUtils;

import android.content.DialogInterface;

import com.fenrator.android.wagon.kitchens.activity.KitchenCheckout;
import com.fenrator.android.wagon.kitchens.activity.NewKitchenItem;
import com.fenrator.android.wagon.kitchens.activity.ProductOrderDetailActivity;
import com.fenrator.android.wagon.kyc.ActivityKYC;
import com.fenrator.android.wagon.marketplace.activities.Marketplace;
import com.fenrator.android.wagon.marketplace.activities.MyListings;
import com.fenrator.android.wagon.marketplace.activities.NewListing;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Values 0 through 28 have their own cases; any other value reaches the default branch.
     */
    public final int mode;

    public DialogClickListener (int param) {
        mode = param;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode){
            // Neither this mode nor mode 4 calls dismiss.
            case 0: Gson json = JsonUtils.gson; break;
            case 1: dialog.dismiss();break;
            case 2:
                dialog.dismiss();
                break;
            case 3: dialog.dismiss();
                break;
            // Mode 5 reads the same value but, unlike this mode, also dismisses the dialog.
            case 4: int value = KitchenCheckout.defaultResult; break;
            case 5:
                value = KitchenCheckout.defaultResult; dialog.dismiss();
                break;
            case 6: value = NewKitchenItem.DEFAULT_MODE; dialog.dismiss();

                break;
            case 7: value = NewKitchenItem.DEFAULT_MODE; dialog.dismiss();
                break;
            case 8: dialog.dismiss(); break;
            case 9: value = ProductOrderDetailActivity.defaultResult; dialog.dismiss();
                break;
            // Modes 9, 10 and 11 each read a constant from a different activity class before
            // dismissing.
            case 10: value = ActivityKYC.INITIAL_INDEX;
                dialog.dismiss();

                break;
            case 11:
                value = Marketplace.DEFAULT_VALUE;
                 dialog.dismiss();

                break;
            case 12:
                // Modes 12 to 15 are alike: each reads MyListings.DEFAULT_MODE, then dismisses.
                value = MyListings.DEFAULT_MODE;
                dialog.dismiss();

                break;
            case 13:
                value = MyListings.DEFAULT_MODE;
                dialog.dismiss();
                break;
            case 14:
                value = MyListings.DEFAULT_MODE;

                dialog.dismiss();
                break;
            case 15:
                value = MyListings.DEFAULT_MODE;

                dialog.dismiss();

                break;
            case 16:
                 dialog.dismiss();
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
                // Modes 21 to 26 are alike: each reads NewListing.DEFAULT_MODE, then dismisses;
                // UiRunnable uses mode 26 for the "LATER" button of its verification prompt.
                value = NewListing.DEFAULT_MODE;

                dialog.dismiss();
                break;
            case 22:
                value = NewListing.DEFAULT_MODE;

                dialog.dismiss();
                break;
            case 23:
                value = NewListing.DEFAULT_MODE;
                dialog.dismiss();

                break;
            case 24:
                value = NewListing.DEFAULT_MODE;
                 dialog.dismiss();

                break;
            case 25:
                value = NewListing.DEFAULT_MODE;
                 dialog.dismiss();

                break;
            case 26:
                value = NewListing.DEFAULT_MODE;
                 dialog.dismiss();

                break;
            case 27:
                dialog.dismiss();
                break;
            case 28:
                 dialog.dismiss();
                break;
            // An unknown mode still closes the dialog, so a wrong number never leaves the dialog
            // stuck on screen.
            default:
                 dialog.dismiss();
                break;
        }
    }
}
