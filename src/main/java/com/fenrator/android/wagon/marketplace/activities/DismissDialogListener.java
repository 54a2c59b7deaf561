/*
 * Handles a button press on a dialog by switching on an action code fixed at construction. Most
 * branches read one static field from another screen class and then dismiss the dialog passed in.
 * The button index Android supplies is not consulted, so every button wired to the same instance
 * behaves alike. Branches are grouped by the class whose field they read: 0 uses NewMarketplace,
 * 2–3 use NewPharmacyItem, 6–12 use RentalStoreDetails, 16–20 use RestaurantMenu, 21–27 use
 * Restaurants, and 28 and the default use ElectricityBill.
 */
package com.fenrator.android.wagon.marketplace.activities;

import android.content.DialogInterface;

import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.pharmacy.activity.NewPharmacyItem;
import com.fenrator.android.wagon.rentals.activity.RentalStoreDetails;
import com.fenrator.android.wagon.restaurants.activity.RestaurantMenu;
import com.fenrator.android.wagon.restaurants.activity.Restaurants;
import com.fenrator.android.wagon.vas.electricity.activity.ElectricityBill;

public final class DismissDialogListener implements DialogInterface.OnClickListener
{
    /**
     * The code that selects the branch. Values 0 to 28 each have a case, and any other value goes
     * to the default branch.
     */
    public final int action;

    public DismissDialogListener( int action )
    {
        this.action = action;
    }

    /**
     * The second argument, which button was pressed, is ignored. The outcome depends only on
     * action.
     */
    @Override
    public final void onClick( DialogInterface dialog, int ignored )
    {
        switch ( this.action )
        {
            case 0:
                int i = NewMarketplace.DEFAULT_VALUE;
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                break;
            case 2:
                int j = NewPharmacyItem.DEFAULT_FLAG;
                dialog.dismiss();
                break;
            case 3:
                int k = NewPharmacyItem.DEFAULT_FLAG;
                dialog.dismiss();
                break;
            case 4:
                dialog.dismiss();
                break;
            case 5:
                dialog.dismiss();
                break;
            case 6:
                int m = RentalStoreDetails.zeroValue;
                dialog.dismiss();
                break;
            case 7:
                int n = RentalStoreDetails.zeroValue;
                dialog.dismiss();
                break;
            case 8:
                int o = RentalStoreDetails.zeroValue;
                dialog.dismiss();
                break;
            // Unlike its neighbours, this branch reads the field but does not call dismiss, so
            // this method leaves the dialog open.
            case 9:
                int p = RentalStoreDetails.zeroValue;
                break;
            case 10:
                int q = RentalStoreDetails.zeroValue;
                dialog.dismiss();
                break;
            case 11:
                int r = RentalStoreDetails.zeroValue;
                dialog.dismiss();
                break;
            case 12:
                int s = RentalStoreDetails.zeroValue;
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
                Edible mDeal = RestaurantMenu.selectedEdible;
                dialog.dismiss();
                break;
            // This branch only reads selectedEdible. No dismiss call is made here.
            case 17:
                Edible mDraft = RestaurantMenu.selectedEdible;
                break;
            case 18:
                Edible mMenu = RestaurantMenu.selectedEdible;
                dialog.dismiss();
                break;
            // This branch only reads selectedEdible. No dismiss call is made here.
            case 19:
                Edible mExt = RestaurantMenu.selectedEdible;
                break;
            case 20:
                Edible mFs = RestaurantMenu.selectedEdible;
                dialog.dismiss();
                break;
            // This branch only reads currentUserId. No dismiss call is made here.
            case 21:
                String phone = Restaurants.currentUserId;
                break;
            case 22:
                String file = Restaurants.currentUserId;
                dialog.dismiss();
                break;
            case 23:
                String local = Restaurants.currentUserId;
                dialog.dismiss();
                break;
            case 24:
                String id = Restaurants.currentUserId;
                dialog.dismiss();
                break;
            case 25:
                String fn = Restaurants.currentUserId;
                dialog.dismiss();
                break;
            // This branch only reads currentUserId. No dismiss call is made here.
            case 26:
                String code = Restaurants.currentUserId;
                break;
            case 27:
                String userId = Restaurants.currentUserId;
                dialog.dismiss();
                break;
            case 28:
                int ok = ElectricityBill.DEFAULT_INDEX;
                dialog.dismiss();
                break;
            // Codes above 28 or below 0 end up here and behave exactly like case 28.
            default:
                int index = ElectricityBill.DEFAULT_INDEX;
                dialog.dismiss();
                break;
        }
    }
}
