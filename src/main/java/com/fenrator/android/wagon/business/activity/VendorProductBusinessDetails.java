/*
 * Shows a vendor's business profile and lets the owner manage it: setupContent reads the Business
 * stored in the ServiceLocator under "business", fills the contact, fee, rating and subscription
 * views, and gives each button a VendorDetailsClickListener tagged with an integer code. Tags are
 * held twice, as AnyItem objects in the tags list and in the flexbox-backed ItemAdapter, and
 * saveTags writes the list back into the Business before sending the whole object to
 * ServerApi.updateBusiness. The flags editingStore and pendingFeeUpdate are raised before another
 * screen opens and are consumed in onResume, which then reloads the business from the server or
 * applies fee values left in the locator. The options menu opens the item-creation screen that
 * matches the business type, the edit screen, or a delete confirmation.
 */
package com.fenrator.android.wagon.business.activity;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.grocery.activity.NewGroceryItem;
import com.fenrator.android.wagon.kitchens.activity.NewKitchenItem;
import com.fenrator.android.wagon.models.AnyItem;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.officialstores.activity.NewOfficialStoreItem;
import com.fenrator.android.wagon.pharmacy.activity.NewPharmacyItem;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.dialogs.DialogActionListener;
import app.format.DateTimes;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import apirequests.ServerApi;
import locator.ServiceLocator;

import java.util.ArrayList;
import androidx.appcompat.app.AlertDialog;

public class VendorProductBusinessDetails extends BaseActivity implements ItemSelectionCallback {
    /**
     * Captured once, when the class is first initialized, and shared by every instance, so the
     * expiry check in setupContent compares against that moment rather than the time each screen
     * opens.
     */
    public static final String START_DATE_TIME = DateTimes.nowDateTime();

    public TextView addressView;
    public LinearLayout activeLayout;
    public Button actionButton, closeOpenButton;
    public TextView baseFeeView, priceKmView;
    public TextView storeNameView, descriptionView;
    public RecyclerView tagsListView;
    public ImageView avatarView;
    /**
     * Mirrors the adapter's tag items one for one and is the source that saveTags serializes, so
     * any change to the adapter's tags must be made here too.
     */
    public final ArrayList<AnyItem> tags = new ArrayList<>();
    public TextView phoneNumberView, whatsAppNumberView, emailView, websiteView, chatNumberView;
    public TextView deliveryEtaView;
    /**
     * Loaded from the ServiceLocator in setupContent, so a Business must be stored under the
     * "business" key before this activity starts; reloadBusiness later requests it again from the
     * server.
     */
    public Business business;
    /**
     * Raised when the edit screen is launched and cleared in onResume, which then reloads the
     * business once.
     */
    public boolean editingStore = false;
    public User user;
    /**
     * When true, the next onResume reads the "baseFee" and "pricePkm" strings from the
     * ServiceLocator and applies them.
     */
    public boolean pendingFeeUpdate = false;
    public LinearLayout renewLayout;
    public TextView renewMessageView;
    /**
     * True from creation and again on each resume, false once onDestroy runs.
     */
    public boolean active = true;

    public TextView serviceFeeView;
    public ItemAdapter tagsAdapter;

    @Override
    public String getToolbarSubtitle() {
        return null;
    }

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public String getScreenTitle() { return "Details"; }

    @Override
    public int getLayoutId() { return R.layout.activity_vendor_product_business_details; }

    @Override
    public void setupContent() {
        business = ServiceLocator.instance.get(Business.class, "business");

        ImageButton copyNumberButton = findViewById(R.id.copyNumber);
        // Every copy button is given the edit icon; what each one does is decided by the code
        // passed to its VendorDetailsClickListener below.
        copyNumberButton.setImageResource(R.drawable.ic_edit);

        ImageButton copyWhatsAppButton = findViewById(R.id.copyWhatsApp);
        copyWhatsAppButton.setImageResource(R.drawable.ic_edit);

        ImageButton copyEmailButton = findViewById(R.id.copyEmail);
        copyEmailButton.setImageResource(R.drawable.ic_edit);

        ImageButton copyWebsiteButton = findViewById(R.id.copyWebsite);
        copyWebsiteButton.setImageResource(R.drawable.ic_edit);

        LinearLayout reviewContainerLayout = findViewById(R.id.reviewCon);

        ImageButton copyChatNumberButton = findViewById(R.id.copyChatNo);
        copyChatNumberButton.setImageResource(R.drawable.ic_edit);
        TextView rating = findViewById(R.id.rating);
        RatingBar ratingBar = findViewById(R.id.ratingBar);
        TextView reviewsCount = findViewById(R.id.reviewsCount);
        baseFeeView = findViewById(R.id.baseFee);
        priceKmView = findViewById(R.id.priceKm);
        serviceFeeView = findViewById(R.id.serviceFee);
        activeLayout = findViewById(R.id.activeLayout);
        renewLayout = findViewById(R.id.renewLayout);

        // With reviews, the count appears in parentheses and the rating as both stars and text,
        // e.g. 12 reviews at 4.5 give "(12)", a 4.5-star bar and "4.5"; with none, the review
        // block, count and rating are hidden.
        if (business.getReviewsCount() > 0) {
            reviewsCount.setText("(" + business.getReviewsCount() + ")");
            ratingBar.setRating((float) business.getRating());
            rating.setText(business.getRating() + "");
        } else {
            reviewContainerLayout.setVisibility(View.GONE);
            reviewsCount.setVisibility(View.GONE);
            rating.setVisibility(View.GONE);
        }

        copyNumberButton.setOnClickListener(new VendorDetailsClickListener(this, 0));
        copyWhatsAppButton.setOnClickListener(new VendorDetailsClickListener(this, 4));
        copyEmailButton.setOnClickListener(new VendorDetailsClickListener(this, 5));
        copyWebsiteButton.setOnClickListener(new VendorDetailsClickListener(this, 6));
        copyChatNumberButton.setOnClickListener(new VendorDetailsClickListener(this, 7));

        avatarView = findViewById(R.id.avatar);
        storeNameView = findViewById(R.id.store_name);
        descriptionView = findViewById(R.id.description);

        addressView = findViewById(R.id.address);

        phoneNumberView = findViewById(R.id.phoneNumber);
        whatsAppNumberView = findViewById(R.id.whatsAppNumber);
        emailView = findViewById(R.id.email);
        websiteView = findViewById(R.id.website);
        chatNumberView = findViewById(R.id.chatNumber);
        renewMessageView = findViewById(R.id.renewSubMessage);

        ImageButton timeChangeBtn = findViewById(R.id.changeEta);
        deliveryEtaView = findViewById(R.id.deliveryEta);
        ImageButton addDeliveryZoneBtn = findViewById(R.id.addDeliveryZone);
        ImageButton editServiceFeeBtn = findViewById(R.id.editServiceFee);
        ImageButton addTagsBtn = findViewById(R.id.addTags);
        tagsListView = findViewById(R.id.tags_list_view);
        actionButton = findViewById(R.id.actionBtn);
        Button viewOrders = findViewById(R.id.viewOrdersBtn);
        Button catalogButton = findViewById(R.id.catalog);
        closeOpenButton = findViewById(R.id.closeOpen);

        closeOpenButton.setOnClickListener(new VendorDetailsClickListener(this, 8));

        ConstraintLayout businessSettings = findViewById(R.id.businessSettings);

        // Restaurants get no business-settings section; the type comparison ignores case.
        if (business.getBusinessType().equalsIgnoreCase("Restaurant")) {
            businessSettings.setVisibility(View.GONE);
        }

        // An unverified business shows its status text in the renew area and hides the action
        // button without touching activeLayout; only a verified business gets the open/close label
        // and the expiry check.
        if (!business.isVerified()) {
            renewLayout.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.GONE);
            renewMessageView.setText(business.getStatus());
        } else {
            if (business.isOpen()) {
                closeOpenButton.setText("Close");
            } else {
                closeOpenButton.setText("Open");
            }

            // Without an expiry date the subscription counts as expired.
            boolean expired;
            if (business.getExpiresAt() > 0) {
                String ex = AppUtils.formatTimestamp(business.getExpiresAt());
                // expired is the negation of isBefore2 for the class-load time and the formatted
                // expiry, so it holds whenever isBefore2 returns false.
                expired = !DateTimes.isBefore2(START_DATE_TIME, ex);
            } else {
                expired = true;
            }

            if (!expired) {
                renewLayout.setVisibility(View.GONE);
                activeLayout.setVisibility(View.VISIBLE);
            } else {
                activeLayout.setVisibility(View.GONE);
                renewLayout.setVisibility(View.VISIBLE);
            }
        }

        // A zero base fee leaves the fee views at their layout defaults and the button at its
        // original icon; a set fee switches the button to the edit icon and shows both amounts
        // formatted.
        if (business.getBaseFee() > 0) {
            addDeliveryZoneBtn.setImageResource(R.drawable.ic_edit);
            baseFeeView.setText(NigerianFormats.formatAmount(business.getBaseFee()));
            priceKmView.setText(NigerianFormats.formatAmount(business.getPricePerKm()));
        }

        // Printed raw with a percent sign, e.g. 2.5 becomes "2.5%".
        if (business.getServiceFee() > 0.0) {
            serviceFeeView.setText(business.getServiceFee() + "%");
        }

        editServiceFeeBtn.setOnClickListener(new VendorDetailsClickListener(this, 9));

        actionButton.setOnClickListener(new VendorDetailsClickListener(this, 10));

        timeChangeBtn.setOnClickListener(new VendorDetailsClickListener(this, 11));

        addDeliveryZoneBtn.setOnClickListener(new VendorDetailsClickListener(this, 12));

        addTagsBtn.setOnClickListener(new VendorDetailsClickListener(this, 1));

        viewOrders.setOnClickListener(new VendorDetailsClickListener(this, 2));

        catalogButton.setOnClickListener(new VendorDetailsClickListener(this, 3));

        phoneNumberView.setText(NigerianFormats.normalizePhone(business.getPhone()));

        // The ETA, website, email and WhatsApp views are written only when their value is
        // non-empty, so otherwise the layout's own text stays.
        if (AppUtils.isNonEmpty(business.getDeliveryEta())) {
            deliveryEtaView.setText(business.getDeliveryEta());
        }


        descriptionView.setText(business.getDescription());
        descriptionView.getCurrentTextColor();

        AppUtils.loadImageFromUrlSafe(avatarView.getContext(), business.getPhoto().getUrl(), avatarView);

        storeNameView.setText(business.getName());

        addressView.setText(AppUtils.orEmpty(business.getAddress()));

        if (AppUtils.isNonEmpty(business.getWebsite())) {
            websiteView.setText(business.getWebsite());
        }

        if (AppUtils.isNonEmpty(business.getEmail())) {
            emailView.setText(business.getEmail());
        }

        if (AppUtils.isNonEmpty(business.getWhatsapp())) {
            whatsAppNumberView.setText(business.getWhatsapp());
        }

        // The tag count changes at runtime, so fixed size is off; ROW with NOWRAP lays all tags in
        // one unbroken line.
        tagsListView.setHasFixedSize(false);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.NOWRAP);
        tagsListView.setLayoutManager(flexboxLayoutManager);

        var registry = new ViewTypeRegistry();
        // The byte 1 here must match the view type 1 that refreshTags sets on every tag, so that
        // tag items bind through TagHolder.
        registry.register((byte) 1, TagHolder.class, R.layout.item_tag);
        tagsAdapter = new ItemAdapter(registry);
        // Routes tag removals to onItemSelected on this activity.
        tagsAdapter.listener = this;
        tagsListView.setAdapter(tagsAdapter);

        // Must run after the adapter is attached, since it fills tagsAdapter from
        // business.getTags().
        refreshTags();

        ServerApi.warmUpBusinessUpdate();

        // Requests the owner's document from "users" by the business's userId; code 1 separates
        // this load from the business reload, which uses code 0.
        new BusinessLoadCallback(this, 1).fetchDocument(User.class, "users", business.getUserId());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.store_details_menu, menu);
        // Returning true makes the inflated menu display.
        return true;
    }

    @Override
    public void onDestroy() {
        active = false;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.addToStore) {
            // Adding items requires an active business, otherwise a dialog asks for renewal.
            // Kitchen and Restaurant share NewKitchenItem and also pass the type and userId, while
            // Store puts the business back in the locator before opening NewOfficialStoreItem. A
            // type matching none of these opens nothing, yet the selection is still reported as
            // handled.
            if (business.isActive()) {
                if (business.getBusinessType().equalsIgnoreCase("Grocery")) {
                    startActivity(new Intent(this, NewGroceryItem.class)
                            .putExtra("businessId", business.getKey())
                            .putExtra("businessName", business.getName()));
                } else if (business.getBusinessType().equalsIgnoreCase("Pharmacy")) {
                    startActivity(new Intent(this, NewPharmacyItem.class)
                            .putExtra("businessId", business.getKey())
                            .putExtra("businessName", business.getName()));
                } else if (business.getBusinessType().equalsIgnoreCase("Kitchen")) {
                    startActivity(new Intent(this, NewKitchenItem.class)
                            .putExtra("businessId", business.getKey())
                            .putExtra("businessType", business.getBusinessType())
                            .putExtra("userId", business.getUserId())
                            .putExtra("businessName", business.getName()));
                } else if (business.getBusinessType().equalsIgnoreCase("Restaurant")) {
                    startActivity(new Intent(this, NewKitchenItem.class)
                            .putExtra("businessId", business.getKey())
                            .putExtra("businessType", business.getBusinessType())
                            .putExtra("userId", business.getUserId())
                            .putExtra("businessName", business.getName()));
                } else if (business.getBusinessType().equalsIgnoreCase("Store")) {
                    ServiceLocator.instance.put(business, "business");
                    startActivity(new Intent(this, NewOfficialStoreItem.class)
                            .putExtra("businessId", business.getKey())
                            .putExtra("businessName", business.getName()));
                }
            } else {
                showAlertDialog("Attention", "You must renew your subscription before you can continue.");
            }
            return true;
        }

        if (id == R.id.editStore) {
            // The current business is kept under "oldBusiness", and editingStore is raised so that
            // returning here reloads the edited data.
            editingStore = true;
            ServiceLocator.instance.put(business, "oldBusiness");
            startActivity(new Intent(this, NewBusiness.class)
                    .putExtra("storeId", business.getKey()));
            return true;
        }

        if (id == R.id.deleteStore) {
            // Deletion runs only through the positive button's DialogActionListener with code 26;
            // CANCEL goes to a DismissDialogListener.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("This business and any item in it will be deleted");
            builder.setTitle("Confirm");
            builder.setPositiveButton("CONTINUE", new DialogActionListener(this, 26));
            builder.setNegativeButton("CANCEL", new DismissDialogListener(18));
            builder.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
        if (editingStore) {
            // Cleared before reloading so each edit causes exactly one reload.
            editingStore = false;
            reloadBusiness();
        }
        // Fees edited on another screen come back through the locator as strings. Both are
        // checked for emptiness before they are parsed as ints.
        if (pendingFeeUpdate) {
            pendingFeeUpdate = false;
            ServiceLocator store = ServiceLocator.instance;
            String baseFeeValue = store.get(String.class, "baseFee");
            String pricePkmValue = store.get(String.class, "pricePkm");
            if (AppUtils.isNonEmpty(baseFeeValue) && AppUtils.isNonEmpty(pricePkmValue)) {
                int baseFee = Integer.parseInt(baseFeeValue);
                int pkmFee = Integer.parseInt(pricePkmValue);
                // Only a change in either value triggers a save; e.g. the strings "500" and "50"
                // against stored values 500 and 40 differ on the per-km fee, so both are applied
                // and sent. If both match, the locator entries stay in place. Integer.parseInt
                // throws NumberFormatException on non-numeric text, so both strings must be plain
                // integers.
                if (baseFee != business.getBaseFee() || pkmFee != business.getPricePerKm()) {
                    store.remove("baseFee");
                    store.remove("pricePkm");
                    business.setBaseFee(baseFee);
                    business.setPricePerKm(pkmFee);
                    // saveTags sends the entire Business, so the same request carries the new fees
                    // to the server.
                    saveTags();
                    baseFeeView.setText(NigerianFormats.formatAmount(baseFee));
                    priceKmView.setText(NigerianFormats.formatAmount(pkmFee));
                }
            }
        }
    }

    public void reloadBusiness() {
        // Shows the loading state, then fetches the business subdocument under users, keyed by
        // userId, then business, keyed by the business key, with callback code 0.
        setLoading(true);
        new BusinessLoadCallback(this, 0).fetchSubdocument(Business.class, "users", business.getUserId(), "business", business.getKey());
    }



    public void refreshTags() {
        // Both collections are cleared and rebuilt together so they stay in step; each raw string
        // becomes an AnyItem whose key and name are the tag itself, so duplicate tags give
        // duplicate items with the same key.
        tagsAdapter.clear();
        tags.clear();
        for (String rawTag : business.getTags()) {
            AnyItem tag = new AnyItem();
            tag.setKey(rawTag);
            tag.setName(rawTag);
            tag.setViewType(1);
            tagsAdapter.addItem(tag);
            tags.add(tag);
        }
    }

    @Override
    public void onItemSelected(ListItem item) {
        // Called by the adapter through its listener; the same AnyItem instance sits in tags and
        // in the adapter, so it is removed from the list, then from the adapter by its view id,
        // and the remaining tags are saved.
        AnyItem tag = (AnyItem) item;
        tags.remove(tag);
        tagsAdapter.removeItemById(tag.getViewId());
        saveTags();
    }

    public void saveTags() {
        ArrayList<String> serialized = new ArrayList<>();
        for (AnyItem item : tags) {
            serialized.add(item.getName());
        }
        business.setTags(serialized);
        // "UpdateFields" is set as the server action before the request; ApiResultHandler with
        // code 3 receives the result.
        setLoading(true);
        business.setDestinationServerAction("UpdateFields");
        ServerApi.updateBusiness(this, business, new ApiResultHandler(this, 3));
    }

    @Keep
    public static class TagHolder extends Holders.BaseDataViewHolder<AnyItem> {
        public TagHolder(View view) {
            super(view);
            // The final field is assigned here even though it is declared below; Java allows this
            // inside the constructor.
            tag = view.findViewById(R.id.tag);
        }

        private final Button tag;

        @Override
        public void onBind(AnyItem item) {
            tag.setText(item.getName());
        }
    }
}
