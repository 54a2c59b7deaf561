/*
 * Handles clicks from many unrelated dialogs through one DialogInterface.OnClickListener, where an
 * integer action code picks a branch of a switch. Each branch casts the generic target, first,
 * second and third fields to the types that branch expects, so whoever builds the listener must
 * pair each action with matching arguments or the click fails with a ClassCastException. Label
 * branches read text inputs and then either write a Firestore document or post through ServerApi.
 * Cart branches map the tapped option to a cart and add an item. The PIN branch hashes and
 * compares PINs, and the handler branches normalize a phone number and save it. Wallet branches
 * dispatch on the tapped option text and may open a follow-up dialog wired to TransferListener or
 * ActionClickListener.
 */
package com.fenrator.android.wagon.activities;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.business.activity.DialogDismissListener;
import com.fenrator.android.wagon.business.activity.RestaurantExtras;
import com.fenrator.android.wagon.business.activity.RestaurantExtrasPostCallback;
import com.fenrator.android.wagon.business.model.RestaurantBusiness;
import com.fenrator.android.wagon.fooddelivery.fragments.DismissDialogListener;
import com.fenrator.android.wagon.fooddelivery.fragments.RestaurantPostCallback;
import com.fenrator.android.wagon.fooddelivery.fragments.RestaurantsFragment;
import com.fenrator.android.wagon.fragments.WalletResultCallback;
import com.fenrator.android.wagon.marketplace.activities.MarketplaceClickListener;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Restaurant;
import com.fenrator.android.wagon.models.Wallet;
import com.fenrator.android.wagon.restaurants.activity.RestaurantCallback;
import com.fenrator.android.wagon.restaurants.activity.RestaurantMenu;
import app.ui.AppUtils;
import app.firestore.FirestoreDataHandler;
import app.cart.Cart;
import apirequests.ServerApi;
import androidx.appcompat.app.AlertDialog;
import app.format.NigerianFormats;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds one action code, an owner and up to three payload objects. onClick only reads these final
 * fields, so one instance can serve any number of clicks.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the switch branch in onClick. Values 0 to 11 have their own cases, and any other
     * value falls to the default wallet-menu branch.
     */
    public final int action;
    /**
     * Owning screen or callback for the branch, cast to a different type per action, such as
     * Additions for 0, ProfileActivity for 2 or RestaurantMenu for 10.
     */
    public final Object target;
    /**
     * First payload, whose type depends on action: a label, name or old-PIN input, a map from
     * option labels to cart names, or the array of menu option labels.
     */
    public final Object first;
    /**
     * Second payload: an instructions, phone or new-PIN input, the cart option labels, or the
     * Restaurant or RestaurantBusiness whose wallet is shown.
     */
    public final Object second;
    /**
     * Third payload: a limit or confirm-PIN input, the Edible or business being edited, or the
     * Wallet acted on.
     */
    public final Object third;

    /**
     * The constructor takes action last, not first as in the field order. Swapping two payload
     * arguments still compiles but throws a ClassCastException on the first click.
     */
    public DialogClickListener(Object target, Object first, Object second, Object third, int action) {
        this.action = action;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Fields are copied into locals once and each branch casts them. For the list-style
        // dialogs, which is the index of the tapped item and is used to index the option arrays.
        int currentAction = this.action;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        Object target = this.target;
        switch (currentAction) {
            // Action 0 creates a new addition label group from three inputs and stores it under
            // the restaurant in Firestore.
            case 0:
                Additions additions = (Additions) target;
                TextInputLayout labelLayout = (TextInputLayout) first;
                TextInputLayout instructionsLayout = (TextInputLayout) second;
                TextInputLayout limitLayout = (TextInputLayout) third;
                Edible selectedEdible = Additions.selectedEdible;
                additions.getClass();
                // The same timestamp string becomes both the label key and the Firestore document
                // id, so the stored Edible and its document share one key.
                String timestamp = String.valueOf(System.currentTimeMillis());
                String label = AppUtils.getInputText(labelLayout);
                String instructions = AppUtils.getInputText(instructionsLayout);
                String limit = AppUtils.getInputText(limitLayout);
                // Only the label is required. An empty label skips the save and marks the label
                // field with an error instead.
                if (label.length() > 0) {
                    Edible newEdible = new Edible();
                    // The limit defaults to 2 when left blank. Any non-blank text goes to
                    // Integer.parseInt, which throws NumberFormatException on input such as "2x".
                    if (AppUtils.isNonEmpty(limit)) {
                        newEdible.setLimit(Integer.parseInt(limit));
                    } else {
                        newEdible.setLimit(2);
                    }
                    newEdible.setLabelKey(timestamp);
                    newEdible.setLabel(label);
                    ArrayList additionItems = additions.pendingItems;
                    // The new group is placed after the last pending item: if that item's priority
                    // is 100, the new one gets 150, and an empty list starts at 0. Only the last
                    // element is read, so it must hold the highest priority for the new group to
                    // sort last.
                    newEdible.setPriority(additionItems.size() > 0 ? ((Edible) additionItems.get(additionItems.size() - 1)).getPriority() + 50 : 0);
                    newEdible.setInstructions(instructions);
                    newEdible.setViewType(1);
                    // Writes to restaurants/Benin/eateries/<restaurant key>/additions/<timestamp>
                    // using the static Additions.restaurant, which must already be set when the
                    // button is tapped.
                    FirestoreDataHandler.setNestedDocument(newEdible, "restaurants", "Benin", "eateries", Additions.restaurant.getKey(), "additions", timestamp);
                    return;
                }
                // setError marks the field in place without clearing what the user typed, so they
                // can correct it.
                labelLayout.getEditText().setError("Enter a value!");
                return;
            // Action 1 runs after the user picks a cart from a list, and adds the Edible in third
            // to that cart if the rules below allow. Action 10 repeats this flow for
            // RestaurantMenu.
            case 1:
                NewMenu newMenu = (NewMenu) target;
                HashMap newMenuCartNames = (HashMap) first;
                String[] newMenuCartOptions = (String[]) second;
                Edible newMenuItem = (Edible) third;
                Edible newMenuSelected = NewMenu.selectedEdible;
                newMenu.getClass();
                // The list is dismissed first, so it closes on every outcome, including the
                // refusals that are reported only as toasts.
                dialogInterface.dismiss();
                // The tapped label options[which] is mapped through the names map to the cart
                // name. With options {"My cart", "Office"} and which 1, the cart is fetched by
                // names.get("Office").
                Cart newMenuCart = newMenu.getAppData().getCart((String) newMenuCartNames.get(newMenuCartOptions[which]));
                // In single-restaurant mode, a cart already tied to a different restaurant rejects
                // the item. A cart whose restaurant name is empty accepts any restaurant.
                if (newMenu.getAppData().isSingleRestaurantCart() && !newMenuCart.getRestaurant2().equals(newMenu.restaurant.getName()) && AppUtils.isNonEmpty(newMenuCart.getRestaurant2())) {
                    Toast.makeText(NewMenu.instance, "Please add to another cart", Toast.LENGTH_SHORT).show();
                } else if (!newMenuCart.containsItem(newMenuItem)) {
                    // Adding to another named cart is allowed only once the user's own cart holds
                    // at least one item. The cart named exactly "My cart" is always allowed.
                    if (newMenu.getMyCart().getTotalQuantity() > 0 || ((String) newMenuCartNames.get(newMenuCartOptions[which])).equals("My cart")) {
                        newMenuCart.addItem(newMenuItem);
                        newMenu.restaurant.isHasPackageTypes();
                        newMenu.updateFooter();
                        NewMenu newMenuAddedContext = NewMenu.instance;
                        StringBuilder newMenuAddedText = new StringBuilder();
                        newMenuAddedText.append(newMenuItem.getName()).append(" added to ");
                        newMenuAddedText.append((String) newMenuCartNames.get(newMenuCartOptions[which]));
                        Toast.makeText(newMenuAddedContext, newMenuAddedText.toString(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Reached when the chosen cart is not "My cart" and the user's own cart is
                    // still empty.
                    Toast.makeText(NewMenu.instance, "Add to your cart", Toast.LENGTH_SHORT).show();
                } else {
                    NewMenu newMenuExistingContext = NewMenu.instance;
                    StringBuilder newMenuExistingText = new StringBuilder();
                    newMenuExistingText.append(newMenuItem.getName()).append(" is already in ");
                    newMenuExistingText.append((String) newMenuCartNames.get(newMenuCartOptions[which]));
                    Toast.makeText(newMenuExistingContext, newMenuExistingText.toString(), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            // Action 2 changes the user's PIN after checking the new PIN's length and confirmation
            // and, if a PIN is already stored, the old PIN.
            case 2:
                ProfileActivity profileActivity = (ProfileActivity) target;
                TextInputLayout oldPinLayout = (TextInputLayout) first;
                TextInputLayout newPinLayout = (TextInputLayout) second;
                TextInputLayout confirmPinLayout = (TextInputLayout) third;
                int profileCode = ProfileActivity.DEFAULT_CODE;
                profileActivity.getClass();
                // The old PIN is read and trimmed straight from its EditText, while the new and
                // confirm values go through AppUtils.getInputText.
                String oldPin = oldPinLayout.getEditText().getText().toString().trim();
                String newPin = AppUtils.getInputText(newPinLayout);
                String confirmPin = AppUtils.getInputText(confirmPinLayout);
                // Only a minimum length is enforced: three characters are rejected, while four or
                // more go on to the match check.
                if (newPin.isEmpty() || newPin.length() < 4) {
                    Toast.makeText(profileActivity, "PIN must be 4 digits", Toast.LENGTH_SHORT).show();
                } else if (!newPin.equals(confirmPin)) {
                    Toast.makeText(profileActivity, "PIN does not match", Toast.LENGTH_SHORT).show();
                } else if (AppUtils.isNonEmpty(profileActivity.currentUser.getPin())) {
                    // Stored PINs are hashes combined with the phone number. The typed old PIN is
                    // hashed the same way and compared with the stored value, ignoring letter
                    // case.
                    if (profileActivity.currentUser.getPin().equalsIgnoreCase(AppUtils.hashPin(oldPin, profileActivity.currentUser.getPhoneNumber()))) {
                        profileActivity.changePin(AppUtils.hashPin(newPin, profileActivity.currentUser.getPhoneNumber()));
                        // This branch dismisses only on success. Each failed check shows a toast
                        // and leaves the inputs in place.
                        dialogInterface.dismiss();
                        return;
                    }
                    Toast.makeText(profileActivity, "Incorrect PIN", Toast.LENGTH_SHORT).show();
                } else {
                    // With no stored PIN, the old-PIN field is ignored and the new hash is saved
                    // directly.
                    profileActivity.changePin(AppUtils.hashPin(newPin, profileActivity.currentUser.getPhoneNumber()));
                    dialogInterface.dismiss();
                }
                return;
            // Action 3 assigns a handler name and phone to a Restaurant from the Restaurants
            // activity. It merges the values into Firestore, updates the local object and hands it
            // back to the activity.
            case 3:
                Restaurants restaurants = (Restaurants) target;
                TextInputLayout handlerNameLayout = (TextInputLayout) first;
                TextInputLayout handlerPhoneLayout = (TextInputLayout) second;
                Restaurant restaurant = (Restaurant) third;
                String activityUserId = Restaurants.userId;
                restaurants.getClass();
                String handlerName = handlerNameLayout.getEditText().getText().toString().trim();
                // Whitespace is stripped before NigerianFormats.normalizePhone, so "080 1234 5678"
                // reaches it as "08012345678".
                String handlerId = NigerianFormats.normalizePhone(AppUtils.removeWhitespace(handlerPhoneLayout.getEditText().getText().toString().trim()));
                // A normalized number of 10 characters or fewer is silently ignored. Nothing is
                // saved, but the dialog still closes below.
                if (handlerId.length() > 10) {
                    HashMap handlerUpdate = new HashMap();
                    handlerUpdate.put("handlerId", handlerId);
                    handlerUpdate.put("handler", handlerName);
                    // A merge keeps the eatery document's other fields and changes only handlerId
                    // and handler.
                    FirestoreDataHandler.mergeSubdocument(handlerUpdate, "restaurants", "Benin", "eateries", restaurant.getKey());
                    Toast.makeText(restaurants, "Done", Toast.LENGTH_SHORT).show();
                    restaurant.setHandler(handlerName);
                    restaurant.setHandlerId(handlerId);
                    // The local fields are set first, so the Restaurant passed to assignHandler
                    // already carries the new handler values.
                    restaurants.assignHandler(restaurant, restaurant.getKey(), false);
                }
                // Dismissal runs whether or not the phone number passed the length check.
                dialogInterface.dismiss();
                return;
            // Action 4 is the wallet menu for a Restaurant in the Restaurants activity. The tapped
            // option's text selects payout, transfer or funding.
            case 4:
                RestaurantWalletCallback restaurantWalletCallback = (RestaurantWalletCallback) target;
                String[] restaurantOptions = (String[]) first;
                Restaurant walletRestaurant = (Restaurant) second;
                Wallet wallet = (Wallet) third;
                restaurantWalletCallback.getClass();
                // The option list closes before branching, so any follow-up dialog opens on its
                // own.
                dialogInterface.dismiss();
                // Options are matched by text, ignoring case. The labels in the options array must
                // therefore read "Request payout", "Transfer money" or "Fund wallet", and any
                // other label does nothing.
                String restaurantChoice = restaurantOptions[which];
                if (restaurantChoice.equalsIgnoreCase("Request payout")) {
                    String payoutUserId = Restaurants.userId;
                    restaurantWalletCallback.restaurants.getClass();
                    // A payout zeroes the balance on the Wallet object before saveWallet persists
                    // it. The toast follows as soon as saveWallet returns, using duration 0, which
                    // is Toast.LENGTH_SHORT.
                    wallet.setBalance(0);
                    AppUtils.saveWallet(wallet);
                    Toast.makeText(restaurantWalletCallback.restaurants, "Done", 0).show();
                } else if (restaurantChoice.equalsIgnoreCase("Transfer money")) {
                    String transferUserId = Restaurants.userId;
                    restaurantWalletCallback.restaurants.getClass();
                    AlertDialog.Builder transferBuilder = new AlertDialog.Builder(restaurantWalletCallback.restaurants);
                    View transferView = LayoutInflater.from(restaurantWalletCallback.restaurants).inflate(R.layout.notification_input_dialog, null, false);
                    TextInputLayout walletIdLayout = (TextInputLayout) transferView.findViewById(R.id.title);
                    // Input type 2 is InputType.TYPE_CLASS_NUMBER, so both the wallet ID and the
                    // amount get a numeric keyboard.
                    walletIdLayout.getEditText().setInputType(2);
                    walletIdLayout.setHint("Wallet ID");
                    TextInputLayout transferAmountLayout = (TextInputLayout) transferView.findViewById(R.id.body);
                    transferAmountLayout.getEditText().setInputType(2);
                    transferAmountLayout.setHint("Amount");
                    transferBuilder.setView(transferView);
                    transferBuilder.setTitle("Send money");
                    // TransferListener receives the amount layout before the wallet ID layout,
                    // then the restaurant and wallet. Keep this order if its arguments change.
                    transferBuilder.setPositiveButton("SEND", new TransferListener(restaurantWalletCallback.restaurants, transferAmountLayout, walletIdLayout, walletRestaurant, wallet, 1));
                    transferBuilder.setNegativeButton("CANCEL", new DialogButtonListener(2));
                    // Non-cancelable, so the back key or an outside tap cannot close the transfer
                    // dialog. Only SEND or CANCEL can.
                    transferBuilder.setCancelable(false);
                    transferBuilder.show();
                } else if (restaurantChoice.equalsIgnoreCase("Fund wallet")) {
                    String fundUserId = Restaurants.userId;
                    restaurantWalletCallback.restaurants.getClass();
                    AlertDialog.Builder fundBuilder = new AlertDialog.Builder(restaurantWalletCallback.restaurants);
                    // A separate single-field layout holds the amount, which the
                    // ActionClickListener attached below reads.
                    View fundView = LayoutInflater.from(restaurantWalletCallback.restaurants).inflate(R.layout.enter_amount_dialog, null, false);
                    TextInputLayout fundAmountLayout = (TextInputLayout) fundView.findViewById(R.id.amount);
                    fundBuilder.setView(fundView);
                    fundBuilder.setTitle("Amount");
                    fundBuilder.setPositiveButton("CONTINUE", new DialogButtonListener(0));
                    fundBuilder.setNegativeButton("CANCEL", new DialogButtonListener(1));
                    AlertDialog fundDialog = fundBuilder.create();
                    fundDialog.show();
                    // Replaces the positive button's handler so the dialog stays open until the input is handled
                    fundDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(restaurantWalletCallback.restaurants, fundAmountLayout, wallet, fundDialog, 4));
                    return;
                } else {
                    // Unrecognized options end here, with the list already dismissed.
                    return;
                }
                return;
            // Action 5 creates a label group like action 0, but for a RestaurantExtras business,
            // and sends it through ServerApi instead of writing to Firestore directly.
            case 5:
                RestaurantExtras restaurantExtras = (RestaurantExtras) target;
                TextInputLayout extraLabelLayout = (TextInputLayout) first;
                TextInputLayout extraInstructionsLayout = (TextInputLayout) second;
                TextInputLayout extraLimitLayout = (TextInputLayout) third;
                int extrasFlag = RestaurantExtras.UNUSED_FLAG;
                restaurantExtras.getClass();
                String extraTimestamp = String.valueOf(System.currentTimeMillis());
                String extraLabel = AppUtils.getInputText(extraLabelLayout);
                String extraInstructions = AppUtils.getInputText(extraInstructionsLayout);
                String extraLimit = AppUtils.getInputText(extraLimitLayout);
                // As in action 0, an empty label stops the save and only marks the field.
                if (!extraLabel.isEmpty()) {
                    Edible extraEdible = new Edible();
                    if (AppUtils.isNonEmpty(extraLimit)) {
                        extraEdible.setLimit(Integer.parseInt(extraLimit));
                    } else {
                        extraEdible.setLimit(2);
                    }
                    extraEdible.setLabelKey(extraTimestamp);
                    // Unlike action 0, the Edible's own key is also set, equal to its label key.
                    extraEdible.setKey(extraTimestamp);
                    extraEdible.setLabel(extraLabel);
                    ArrayList extraList = restaurantExtras.extraItems;
                    // Same placement rule as action 0: a last priority of 200 gives 250, and an
                    // empty list gives 0.
                    extraEdible.setPriority(!extraList.isEmpty() ? ((Edible) extraList.get(extraList.size() - 1)).getPriority() + 50 : 0);
                    extraEdible.setInstructions(extraInstructions);
                    extraEdible.setViewType(1);
                    // Business id, user id and business type are copied from the screen's
                    // business, tying the Edible to that business.
                    extraEdible.setBusinessId(restaurantExtras.business.getBusinessId());
                    extraEdible.setUserId(restaurantExtras.business.getUserId());
                    extraEdible.setBusinessType(restaurantExtras.business.getBusinessType());
                    // Loading is switched on before the request starts. The result goes to
                    // RestaurantExtrasPostCallback with code 1.
                    restaurantExtras.setLoading(true);
                    ServerApi.updateEdible(restaurantExtras, "ExtraAddLabel", extraEdible, new RestaurantExtrasPostCallback(restaurantExtras, 1));
                    return;
                }
                extraLabelLayout.getEditText().setError("Enter a value!");
                return;
            // Action 6 assigns a handler to a RestaurantBusiness in RestaurantsFragment. The new
            // values go through the fragment's updateRestaurant rather than a direct Firestore
            // merge.
            case 6:
                RestaurantsFragment restaurantsFragment = (RestaurantsFragment) target;
                TextInputLayout fragmentNameLayout = (TextInputLayout) first;
                TextInputLayout fragmentPhoneLayout = (TextInputLayout) second;
                RestaurantBusiness restaurantBusiness = (RestaurantBusiness) third;
                String fragmentUserId = RestaurantsFragment.currentUserId;
                restaurantsFragment.getClass();
                String fragmentHandlerName = fragmentNameLayout.getEditText().getText().toString().trim();
                String fragmentHandlerId = NigerianFormats.normalizePhone(AppUtils.removeWhitespace(fragmentPhoneLayout.getEditText().getText().toString().trim()));
                // Uses the same rule as action 3: only a normalized number longer than 10
                // characters is applied.
                if (fragmentHandlerId.length() > 10) {
                    HashMap fragmentHandlerUpdate = new HashMap();
                    fragmentHandlerUpdate.put("handlerId", fragmentHandlerId);
                    fragmentHandlerUpdate.put("handler", fragmentHandlerName);
                    restaurantBusiness.setHandler(fragmentHandlerName);
                    restaurantBusiness.setHandlerId(fragmentHandlerId);
                    restaurantsFragment.updateRestaurant(restaurantBusiness, false);
                }
                // The dialog closes whether or not the number was applied.
                dialogInterface.dismiss();
                return;
            // Action 7 is the same wallet menu as action 4, for a RestaurantBusiness inside
            // RestaurantsFragment. It takes every Context from the fragment.
            case 7:
                RestaurantPostCallback restaurantPostCallback = (RestaurantPostCallback) target;
                String[] businessOptions = (String[]) first;
                RestaurantBusiness walletBusiness = (RestaurantBusiness) second;
                Wallet businessWallet = (Wallet) third;
                restaurantPostCallback.getClass();
                dialogInterface.dismiss();
                String businessChoice = businessOptions[which];
                if (businessChoice.equalsIgnoreCase("Request payout")) {
                    String businessPayoutUserId = RestaurantsFragment.currentUserId;
                    restaurantPostCallback.fragment.getClass();
                    businessWallet.setBalance(0);
                    AppUtils.saveWallet(businessWallet);
                    // requireContext() throws IllegalStateException if the fragment is no longer
                    // attached when the option is tapped.
                    Toast.makeText(restaurantPostCallback.fragment.requireContext(), "Done", 0).show();
                } else if (businessChoice.equalsIgnoreCase("Transfer money")) {
                    String businessTransferUserId = RestaurantsFragment.currentUserId;
                    AlertDialog.Builder businessTransferBuilder = new AlertDialog.Builder(restaurantPostCallback.fragment.requireContext());
                    View businessTransferView = LayoutInflater.from(restaurantPostCallback.fragment.requireContext()).inflate(R.layout.notification_input_dialog, null, false);
                    TextInputLayout businessWalletIdLayout = (TextInputLayout) businessTransferView.findViewById(R.id.title);
                    businessWalletIdLayout.getEditText().setInputType(2);
                    businessWalletIdLayout.setHint("Wallet ID");
                    TextInputLayout businessAmountLayout = (TextInputLayout) businessTransferView.findViewById(R.id.body);
                    businessAmountLayout.getEditText().setInputType(2);
                    businessAmountLayout.setHint("Amount");
                    businessTransferBuilder.setView(businessTransferView);
                    businessTransferBuilder.setTitle("Send money");
                    // This screen passes code 4 as TransferListener's last argument, where the
                    // activity menu in action 4 passes 1.
                    businessTransferBuilder.setPositiveButton("SEND", new TransferListener(restaurantPostCallback.fragment, businessAmountLayout, businessWalletIdLayout, walletBusiness, businessWallet, 4));
                    businessTransferBuilder.setNegativeButton("CANCEL", new DismissDialogListener(0));
                    businessTransferBuilder.setCancelable(false);
                    businessTransferBuilder.show();
                } else if (businessChoice.equalsIgnoreCase("Fund wallet")) {
                    String businessFundUserId = RestaurantsFragment.currentUserId;
                    AlertDialog.Builder businessFundBuilder = new AlertDialog.Builder(restaurantPostCallback.fragment.requireContext());
                    View businessFundView = LayoutInflater.from(restaurantPostCallback.fragment.requireContext()).inflate(R.layout.enter_amount_dialog, null, false);
                    TextInputLayout businessFundAmountLayout = (TextInputLayout) businessFundView.findViewById(R.id.amount);
                    businessFundBuilder.setView(businessFundView);
                    businessFundBuilder.setTitle("Amount");
                    businessFundBuilder.setPositiveButton("CONTINUE", new DialogDismissListener(28));
                    businessFundBuilder.setNegativeButton("CANCEL", new DialogDismissListener(29));
                    AlertDialog businessFundDialog = businessFundBuilder.create();
                    businessFundDialog.show();
                    // The override must come after show(), because the dialog's buttons are
                    // created when it is first shown and getButton returns null before then.
                    businessFundDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(restaurantPostCallback.fragment, businessFundAmountLayout, businessWallet, businessFundDialog, 8));
                    return;
                } else {
                    return;
                }
                return;
            // Action 8 assigns a handler from the fragments.Restaurants list. Unlike action 3, it
            // only merges into Firestore and leaves the local Restaurant unchanged.
            case 8:
                // The target is held as a Fragment, so only Fragment methods such as
                // requireContext are used on it here.
                Fragment listFragment = (com.fenrator.android.wagon.fragments.Restaurants) target;
                TextInputLayout listNameLayout = (TextInputLayout) first;
                TextInputLayout listPhoneLayout = (TextInputLayout) second;
                Restaurant listedRestaurant = (Restaurant) third;
                String listUserId = com.fenrator.android.wagon.fragments.Restaurants.currentUserId;
                listFragment.getClass();
                String listHandlerName = listNameLayout.getEditText().getText().toString().trim();
                String listHandlerId = NigerianFormats.normalizePhone(AppUtils.removeWhitespace(listPhoneLayout.getEditText().getText().toString().trim()));
                // Uses the same length rule as actions 3 and 6 before anything is written.
                if (listHandlerId.length() > 10) {
                    HashMap listHandlerUpdate = new HashMap();
                    listHandlerUpdate.put("handlerId", listHandlerId);
                    listHandlerUpdate.put("handler", listHandlerName);
                    FirestoreDataHandler.mergeSubdocument(listHandlerUpdate, "restaurants", "Benin", "eateries", listedRestaurant.getKey());
                    Toast.makeText(listFragment.requireContext(), "Done", Toast.LENGTH_SHORT).show();
                }
                dialogInterface.dismiss();
                return;
            // Action 9 is the wallet menu for a Restaurant shown by fragments.Restaurants, reached
            // through WalletResultCallback, with the same three options as action 4.
            case 9:
                WalletResultCallback walletResultCallback = (WalletResultCallback) target;
                String[] listOptions = (String[]) first;
                Restaurant listWalletRestaurant = (Restaurant) second;
                Wallet listWallet = (Wallet) third;
                walletResultCallback.getClass();
                dialogInterface.dismiss();
                String listChoice = listOptions[which];
                // As in the other wallet menus, a payout zeroes the balance, saves it and toasts
                // without asking for confirmation.
                if (listChoice.equalsIgnoreCase("Request payout")) {
                    String listPayoutUserId = com.fenrator.android.wagon.fragments.Restaurants.currentUserId;
                    walletResultCallback.restaurants.getClass();
                    listWallet.setBalance(0);
                    AppUtils.saveWallet(listWallet);
                    Toast.makeText(walletResultCallback.restaurants.requireContext(), "Done", 0).show();
                } else if (listChoice.equalsIgnoreCase("Transfer money")) {
                    String listTransferUserId = com.fenrator.android.wagon.fragments.Restaurants.currentUserId;
                    AlertDialog.Builder listTransferBuilder = new AlertDialog.Builder(walletResultCallback.restaurants.requireContext());
                    View listTransferView = LayoutInflater.from(walletResultCallback.restaurants.requireContext()).inflate(R.layout.notification_input_dialog, null, false);
                    TextInputLayout listWalletIdLayout = (TextInputLayout) listTransferView.findViewById(R.id.title);
                    listWalletIdLayout.getEditText().setInputType(2);
                    listWalletIdLayout.setHint("Wallet ID");
                    TextInputLayout listAmountLayout = (TextInputLayout) listTransferView.findViewById(R.id.body);
                    listAmountLayout.getEditText().setInputType(2);
                    listAmountLayout.setHint("Amount");
                    listTransferBuilder.setView(listTransferView);
                    listTransferBuilder.setTitle("Send money");
                    // Each wallet menu passes its own final code to TransferListener: 1, 4, 8 and
                    // 10 across the four menus in this switch.
                    listTransferBuilder.setPositiveButton("SEND", new TransferListener(walletResultCallback.restaurants, listAmountLayout, listWalletIdLayout, listWalletRestaurant, listWallet, 8));
                    listTransferBuilder.setNegativeButton("CANCEL", new com.fenrator.android.wagon.fragments.DialogDismissListener(11));
                    listTransferBuilder.setCancelable(false);
                    listTransferBuilder.show();
                } else if (listChoice.equalsIgnoreCase("Fund wallet")) {
                    String listFundUserId = com.fenrator.android.wagon.fragments.Restaurants.currentUserId;
                    AlertDialog.Builder listFundBuilder = new AlertDialog.Builder(walletResultCallback.restaurants.requireContext());
                    View listFundView = LayoutInflater.from(walletResultCallback.restaurants.requireContext()).inflate(R.layout.enter_amount_dialog, null, false);
                    TextInputLayout listFundAmountLayout = (TextInputLayout) listFundView.findViewById(R.id.amount);
                    listFundBuilder.setView(listFundView);
                    listFundBuilder.setTitle("Amount");
                    listFundBuilder.setPositiveButton("CONTINUE", new com.fenrator.android.wagon.fragments.DialogDismissListener(12));
                    listFundBuilder.setNegativeButton("CANCEL", new com.fenrator.android.wagon.fragments.DialogDismissListener(13));
                    AlertDialog listFundDialog = listFundBuilder.create();
                    listFundDialog.show();
                    // Same positive-button override as the other fund dialogs, with code 10 for
                    // this screen.
                    listFundDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(walletResultCallback.restaurants, listFundAmountLayout, listWallet, listFundDialog, 10));
                    return;
                } else {
                    return;
                }
                return;
            // Action 10 is the cart picker for RestaurantMenu. It follows the rules of action 1,
            // but takes the cart from getSession() and refreshes with updateCartView.
            case 10:
                RestaurantMenu restaurantMenu = (RestaurantMenu) target;
                HashMap restaurantMenuCartNames = (HashMap) first;
                String[] restaurantMenuCartOptions = (String[]) second;
                Edible restaurantMenuItem = (Edible) third;
                Edible restaurantMenuSelected = RestaurantMenu.selectedEdible;
                restaurantMenu.getClass();
                dialogInterface.dismiss();
                // The option label is mapped to a cart name through the names map, exactly as in
                // action 1.
                Cart restaurantMenuCart = restaurantMenu.getSession().getCart((String) restaurantMenuCartNames.get(restaurantMenuCartOptions[which]));
                // Same single-restaurant rule as action 1: a cart already holding another
                // restaurant's name refuses the item.
                if (restaurantMenu.getSession().isSingleRestaurantCart() && !restaurantMenuCart.getRestaurant2().equals(restaurantMenu.restaurant.getName()) && AppUtils.isNonEmpty(restaurantMenuCart.getRestaurant2())) {
                    Toast.makeText(RestaurantMenu.instance, "Please add to another cart", Toast.LENGTH_SHORT).show();
                } else if (!restaurantMenuCart.containsItem(restaurantMenuItem)) {
                    // The user's own cart from getCart() must be non-empty unless the chosen cart
                    // is named "My cart". It can differ from the cart just selected.
                    if (restaurantMenu.getCart().getTotalQuantity() > 0 || ((String) restaurantMenuCartNames.get(restaurantMenuCartOptions[which])).equals("My cart")) {
                        restaurantMenuCart.addItem(restaurantMenuItem);
                        restaurantMenu.restaurant.isHasPackageTypes();
                        restaurantMenu.updateCartView();
                        RestaurantMenu restaurantMenuAddedContext = RestaurantMenu.instance;
                        StringBuilder restaurantMenuAddedText = new StringBuilder();
                        restaurantMenuAddedText.append(restaurantMenuItem.getName()).append(" added to ");
                        restaurantMenuAddedText.append((String) restaurantMenuCartNames.get(restaurantMenuCartOptions[which]));
                        Toast.makeText(restaurantMenuAddedContext, restaurantMenuAddedText.toString(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(RestaurantMenu.instance, "Add to your cart", Toast.LENGTH_SHORT).show();
                } else {
                    RestaurantMenu restaurantMenuExistingContext = RestaurantMenu.instance;
                    StringBuilder restaurantMenuExistingText = new StringBuilder();
                    restaurantMenuExistingText.append(restaurantMenuItem.getName()).append(" is already in ");
                    restaurantMenuExistingText.append((String) restaurantMenuCartNames.get(restaurantMenuCartOptions[which]));
                    Toast.makeText(restaurantMenuExistingContext, restaurantMenuExistingText.toString(), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            // Action 11 assigns a handler to a RestaurantBusiness in
            // restaurants.activity.Restaurants and saves it through that activity's
            // updateRestaurant, as action 6 does.
            case 11:
                com.fenrator.android.wagon.restaurants.activity.Restaurants managerActivity = (com.fenrator.android.wagon.restaurants.activity.Restaurants) target;
                TextInputLayout managerNameLayout = (TextInputLayout) first;
                TextInputLayout managerPhoneLayout = (TextInputLayout) second;
                RestaurantBusiness managedBusiness = (RestaurantBusiness) third;
                String managerUserId = com.fenrator.android.wagon.restaurants.activity.Restaurants.currentUserId;
                managerActivity.getClass();
                String managerHandlerName = managerNameLayout.getEditText().getText().toString().trim();
                String managerHandlerId = NigerianFormats.normalizePhone(AppUtils.removeWhitespace(managerPhoneLayout.getEditText().getText().toString().trim()));
                // Same threshold as the other handler branches: 10 characters or fewer leaves the
                // business unchanged.
                if (managerHandlerId.length() > 10) {
                    HashMap managerHandlerUpdate = new HashMap();
                    managerHandlerUpdate.put("handlerId", managerHandlerId);
                    managerHandlerUpdate.put("handler", managerHandlerName);
                    managedBusiness.setHandler(managerHandlerName);
                    managedBusiness.setHandlerId(managerHandlerId);
                    managerActivity.updateRestaurant(managedBusiness, false);
                }
                dialogInterface.dismiss();
                return;
            // Every action code other than 0 to 11 lands here. It is the wallet menu for a
            // RestaurantBusiness in restaurants.activity.Restaurants, reached through
            // RestaurantCallback.
            default:
                RestaurantCallback restaurantCallback = (RestaurantCallback) target;
                String[] managerOptions = (String[]) first;
                RestaurantBusiness managerBusiness = (RestaurantBusiness) second;
                Wallet managerWallet = (Wallet) third;
                restaurantCallback.getClass();
                dialogInterface.dismiss();
                // The index comes from the list click. A missing or mistyped label in the options
                // array just falls to the final empty else.
                String managerChoice = managerOptions[which];
                if (managerChoice.equalsIgnoreCase("Request payout")) {
                    String managerPayoutUserId = com.fenrator.android.wagon.restaurants.activity.Restaurants.currentUserId;
                    restaurantCallback.restaurants.getClass();
                    managerWallet.setBalance(0);
                    AppUtils.saveWallet(managerWallet);
                    Toast.makeText(restaurantCallback.restaurants, "Done", 0).show();
                } else if (managerChoice.equalsIgnoreCase("Transfer money")) {
                    String managerTransferUserId = com.fenrator.android.wagon.restaurants.activity.Restaurants.currentUserId;
                    restaurantCallback.restaurants.getClass();
                    AlertDialog.Builder managerTransferBuilder = new AlertDialog.Builder(restaurantCallback.restaurants);
                    View managerTransferView = LayoutInflater.from(restaurantCallback.restaurants).inflate(R.layout.notification_input_dialog, null, false);
                    TextInputLayout managerWalletIdLayout = (TextInputLayout) managerTransferView.findViewById(R.id.title);
                    managerWalletIdLayout.getEditText().setInputType(2);
                    managerWalletIdLayout.setHint("Wallet ID");
                    TextInputLayout managerAmountLayout = (TextInputLayout) managerTransferView.findViewById(R.id.body);
                    managerAmountLayout.getEditText().setInputType(2);
                    managerAmountLayout.setHint("Amount");
                    managerTransferBuilder.setView(managerTransferView);
                    managerTransferBuilder.setTitle("Send money");
                    managerTransferBuilder.setPositiveButton("SEND", new TransferListener(restaurantCallback.restaurants, managerAmountLayout, managerWalletIdLayout, managerBusiness, managerWallet, 10));
                    // The cancel button uses DismissClickListener with code 25, while the fund
                    // dialog below uses 26 and 27.
                    managerTransferBuilder.setNegativeButton("CANCEL", new DismissClickListener(25));
                    managerTransferBuilder.setCancelable(false);
                    managerTransferBuilder.show();
                } else if (managerChoice.equalsIgnoreCase("Fund wallet")) {
                    String managerFundUserId = com.fenrator.android.wagon.restaurants.activity.Restaurants.currentUserId;
                    restaurantCallback.restaurants.getClass();
                    AlertDialog.Builder managerFundBuilder = new AlertDialog.Builder(restaurantCallback.restaurants);
                    View managerFundView = LayoutInflater.from(restaurantCallback.restaurants).inflate(R.layout.enter_amount_dialog, null, false);
                    TextInputLayout managerFundAmountLayout = (TextInputLayout) managerFundView.findViewById(R.id.amount);
                    managerFundBuilder.setView(managerFundView);
                    managerFundBuilder.setTitle("Amount");
                    managerFundBuilder.setPositiveButton("CONTINUE", new DismissClickListener(26));
                    managerFundBuilder.setNegativeButton("CANCEL", new DismissClickListener(27));
                    AlertDialog managerFundDialog = managerFundBuilder.create();
                    managerFundDialog.show();
                    // Same override as the other fund dialogs, placed after show() for the same
                    // reason, here with code 13.
                    managerFundDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(restaurantCallback.restaurants, managerFundAmountLayout, managerWallet, managerFundDialog, 13));
                    return;
                } else {
                    return;
                }
                return;
        }
    }
}
