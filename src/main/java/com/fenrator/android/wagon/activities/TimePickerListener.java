/*
 * One click listener class serves many screens. The mode picks a branch, and target and payload
 * are cast to the activity or view and the widget that branch expects, so a wrong pairing throws
 * ClassCastException. The branches cover payment proof for bank transfer and checkout (a typed
 * reference or an uploaded receipt), cart selection, preorder and pickup times, dispatch
 * instructions, saving a delivery zone, home and menu dialogs, and switching menu categories. Most
 * branches work on the target's fields directly and pass further work to other listeners or
 * callbacks, each given its own mode number.
 */
package com.fenrator.android.wagon.activities;

import com.google.android.material.timepicker.MaterialTimePicker;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import com.google.gson.Gson;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.admin.NewAdminOrders;
import com.fenrator.android.wagon.models.DeliveryZone;
import com.fenrator.android.wagon.models.Edible;
import app.camera.ItemSelectListener;
import app.cart.Cart;
import app.format.DateTimes;
import androidx.appcompat.app.AlertDialog;
import app.ui.AppUtils;
import json.JsonUtils;
import prefs.PreferenceStore;
import locator.ServiceLocator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class TimePickerListener implements View.OnClickListener {
    public final int mode;
    /**
     * Activities and views both implement KeyEvent.Callback, so one field can hold either; each
     * branch casts it to its own type.
     */
    public final KeyEvent.Callback target;
    /**
     * The second object for each mode: a text field, time picker, button, string, string array or
     * image button.
     */
    public final Object payload;

    public TimePickerListener(KeyEvent.Callback callback, Object obj, int mode) {
        this.mode = mode;
        this.target = callback;
        this.payload = obj;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        Object obj = this.payload;
        KeyEvent.Callback callback = this.target;
        // The mode picks the screen and the action this listener was created for.
        switch (mode) {
            case 0:
                BankTransfer bankTransfer = (BankTransfer) callback;
                TextInputLayout textInputLayout = (TextInputLayout) obj;
                int defaultTotal = BankTransfer.defaultTotal;
                // Visibility 0 is View.VISIBLE. A visible progress bar means a submission is
                // already running, so another tap is refused.
                if (bankTransfer.progressBar.getVisibility() == 0) {
                    Toast.makeText(bankTransfer, "Please wait", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AppUtils.isNetworkAvailable(bankTransfer)) {
                    Toast.makeText(bankTransfer, "No internet connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                Gson gson = AppUtils.gson;
                String repositoryName = "App";
                PreferenceStore.getString(bankTransfer, repositoryName, "verifiedPhone");
                String trim = textInputLayout.getEditText().getText().toString().trim();
                // A trimmed reference longer than seven characters is submitted as text with no
                // receipt. For example, "TRX12345" (8 characters) submits, while "1234567" (7)
                // falls through to the receipt upload. With no receipt either, nothing happens.
                if (trim.length() > 7) {
                    bankTransfer.submitTransfer(trim, null, bankTransfer.reference);
                    return;
                }
                if (bankTransfer.receiptUri != null) {
                    String userPhone = PreferenceStore.getString(bankTransfer, repositoryName, "verifiedPhone");
                    bankTransfer.showProgress(true);
                    // The file name is the stored verified phone plus a generated code, saved as
                    // ".jpg" under "receipts". The chosen image is shown center-cropped in
                    // receiptView while ItemEventHandler mode 1 uploads it.
                    String fileName = userPhone + AppUtils.generateCode();
                    Glide.with(bankTransfer).load(bankTransfer.receiptUri).centerCrop().into(bankTransfer.receiptView);
                    new ItemEventHandler(bankTransfer, 1).uploadFile(bankTransfer.receiptUri, "receipts", fileName + ".jpg");
                    return;
                }
                return;
            case 1:
                final CartActivity cartActivity = (CartActivity) callback;
                final ImageButton imageButton = (ImageButton) obj;
                androidx.appcompat.widget.PopupMenu popup = new androidx.appcompat.widget.PopupMenu(cartActivity, cartActivity.cartsIdsButton);
                final HashMap map = new HashMap();
                Iterator<String> it = cartActivity.getRepository().getCartNames().iterator();
                while (it.hasNext()) {
                    String next = it.next();
                    // Each menu label is "cart name: restaurant". map turns the tapped label back
                    // into its cart name for ItemSelectListener, which also receives the popup and
                    // the image button.
                    popup.getMenu().add(next + ": " + cartActivity.getRepository().getCart(next).getRestaurant2());
                    map.put(next + ": " + cartActivity.getRepository().getCart(next).getRestaurant2(), next);
                }
                popup.setOnMenuItemClickListener(new ItemSelectListener(cartActivity, popup, map, imageButton, 4));
                popup.show();
                return;
            case 2:
                CheckoutActivity checkoutActivity = (CheckoutActivity) callback;
                TextInputLayout textInputLayout2 = (TextInputLayout) obj;
                int defaultIndex = CheckoutActivity.DEFAULT_INDEX;
                checkoutActivity.getClass();
                if (!AppUtils.isNetworkAvailable(checkoutActivity)) {
                    Toast.makeText(checkoutActivity, "No internet connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                String trim2 = textInputLayout2.getEditText().getText().toString().trim();
                // A reference of four characters or fewer is ignored without a message; five or
                // more are recorded.
                if (trim2.length() <= 4) {
                    return;
                }
                // The receipt is recorded under the verified phone with an empty third argument.
                // Then admins are notified with the order id, and finally a confirmation dialog is
                // shown whose OK is handled by CheckoutDialogListener mode 4.
                AppUtils.recordPaymentReceipt(checkoutActivity.verifiedPhone, textInputLayout2.getEditText().getText().toString().trim(), "");
                AppUtils.sendAdminNotification(checkoutActivity, "Payment receipt", "Proof of payment sent for orderID " + checkoutActivity.order.getOrderId());
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(checkoutActivity);
                alertDialogBuilder.setMessage("Reference number sent successfully");
                alertDialogBuilder.setTitle("Sent");
                alertDialogBuilder.setPositiveButton("OK", new CheckoutDialogListener(checkoutActivity, 4));
                alertDialogBuilder.show();
                return;
            case 3:
                CheckoutActivity checkoutActivity2 = (CheckoutActivity) callback;
                MaterialTimePicker timePicker = (MaterialTimePicker) obj;
                // getHour() is already in 0..23.
                checkoutActivity2.selectedTime.set(checkoutActivity2.preOrderHour, timePicker.getHour());
                checkoutActivity2.selectedTime.set(Calendar.MINUTE, timePicker.getMinute());
                // The button text follows the device's 12-hour or 24-hour setting.
                checkoutActivity2.pickTimeButton.setText(DateTimes.formatTime(DateTimes.formatCalendar(checkoutActivity2.selectedTime), DateFormat.is24HourFormat(checkoutActivity2)));
                return;
            case 4:
                CheckoutWithPickup checkoutWithPickup = (CheckoutWithPickup) callback;
                TextInputLayout textInputLayout3 = (TextInputLayout) obj;
                Cart cart = CheckoutWithPickup.cart;
                checkoutWithPickup.getClass();
                if (AppUtils.isNetworkAvailable(checkoutWithPickup)) {
                    // Uses the same five-character minimum as mode 2. A shorter reference falls
                    // back to uploading the receipt, when one has been chosen.
                    if (textInputLayout3.getEditText().getText().toString().trim().length() > 4) {
                        AppUtils.recordPaymentReceipt(checkoutWithPickup.verifiedPhone, textInputLayout3.getEditText().getText().toString().trim(), "");
                        AppUtils.sendAdminNotification(checkoutWithPickup, "Payment receipt", "Proof of payment sent for orderID " + checkoutWithPickup.order.getOrderId());
                        AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(checkoutWithPickup);
                        alertDialogBuilder2.setMessage("Reference number sent successfully");
                        alertDialogBuilder2.setTitle("Sent");
                        alertDialogBuilder2.setPositiveButton("OK", new CheckoutWithPickupDialogListener(checkoutWithPickup, 4));
                        alertDialogBuilder2.show();
                        return;
                    }
                    if (checkoutWithPickup.receiptUri != null) {
                        checkoutWithPickup.showProgress(true);
                        // Unlike mode 0, the file name comes from the verifiedPhone field rather
                        // than the preference store, and CheckoutPickupCallback mode 4 performs
                        // the upload.
                        String fileName2 = checkoutWithPickup.verifiedPhone + AppUtils.generateCode();
                        Glide.with(checkoutWithPickup).load(checkoutWithPickup.receiptUri).centerCrop().into(checkoutWithPickup.receiptView);
                        new CheckoutPickupCallback(checkoutWithPickup, 4).uploadFile(checkoutWithPickup.receiptUri, "receipts", fileName2 + ".jpg");
                        return;
                    }
                    return;
                }
                Toast.makeText(checkoutWithPickup, "No internet connection", Toast.LENGTH_SHORT).show();
                return;
            case 5:
                CheckoutWithPickup checkoutWithPickup2 = (CheckoutWithPickup) callback;
                MaterialTimePicker timePicker2 = (MaterialTimePicker) obj;
                // Same as mode 3.
                checkoutWithPickup2.pickupTime.set(checkoutWithPickup2.hourLimit, timePicker2.getHour());
                checkoutWithPickup2.pickupTime.set(Calendar.MINUTE, timePicker2.getMinute());
                checkoutWithPickup2.pickTimeButton.setText(DateTimes.formatTime(DateTimes.formatCalendar(checkoutWithPickup2.pickupTime), DateFormat.is24HourFormat(checkoutWithPickup2)));
                return;
            case 6:
                final ConstraintLayout constraintLayout = (ConstraintLayout) callback;
                final Button button = (Button) obj;
                int dispatchMode = DispatchForm.modeDefault;
                // The press is logged to analytics before the instructions panel is hidden.
                AnalyticsTracker.addButtonClicked("Dispatch: Cancel ins");
                // Hides the instructions panel and shows the button again.
                constraintLayout.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
                return;
            case 7:
                DispatchForm dispatchForm = (DispatchForm) callback;
                TextView textView = (TextView) obj;
                int dispatchMode2 = DispatchForm.modeDefault;
                dispatchForm.getClass();
                AlertDialog.Builder alertDialogBuilder3 = new AlertDialog.Builder(dispatchForm);
                View viewInflate = LayoutInflater.from(dispatchForm).inflate(R.layout.input_dialog, null, false);
                final TextInputLayout textInputLayout4 = (TextInputLayout) viewInflate.findViewById(R.id.amount);
                // Multi-line text, with the calls below, gives a fixed five-line box aligned to start.
                textInputLayout4.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                textInputLayout4.getEditText().setSingleLine(false);
                textInputLayout4.getEditText().setLines(5);
                textInputLayout4.getEditText().setMaxLines(5);
                textInputLayout4.getEditText().setGravity(Gravity.START);
                textInputLayout4.getEditText().setHorizontalScrollBarEnabled(false);
                alertDialogBuilder3.setView(viewInflate);
                alertDialogBuilder3.setTitle("Instructions");
                // OK passes the input layout and the target TextView to DialogOptionListener mode
                // 2. CANCEL uses DismissClickListener2 mode 29.
                alertDialogBuilder3.setPositiveButton("OK", new DialogOptionListener(dispatchForm, textInputLayout4, textView, 2));
                alertDialogBuilder3.setNegativeButton("CANCEL", new DismissClickListener2(29));
                // Back presses and outside taps cannot close the dialog, so only its two buttons
                // do.
                alertDialogBuilder3.setCancelable(false);
                alertDialogBuilder3.show();
                return;
            case 8:
                EnterDeliveryZone enterDeliveryZone = (EnterDeliveryZone) callback;
                TextInputEditText textInputEditText = (TextInputEditText) obj;
                // A null location means no zone has been picked yet. Both the zone and a non-empty
                // fee are required before saving.
                if (enterDeliveryZone.location == null) {
                    Toast.makeText(enterDeliveryZone, "Please enter a delivery zone", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (textInputEditText.getText().toString().isEmpty()) {
                    Toast.makeText(enterDeliveryZone, "Please enter a delivery fee", Toast.LENGTH_SHORT).show();
                    return;
                }
                DeliveryZone deliveryZone = new DeliveryZone();
                deliveryZone.setLocation(enterDeliveryZone.location);
                deliveryZone.setKey(enterDeliveryZone.addressInput.getText().toString());
                deliveryZone.setName(enterDeliveryZone.addressInput.getText().toString());
                // Key and name both take the address text, so two zones typed with the same text
                // share a key. The fee is parsed after trimming, and text that is not a whole
                // number, such as "12.5", makes parseInt throw NumberFormatException.
                deliveryZone.setDeliveryFee(Integer.parseInt(textInputEditText.getText().toString().trim()));
                // The new zone is added to the static cachedSuggestions list. The whole list is
                // then serialized to JSON and stored under "deliveryZones", so each save rewrites
                // every zone held in that list.
                ArrayList arrayList = EnterDeliveryZone.cachedSuggestions;
                arrayList.add(deliveryZone);
                Gson gson2 = AppUtils.gson;
                String zonesJson = JsonUtils.toJson(arrayList);
                ServiceLocator.instance.put(zonesJson, "deliveryZones");
                // Both inputs and the location are cleared, so the next zone needs a freshly
                // picked location.
                textInputEditText.setText("");
                enterDeliveryZone.addressInput.setText("");
                enterDeliveryZone.location = null;
                Toast.makeText(enterDeliveryZone, "Saved", Toast.LENGTH_SHORT).show();
                return;
            case 9:
                GeneralHomeWithChat generalHomeWithChat = (GeneralHomeWithChat) callback;
                String[] strArr = (String[]) obj;
                int chatCode = GeneralHomeWithChat.DEFAULT_CODE;
                generalHomeWithChat.getClass();
                AlertDialog.Builder alertDialogBuilder4 = new AlertDialog.Builder(generalHomeWithChat);
                // A tap on one of the listed strings is handled by HomeContactClickListener mode
                // 4.
                alertDialogBuilder4.setItems(strArr, new HomeContactClickListener(generalHomeWithChat, 4));
                alertDialogBuilder4.show();
                return;
            case 10:
                Home home = (Home) callback;
                final String str = (String) obj;
                // When str differs from the verified phone (ignoring case), the admin orders
                // screen opens with fromActive set to true. Otherwise a dialog is shown that
                // depends on the visible fragment.
                if (!home.verifiedPhone.equalsIgnoreCase(str)) {
                    home.startActivity(new Intent(home, NewAdminOrders.class).putExtra("fromActive", true));
                    return;
                }
                Fragment currentFragment = home.currentFragment;
                Fragment restaurantsFragment = home.restaurantsFragment;
                int descriptionId = R.id.description;
                int nameId = R.id.name;
                // The restaurants fragment gets the restaurant details dialog and the discover
                // fragment gets the area info dialog. Any other fragment gets nothing.
                if (currentFragment != restaurantsFragment) {
                    if (currentFragment == home.discoverFragment) {
                        final AlertDialog.Builder alertDialogBuilder5 = new AlertDialog.Builder(home);
                        View viewInflate2 = LayoutInflater.from(home).inflate(R.layout.add_area_dialog, null, false);
                        final TextInputLayout textInputLayout5 = (TextInputLayout) viewInflate2.findViewById(nameId);
                        final TextInputLayout textInputLayout6 = (TextInputLayout) viewInflate2.findViewById(R.id.deliveryFee);
                        final TextInputLayout textInputLayout7 = (TextInputLayout) viewInflate2.findViewById(R.id.reason);
                        final TextInputLayout textInputLayout8 = (TextInputLayout) viewInflate2.findViewById(R.id.priority);
                        final CheckBox checkBox = (CheckBox) viewInflate2.findViewById(R.id.disabled);
                        alertDialogBuilder5.setView(viewInflate2);
                        alertDialogBuilder5.setTitle("Area info");
                        alertDialogBuilder5.setPositiveButton("CONTINUE", new DismissDialogListener(7));
                        alertDialogBuilder5.setNegativeButton("CANCEL", new DismissDialogListener(8));
                        final AlertDialog alertDialogE = alertDialogBuilder5.create();
                        alertDialogE.show();
                        // The positive button gets its own listener after show(), because
                        // getButton returns null before the dialog is shown. Replacing the click
                        // also stops the automatic dismiss, so ItemSaveClickListener, which
                        // receives the dialog, decides when it closes.
                        alertDialogE.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ItemSaveClickListener(home, textInputLayout5, textInputLayout6, textInputLayout7, textInputLayout8, checkBox, alertDialogE, 0));
                        return;
                    }
                    return;
                }
                final AlertDialog.Builder alertDialogBuilder6 = new AlertDialog.Builder(home);
                View viewInflate3 = LayoutInflater.from(home).inflate(R.layout.enter_restaurant_dialog, null, false);
                final TextInputLayout textInputLayout9 = (TextInputLayout) viewInflate3.findViewById(nameId);
                final TextInputLayout textInputLayout10 = (TextInputLayout) viewInflate3.findViewById(descriptionId);
                final TextInputLayout textInputLayout11 = (TextInputLayout) viewInflate3.findViewById(R.id.address);
                final TextInputLayout textInputLayout12 = (TextInputLayout) viewInflate3.findViewById(R.id.priority);
                alertDialogBuilder6.setView(viewInflate3);
                alertDialogBuilder6.setTitle("Restaurant details");
                alertDialogBuilder6.setPositiveButton("CONTINUE", new DismissDialogListener(5));
                alertDialogBuilder6.setNegativeButton("CANCEL", new DismissDialogListener(6));
                final AlertDialog alertDialogE2 = alertDialogBuilder6.create();
                alertDialogE2.show();
                // Same pattern as the area dialog: after show(), DialogClickListener2 mode 0 takes
                // over the positive button and receives the dialog to close.
                alertDialogE2.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new DialogClickListener2(textInputLayout9, textInputLayout10, textInputLayout11, textInputLayout12, alertDialogE2, 0));
                return;
            case 11:
                NewMenu newMenu = (NewMenu) callback;
                final String str2 = (String) obj;
                // When a handler id is set and equals str (ignoring case), the only option is
                // "Extras"; anyone else gets "Add food item" and "See additions".
                // ConfirmDialogListener receives the array so it can map the tapped index to its
                // label.
                String[] strArr2 = AppUtils.isNonEmpty(newMenu.restaurant.getHandlerId()) && str2.equalsIgnoreCase(newMenu.restaurant.getHandlerId()) ? new String[]{"Extras"} : new String[]{"Add food item", "See additions"};
                AlertDialog.Builder alertDialogBuilder7 = new AlertDialog.Builder(newMenu);
                alertDialogBuilder7.setItems(strArr2, new ConfirmDialogListener(8, newMenu, strArr2));
                alertDialogBuilder7.setOnCancelListener(new DismissOnCancelListener(27));
                alertDialogBuilder7.show();
                return;
            default:
                NewMenu newMenu2 = (NewMenu) callback;
                MaterialButton materialButton2 = (MaterialButton) obj;
                // Tapping the button that is already selected does nothing.
                if (newMenu2.selectedButton != materialButton2) {
                    newMenu2.showProgress(false);
                    materialButton2.setBackgroundColor(newMenu2.getResources().getColor(R.color.blue));
                    materialButton2.setTextColor(newMenu2.getResources().getColor(R.color.white));
                    // The previous button is reset to a transparent background with
                    // offerTextColor. The tapped button, now blue with white text, becomes
                    // selectedButton before any loading starts.
                    newMenu2.selectedButton.setBackgroundColor(0);
                    newMenu2.selectedButton.setTextColor(newMenu2.offerTextColor);
                    newMenu2.selectedButton = materialButton2;
                    // With no offers, only the highlight changes.
                    if (newMenu2.restaurant.getOffers() != null) {
                        // The first offer acts as the all-items category: matching it shows the
                        // full items list and clears currentCategoryKey. An empty offers list
                        // makes get(0) throw.
                        if (newMenu2.selectedButton.getText().toString().equalsIgnoreCase(((Edible) newMenu2.restaurant.getOffers().get(0)).getName())) {
                            newMenu2.adapter.clear();
                            newMenu2.adapter.addItems(newMenu2.items);
                            newMenu2.currentCategoryKey = null;
                            return;
                        }
                        Edible edible = null;
                        Iterator<Edible> it2 = newMenu2.restaurant.getOffers().iterator();
                        // edible is reset to null after each mismatch, so after the loop it holds
                        // the first offer whose name matches the button text (ignoring case), or
                        // null.
                        while (it2.hasNext()) {
                            edible = it2.next();
                            if (edible.getName().equalsIgnoreCase(newMenu2.selectedButton.getText().toString())) {
                                break;
                            } else {
                                edible = null;
                            }
                        }
                        if (edible == null) {
                            // When no offer matches, the new button stays highlighted but the list
                            // is not changed.
                            return;
                        }
                        String key = edible.getKey();
                        // New-model restaurants load a category from users/{user
                        // id}/business/{restaurant key}/items/{category key}. A category already
                        // held in categoryItems is shown at once, without a fetch.
                        if (newMenu2.restaurant.isNewModelRes()) {
                            newMenu2.recyclerView.scrollToPosition(0);
                            newMenu2.showProgress(true);
                            newMenu2.adapter.clear();
                            HashMap map2 = newMenu2.categoryItems;
                            if (map2.containsKey(key)) {
                                newMenu2.showProgress(false);
                                newMenu2.adapter.addItems((List) map2.get(key));
                            } else {
                                // On a cache miss, the current date is saved under
                                // "lastResVariantQueryDate" plus the category key before
                                // MenuItemsCallback mode 2 fetches.
                                PreferenceStore.putString(App.appContext, "App", "lastResVariantQueryDate" + key, DateTimes.nowDate());
                                new MenuItemsCallback(newMenu2, key, 2).fetchVariants("users", newMenu2.restaurant.getUserId(), "business", newMenu2.restaurant.getKey(), "items", key, "priority", null);
                            }
                        } else {
                            newMenu2.recyclerView.scrollToPosition(0);
                            newMenu2.showProgress(true);
                            newMenu2.adapter.clear();
                            // The entry with this exact name always fetches from
                            // grocery/Benin/items/{key}/groceries/{category} through mode 0, and
                            // skips both the categoryItems cache and the date record.
                            if (newMenu2.restaurant.getName().equalsIgnoreCase("Wagon stores")) {
                                new MenuItemsCallback(newMenu2, key, 0).fetchVariants("grocery", "Benin", "items", newMenu2.restaurant.getKey(), "groceries", key, "priority", null);
                            } else {
                                HashMap map3 = newMenu2.categoryItems;
                                if (map3.containsKey(key)) {
                                    newMenu2.showProgress(false);
                                    newMenu2.adapter.addItems((List) map3.get(key));
                                } else {
                                    PreferenceStore.putString(App.appContext, "App", "lastResVariantQueryDate" + key, DateTimes.nowDate());
                                    // Other restaurants fetch from
                                    // restaurants/Benin/eateries/{key}/foodItems/{category}
                                    // through mode 1, after saving the query date.
                                    new MenuItemsCallback(newMenu2, key, 1).fetchVariants("restaurants", "Benin", "eateries", newMenu2.restaurant.getKey(), "foodItems", key, "priority", null);
                                }
                            }
                        }
                        // The category key is set straight away, before any fetch completes, so it
                        // names the category being loaded.
                        newMenu2.currentCategoryKey = edible.getKey();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
