package com.fenrator.android.wagon.activities;

import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.models.Restaurant;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import app.ui.AppUtils;

public final class RestaurantActionDialogListener implements DialogInterface.OnClickListener {
   public final int mode;

   public final Restaurants owner;

   public final String[] options;

   public final Restaurant restaurant;

   @Override
   public void onClick(final DialogInterface dialog, final int pos) {
      switch (this.mode) {
         case 0: {
            Restaurants activity = this.owner;
            String[] choices = this.options;
            Restaurant selected = this.restaurant;
            String userId = Restaurants.userId;
            activity.getClass();
            dialog.dismiss();
            // pos must be a valid index into options; a negative button value or a position past
            // the end of the array throws ArrayIndexOutOfBoundsException.
            String option = choices[pos];
            if (option.equalsIgnoreCase("Menu")) {
               // When the party mode switch on the screen is unchecked, party mode is disabled
               // through the app helper before the menu opens.
               if (!activity.partyModeSwitch.isChecked()) {
                  ((App)activity.getApplication()).appHelper.disablePartyMode();
               }

               selected.getName();
               // The menu screen receives only the restaurant key, under the extra resKey.
               activity.startActivity((new Intent(activity, NewMenu.class)).putExtra("resKey", selected.getKey()));
            } else if (option.equalsIgnoreCase("Upload Image")) {
               // The restaurant is stored on the activity before cropping starts, because the crop
               // result arrives later in a separate callback for request code 203 rather than in
               // this method.
               activity.selectedRestaurant = selected;
               CropImageOptions cropOptions = new CropImageOptions();
               // Guidelines are turned on, and validate is run on the options before they are
               // packed into a bundle under the extra CROP_IMAGE_EXTRA_BUNDLE.
               cropOptions.guidelines = CropImageView.Guidelines.ON;
               cropOptions.validate();
               cropOptions.validate();
               Intent intent = new Intent();
               intent.setClass(activity, CropImageActivity.class);
               intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", AppUtils.cropImageBundle(null, cropOptions));
               activity.startActivityForResult(intent, 203);
            } else if (option.equalsIgnoreCase("Earnings")) {
               activity.fetchVendorWallet(selected);
            } else if (option.equalsIgnoreCase("Close")) {
               // Close and Open differ only in the flag passed to setRestaurantClosed; both then
               // call assignHandler with the restaurant, its key and false.
               AppUtils.setRestaurantClosed(true, selected);
               activity.assignHandler(selected, selected.getKey(), false);
            } else if (option.equalsIgnoreCase("Open")) {
               AppUtils.setRestaurantClosed(false, selected);
               activity.assignHandler(selected, selected.getKey(), false);
            } else if (option.equalsIgnoreCase("Set wallet ID")) {
               AlertDialog.Builder walletBuilder = new AlertDialog.Builder(activity);
               // The wallet dialog reuses the amount input layout, with its hint changed to Wallet
               // ID.
               View walletView = LayoutInflater.from(activity).inflate(R.layout.enter_amount_dialog, null, false);
               TextInputLayout walletInput = walletView.findViewById(R.ViewIds.amount);
               walletInput.setHint("Wallet ID");
               walletBuilder.setView(walletView);
               walletBuilder.setTitle("Phone number");
               walletBuilder.setPositiveButton("SET", new DismissClickListener(26));
               walletBuilder.setNegativeButton("CANCEL", new DismissClickListener(27));
               final AlertDialog walletDialog = walletBuilder.create();
               // show must come before getButton, because an AlertDialog creates its buttons only
               // when shown; the listener set afterwards replaces the one given to the builder.
               walletDialog.show();
               // The positive button is rebound so the dialog stays open until the input is handled.
               (walletDialog.getButton(AlertDialog.BUTTON_POSITIVE)).setOnClickListener(new ActionClickListener(activity, walletInput, selected, walletDialog, 3));
            } else if (option.equalsIgnoreCase("Assign handler")) {
               AlertDialog.Builder handlerBuilder = new AlertDialog.Builder(activity);
               // The two-input layout is used with its third input hidden, which leaves a name
               // field and a phone field.
               View handlerView = LayoutInflater.from(activity).inflate(R.layout.two_input_dialog, null, false);
               (handlerView.findViewById(R.ViewIds.thirdInput)).setVisibility(View.GONE);
               TextInputLayout nameInput = handlerView.findViewById(R.ViewIds.amount);
               TextInputLayout phoneInput = handlerView.findViewById(R.ViewIds.secondInput);
               (phoneInput.getEditText()).setInputType(InputType.TYPE_CLASS_NUMBER);
               nameInput.setHint("Name");
               (nameInput.getEditText()).setText(selected.getName());
               phoneInput.setHint("Phone number");
               handlerBuilder.setView(handlerView);
               handlerBuilder.setTitle("Assign handler");
               // OK passes both inputs and the restaurant to DialogClickListener with mode 3.
               // setCancelable(false) stops back presses and outside touches from closing the
               // dialog, so only a button closes it.
               handlerBuilder.setPositiveButton("OK", new DialogClickListener(activity, nameInput, phoneInput, selected, 3));
               handlerBuilder.setNegativeButton(activity.getString(R.string.cancel), new DismissClickListener(28));
               handlerBuilder.setCancelable(false);
               handlerBuilder.show();
            } else if (option.equalsIgnoreCase("Update restaurant")) {
               AlertDialog.Builder updateBuilder = new AlertDialog.Builder(activity);
               View updateView = LayoutInflater.from(activity).inflate(R.layout.three_input_dialog, null, false);
               // The three-input layout has its fourth input hidden, leaving name, details and
               // priority fields, each prefilled from the restaurant.
               TextInputLayout nameInput = updateView.findViewById(R.ViewIds.amount);
               (nameInput.getEditText()).setText(selected.getName());
               TextInputLayout detailsInput = updateView.findViewById(R.ViewIds.secondInput);
               (detailsInput.getEditText()).setText(selected.getDetails());
               TextInputLayout priorityInput = updateView.findViewById(R.ViewIds.thirdInput);
               (priorityInput.getEditText()).setText("" + selected.getPriority());
               updateView.findViewById(R.ViewIds.fourthInput).setVisibility(View.GONE);
               updateBuilder.setView(updateView);
               updateBuilder.setTitle("Update " + selected.getName());
               // OK hands the three inputs and the restaurant to TransferListener with mode 0, and
               // cancel goes to DismissClickListener.
               updateBuilder.setPositiveButton("OK", new TransferListener(activity, nameInput, detailsInput, priorityInput, selected, 0));
               updateBuilder.setNegativeButton(activity.getString(R.string.cancel), new DismissClickListener(29));
               updateBuilder.setCancelable(false);
               updateBuilder.show();
            }
            break;
         }
         default: {
            Restaurants activity = this.owner;
            String[] choices = this.options;
            Restaurant selected = this.restaurant;
            String userId = Restaurants.userId;
            activity.getClass();
            dialog.dismiss();
            // Uses the same index lookup, with the same precondition, as mode 0. Labels such as
            // Upload Image or Set wallet ID match no branch here and do nothing.
            String option = choices[pos];
            if (option.equalsIgnoreCase("Menu")) {
               if (!activity.partyModeSwitch.isChecked()) {
                  ((App)activity.getApplication()).appHelper.disablePartyMode();
               }

               selected.getName();
               activity.startActivity((new Intent(activity, NewMenu.class)).putExtra("resKey", selected.getKey()));
            } else if (option.equalsIgnoreCase("Earnings")) {
               activity.fetchVendorWallet(selected);
            } else if (option.equalsIgnoreCase("Close")) {
               AppUtils.setRestaurantClosed(true, selected);
               activity.assignHandler(selected, selected.getKey(), false);
            } else if (option.equalsIgnoreCase("Open")) {
               AppUtils.setRestaurantClosed(false, selected);
               activity.assignHandler(selected, selected.getKey(), false);
            }
         }
      }

   }

   public RestaurantActionDialogListener(final Restaurants owner, final String[] options, final Restaurant restaurant, final int mode) {
      this.mode = mode;
      this.owner = owner;
      this.options = options;
      this.restaurant = restaurant;
   }
}
