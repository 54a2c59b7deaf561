/*
 * Handles clicks in the restaurant menu's option dialogs for one food item. Mode 0 is the main
 * option list, where the clicked index picks an action such as adding a variant, adding days,
 * opening additions, editing, changing categories, saving the record, opening the detail screen,
 * cropping an image or deriving lunch entries from stored days. Mode 1 and other modes serve the
 * follow-up Item and Variants choice that index 4 builds for items without a positive price,
 * reusing this class. The calling dialog is dismissed first in every case, before any new dialog
 * or activity opens.
 */
package com.fenrator.android.wagon.activities;

import androidx.appcompat.app.AlertDialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.models.Edible;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.util.ArrayList;
import java.util.HashMap;

import app.cart.Cart;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import app.firestore.FirestoreDataHandler;
import app.ui.AppUtils;

public final class FoodOptionsClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final Menu menu;
    public final Edible edible;

    public FoodOptionsClickListener(Menu menu, Edible edible, int mode) {
        this.mode = mode;
        this.menu = menu;
        this.edible = edible;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (mode == 1) {
            menu.showEditDialog(edible);
            return;
        }
        // This branch is reached by the Variants button below, whose listener is built with mode
        // 2. The lookup path runs through restaurants, Benin, eateries, the static menu
        // restaurant's key and foodItems.
        if (mode != 0) {
            // "Variants": the item's variants are loaded and listed for editing.
            new MultiModeCallback(3, menu, edible).fetchVariants("restaurants", "Benin", "eateries", Menu.restaurant.getKey(), "foodItems", edible.getKey(), null, null);
            return;
        }
        if (which == 0) { //Add variants
            // An item without a label must be named first: a one-field dialog, handled by
            // DialogOptionListener in mode 5, collects the name instead of showing the variant
            // form.
            if (!AppUtils.isNonEmpty(edible.getLabel())) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(menu);
                @SuppressLint("InflateParams")
                final View inputView = LayoutInflater.from(menu).inflate(R.layout.input_dialog, null, false);
                final TextInputLayout layout = inputView.findViewById(R.id.amount);

                alert.setView(inputView);
                alert.setTitle("Name of variant first");
                alert.setPositiveButton("OK", new DialogOptionListener(menu, layout, edible, 5));
                alert.setNegativeButton(menu.getString(R.string.cancel), new DismissDialogListener(17));
                alert.setCancelable(false);
                alert.show();
            } else {
                final AlertDialog.Builder alert = new AlertDialog.Builder(menu);
                @SuppressLint("InflateParams")
                final View inputView = LayoutInflater.from(menu).inflate(R.layout.enter_food_dialog, null, false);
                final TextInputLayout nameLayout = inputView.findViewById(R.id.name);
                final TextInputLayout descriptionLayout = inputView.findViewById(R.id.description);
                final TextInputLayout priceLayout = inputView.findViewById(R.id.price);
                TextInputLayout priorityLayout = inputView.findViewById(R.id.priority);
                final TextInputLayout quantityLayout = inputView.findViewById(R.id.textInputLayout);
                quantityLayout.setHint("Quantity");
                // The quantity field is reused with a Quantity hint and a default of 20.
                quantityLayout.getEditText().setText("20");
                alert.setView(inputView);
                alert.setTitle("Add variant");
                alert.setPositiveButton("CONTINUE", new DismissDialogListener(18));
                alert.setNegativeButton("CANCEL", new DismissDialogListener(19));

                final AlertDialog dialog2 = alert.create();
                dialog2.show();

                // The positive button's listener is replaced after show, because getButton returns
                // null before the dialog is shown. With its own listener, the button no longer
                // closes the dialog by itself, so AdditionFormSubmitListener decides when the form
                // is done.
                dialog2.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new AdditionFormSubmitListener(nameLayout, descriptionLayout,
                        priceLayout, priorityLayout, quantityLayout, edible, dialog2, 2));
            }
        } else if (which == 1) {
            if (!edible.isInDiscover()) {
                return;
            }
        } else if (which == 2) { //Add a day
            AlertDialog.Builder alert = new AlertDialog.Builder(menu);
            @SuppressLint("InflateParams")
            final View inputView = LayoutInflater.from(menu).inflate(R.layout.input_dialog, null, false);
            final TextInputLayout layout = inputView.findViewById(R.id.amount);

            alert.setView(inputView);
            alert.setTitle("Enter day");
            // Mode 1 makes DaysDialogClickListener write the value into the item's days list.
            alert.setPositiveButton("OK", new DaysDialogClickListener(layout, edible, 1));
            alert.setNegativeButton(menu.getString(R.string.cancel), new DismissDialogListener(16));
            alert.setCancelable(false);
            alert.show();
        } else if (which == 3) { //Additions
            // Additions reads its input from static fields: the menu's restaurant and this item.
            Additions.restaurant = Menu.restaurant;
            Additions.selectedEdible = edible;
            menu.startActivity(new Intent(menu, Additions.class));
        } else if (which == 4) { //Edit options
            // A positive price edits the item directly. A price of zero or below offers a choice
            // instead, with Item reusing this class in mode 1 and Variants in mode 2.
            if (edible.getPrice() > 0) {
                menu.showEditDialog(edible);
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(menu);
                alert.setTitle("Update");
                alert.setNegativeButton("Item", new FoodOptionsClickListener(menu, edible, 1));
                alert.setNeutralButton("Cancel", new DismissDialogListener(11));
                alert.setPositiveButton("Variants", new FoodOptionsClickListener(menu, edible, 2));
                alert.show();
            }
        } else if (which == 5) { //Edit categories
            final String[] items = new String[]{"Breakfast", "Brunch", "Lunch", "Dinner"};
            AlertDialog.Builder builder = new AlertDialog.Builder(menu);
            builder.setTitle("Categories");
            // CategoryDialogListener receives the same array, so a tapped index maps back to the
            // category names in this order.
            builder.setItems(items, new CategoryDialogListener(edible, items, 1));
            builder.setOnCancelListener(new DismissOnCancelListener(21));
            builder.show();
        } else if (which == 6) {
            // The whole item is handed to AppUtils.saveEdibleRecord; nothing else changes here.
            AppUtils.saveEdibleRecord(edible);
        } else if(which == 7) {
            // Only items that have variants or additions and are not already in the cart open the
            // detail screen; otherwise the click does nothing.
            if (edible.isHasVariants() || edible.isHasAdditions()) {
                Cart cart = Menu.cart;
                if (!cart.containsItem(edible)) {
                    // The detail screen reads its cart from the static FoodDetail.cart, so these
                    // statics must be set before startActivity.
                    Menu.pendingEdible = edible;
                    cart.selected = edible;
                    FoodDetail.cart = cart;
                    menu.startActivity(new Intent(menu, FoodDetail.class));
                }
            }
        } else if (which == 8) { //Crop
            // Index 8 remembers the item and clears awaitingResult, while index 9 sets
            // awaitingResult and leaves selectedItem unchanged. Both launch the same cropper with
            // request code 203, so these fields are the only difference between the two launches.
            menu.awaitingResult = false;
            menu.selectedItem = edible;
            CropImageOptions options = new CropImageOptions();
            options.guidelines = CropImageView.Guidelines.ON;
            options.validate();
            options.validate();
            Intent intent = new Intent();
            intent.setClass(menu, CropImageActivity.class);
            intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE",
                    AppUtils.cropImageBundle(null, options));
            menu.startActivityForResult(intent, 203);
        } else if (which == 9) { //Crop
            menu.awaitingResult = true;
            CropImageOptions options = new CropImageOptions();
            options.guidelines = CropImageView.Guidelines.ON;
            options.validate();
            options.validate();
            Intent intent = new Intent();
            intent.setClass(menu, CropImageActivity.class);
            intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE",
                    AppUtils.cropImageBundle(null, options));
            menu.startActivityForResult(intent, 203);
        } else if (which == 10) { //Days stored as "Launch:<day>"
            ArrayList<String> dayOfWeek = new ArrayList<>();
            dayOfWeek.add("Monday");
            dayOfWeek.add("Tuesday");
            dayOfWeek.add("Wednesday");
            dayOfWeek.add("Thursday");
            dayOfWeek.add("Friday");
            dayOfWeek.add("Saturday");
            dayOfWeek.add("Sunday");

            // Weekdays are checked from Monday to Sunday, and the method returns after the first
            // match, so one click handles at most one day. For example, days holding
            // launch:Wednesday with no categories gain Lunch:Wednesday.
            for (String day: dayOfWeek) {
                ArrayList<String> days = edible.getDays();
                if (days != null) {
                    // Iteration runs over a copy because the else branch adds to days.
                    ArrayList<String> clonedDays = new ArrayList<>(days);
                    for (String item: clonedDays) {
                        if (item.equalsIgnoreCase("Launch:" + day)) {
                            ArrayList<String> categories = edible.getCategories();
                            // When categories exist, Lunch is appended to them instead and days is
                            // left unchanged.
                            if (categories != null) {
                                categories.add("Lunch");
                                HashMap<String, Object> map2 = new HashMap<>();
                                map2.put("categories", categories);
                                if (edible.isInDiscover()) {
                                    FirestoreDataHandler.mergeSubdocument(map2, "items", "Benin",
                                            "foodItems", edible.getKey());
                                }
                                return;
                            } else {
                                days.add("Lunch:" + day);
                                HashMap<String, Object> map2 = new HashMap<>();
                                map2.put("days", days);
                                if (edible.isInDiscover()) {
                                    FirestoreDataHandler.mergeSubdocument(map2, "items", "Benin",
                                            "foodItems", edible.getKey());
                                }
                                return;
                            }
                        }
                    }
                }
            }
        } else if (which == 11) { //Add an available day
            AlertDialog.Builder alert = new AlertDialog.Builder(menu);
            @SuppressLint("InflateParams")
            final View inputView = LayoutInflater.from(menu).inflate(R.layout.input_dialog, null, false);
            final TextInputLayout layout = inputView.findViewById(R.id.amount);

            alert.setView(inputView);
            alert.setTitle("Enter day");
            // Mode 0 makes DaysDialogClickListener write the value into daysAvailable rather than
            // days.
            alert.setPositiveButton("OK", new DaysDialogClickListener(layout, edible, 0));
            alert.setNegativeButton(menu.getString(R.string.cancel), new DismissDialogListener(15));
            alert.setCancelable(false);
            alert.show();
        }

    }
}
