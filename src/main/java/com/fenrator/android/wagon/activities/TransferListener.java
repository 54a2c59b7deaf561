/*
 * Handles the confirm button of ten different dialogs in one listener. The int given to either
 * constructor picks a switch branch, and the untyped fields are cast inside that branch to the
 * screen, input layouts and models it expects, so each constructor call and its branch must agree
 * on types and positions. Edit branches (0, 3, 7, 9) read a name, a text field and an integer
 * priority, write them into the model and then refresh the list, merge into Firestore or call the
 * screen's own update. Transfer branches (1, 2, 4, 8 and default) read an amount and, except in
 * case 2, a wallet ID; they then switch on a loading indicator and hand a WalletTransferHandler to
 * AppUtils.loadWallet. Branches 5 and 6 require an amount of at least 100 before calling the
 * screen's payment or transfer method.
 */
package com.fenrator.android.wagon.activities;

import android.content.DialogInterface;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.wagon.admin.NewAdminOrders;
import com.fenrator.android.wagon.business.model.RestaurantBusiness;
import com.fenrator.android.wagon.fooddelivery.fragments.RestaurantsFragment;
import com.fenrator.android.wagon.fragments.Offers;
import com.fenrator.android.wagon.fragments.WalletHomeFragment;
import com.fenrator.android.wagon.models.Restaurant;
import com.fenrator.android.wagon.models.Wallet;
import app.firestore.FirestoreDataHandler;
import app.ui.AppUtils;

import java.util.HashMap;

// Positive-button handler shared by the edit and wallet transfer dialogs; caseId selects the dialog.
public final class TransferListener implements DialogInterface.OnClickListener {
    /**
     * Branch selector read on each click; 0 to 9 have their own branch and every other value,
     * negatives included, falls to default.
     */
    public final int caseId;
    /**
     * Screen the branch acts on, cast to an activity, fragment or callback depending on caseId.
     */
    public final Object target;
    /**
     * Read first in every branch: the name field in edit branches and the amount field everywhere
     * else.
     */
    public final TextInputLayout primaryLayout;
    /**
     * An input layout in every branch except case 2, where it holds a String that goes to
     * WalletTransferHandler.
     */
    public final Object secondaryLayout;
    /**
     * Cast per branch to a Restaurant, RestaurantBusiness, Wallet or input layout, depending on
     * caseId.
     */
    public final Object payload;
    /**
     * Cast per branch to an input layout, a Wallet, a RestaurantBusiness or, in case 2, the wallet
     * ID String.
     */
    public final Object extraPayload;

    /**
     * Typed constructor: the restaurant goes to payload and the wallet to extraPayload, the layout
     * that cases 1 and 8 read back.
     */
    public TransferListener(Object target, TextInputLayout firstLayout,
            TextInputLayout secondLayout, Restaurant restaurant, Wallet wallet, int i) {
        this.caseId = i;
        this.target = target;
        this.primaryLayout = firstLayout;
        this.secondaryLayout = secondLayout;
        this.payload = restaurant;
        this.extraPayload = wallet;
    }

    /**
     * Untyped constructor: values go straight to their fields, so callers must pass them in the
     * order the chosen branch casts them; a mismatch only shows up as a ClassCastException when
     * the button is pressed.
     */
    public TransferListener(Object target, TextInputLayout textInputLayout, Object secondary,
            Object extra, Object payload, int i) {
        this.caseId = i;
        this.target = target;
        this.primaryLayout = textInputLayout;
        this.secondaryLayout = secondary;
        this.extraPayload = extra;
        this.payload = payload;
    }

    /**
     * Runs exactly one branch and returns; every failed check returns early without touching
     * models or storage.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int selectedCase = this.caseId;
        TextInputLayout textInputLayout = this.primaryLayout;
        Object payloadValue = this.payload;
        Object extraValue = this.extraPayload;
        Object secondaryValue = this.secondaryLayout;
        Object targetValue = this.target;
        switch (selectedCase) {
            case 0:
                // The unqualified Restaurants resolves to the class in this package, not the
                // fragment or activity of the same name used further down.
                Restaurants selectRestaurantDialogFragment = (Restaurants) targetValue;
                TextInputLayout textInputLayout2 = (TextInputLayout) secondaryValue;
                TextInputLayout textInputLayout3 = (TextInputLayout) extraValue;
                Restaurant restaurant = (Restaurant) payloadValue;
                String userId = Restaurants.userId;
                selectRestaurantDialogFragment.getClass();
                // Name field is trimmed; the second field is read through AppUtils.getInputText
                // and the priority field is trimmed the same way as the name.
                String trim = textInputLayout.getEditText().getText().toString().trim();
                String details = AppUtils.getInputText(textInputLayout2);
                String trim2 = textInputLayout3.getEditText().getText().toString().trim();
                // Priority is validated before any setter runs, so a rejected value leaves the
                // restaurant unchanged and shows no message.
                if (AppUtils.parseIntOrNull(trim2) == null) {
                    return;
                }
                // The model is updated first because the adapter and the Firestore map below both
                // read from it.
                restaurant.setName(trim);
                restaurant.setDetails(details);
                // Priority is plain integer text after trimming, such as "3" or "-1"; anything else
                // returned above.
                restaurant.setPriority(Integer.parseInt(trim2));
                ItemAdapter itemAdapter = selectRestaurantDialogFragment.adapter;
                itemAdapter.getClass();
                // Replaces the list row by its view id with the same, now edited, object so the
                // list shows the new values.
                itemAdapter.replaceItemById(restaurant.getViewId(), restaurant);
                // Only the three edited fields go into the merge, so other stored fields of the
                // document are kept.
                HashMap hashMap = new HashMap();
                hashMap.put("name", trim);
                hashMap.put("details", details);
                hashMap.put("priority", restaurant.getPriority());
                FirestoreDataHandler.mergeSubdocument(hashMap, "restaurants", "Benin", "eateries", restaurant.getKey());
                // Called after the merge with the restaurant, its key and true.
                selectRestaurantDialogFragment.assignHandler(restaurant, restaurant.getKey(), true);
                Toast.makeText(selectRestaurantDialogFragment, "Updated", Toast.LENGTH_SHORT).show();
                return;
            case 1:
                Restaurants selectRestaurantDialogFragment2 = (Restaurants) targetValue;
                TextInputLayout textInputLayout4 = (TextInputLayout) secondaryValue;
                Restaurant restaurant2 = (Restaurant) payloadValue;
                Wallet wallet = (Wallet) extraValue;
                String userId2 = Restaurants.userId;
                selectRestaurantDialogFragment2.getClass();
                // The dialog is closed before validation, so a rejected input leaves it closed and
                // only the wallet-ID check shows a toast.
                dialogInterface.dismiss();
                // Amount comes from the first layout and the wallet ID from the second; both are
                // trimmed and passed through removeWhitespace.
                String removeWhitespace = AppUtils.removeWhitespace(textInputLayout.getEditText().getText().toString().trim());
                String removeWhitespace2 = AppUtils.removeWhitespace(textInputLayout4.getEditText().getText().toString().trim());
                // The wallet ID is checked only by length: "0801234567" has ten characters and
                // passes, while a nine-character ID gets the toast.
                if (removeWhitespace2.length() < 10) {
                    Toast.makeText(selectRestaurantDialogFragment2, "Please enter a valid wallet ID", Toast.LENGTH_SHORT).show();
                    return;
                } else if (removeWhitespace.isEmpty() || AppUtils.parseIntOrNull(removeWhitespace) == null) {
                    return;
                } else {
                    // Reached only when parseIntOrNull returned non-null for this same text.
                    int parseInt = Integer.parseInt(removeWhitespace);
                    // Loading is shown before the request starts. The trailing int passed to
                    // WalletTransferHandler differs per branch (1, 2, 6, 7, 8) and must stay with its caller.
                    selectRestaurantDialogFragment2.setLoading(true);
                    // The handler gets the screen, source wallet, amount, restaurant and wallet
                    // ID; the ID is also the second argument to loadWallet.
                    AppUtils.loadWallet(new WalletTransferHandler(selectRestaurantDialogFragment2, wallet, parseInt, restaurant2, removeWhitespace2, 1), removeWhitespace2);
                    return;
                }
            case 2:
                // Built with the untyped constructor: the target is a callback, and the two
                // Strings and the Wallet sit in the secondary, extra and payload fields.
                ScreenResultCallback adminOrdersHolder = (ScreenResultCallback) targetValue;
                String walletOwner = (String) secondaryValue;
                String walletId = (String) extraValue;
                Wallet wallet2 = (Wallet) payloadValue;
                adminOrdersHolder.getClass();
                dialogInterface.dismiss();
                // Only the amount is read and checked here; this branch has no wallet-ID length
                // check.
                String removeWhitespace3 = AppUtils.removeWhitespace(textInputLayout.getEditText().getText().toString().trim());
                if (removeWhitespace3.isEmpty() || AppUtils.parseIntOrNull(removeWhitespace3) == null) {
                    return;
                }
                int parseInt2 = Integer.parseInt(removeWhitespace3);
                // The callback's screen must be a NewAdminOrders for this cast to succeed.
                NewAdminOrders newAdminOrders = (NewAdminOrders) adminOrdersHolder.screen;
                NewAdminOrders newAdminOrders2 = NewAdminOrders.instance;
                newAdminOrders.setLoading(true);
                // walletId is passed both to WalletTransferHandler and as the second argument of AppUtils.loadWallet.
                AppUtils.loadWallet(new WalletTransferHandler((BaseActivity) newAdminOrders, wallet2, parseInt2, walletOwner, walletId, 2), walletId);
                return;
            case 3:
                // Same edit flow as case 0 but for a RestaurantBusiness on RestaurantsFragment,
                // with a description field instead of details.
                RestaurantsFragment selectRestaurantDialogFragment3 = (RestaurantsFragment) targetValue;
                TextInputLayout textInputLayout5 = (TextInputLayout) secondaryValue;
                TextInputLayout textInputLayout6 = (TextInputLayout) extraValue;
                RestaurantBusiness restaurantBusiness = (RestaurantBusiness) payloadValue;
                String currentUserId = RestaurantsFragment.currentUserId;
                selectRestaurantDialogFragment3.getClass();
                String trim3 = textInputLayout.getEditText().getText().toString().trim();
                String description = AppUtils.getInputText(textInputLayout5);
                String trim4 = textInputLayout6.getEditText().getText().toString().trim();
                // As in case 0, a non-integer priority returns before any setter runs.
                if (AppUtils.parseIntOrNull(trim4) == null) {
                    return;
                }
                restaurantBusiness.setName(trim3);
                restaurantBusiness.setDescription(description);
                restaurantBusiness.setPriority(Integer.parseInt(trim4));
                HashMap hashMap2 = new HashMap();
                hashMap2.put("name", trim3);
                hashMap2.put("description", description);
                hashMap2.put("priority", restaurantBusiness.getPriority());
                // The edited business is handed to the fragment with true; this branch makes no
                // adapter or Firestore call of its own.
                selectRestaurantDialogFragment3.updateRestaurant(restaurantBusiness, true);
                return;
            case 4:
                RestaurantsFragment selectRestaurantDialogFragment4 = (RestaurantsFragment) targetValue;
                TextInputLayout textInputLayout7 = (TextInputLayout) secondaryValue;
                // Unlike case 1, the business sits in extraPayload and the wallet in payload,
                // matching the untyped constructor's argument order.
                RestaurantBusiness restaurantBusiness2 = (RestaurantBusiness) extraValue;
                Wallet wallet3 = (Wallet) payloadValue;
                String currentUserId2 = RestaurantsFragment.currentUserId;
                selectRestaurantDialogFragment4.getClass();
                dialogInterface.dismiss();
                String removeWhitespace4 = AppUtils.removeWhitespace(textInputLayout.getEditText().getText().toString().trim());
                String removeWhitespace5 = AppUtils.removeWhitespace(textInputLayout7.getEditText().getText().toString().trim());
                if (removeWhitespace5.length() < 10) {
                    // A fragment is not a Context, so the toast uses requireContext(), which
                    // throws if the fragment is detached.
                    Toast.makeText(selectRestaurantDialogFragment4.requireContext(), "Please enter a valid wallet ID", Toast.LENGTH_SHORT).show();
                    return;
                } else if (removeWhitespace4.isEmpty() || AppUtils.parseIntOrNull(removeWhitespace4) == null) {
                    return;
                } else {
                    int parseInt3 = Integer.parseInt(removeWhitespace4);
                    // The fragment's progress indicator is turned on here, instead of a setLoading
                    // call.
                    selectRestaurantDialogFragment4.setProgressVisible(true);
                    // Same handler arguments as case 1, with the business as the recipient and 6
                    // as the final argument.
                    AppUtils.loadWallet(new WalletTransferHandler(selectRestaurantDialogFragment4, wallet3, parseInt3, restaurantBusiness2, removeWhitespace5, 6), removeWhitespace5);
                    return;
                }
            case 5:
                // Three extra layouts come from the secondary, extra and payload fields; the
                // amount is in the primary layout.
                Offers fragment = (Offers) targetValue;
                TextInputLayout textInputLayout8 = (TextInputLayout) secondaryValue;
                TextInputLayout textInputLayout9 = (TextInputLayout) extraValue;
                TextInputLayout textInputLayout10 = (TextInputLayout) payloadValue;
                Wallet wallet4 = Offers.currentWallet;
                fragment.getClass();
                String trim5 = textInputLayout.getEditText().getText().toString().trim();
                // These three values are passed through unchecked; only the amount is validated.
                String paymentInput1 = AppUtils.getInputText(textInputLayout8);
                String paymentInput2 = AppUtils.getInputText(textInputLayout9);
                String paymentInput3 = AppUtils.getInputText(textInputLayout10);
                // This compares the value. "99" fails and "100" passes.
                Integer amount5 = AppUtils.parseIntOrNull(trim5);
                if (amount5 == null || amount5 < 100) {
                    Toast.makeText(fragment.requireContext(), "Enter a value more than 99", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This dialog is dismissed only after the amount check passes.
                dialogInterface.dismiss();
                // The amount is parsed again from the same trimmed text that passed the check, and
                // false is the fifth argument.
                fragment.processPayment(Integer.parseInt(trim5), paymentInput1, paymentInput2, paymentInput3, false);
                return;
            case 6:
                // Same flow as case 5 on WalletHomeFragment, ending in transferFunds instead of
                // processPayment.
                WalletHomeFragment fragment2 = (WalletHomeFragment) targetValue;
                TextInputLayout textInputLayout11 = (TextInputLayout) secondaryValue;
                TextInputLayout textInputLayout12 = (TextInputLayout) extraValue;
                TextInputLayout textInputLayout13 = (TextInputLayout) payloadValue;
                Wallet wallet5 = WalletHomeFragment.wallet;
                fragment2.getClass();
                String trim6 = textInputLayout.getEditText().getText().toString().trim();
                String transferInput1 = AppUtils.getInputText(textInputLayout11);
                String transferInput2 = AppUtils.getInputText(textInputLayout12);
                String transferInput3 = AppUtils.getInputText(textInputLayout13);
                // Same floor as case 5: "150" passes, while "99", "" or "1.5" show the toast and
                // keep the dialog open.
                Integer amount6 = AppUtils.parseIntOrNull(trim6);
                if (amount6 == null || amount6 < 100) {
                    Toast.makeText(fragment2.requireContext(), "Enter a value more than 99", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialogInterface.dismiss();
                fragment2.transferFunds(Integer.parseInt(trim6), transferInput1, transferInput2, transferInput3, false);
                return;
            case 7:
                // Same edit flow as case 0 but on the fragment named Restaurants, so its adapter
                // and requireContext() are used.
                com.fenrator.android.wagon.fragments.Restaurants selectRestaurantDialogFragment5 = (com.fenrator.android.wagon.fragments.Restaurants) targetValue;
                TextInputLayout textInputLayout14 = (TextInputLayout) secondaryValue;
                TextInputLayout textInputLayout15 = (TextInputLayout) extraValue;
                Restaurant restaurant3 = (Restaurant) payloadValue;
                String currentUserId3 = com.fenrator.android.wagon.fragments.Restaurants.currentUserId;
                selectRestaurantDialogFragment5.getClass();
                String trim7 = textInputLayout.getEditText().getText().toString().trim();
                String details2 = AppUtils.getInputText(textInputLayout14);
                String trim8 = textInputLayout15.getEditText().getText().toString().trim();
                if (AppUtils.parseIntOrNull(trim8) == null) {
                    return;
                }
                restaurant3.setName(trim7);
                restaurant3.setDetails(details2);
                restaurant3.setPriority(Integer.parseInt(trim8));
                ItemAdapter itemAdapter2 = selectRestaurantDialogFragment5.adapter;
                itemAdapter2.getClass();
                itemAdapter2.replaceItemById(restaurant3.getViewId(), restaurant3);
                HashMap hashMap3 = new HashMap();
                hashMap3.put("name", trim7);
                hashMap3.put("details", details2);
                hashMap3.put("priority", restaurant3.getPriority());
                // Merge uses the same collection path and fields as case 0; this branch does not
                // call assignHandler afterwards.
                FirestoreDataHandler.mergeSubdocument(hashMap3, "restaurants", "Benin", "eateries", restaurant3.getKey());
                Toast.makeText(selectRestaurantDialogFragment5.requireContext(), "Updated", Toast.LENGTH_SHORT).show();
                return;
            case 8:
                // Transfer flow of case 1 on the Restaurants fragment; the restaurant is the
                // payload and the wallet the extraPayload, as the typed constructor stores them.
                com.fenrator.android.wagon.fragments.Restaurants selectRestaurantDialogFragment6 = (com.fenrator.android.wagon.fragments.Restaurants) targetValue;
                TextInputLayout textInputLayout16 = (TextInputLayout) secondaryValue;
                Restaurant restaurant4 = (Restaurant) payloadValue;
                Wallet wallet6 = (Wallet) extraValue;
                String currentUserId4 = com.fenrator.android.wagon.fragments.Restaurants.currentUserId;
                selectRestaurantDialogFragment6.getClass();
                dialogInterface.dismiss();
                String removeWhitespace6 = AppUtils.removeWhitespace(textInputLayout.getEditText().getText().toString().trim());
                String removeWhitespace7 = AppUtils.removeWhitespace(textInputLayout16.getEditText().getText().toString().trim());
                if (removeWhitespace7.length() < 10) {
                    Toast.makeText(selectRestaurantDialogFragment6.requireContext(), "Please enter a valid wallet ID", Toast.LENGTH_SHORT).show();
                    return;
                } else if (removeWhitespace6.isEmpty() || AppUtils.parseIntOrNull(removeWhitespace6) == null) {
                    return;
                } else {
                    int parseInt4 = Integer.parseInt(removeWhitespace6);
                    ((Home) selectRestaurantDialogFragment6.requireActivity()).setLoading(true);
                    // Same handler arguments as case 1, with 7 as the final argument.
                    AppUtils.loadWallet(new WalletTransferHandler(selectRestaurantDialogFragment6, wallet6, parseInt4, restaurant4, removeWhitespace7, 7), removeWhitespace7);
                    return;
                }
            case 9:
                // Same edit flow as case 3 on the Restaurants activity, ending in its
                // updateRestaurant call.
                com.fenrator.android.wagon.restaurants.activity.Restaurants selectRestaurantDialogFragment7 = (com.fenrator.android.wagon.restaurants.activity.Restaurants) targetValue;
                TextInputLayout textInputLayout17 = (TextInputLayout) secondaryValue;
                TextInputLayout textInputLayout18 = (TextInputLayout) extraValue;
                RestaurantBusiness restaurantBusiness3 = (RestaurantBusiness) payloadValue;
                String currentUserId5 = com.fenrator.android.wagon.restaurants.activity.Restaurants.currentUserId;
                selectRestaurantDialogFragment7.getClass();
                String trim9 = textInputLayout.getEditText().getText().toString().trim();
                String description2 = AppUtils.getInputText(textInputLayout17);
                String trim10 = textInputLayout18.getEditText().getText().toString().trim();
                // A non-integer priority returns before any field of the business changes.
                if (AppUtils.parseIntOrNull(trim10) == null) {
                    return;
                }
                restaurantBusiness3.setName(trim9);
                restaurantBusiness3.setDescription(description2);
                restaurantBusiness3.setPriority(Integer.parseInt(trim10));
                HashMap hashMap4 = new HashMap();
                hashMap4.put("name", trim9);
                hashMap4.put("description", description2);
                hashMap4.put("priority", restaurantBusiness3.getPriority());
                selectRestaurantDialogFragment7.updateRestaurant(restaurantBusiness3, true);

                return;
            default:
                // Any caseId outside 0 to 9 comes here and is treated as a transfer on the
                // Restaurants activity, so an unexpected id fails on these casts.
                com.fenrator.android.wagon.restaurants.activity.Restaurants selectRestaurantDialogFragment8 = (com.fenrator.android.wagon.restaurants.activity.Restaurants) targetValue;
                TextInputLayout textInputLayout19 = (TextInputLayout) secondaryValue;
                // As in case 4, the business is the extraPayload and the wallet the payload.
                RestaurantBusiness restaurantBusiness4 = (RestaurantBusiness) extraValue;
                Wallet wallet7 = (Wallet) payloadValue;
                String currentUserId6 = com.fenrator.android.wagon.restaurants.activity.Restaurants.currentUserId;
                selectRestaurantDialogFragment8.getClass();
                dialogInterface.dismiss();
                String removeWhitespace8 = AppUtils.removeWhitespace(textInputLayout.getEditText().getText().toString().trim());
                String removeWhitespace9 = AppUtils.removeWhitespace(textInputLayout19.getEditText().getText().toString().trim());
                if (removeWhitespace9.length() < 10) {
                    // The activity itself is the Context for the toast.
                    Toast.makeText(selectRestaurantDialogFragment8, "Please enter a valid wallet ID", Toast.LENGTH_SHORT).show();
                    return;
                } else if (removeWhitespace8.isEmpty() || AppUtils.parseIntOrNull(removeWhitespace8) == null) {
                    return;
                } else {
                    int parseInt5 = Integer.parseInt(removeWhitespace8);
                    selectRestaurantDialogFragment8.setLoading(true);
                    // Same handler arguments as case 4, with 8 as the final argument.
                    AppUtils.loadWallet(new WalletTransferHandler(selectRestaurantDialogFragment8, wallet7, parseInt5, restaurantBusiness4, removeWhitespace9, 8), removeWhitespace9);
                    return;
                }
        }
    }
}
