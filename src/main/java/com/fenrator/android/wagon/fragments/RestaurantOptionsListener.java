/*
 * Turns a tap in a restaurant option list into an action by matching the chosen label, options[i],
 * case-insensitively. Action 0 offers the full set: open the menu screen, crop an image for
 * upload, show earnings, close or reopen, set a wallet ID, assign a handler, and edit the name,
 * details and priority. Any other action supports only menu, earnings, close and open. The edit
 * dialogs are built here, and their input fields are handed to listener classes with numeric modes
 * that act on the entered values. The image choice stores the restaurant on the Restaurants
 * fragment, where RestaurantsLoadCallback later reads its key when saving the avatar URL.
 */
package com.fenrator.android.wagon.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.ActionClickListener;
import com.fenrator.android.wagon.activities.TransferListener;
import com.fenrator.android.wagon.activities.DialogClickListener;
import com.fenrator.android.wagon.activities.Home;
import com.fenrator.android.wagon.activities.NewMenu;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Restaurant;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import androidx.appcompat.app.AlertDialog;
import app.ui.AppUtils;

public final class RestaurantOptionsListener implements DialogInterface.OnClickListener {
    /**
     * The labels are indexed by the click position i, so this array must be in the same order as
     * the list shown in the dialog.
     */
    public final String[] options;
    public final Restaurants restaurants;
    public final Restaurant restaurant;
    public final int action;
    public RestaurantOptionsListener(Restaurants restaurants, String[] options, Restaurant restaurant, int action) {
        this.action = action;
        this.restaurants = restaurants;
        this.options = options;
        this.restaurant = restaurant;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Only action 0 gets the full option set; any other value takes the reduced branch, where
        // labels such as "Upload Image" fall through and do nothing.
        if (action == 0) {
            String userId = Restaurants.currentUserId;
            // The list dialog is dismissed first, so any follow-up dialog opens after it has
            // closed.
            dialogInterface.dismiss();
            String which = options[i];
            // equalsIgnoreCase means "menu" or "MENU" also match; a label that matches no branch
            // does nothing beyond the dismiss.
            if (which.equalsIgnoreCase("Menu")) {
                // When the party mode switch on Home is unchecked, party mode is disabled in the
                // app helper before the menu opens; the cast requires the host activity to be
                // Home.
                if (!((Home)restaurants.requireActivity()).partyModeSwitch.isChecked()) {
                    ((App) restaurants.requireActivity().getApplication()).appHelper.disablePartyMode();
                }
                String key = restaurant.getName();
                Edible edible = NewMenu.selectedEdible;
                // NewMenu receives only the restaurant key, under the extra "resKey".
                restaurants.startActivity(new Intent(restaurants.requireContext(), NewMenu.class).putExtra("resKey", restaurant.getKey()));
            } else if (which.equalsIgnoreCase("Upload Image")) {
                // The restaurant is kept on the fragment because the crop result comes back later
                // through the fragment, not through this listener.
                restaurants.selectedRestaurant = restaurant;
                CropImageOptions cropOption = new CropImageOptions();
                cropOption.guidelines = CropImageView.Guidelines.ON;
                Context context = restaurants.getContext();
                // validate() checks the crop options after the guidelines setting has been
                // applied.
                cropOption.validate();
                Intent intent = new Intent();
                intent.setClass(context, CropImageActivity.class);
                intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE",
                        AppUtils.cropImageBundle(null, cropOption));
                // 203 is the request code that comes back with the crop result in the fragment's
                // activity-result handling.
                restaurants.startActivityForResult(intent, 203);
            } else if (which.equalsIgnoreCase("Earnings")) {
                restaurants.showWalletBalance(restaurant);
            } else if (which.equalsIgnoreCase("Close")) {
                // true closes the restaurant and false reopens it, both through the same helper.
                AppUtils.setRestaurantClosed(true, restaurant);
            } else if (which.equalsIgnoreCase("Open")) {
                AppUtils.setRestaurantClosed(false, restaurant);
            } else if (which.equalsIgnoreCase("Set wallet ID")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(restaurants.requireContext());
                View rootView = LayoutInflater.from(restaurants.requireContext()).inflate(R.layout.enter_amount_dialog, null, false);
                // The generic amount dialog layout is reused; only the hint changes, to "Wallet
                // ID".
                TextInputLayout textInput = rootView.findViewById(R.id.amount);
                textInput.setHint("Wallet ID");
                builder.setView(rootView);
                builder.setTitle("Phone number");
                builder.setPositiveButton("SET", new DialogDismissListener(7));
                builder.setNegativeButton("CANCEL", new DialogDismissListener(8));
                AlertDialog dialog = builder.create();
                dialog.show();
                // The positive button's click listener is replaced after show(), because getButton
                // returns the button only once the dialog is shown. Replacing it bypasses the
                // builder's auto-dismiss, which leaves closing to ActionClickListener mode 9.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(restaurants, textInput, restaurant, dialog, 9));
            } else if (which.equalsIgnoreCase("Assign handler")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(restaurants.requireContext());
                View rootView = LayoutInflater.from(restaurants.requireContext()).inflate(R.layout.two_input_dialog, null, false);
                // The two-input layout's extra third field is hidden, leaving only name and phone.
                TextInputLayout thirdInput = rootView.findViewById(R.id.thirdInput);
                thirdInput.setVisibility(View.GONE);
                TextInputLayout firstInput = rootView.findViewById(R.id.amount);
                TextInputLayout phone = rootView.findViewById(R.id.secondInput);
                // The phone field accepts numeric input only.
                phone.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
                firstInput.setHint("Name");
                // The name field is prefilled with the restaurant's current name.
                firstInput.getEditText().setText(restaurant.getName());
                phone.setHint("Phone number");
                builder.setView(rootView);
                builder.setTitle("Assign handler");
                // Here the builder's own button listener is kept, so the dialog closes on OK as
                // usual, and DialogClickListener mode 8 receives both fields.
                builder.setPositiveButton("OK", new DialogClickListener(restaurants, firstInput, phone, restaurant, 8));
                builder.setNegativeButton(restaurants.getString(R.string.cancel), new DialogDismissListener(9));
                // With cancel disabled, the dialog can only be left through OK or the cancel
                // button.
                builder.setCancelable(false);
                builder.show();
            } else if (which.equalsIgnoreCase("Update restaurant")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(restaurants.requireContext());
                View rootView = LayoutInflater.from(restaurants.requireContext()).inflate(R.layout.three_input_dialog, null, false);
                TextInputLayout name = rootView.findViewById(R.id.amount);
                name.getEditText().setText(restaurant.getName());
                TextInputLayout details = rootView.findViewById(R.id.secondInput);
                details.getEditText().setText(restaurant.getDetails());
                TextInputLayout priority = rootView.findViewById(R.id.thirdInput);
                // Priority is numeric, so it is concatenated into a String for the text field.
                priority.getEditText().setText("" + restaurant.getPriority());
                TextInputLayout thirdInput = rootView.findViewById(R.id.fourthInput);
                // Only name, details and priority are shown; the fourth field is hidden.
                thirdInput.setVisibility(View.GONE);
                builder.setView(rootView);
                builder.setTitle("Update " + restaurant.getName());
                // TransferListener mode 7 receives the three fields and the restaurant when OK is
                // pressed.
                builder.setPositiveButton("OK", new TransferListener(restaurants, name, details, priority, restaurant, 7));
                builder.setNegativeButton(restaurants.getString(R.string.cancel), new DialogDismissListener(10));
                builder.setCancelable(false);
                builder.show();
            }
        } else {
            // The reduced branch repeats the menu, earnings, close and open handling of action 0
            // and ignores every other label.
            String userId = Restaurants.currentUserId;
            dialogInterface.dismiss();
            String which = options[i];
            if (which.equalsIgnoreCase("Menu")) {
                if (!((Home)restaurants.requireActivity()).partyModeSwitch.isChecked()) {
                    ((App) restaurants.requireActivity().getApplication()).appHelper.disablePartyMode();
                }
                String key = restaurant.getName();
                Edible edible = NewMenu.selectedEdible;
                restaurants.startActivity(new Intent(restaurants.requireContext(), NewMenu.class).putExtra("resKey", restaurant.getKey()));
            } else if (which.equalsIgnoreCase("Earnings")) {
                restaurants.showWalletBalance(restaurant);
            } else if (which.equalsIgnoreCase("Close")) {
                AppUtils.setRestaurantClosed(true, restaurant);
            } else if (which.equalsIgnoreCase("Open")) {
                AppUtils.setRestaurantClosed(false, restaurant);
            }
        }
    }
}
