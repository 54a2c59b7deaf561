/*
 * Acts on the item chosen from a per-restaurant options dialog in RestaurantsFragment. The clicked
 * index picks a label from the same options array the dialog was built with, and that label,
 * compared case-insensitively, decides the action. The actions are: open the menu screen, start
 * image cropping, show earnings, open or close the restaurant, or open the wallet-id, handler or
 * update dialogs. Variants 0 and 1 support every label with the same effects. Any other variant
 * supports only Menu, Earnings, Close and Open, and for Close and Open it writes the closed flag
 * through AppUtils.setClosedById instead of calling the fragment's toggle. The dialog is always
 * dismissed before the action runs.
 */
package com.fenrator.android.wagon.fooddelivery.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.activities.NewMenu;
import com.fenrator.android.wagon.business.model.RestaurantBusiness;
import com.fenrator.android.wagon.restaurants.activity.RestaurantMenu;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import app.ui.AppUtils;

public final class RestaurantOptionsListener implements android.content.DialogInterface.OnClickListener {
    public final int variant;
    public final RestaurantsFragment fragment;
    /**
     * Must be the exact array passed to the dialog's item list, because onClick indexes it with
     * the clicked position; a shorter array gives ArrayIndexOutOfBoundsException.
     */
    public final String[] options;
    /**
     * The restaurant the dialog was opened for; every action targets it.
     */
    public final RestaurantBusiness business;

    public RestaurantOptionsListener(RestaurantsFragment fragment, String[] options, RestaurantBusiness business, int variant) {
        this.variant = variant;
        this.fragment = fragment;
        this.options = options;
        this.business = business;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String userId = RestaurantsFragment.currentUserId;
        // Makes the crop guidelines always visible; only the Upload Image paths use this value.
        CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON;
        Intent menuIntent;
        Intent launchIntent;
        Intent cropIntent;
        RestaurantsFragment fragment;
        RestaurantBusiness business;
        String option;
        String[] options;
        switch(this.variant) {
            case 0:
                business = this.business;
                options = this.options;
                fragment = this.fragment;
                // Throws NullPointerException at once if the listener was built without a
                // fragment.
                fragment.getClass();
                dialog.dismiss();
                // Labels not matched below cause no action, so extra labels in the array are
                // ignored.
                option = options[which];
                if (!option.equalsIgnoreCase("Menu")) {
                    if (option.equalsIgnoreCase("Upload Image")) {
                        // Recorded on the fragment before launch, because the crop result is
                        // delivered to the fragment under request code 203, not to this listener.
                        fragment.selectedBusiness = business;
                        CropImageOptions cropOptions = new CropImageOptions();
                        cropOptions.guidelines = guidelines;
                        Context context = fragment.requireContext();
                        // validate() checks the option values before they are packed into the
                        // launch bundle; invalid settings make it throw instead of starting the
                        // crop activity.
                        cropOptions.validate();
                        cropIntent = new Intent();
                        cropIntent.setClass(context, CropImageActivity.class);
                        cropIntent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", AppUtils.cropImageBundle(null, cropOptions));
                        fragment.startActivityForResult(cropIntent, 203);
                    } else if (option.equalsIgnoreCase("Earnings")) {
                        fragment.showEarnings(business);
                    } else if (option.equalsIgnoreCase("Close")) {
                        // Close and Open both call toggleOpen with no direction argument, so the
                        // label only decides that the call is made.
                        fragment.toggleOpen(business);
                    } else if (option.equalsIgnoreCase("Open")) {
                        fragment.toggleOpen(business);
                    } else if (option.equalsIgnoreCase("Set wallet ID")) {
                        fragment.showWalletIdDialog(business);
                    } else if (option.equalsIgnoreCase("Assign handler")) {
                        fragment.showAssignHandlerDialog(business);
                    } else if (option.equalsIgnoreCase("Update restaurant")) {
                        fragment.showUpdateDialog(business);
                    }
                    break;
                }

                // When the fragment's party-mode switch is off, party mode is switched off
                // app-wide before the menu screen starts.
                if (!fragment.partyModeSwitch.isChecked()) {
                    ((App)fragment.activity.getApplication()).appHelper.disablePartyMode();
                }

                // Restaurants on the new model open RestaurantMenu and all others open NewMenu.
                // Both screens receive the same four extras: the new-model flag, the restaurant
                // key, the owner's user id and the name.
                if (business.isNewModelRes()) {
                    menuIntent = new Intent(fragment.requireContext(), RestaurantMenu.class);
                    launchIntent = menuIntent.putExtra("newModelRes", business.isNewModelRes()).putExtra("resKey", business.getKey()).putExtra("userId", business.getUserId()).putExtra("resName", business.getName());
                    fragment.startActivity(launchIntent);
                } else {
                    menuIntent = new Intent(fragment.requireContext(), NewMenu.class);
                    launchIntent = menuIntent.putExtra("newModelRes", business.isNewModelRes()).putExtra("resKey", business.getKey()).putExtra("userId", business.getUserId()).putExtra("resName", business.getName());
                    fragment.startActivity(launchIntent);
                }
                break;
            case 1:
                business = this.business;
                options = this.options;
                fragment = this.fragment;
                fragment.getClass();
                dialog.dismiss();
                option = options[which];
                // Same actions as variant 0, but checked with Menu first instead of last.
                if (option.equalsIgnoreCase("Menu")) {
                    if (!fragment.partyModeSwitch.isChecked()) {
                        ((App)fragment.activity.getApplication()).appHelper.disablePartyMode();
                    }

                    if (business.isNewModelRes()) {
                        menuIntent = new Intent(fragment.requireContext(), RestaurantMenu.class);
                        launchIntent = menuIntent.putExtra("newModelRes", business.isNewModelRes()).putExtra("resKey", business.getKey()).putExtra("userId", business.getUserId()).putExtra("resName", business.getName());
                        fragment.startActivity(launchIntent);
                    } else {
                        menuIntent = new Intent(fragment.requireContext(), NewMenu.class);
                        launchIntent = menuIntent.putExtra("newModelRes", business.isNewModelRes()).putExtra("resKey", business.getKey()).putExtra("userId", business.getUserId()).putExtra("resName", business.getName());
                        fragment.startActivity(launchIntent);
                    }
                } else if (option.equalsIgnoreCase("Upload Image")) {
                    fragment.selectedBusiness = business;
                    CropImageOptions cropOptions = new CropImageOptions();
                    cropOptions.guidelines = guidelines;
                    Context context = fragment.requireContext();
                    cropOptions.validate();
                    cropIntent = new Intent();
                    cropIntent.setClass(context, CropImageActivity.class);
                    cropIntent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", AppUtils.cropImageBundle(null, cropOptions));
                    fragment.startActivityForResult(cropIntent, 203);
                } else if (option.equalsIgnoreCase("Earnings")) {
                    fragment.showEarnings(business);
                } else if (option.equalsIgnoreCase("Close")) {
                    fragment.toggleOpen(business);
                } else if (option.equalsIgnoreCase("Open")) {
                    fragment.toggleOpen(business);
                } else if (option.equalsIgnoreCase("Set wallet ID")) {
                    fragment.showWalletIdDialog(business);
                } else if (option.equalsIgnoreCase("Assign handler")) {
                    fragment.showAssignHandlerDialog(business);
                } else if (option.equalsIgnoreCase("Update restaurant")) {
                    fragment.showUpdateDialog(business);
                }
                break;
            default:
                business = this.business;
                options = this.options;
                fragment = this.fragment;
                fragment.getClass();
                dialog.dismiss();
                option = options[which];
                // This variant has no Upload Image, Set wallet ID, Assign handler or Update
                // restaurant actions, so those labels are ignored.
                if (option.equalsIgnoreCase("Menu")) {
                    if (!fragment.partyModeSwitch.isChecked()) {
                        ((App)fragment.activity.getApplication()).appHelper.disablePartyMode();
                    }

                    if (business.isNewModelRes()) {
                        menuIntent = new Intent(fragment.requireContext(), RestaurantMenu.class);
                        launchIntent = menuIntent.putExtra("newModelRes", business.isNewModelRes()).putExtra("resKey", business.getKey()).putExtra("userId", business.getUserId()).putExtra("resName", business.getName());
                        fragment.startActivity(launchIntent);
                    } else {
                        menuIntent = new Intent(fragment.requireContext(), NewMenu.class);
                        launchIntent = menuIntent.putExtra("newModelRes", business.isNewModelRes()).putExtra("resKey", business.getKey()).putExtra("userId", business.getUserId()).putExtra("resName", business.getName());
                        fragment.startActivity(launchIntent);
                    }
                } else if (option.equalsIgnoreCase("Earnings")) {
                    fragment.showEarnings(business);
                } else if (option.equalsIgnoreCase("Close")) {
                    // Writes the closed flag directly by restaurant key instead of going through
                    // the fragment, so no adapter row is replaced in this method.
                    AppUtils.setClosedById(business.getKey(), true);
                } else if (option.equalsIgnoreCase("Open")) {
                    AppUtils.setClosedById(business.getKey(), false);
                }
        }
    }
}
