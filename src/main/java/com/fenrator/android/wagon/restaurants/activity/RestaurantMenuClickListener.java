/*
 * Carries out the option picked in a restaurant's options dialog. It looks up the label at the
 * clicked position in options and compares it ignoring case. Variants 0 and 1 do exactly the same
 * thing and handle Menu, Upload Image, Earnings, Close, Open, Set wallet ID, Assign handler and
 * Update restaurant. Any other variant handles only Menu, Earnings, Close and Open, and writes the
 * closed flag directly through AppUtils.setClosedById instead of calling the activity. A label
 * that matches none of these only dismisses the dialog.
 */
package com.fenrator.android.wagon.restaurants.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.activities.NewMenu;
import com.fenrator.android.wagon.business.model.RestaurantBusiness;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import app.ui.AppUtils;

public final class RestaurantMenuClickListener implements DialogInterface.OnClickListener {
    /**
     * Variants 0 and 1 get the full set of actions, and any other value gets the reduced set.
     */
    public final int variant;
    public final Restaurants restaurants;
    /**
     * This must be the same array the dialog shows, because position is used as an index into it.
     */
    public final String[] options;
    public final RestaurantBusiness business;
    public RestaurantMenuClickListener(Restaurants restaurants, String[] options, RestaurantBusiness business, int variant) {
        this.variant = variant;
        this.restaurants = restaurants;
        this.options = options;
        this.business = business;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON;
        switch (variant) {
            case 0:
                RestaurantBusiness res = business;
                String[] aMenu = options;
                String userId = Restaurants.currentUserId;
                // The dialog is dismissed before any action, so it is already gone when a new
                // screen or dialog opens.
                dialog.dismiss();
                String action = aMenu[position];
                // If partyModeSwitch is unchecked, party mode is turned off before NewMenu starts.
                // NewMenu receives the restaurant key as "resKey".
                if (action.equalsIgnoreCase("Menu")) {
                    if (!restaurants.partyModeSwitch.isChecked()) {
                        ((App) restaurants.getApplication()).appHelper.disablePartyMode();
                    }
                    res.getName();
                    restaurants.startActivity(new Intent(restaurants, NewMenu.class)
                            .putExtra("resKey", res.getKey()));
                } else if (action.equalsIgnoreCase("Upload Image")) {
                    // The cropped image returns later in the activity result for request code 203.
                    // selectedRestaurant must therefore be set before the cropper starts, so the
                    // activity knows which restaurant the image belongs to.
                    restaurants.selectedRestaurant = res;
                    // Open the cropper with guidelines shown
                    CropImageOptions cropOptions = new CropImageOptions();
                    cropOptions.guidelines = guidelines;
                    cropOptions.validate();
                    cropOptions.validate();
                    Intent intent = new Intent();
                    intent.setClass(restaurants, CropImageActivity.class);
                    // The crop options are packed into a bundle by AppUtils.cropImageBundle, with
                    // null as its first argument. The bundle is passed under
                    // "CROP_IMAGE_EXTRA_BUNDLE".
                    intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE",
                            AppUtils.cropImageBundle(null, cropOptions));
                    restaurants.startActivityForResult(intent, 203);
                } else if (action.equalsIgnoreCase("Earnings")) {
                    restaurants.loadEarnings(res);
                } else if (action.equalsIgnoreCase("Close")) {
                    restaurants.toggleOpenState(res);
                } else if (action.equalsIgnoreCase("Open")) {
                    restaurants.toggleOpenState(res);
                } else if (action.equalsIgnoreCase("Set wallet ID")) {
                    restaurants.showSetWalletDialog(res);
                } else if (action.equalsIgnoreCase("Assign handler")) {
                    restaurants.showAssignHandlerDialog(res);
                } else if (action.equalsIgnoreCase("Update restaurant")) {
                    restaurants.showEditRestaurantDialog(res);
                }
                break;
            // Variant 1 repeats variant 0 step for step.
            case 1:
                RestaurantBusiness res1 = business;
                String[] aMenu1 = options;
                String userId1 = Restaurants.currentUserId;
                dialog.dismiss();
                String action1 = aMenu1[position];
                if (action1.equalsIgnoreCase("Menu")) {
                    if (!restaurants.partyModeSwitch.isChecked()) {
                        ((App) restaurants.getApplication()).appHelper.disablePartyMode();
                    }
                    res1.getName();
                    restaurants.startActivity(new Intent(restaurants, NewMenu.class)
                            .putExtra("resKey", res1.getKey()));
                } else if (action1.equalsIgnoreCase("Upload Image")) {
                    restaurants.selectedRestaurant = res1;
                    // Open the cropper with guidelines shown
                    CropImageOptions cropOptions1 = new CropImageOptions();
                    cropOptions1.guidelines = guidelines;
                    cropOptions1.validate();
                    cropOptions1.validate();
                    Intent intent1 = new Intent();
                    intent1.setClass(restaurants, CropImageActivity.class);
                    intent1.putExtra("CROP_IMAGE_EXTRA_BUNDLE",
                            AppUtils.cropImageBundle(null, cropOptions1));
                    restaurants.startActivityForResult(intent1, 203);
                } else if (action1.equalsIgnoreCase("Earnings")) {
                    restaurants.loadEarnings(res1);
                } else if (action1.equalsIgnoreCase("Close")) {
                    restaurants.toggleOpenState(res1);
                } else if (action1.equalsIgnoreCase("Open")) {
                    restaurants.toggleOpenState(res1);
                } else if (action1.equalsIgnoreCase("Set wallet ID")) {
                    restaurants.showSetWalletDialog(res1);
                } else if (action1.equalsIgnoreCase("Assign handler")) {
                    restaurants.showAssignHandlerDialog(res1);
                } else if (action1.equalsIgnoreCase("Update restaurant")) {
                    restaurants.showEditRestaurantDialog(res1);
                }
                break;
            // In this variant, labels such as Upload Image or Set wallet ID match nothing, so only
            // the dismiss happens.
            default:
                RestaurantBusiness res2 = business;
                String[] aMenu2 = options;
                String userId2 = Restaurants.currentUserId;
                dialog.dismiss();
                String action2 = aMenu2[position];
                if (action2.equalsIgnoreCase("Menu")) {
                    if (!restaurants.partyModeSwitch.isChecked()) {
                        ((App) restaurants.getApplication()).appHelper.disablePartyMode();
                    }
                    res2.getName();
                    restaurants.startActivity(new Intent(restaurants, NewMenu.class)
                            .putExtra("resKey", res2.getKey()));
                } else if (action2.equalsIgnoreCase("Earnings")) {
                    restaurants.loadEarnings(res2);
                } else if (action2.equalsIgnoreCase("Close")) {
                    // Here the label does set the state: Close writes true and Open writes false
                    // under the restaurant key, with no toggle and no loading indicator.
                    AppUtils.setClosedById(res2.getKey(), true);
                } else if (action2.equalsIgnoreCase("Open")) {
                    AppUtils.setClosedById(res2.getKey(), false);
                }
                break;
        }
    }
}
