/*
 * Shows one business's details and, when the signed-in user owns it, the controls to manage it.
 * setupContent reads the Business that was placed in ServiceLocator under "business" and compares
 * its user id with the "verifiedPhone" preference. That one check picks the owner layout
 * (subscription message, open/close or renew button, an options menu with edit and delete) or the
 * visitor layout (empty contact rows and the chat number hidden). Each tappable view passes its
 * tap to AboutBusinessClickListener with an integer code that names the action. Editing sets
 * editingStore and leaves the Business under "oldBusiness", so onResume reloads the record once;
 * onDestroy removes the "business" entry.
 */
package com.fenrator.android.wagon.business.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.DialogClickListener2;
import com.fenrator.android.wagon.activities.ItemEventHandler;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.models.User;

import apirequests.ServerApi;
import app.callbacks2.SwitchCallback;
import prefs.PreferenceStore;
import app.dialogs.DialogActionListener;
import app.dialogs.DismissDialogListener;
import app.firestore.FirestoreDataHandler;
import app.format.DateTimes;
import app.format.NigerianFormats;
import androidx.appcompat.app.AlertDialog;
import locator.ServiceLocator;
import app.ui.AppUtils;
import app.ui.ResultCallback3;
import app.ui.SubmitCallback;

public class AboutBusiness extends BaseActivity {
    public TextView storeNameView;
    public TextView descriptionView;
    public TextView addressView;
    public TextView phoneNumberView;
    public TextView whatsAppNumberView;
    public TextView emailView;
    public TextView websiteView;
    public TextView chatNumberView;
    public TextView renewSubMessageView;
    public ImageView avatarView;
    public Business business;
    public User user;
    public String currentUserId;
    /**
     * Set to true in onResume and false in onDestroy, so it is false only after the screen has
     * been destroyed.
     */
    public boolean isActive = true;
    /**
     * Set when the edit screen is launched and cleared in onResume, so the return from one edit
     * causes exactly one reload.
     */
    public boolean editingStore = false;
    /**
     * A static final field, so it is set once when the class is first initialised and keeps that
     * value for every later AboutBusiness screen in the same process.
     */
    public static final String storedKeyName = DateTimes.nowDateTime();

    public Button actionButton;

    @Override
    public final void setupContent() {
        Button requestDispatchButton = findViewById(R.id.requestDispatch);
        // Everything below dereferences business, so an entry must exist under "business" before
        // this screen builds its content.
        business = ServiceLocator.instance.get(Business.class, "business");
        currentUserId = PreferenceStore.getString(this, "App", "verifiedPhone");

        LinearLayout ownerActionsContainer = findViewById(R.id.ownerActionsContainer);
        ConstraintLayout whatsAppCon = findViewById(R.id.whatsAppNumberCon);
        ConstraintLayout emailCon = findViewById(R.id.emailCon);
        ConstraintLayout websiteCon = findViewById(R.id.websiteCon);
        ConstraintLayout chatNumberCon = findViewById(R.id.chatNumberCon);
        ImageButton copyNumberButton = findViewById(R.id.copyNumber);
        ImageButton copyWhatsAppButton = findViewById(R.id.copyWhatsApp);
        ImageButton copyEmailButton = findViewById(R.id.copyEmail);
        ImageButton copyWebsiteButton = findViewById(R.id.copyWebsite);
        ImageButton copyChatNoButton= findViewById(R.id.copyChatNo);

        // The owner gets the management actions; visitors only see the public contact details
        if (currentUserId.equals(business.getUserId())) {
            ownerActionsContainer.setVisibility(View.VISIBLE);
            // Owners see the grey copy icon on all five copy buttons; visitors keep the icons the
            // layout defines.
            copyWebsiteButton.setImageResource(R.drawable.ic_content_copy_grey_24dp);
            copyNumberButton.setImageResource(R.drawable.ic_content_copy_grey_24dp);
            copyWhatsAppButton.setImageResource(R.drawable.ic_content_copy_grey_24dp);
            copyEmailButton.setImageResource(R.drawable.ic_content_copy_grey_24dp);
            copyChatNoButton.setImageResource(R.drawable.ic_content_copy_grey_24dp);
        } else {
            chatNumberCon.setVisibility(View.GONE);
            // The dispatch button is offered only for a "Logistics" business whose owner id equals
            // this fixed value; both comparisons ignore case.
            if(business.getBusinessType().equalsIgnoreCase("Logistics") && business.getUserId().equalsIgnoreCase("+2347000000001")) {
                requestDispatchButton.setVisibility(View.VISIBLE);
                requestDispatchButton.setOnClickListener(new AboutBusinessClickListener(this, 0));
            }
        }


        // Codes 1 to 5 select which contact value the shared listener copies: phone, WhatsApp,
        // email, website and chat number.
        copyNumberButton.setOnClickListener(new AboutBusinessClickListener(this, 1));
        copyWhatsAppButton.setOnClickListener(new AboutBusinessClickListener(this, 2));
        copyEmailButton.setOnClickListener(new AboutBusinessClickListener(this, 3));
        copyWebsiteButton.setOnClickListener(new AboutBusinessClickListener(this, 4));
        copyChatNoButton.setOnClickListener(new AboutBusinessClickListener(this, 5));

        TextView ratingView = findViewById(R.id.rating);
        TextView reviewsCountView = findViewById(R.id.reviewsCount);
        RatingBar ratingBar = findViewById(R.id.ratingBar);
        LinearLayout reviewContainer = findViewById(R.id.reviewCon);
        avatarView = findViewById(R.id.avatar);
        storeNameView = findViewById(R.id.store_name);
        descriptionView = findViewById(R.id.description);
        addressView = findViewById(R.id.address);
        phoneNumberView = findViewById(R.id.phoneNumber);
        whatsAppNumberView = findViewById(R.id.whatsAppNumber);
        emailView = findViewById(R.id.email);
        websiteView = findViewById(R.id.website);
        chatNumberView = findViewById(R.id.chatNumber);
        renewSubMessageView = findViewById(R.id.renewSubMessage);
        actionButton = findViewById(R.id.actionBtn);

        // Code 6 handles taps on the reviews row, code 7 the owner's action button, and code 8 the
        // add-to-store button.
        reviewContainer.setOnClickListener(new AboutBusinessClickListener(this, 6));

        actionButton.setOnClickListener(new AboutBusinessClickListener(this, 7));
        Button addToStoreButton = findViewById(R.id.addToStore);
        // Visitors never see the add-to-store or action buttons, whatever the subscription state.
        if (!currentUserId.equals(business.getUserId())) {

           addToStoreButton.setVisibility(View.GONE);
           actionButton.setVisibility(View.GONE);


        }

        // For visitors, each optional contact row is hidden when its value is empty and filled in
        // otherwise; for owners these three rows are left as the layout defines them.
        if (!currentUserId.equals(business.getUserId())) {
            if (!AppUtils.isNonEmpty(business.getWebsite())) {
                websiteCon.setVisibility(View.GONE);
            } else {
                websiteView.setText(business.getWebsite());
            }

            if (!AppUtils.isNonEmpty(business.getEmail())) {
                emailCon.setVisibility(View.GONE);
            } else {
                emailView.setText(business.getEmail());
            }

            if (!AppUtils.isNonEmpty(business.getWhatsapp())) {
                whatsAppCon.setVisibility(View.GONE);
            } else {
                whatsAppNumberView.setText(business.getWhatsapp());
            }
        } else {
            // An unverified business shows its status text in place of the action button, so an
            // owner cannot open, close or renew it here.
            if (!business.isVerified()) {
                renewSubMessageView.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.GONE);
                renewSubMessageView.setText(business.getStatus());
            } else {
                // isDue starts true, so an expiresAt of zero or below counts as due: with
                // expiresAt = 0 the comparison is skipped and the button reads "Renew
                // Subscription".
                boolean isDue = true;
                long expiresAt = business.getExpiresAt();
                if(expiresAt > 0) {
                    String expiresDate = AppUtils.formatTimestamp(expiresAt);
                    // Due unless isBefore2 holds for storedKeyName against the formatted expiry
                    // date.
                    isDue = !DateTimes.isBefore2(storedKeyName, expiresDate);
                }

                // When not due, the label names the opposite of the current state: an open
                // business shows "Close" and a closed one shows "Open".
                if (isDue) {
                    renewSubMessageView.setVisibility(View.VISIBLE);
                    actionButton.setText("Renew Subscription");
                } else {
                    renewSubMessageView.setVisibility(View.GONE);
                    if(business.isOpen()){
                        actionButton.setText("Close");
                    } else {
                        actionButton.setText("Open");
                    }

                }
            }
        }


        addToStoreButton.setOnClickListener(new AboutBusinessClickListener(this, 8));

        // Ratings are shown only when there is at least one review: a count of 3 with rating 4.5
        // shows "(3)", four and a half stars and "4.5".
        if (business.getReviewsCount() > 0) {
            reviewsCountView.setText("(" + business.getReviewsCount() + ")");
            ratingBar.setRating((float) business.getRating());
            ratingView.setText("" + business.getRating());
        } else {
            reviewContainer.setVisibility(View.GONE);
            reviewsCountView.setVisibility(View.GONE);
            ratingView.setVisibility(View.GONE);
        }

        // An empty phone falls back to placeholder text instead of a normalised number.
        if (AppUtils.isNonEmpty(business.getPhone())) {
            phoneNumberView.setText(NigerianFormats.normalizePhone(business.getPhone()));
        } else {
            phoneNumberView.setText("Your phone number");
        }

        descriptionView.setText(business.getDescription());
        // getPhoto() must not be null here, because its URL is read directly.
        AppUtils.loadImageFromUrlSafe(avatarView.getContext(), business.getPhoto().getUrl(),avatarView);
        storeNameView.setText(business.getName());
        addressView.setText(AppUtils.orEmpty(business.getAddress()));
    }

    @Override
    public final String getScreenTitle() {
        return "Details";
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_about_business;
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    /**
     * The menu is built only for the owner; returning false for visitors means no options menu
     * appears at all. The menu's add-to-store entry is hidden because this screen has its own
     * button.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        if(PreferenceStore.getString(this, "App", "verifiedPhone").equals(business.getUserId())) {
            getMenuInflater().inflate(R.menu.store_details_menu, menu);
            MenuItem item = menu.findItem(R.id.addToStore);
            if (item != null) {
                item.setVisible(false);
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        isActive = false;
        // Removes the shared business, so the next AboutBusiness screen needs a fresh entry placed
        // under "business".
        ServiceLocator.instance.remove("business");
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // NewBusiness gets the store key in the intent and the current object under "oldBusiness";
        // the flag makes onResume reload the edited record.
        if (itemId == R.id.editStore) {
            editingStore = true;
            ServiceLocator.instance.put(business, "oldBusiness");
            Intent intent = new Intent(this, NewBusiness.class);
            intent.putExtra("storeId", business.getKey());
            startActivity(intent);
            return true;
        } else if (itemId == R.id.deleteStore) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("This store and any item in it will be deleted");
            dialog.setTitle("Confirm");
            // Deletion happens only through the CONTINUE button, which DialogActionListener
            // handles with code 22.
            dialog.setPositiveButton("CONTINUE", new DialogActionListener(this, 22));
            dialog.setNegativeButton("CANCEL", new DismissDialogListener(25));
            dialog.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        isActive = true;

        if (editingStore) {
            // The flag is cleared before reloading, so later resumes without an edit do not fetch
            // again.
            editingStore = false;
            reloadBusiness();
        }
    }

    /**
     * Shows the loading state and fetches the business document at
     * users/<verifiedPhone>/business/<key>; ItemEventHandler receives the result with code 13. The
     * path uses the current user's phone, so it finds the record only for the owner, the only user
     * who can reach the edit action.
     */
    public final void reloadBusiness() {
        setLoading(true);
        FirestoreDataHandler firestoreDataHandler = new ItemEventHandler(this, 13);
        firestoreDataHandler.fetchSubdocument(Business.class, "users", PreferenceStore.getString(this, "App", "verifiedPhone"), "business", business.getKey());
    }

    /**
     * Reuses the amount-entry layout with its input switched to PIN entry, then hands the field,
     * actionType and submitCallback to DialogClickListener2 with code 2.
     */
    public final void showPinDialog(String actionType, SubmitCallback submitCallback) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View confirmPinLayout = inflater.inflate(R.layout.enter_amount_dialog, null, false);
        TextInputLayout inputLabel = confirmPinLayout.findViewById(R.id.amount);
        AppUtils.setPinInput(inputLabel);
        dialogBuilder.setView(confirmPinLayout);
        dialogBuilder.setTitle("Your PIN");
        dialogBuilder.setPositiveButton("CONTINUE", new DismissDialogListener(27));
        dialogBuilder.setNegativeButton("CANCEL", new DismissDialogListener(28));
        AlertDialog alertDialog = dialogBuilder.create();
        // AlertDialog creates its buttons only once the dialog is shown, so the positive button
        // can be fetched and rewired only after this call.
        alertDialog.show();
        // Replaces the positive button's default dismiss so the PIN is checked first
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new DialogClickListener2(this, inputLabel, actionType, submitCallback, alertDialog, 2));
    }

    /**
     * Marks the business with the "Update" server action before sending it; SwitchCallback with
     * code 2 routes the reply to callback3.
     */
    public final void updateStore(ResultCallback3 callback3) {
        setLoading(true);
        business.setDestinationServerAction("Update");
        ServerApi.updateBusiness(this, business, new SwitchCallback(2, this, callback3));
    }

}
