/*
 * One click handler shared by several dialogs, where the mode decides how the five untyped fields
 * are cast and what the click does. Mode 0 builds a Restaurant from four text inputs and saves it.
 * Mode 1 applies a profile field edit and first checks that a username is free. Modes 2 to 6, and
 * any other mode that falls to the default branch, check a four-digit PIN: the entry is hashed
 * with the host user's phone number and compared to a stored hash before the submit callback
 * fires. Mode 7 collects a rating and review text from a bottom sheet. Which constructor is used
 * fixes the roles of the fields, so a maintainer must pass the objects that the chosen mode casts
 * to.
 */
package com.fenrator.android.wagon.activities;

import com.google.gson.Gson;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import app.camera.ItemSelectListener;
import app.firestore.FirestoreDataHandler;
import app.ui.AppUtils;
import app.ui.ResultCallback3;
import app.ui.SubmitCallback;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.business.activity.AboutBusiness;
import com.fenrator.android.wagon.business.activity.VendorProductBusinessDetails;
import com.fenrator.android.wagon.chat.NewChatActivity;
import com.fenrator.android.wagon.fragments.Offers;
import com.fenrator.android.wagon.fragments.WalletHomeFragment;
import com.fenrator.android.wagon.models.Restaurant;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.models.Wallet;
import com.fenrator.android.wagon.rentals.activity.RentalStoreDetails;
import com.fenrator.android.wagon.review.model.Review;

public final class DialogClickListener2 implements View.OnClickListener {
    /**
     * Selects the branch in onClick; it must match the types stored in the other fields, or the
     * casts there throw ClassCastException.
     */
    public final int mode;

    /**
     * The field roles change with mode: in mode 7, for instance, layout is the review text box,
     * extra is the bottom sheet and dialog is the Activity used for the toast.
     */
    public final View layout;
    public final Object target;
    public final Object extra;
    public final Object callback;
    public final Object dialog;

    /**
     * Used by mode 0, where all four views are TextInputLayouts, and by mode 7, where target is
     * the RatingBar and extra is the BottomSheetDialog, which fits the KeyEvent.Callback
     * parameter.
     */
    public DialogClickListener2(
            View layout,
            View target,
            KeyEvent.Callback extra,
            Object callback,
            Object dialog,
            int mode) {
        this.mode = mode;
        this.layout = layout;
        this.target = target;
        this.extra = extra;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        Object dialog = this.dialog;
        Object callback = this.callback;
        Object extra = this.extra;
        Object target = this.target;
        View layout = this.layout;
        switch (mode) {
            // The four inputs feed the Restaurant setters: layout becomes the name, target the
            // details, extra the address and callback the priority.
            case 0:
                TextInputLayout autoNoView = (TextInputLayout) layout;
                TextInputLayout driverNameView = (TextInputLayout) target;
                TextInputLayout categoryView = (TextInputLayout) extra;
                TextInputLayout binView = (TextInputLayout) callback;
                AlertDialog confirmDialog = (AlertDialog) dialog;
                String autoNoVal = AppUtils.getInputText(autoNoView);
                String driverNameVal = AppUtils.getInputText(driverNameView);
                String categoryVal = AppUtils.getInputText(categoryView);
                String binId = AppUtils.getInputText(binView);
                Restaurant restaurant = new Restaurant();
                restaurant.setName(autoNoVal);
                restaurant.setAddress(categoryVal);
                restaurant.setDetails(driverNameVal);
                // A priority that is not an integer, including an empty field, marks the fourth
                // input with an error, keeps the dialog open and saves nothing.
                try {
                    restaurant.setPriority(Integer.parseInt(binId));
                } catch (NumberFormatException e) {
                    binView.getEditText().setError("Enter a valid number");
                    return;
                }
                // Saved under restaurants/Benin/eateries, and the dialog is dismissed only after
                // the save call.
                FirestoreDataHandler.saveObject(restaurant, "restaurants", "Benin", "eateries");
                confirmDialog.dismiss();
                return;
            // In mode 1, extra holds the label of the profile field being edited, and the text is
            // trimmed before use.
            case 1:
                ProfileActivity profileActivity = (ProfileActivity) target;
                TextInputLayout inputLayout = (TextInputLayout) layout;
                String str2 = (String) extra;
                AlertDialog alertDialog = (AlertDialog) dialog;
                SubmitCallback submitCallback = (SubmitCallback) callback;
                int defaultCode = profileActivity.DEFAULT_CODE;
                profileActivity.getClass();
                String trim = inputLayout.getEditText().getText().toString().trim();
                // An entry that is blank after trimming is rejected on the input itself, and the
                // dialog stays open.
                if (!trim.isEmpty()) {
                    // Usernames must be checked for availability before saving
                    if (str2.equalsIgnoreCase("Username")) {
                        // The availability result is handled by this listener, which holds the
                        // input, dialog, submit callback and trimmed value, so the dialog stays
                        // open until the lookup returns.
                        ItemSelectListener callback2 = new ItemSelectListener(inputLayout, alertDialog, submitCallback, trim, 5);
                        String lowerCase = trim.toLowerCase();
                        profileActivity.setLoading(true);
                        // Usernames are looked up under their lower-cased form, so "Ada" and "ada"
                        // collide.
                        new MultiModeCallback(4, profileActivity, callback2).fetchDocument(User.class, "usernames", lowerCase);
                        return;
                    }
                    // Fields other than the username are accepted as typed and submitted right
                    // away.
                    alertDialog.dismiss();
                    submitCallback.onSubmit(trim);
                    return;
                }
                inputLayout.getEditText().setError("Value cannot be empty");
                return;
            // Modes 2 to 6 and the default branch differ only in which screen supplies the user;
            // extra carries the stored PIN hash.
            case 2:
                AboutBusiness businessAbout = (AboutBusiness) target;
                TextInputLayout pinView = (TextInputLayout) layout;
                String pin = (String) extra;
                SubmitCallback callback2 = (SubmitCallback) callback;
                AlertDialog confirmDialog2 = (AlertDialog) dialog;
                String paystackPublicKey = com.fenrator.android.wagon.business.activity.AboutBusiness.storedKeyName;
                businessAbout.getClass();
                String trim2 = pinView.getEditText().getText().toString().trim();
                // Length is checked after trimming and must be exactly 4, so "123" or "12345" are
                // rejected without hashing.
                if (trim2.length() != 4) {
                    pinView.getEditText().setError("Enter correct PIN");
                    return;
                } else if (AppUtils.hashPin(trim2, businessAbout.user.getPhoneNumber()).equalsIgnoreCase(pin)) {
                    // The empty string only signals success; the callback fires before the dialog
                    // is dismissed.
                    callback2.onSubmit("");
                    confirmDialog2.dismiss();
                    return;
                } else {
                    pinView.getEditText().setError("Incorrect PIN");
                    return;
                }
            // Same PIN check, with the phone number taken from the product details screen's user.
            case 3:
                VendorProductBusinessDetails productBusinessDetails = (VendorProductBusinessDetails) target;
                TextInputLayout inputLayout2 = (TextInputLayout) layout;
                String str3 = (String) extra;
                SubmitCallback submitCallback3 = (SubmitCallback) callback;
                AlertDialog alertDialog2 = (AlertDialog) dialog;
                String paystackPublicKey2 = com.fenrator.android.wagon.business.activity.VendorProductBusinessDetails.START_DATE_TIME;
                productBusinessDetails.getClass();
                String trim3 = inputLayout2.getEditText().getText().toString().trim();
                if (trim3.length() != 4) {
                    inputLayout2.getEditText().setError("Enter correct PIN");
                    return;
                } else if (AppUtils.hashPin(trim3, productBusinessDetails.user.getPhoneNumber()).equalsIgnoreCase(str3)) {
                    submitCallback3.onSubmit("");
                    alertDialog2.dismiss();
                    return;
                } else {
                    inputLayout2.getEditText().setError("Incorrect PIN");
                    return;
                }
            // Same PIN check, using the chat screen's current user.
            case 4:
                NewChatActivity newChatActivity = (NewChatActivity) target;
                TextInputLayout inputLayout3 = (TextInputLayout) layout;
                String str4 = (String) extra;
                SubmitCallback submitCallback4 = (SubmitCallback) callback;
                AlertDialog alertDialog3 = (AlertDialog) dialog;
                String str5 = NewChatActivity.currentUserId;
                newChatActivity.getClass();
                String trim4 = inputLayout3.getEditText().getText().toString().trim();
                if (trim4.length() != 4) {
                    inputLayout3.getEditText().setError("Enter correct PIN");
                    return;
                } else if (AppUtils.hashPin(trim4, newChatActivity.currentUser.getPhoneNumber()).equalsIgnoreCase(str4)) {
                    submitCallback4.onSubmit("");
                    alertDialog3.dismiss();
                    return;
                } else {
                    inputLayout3.getEditText().setError("Incorrect PIN");
                    return;
                }
            // Same PIN check, using the offers screen's current user.
            case 5:
                Offers offers = (Offers) target;
                TextInputLayout inputLayout4 = (TextInputLayout) layout;
                String str6 = (String) extra;
                SubmitCallback submitCallback5 = (SubmitCallback) callback;
                AlertDialog alertDialog4 = (AlertDialog) dialog;
                Wallet wallet = Offers.currentWallet;
                offers.getClass();
                String trim5 = inputLayout4.getEditText().getText().toString().trim();
                if (trim5.length() != 4) {
                    inputLayout4.getEditText().setError("Enter correct PIN");
                    return;
                } else if (AppUtils.hashPin(trim5, offers.currentUser.getPhoneNumber()).equalsIgnoreCase(str6)) {
                    submitCallback5.onSubmit("");
                    alertDialog4.dismiss();
                    return;
                } else {
                    inputLayout4.getEditText().setError("Incorrect PIN");
                    return;
                }
            // Same PIN check, using the wallet home screen's user.
            case 6:
                WalletHomeFragment walletHomeFragment = (WalletHomeFragment) target;
                TextInputLayout inputLayout5 = (TextInputLayout) layout;
                String str7 = (String) extra;
                SubmitCallback submitCallback6 = (SubmitCallback) callback;
                AlertDialog alertDialog5 = (AlertDialog) dialog;
                Wallet wallet2 = WalletHomeFragment.wallet;
                walletHomeFragment.getClass();
                String trim6 = inputLayout5.getEditText().getText().toString().trim();
                if (trim6.length() != 4) {
                    inputLayout5.getEditText().setError("Enter correct PIN");
                    return;
                } else if (AppUtils.hashPin(trim6, walletHomeFragment.user.getPhoneNumber()).equalsIgnoreCase(str7)) {
                    submitCallback6.onSubmit("");
                    alertDialog5.dismiss();
                    return;
                } else {
                    inputLayout5.getEditText().setError("Incorrect PIN");
                    return;
                }
            // Mode 7 reuses the fields with different types: a TextInputEditText, a RatingBar, a
            // BottomSheetDialog, a ResultCallback3 and an Activity.
            case 7:
                TextInputEditText reviewView = (TextInputEditText) layout;
                RatingBar ratingBar = (RatingBar) target;
                BottomSheetDialog confirmDialog3 = (BottomSheetDialog) extra;
                ResultCallback3 resultCallback3 = (ResultCallback3) callback;
                Activity activity = (Activity) dialog;
                Gson gson = AppUtils.gson;
                String reviewText = reviewView.getText().toString().trim();
                float rating = ratingBar.getRating();
                // Both a non-blank review and a rating above zero are required; otherwise a toast
                // asks for them and the sheet stays open.
                if (!reviewText.isEmpty() && rating > 0.0f) {
                    confirmDialog3.dismiss();
                    Review review = new Review();
                    review.setReviewText(reviewText);
                    // The cast drops any fraction, so a rating of 3.5 is stored as 3.
                    review.setRating((int)rating);
                    resultCallback3.onSuccess(review);
                    return;
                }
                Toast.makeText(activity, "Please enter a rating and a review", Toast.LENGTH_SHORT).show();
                return;
            // Any mode not listed above, including negative ones, runs the PIN check for the
            // rental store screen.
            default:
                RentalStoreDetails rentalStoreDetails = (RentalStoreDetails) target;
                TextInputLayout contactPersonInputLayout = (TextInputLayout) layout;
                String str8 = (String) extra;
                SubmitCallback submitCallback7 = (SubmitCallback) callback;
                AlertDialog alertDialog6 = (AlertDialog) dialog;
                int i = RentalStoreDetails.zeroValue;
                rentalStoreDetails.getClass();
                String trim7 = contactPersonInputLayout.getEditText().getText().toString().trim();
                if (trim7.length() != 4) {
                    contactPersonInputLayout.getEditText().setError("Enter correct PIN");
                    return;
                } else if (AppUtils.hashPin(trim7, rentalStoreDetails.currentUser.getPhoneNumber()).equalsIgnoreCase(str8)) {
                    submitCallback7.onSubmit("");
                    alertDialog6.dismiss();
                    return;
                } else {
                    contactPersonInputLayout.getEditText().setError("Incorrect PIN");
                    return;
                }
        }
    }

    /**
     * Fixes mode 1 so the profile-edit branch can cast target, extra and callback as it expects.
     */
    public DialogClickListener2(ProfileActivity target, TextInputLayout layout, String extra, AlertDialog dialog, ProfileFieldListener callback) {
        this.mode = 1;
        this.target = target;
        this.layout = layout;
        this.extra = extra;
        this.dialog = dialog;
        this.callback = callback;
    }

    /**
     * Constructor for the PIN-check modes; the mode passed in must name the screen type given as
     * target.
     */
    public DialogClickListener2(Object target, TextInputLayout layout, String extra, SubmitCallback callback, AlertDialog dialog, int mode) {
        this.mode = mode;
        this.target = target;
        this.layout = layout;
        this.extra = extra;
        this.callback = callback;
        this.dialog = dialog;
    }
}
