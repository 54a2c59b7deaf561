/*
 * Routes callbacks from dialogs, pickers and popup menus to the marketplace, business, dispatch
 * and chat screens that own them. Each instance carries three untyped context objects and an
 * integer tag, all fixed at construction. Every callback casts those objects to the types it
 * expects, so a mismatched combination fails with ClassCastException only when the callback fires.
 * Only onMenuItemClick reads the tag, using it to pick a screen-specific branch; onEdibleSelected,
 * onSubmit and onText each use one fixed reading of the objects. Each menu branch dismisses its
 * popup first, then acts on the tapped title by starting an activity, showing a dialog whose
 * listeners continue the flow, or sending an update through a server or listing call.
 */
package handlers;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.ActionClickListener2;
import com.fenrator.android.wagon.admin.NewAdminOrders;
import com.fenrator.android.wagon.ads.activity.NewAd;
import com.fenrator.android.wagon.ads.model.Ad;
import com.fenrator.android.wagon.anywork.fragment.AcceptedAnyworkRequestsFrag;
import com.fenrator.android.wagon.anywork.model.AnyworkRequest;
import com.fenrator.android.wagon.business.activity.NewBusiness;
import com.fenrator.android.wagon.business.activity.RestaurantExtras;
import com.fenrator.android.wagon.business.activity.VendorProductItems;
import com.fenrator.android.wagon.business.fragments.BusinessUpdateCallback;
import com.fenrator.android.wagon.business.fragments.MarketplaceListingFragment;
import com.fenrator.android.wagon.business.fragments.MyAdsFragment;
import com.fenrator.android.wagon.business.fragments.MyBusinessFragment;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.business.model.Vendor;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.chat.NewChatActivity;
import com.fenrator.android.wagon.dispatch.activity.ProductOrderDetailActivityForRider;
import com.fenrator.android.wagon.dispatch.fragments.AcceptedDispatchRequestsFrag;
import com.fenrator.android.wagon.dispatch.model.DispatchRequest;
import com.fenrator.android.wagon.fragments.ChatFrag;
import com.fenrator.android.wagon.logistics.activity.Logistics;
import com.fenrator.android.wagon.marketplace.activities.JobService;
import com.fenrator.android.wagon.marketplace.activities.MyListings;
import com.fenrator.android.wagon.marketplace.activities.NewListing;
import com.fenrator.android.wagon.marketplace.activities.NewMarketplace;
import com.fenrator.android.wagon.marketplace.fragment.OfficialStoresFrag;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;
import com.fenrator.android.wagon.models.AnyItem;
import com.fenrator.android.wagon.models.AppInfo;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Message;
import com.fenrator.android.wagon.models.Order;

import app.ui.AppUtils;
import app.ui.SubmitCallback;
import app.ui.TextCallback;

import java.util.Map;

import listings.ListingLoader;

/** Shared implementation of several callbacks; {@link #tag} selects the behaviour. */
public final class TaggedHandler implements com.fenrator.android.wagon.admin.EdibleSelectionCallback, PopupMenu.OnMenuItemClickListener, SubmitCallback, TextCallback {
    /**
     * Selects the onMenuItemClick branch. Values 13 to 19, 21 to 26 and 28 have their own branch;
     * any other value, including 20 and 27, falls to the default branch, which treats the objects
     * as an official-stores fragment, a popup and a vendor.
     */
    public final int tag;
    /**
     * First context object. For menu tags it is the owning fragment or activity; for
     * onEdibleSelected, onSubmit and onText it is a NewAdminOrders activity, a rider order-detail
     * activity and a SwitchCallback respectively.
     */
    public final Object first;
    /**
     * Second context object: the PopupMenu in every menu branch, otherwise the Order, the payment
     * reference string, or the listing type string.
     */
    public final Object second;
    /**
     * Third context object: the menu's target item (request, edible, listing, ad, business,
     * message, vendor), or the filter Button in branches 25 and 28; for the other callbacks it is
     * the status string, the Vendor, or the name-to-item map.
     */
    public final Object third;

    /**
     * Stores the references as given, with no checks or copies; nothing is cast until a callback
     * runs, so a wrong type surfaces only then.
     */
    public TaggedHandler(Object first, Object second, Object third, int tag) {
        this.tag = tag;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Ignores the tag; casts the picked item to Edible and passes it, with the stored order and
     * status, to the activity in a single updateStatus call.
     */
    @Override
    public final void onEdibleSelected(Object item) {
        NewAdminOrders activity = (NewAdminOrders) first;
        Order order = (Order) second;
        String status = (String) third;
        Edible edible = (Edible) item;
        // third holds the status chosen in requestStatusUpdate; it is applied to the picked cart.
        activity.updateStatus(order, status, edible);
    }

    /**
     * Handles an entered vendor payment amount. The amount is parsed with Integer.parseInt, so
     * non-digit text, a decimal, or a value outside int range throws NumberFormatException before
     * any dialog or request.
     */
    @Override
    public final void onSubmit(String amount) {
        ProductOrderDetailActivityForRider activity = (ProductOrderDetailActivityForRider) first;
        String reference = (String) second;
        Vendor vendor = (Vendor) third;
        // Example: with a balance of 500 and an amount of "800", 500 < 800, so the confirm dialog
        // appears and its ProductVendorPayment listener continues the flow. With "300", or an
        // amount exactly equal to the balance, the server check runs immediately instead.
        if (activity.getWalletBalance() < Integer.parseInt(amount)) {
            AppUtils.showConfirmDialog(activity, "Please confirm", "Insufficient balance, transaction will be completed from your wallet",
                    new com.fenrator.android.wagon.dispatch.activity.ProductVendorPayment(activity, amount, reference, vendor));
        } else {
            // Checks the dispatch order on the server with action payVendor. It passes the
            // customer id, reference, amount, current balance, the static current order's key, the
            // order info, and the vendor's business and user ids. The result goes through two
            // nested TaggedCallback wrappers (tags 20 and 19) around a ProductVendorPayment built
            // with the same arguments as in the dialog path.
            apirequests.ServerApi.checkDispatchOrderStatus(activity, activity.orderInfo.getCustomerId(), reference, "payVendor", Integer.parseInt(amount), activity.getWalletBalance(),
                    ProductOrderDetailActivityForRider.currentOrder.getKey(), activity.orderInfo, vendor.getBusinessId(), vendor.getUserId(),
                    new com.fenrator.android.wagon.activities.TaggedCallback(new com.fenrator.android.wagon.activities.TaggedCallback(new com.fenrator.android.wagon.dispatch.activity.ProductVendorPayment(activity, amount, reference, vendor), 20), 19));
        }
    }

    /**
     * Receives the chosen category option. For Job and Service listings it only fills the category
     * field; for every other type it looks the option up in the map and starts a subcategory load.
     */
    @Override
    public final void onText(String option) {
        app.callbacks2.SwitchCallback callback = (app.callbacks2.SwitchCallback) first;
        String type = (String) second;
        Map itemsByName = (Map) third;
        boolean isJob = type.equals("Job");
        // The SwitchCallback's host is cast to NewListing in both branches, so it must be a
        // NewListing screen.
        Object owner = callback.host;
        // Only the exact, case-sensitive strings Job and Service skip the lookup; a null type
        // would already have thrown at the equals call above.
        if (!isJob && !type.equals("Service")) {
            NewListing listing = (NewListing) owner;
            // The option must be a key of itemsByName. An unmatched option makes get return null,
            // and getKey then throws NullPointerException before progress is shown.
            String key = ((AnyItem) itemsByName.get(option)).getKey();
            // Progress is shown before the load starts; the ListingSaveCallback built with tag 3
            // receives the result for this item key.
            listing.showProgress(true);
            ListingLoader.loadSubcategories(new com.fenrator.android.wagon.marketplace.activities.ListingSaveCallback(listing, 3), key);
        } else {
            ((NewListing) owner).categoryLayout.getEditText().setText(option);
        }
    }

    /**
     * Dispatches a popup tap by tag. Every branch returns true, so the click counts as consumed
     * even when the title matches no action.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (tag) {
            case 13:
                {
                    AcceptedAnyworkRequestsFrag frag = (AcceptedAnyworkRequestsFrag) first;
                    PopupMenu popup = (PopupMenu) second;
                    AnyworkRequest request = (AnyworkRequest) third;
                    // Dismissing first closes the popup even when the title matches nothing below.
                    popup.dismiss();
                    String title = item.getTitle().toString();
                    if (title.equalsIgnoreCase("Call")) {
                        // The current user's verified phone decides the role. If it equals the
                        // request's recipient id, the user is the recipient and calls the provider
                        // line; otherwise the user calls the request's contact number.
                        if (request.getRecipientId().equals(AppUtils.getVerifiedPhone(frag.hostContext))) {
                            AppUtils.dialPhone(frag.hostContext, request.getProviderCallLine());
                        } else {
                            AppUtils.dialPhone(frag.hostContext, request.getContactNumber());
                        }
                    } else if (title.equalsIgnoreCase("Chat")) {
                        String userId = AppUtils.getVerifiedPhone(frag.hostContext);
                        String providerId;
                        String provider;
                        // Uses the same role test as Call: a recipient chats with the provider,
                        // anyone else with the recipient. In the intent, senderId and sender
                        // describe the other party, and recipientId is the current user's verified
                        // phone.
                        if (request.getRecipientId().equals(AppUtils.getVerifiedPhone(frag.hostContext))) {
                            providerId = request.getProviderId();
                            provider = request.getProvider();
                        } else {
                            providerId = request.getRecipientId();
                            provider = request.getRecipientName();
                        }
                        Intent intent = new Intent(frag.hostContext, NewChatActivity.class);
                        intent.putExtra("senderId", providerId);
                        intent.putExtra("sender", provider);
                        intent.putExtra("recipientId", userId);
                        frag.startActivity(intent);
                    }
                    return true;
                }
            case 14:
                {
                    RestaurantExtras extras = (RestaurantExtras) first;
                    PopupMenu popup = (PopupMenu) second;
                    Edible edible = (Edible) third;
                    popup.dismiss();
                    // Titles are matched case-insensitively; any title other than Delete or Add
                    // item only dismisses the popup.
                    if (item.getTitle().toString().equalsIgnoreCase("Delete")) {
                        // While progress is showing, both actions only show a wait message.
                        if (extras.progressBar.getVisibility() == View.VISIBLE) {
                            Toast.makeText(extras, R.string.please_wait, Toast.LENGTH_SHORT).show();
                        } else {
                            // Deletion runs only from the confirm listener, ExtraDeleteCallback
                            // tag 1, which receives the tapped extra category.
                            AppUtils.showConfirmDialog(extras, "Confirm",
                                    "Are you sure you want to delete this extra category and all it's items?",
                                    new com.fenrator.android.wagon.business.activity.ExtraDeleteCallback(extras, edible, 1));
                        }
                    } else if (item.getTitle().toString().equalsIgnoreCase("Add item")) {
                        if (extras.progressBar.getVisibility() == View.VISIBLE) {
                            Toast.makeText(extras, R.string.please_wait, Toast.LENGTH_SHORT).show();
                        } else {
                            // Builds an entry dialog from the enter_food_dialog layout, reusing
                            // its name, description, price and priority fields for an extra item.
                            AlertDialog.Builder builder = new AlertDialog.Builder(extras);
                            View view = LayoutInflater.from(extras).inflate(R.layout.enter_food_dialog, null, false);
                            TextInputLayout nameLayout = (TextInputLayout) view.findViewById(R.id.name);
                            nameLayout.setHint("Name");
                            TextInputLayout descriptionLayout = (TextInputLayout) view.findViewById(R.id.description);
                            TextInputLayout priceLayout = (TextInputLayout) view.findViewById(R.id.price);
                            TextInputLayout priorityLayout = (TextInputLayout) view.findViewById(R.id.priority);
                            TextInputLayout quantityLayout = (TextInputLayout) view.findViewById(R.id.textInputLayout);
                            // The quantity field is hidden but prefilled with 20,
                            // so a quantity is still submitted.
                            quantityLayout.setVisibility(View.GONE);
                            quantityLayout.setHint("Quantity");
                            quantityLayout.getEditText().setText("20");
                            builder.setView(view);
                            builder.setTitle("Add addition");
                            // Both buttons get dismiss listeners at build time, but the positive
                            // button's click handling is replaced after show below.
                            builder.setPositiveButton("CONTINUE", new com.fenrator.android.wagon.business.activity.DismissDialogListener(11));
                            builder.setNegativeButton("CANCEL", new com.fenrator.android.wagon.business.activity.DismissDialogListener(12));
                            androidx.appcompat.app.AlertDialog dialog = builder.create();
                            dialog.show();
                            // The button is fetched after show(), once it exists. Setting a click
                            // listener directly on the button replaces the builder's listener and
                            // its automatic dismiss, so the dialog stays open while
                            // ActionClickListener2, which receives the five fields and the dialog,
                            // handles the tap.
                            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener2(extras, nameLayout, descriptionLayout,
                                    priceLayout, priorityLayout, quantityLayout, edible, dialog, 3));
                        }
                    }
                    return true;
                }
            case 15:
                {
                    VendorProductItems items = (VendorProductItems) first;
                    PopupMenu popup = (PopupMenu) second;
                    VendorItem vendorItem = (VendorItem) third;
                    popup.dismiss();
                    // Stock changes go straight to setItemInStock. Only Delete item asks for
                    // confirmation, with DialogChoiceListener tag 7 on OK.
                    if (item.getTitle().toString().equalsIgnoreCase("Out of stock")) {
                        items.setItemInStock(vendorItem, false);
                    } else if (item.getTitle().toString().equalsIgnoreCase("In stock")) {
                        items.setItemInStock(vendorItem, true);
                    } else if (item.getTitle().toString().equalsIgnoreCase("Delete item")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(items);
                        builder.setMessage("This item will be delete from your business");
                        builder.setTitle("Confirm");
                        builder.setNegativeButton("CANCEL", new com.fenrator.android.wagon.business.activity.DismissDialogListener(27));
                        builder.setPositiveButton("OK", new com.fenrator.android.wagon.admin.DialogChoiceListener(7, items, vendorItem));
                        builder.show();
                    } else if (item.getTitle().toString().equalsIgnoreCase("Add variant")) {
                        items.showVariantDialog(vendorItem, null);
                    } else if (item.getTitle().toString().equalsIgnoreCase("Add extra")) {
                        // Add extra asks for an Extra ID in the amount-input dialog;
                        // VendorItemInputHandler tag 1 receives the entry for this item.
                        AppUtils.showAmountInputDialog(items, "Extra ID",
                                new com.fenrator.android.wagon.business.activity.VendorItemInputHandler(items, vendorItem, 1));
                    }
                    return true;
                }
            case 16:
                {
                    MarketplaceListingFragment fragment = (MarketplaceListingFragment) first;
                    PopupMenu popup = (PopupMenu) second;
                    MarketplaceItem listingItem = (MarketplaceItem) third;
                    popup.dismiss();
                    // Unpublish and Mark as sold change the item locally (server action, status,
                    // and the sold flag) before the update call, so the object already holds the
                    // new state while progress shows.
                    if (item.getTitle().toString().equalsIgnoreCase("Unpublish")) {
                        listingItem.setDestinationServerAction("UnpublishItem");
                        listingItem.setStatus("Unpublished");
                        fragment.showProgress(true);
                        FragmentActivity activity = fragment.requireActivity();
                        // The result of requireContext is discarded. It throws
                        // IllegalStateException when the fragment is not attached, stopping before
                        // the update is sent, as requireActivity above also does.
                        fragment.requireContext();
                        ListingLoader.updateListing(activity, listingItem,
                                new com.fenrator.android.wagon.business.fragments.ListingUpdateCallback(fragment, listingItem, 2));
                    } else if (item.getTitle().toString().equalsIgnoreCase("Publish")) {
                        // The server action defaults to UpdateAndPublish and becomes Update when
                        // the status is Approved in any letter case. A null status would throw
                        // here.
                        listingItem.setDestinationServerAction("UpdateAndPublish");
                        if (listingItem.getStatus().equalsIgnoreCase("Approved")) {
                            listingItem.setDestinationServerAction("Update");
                        }
                        // With an active subscription, the fee is zeroed and promotion starts
                        // directly. Otherwise the app/info document is fetched as AppInfo for
                        // ListingPriceInputCallback: tag 1 for a positive price, tag 2 otherwise.
                        // For example, price 1500 takes tag 1 and price 0 takes tag 2.
                        if (fragment.subscriptionActive) {
                            listingItem.setListingFee(0);
                            fragment.promoteItem(listingItem);
                        } else if (listingItem.getPrice() > 0) {
                            com.fenrator.android.wagon.business.fragments.ListingPriceInputCallback feeHandler = new com.fenrator.android.wagon.business.fragments.ListingPriceInputCallback(fragment,
                                    listingItem, 1);
                            fragment.showProgress(true);
                            new com.fenrator.android.wagon.business.fragments.WalletFeeCallback(fragment, feeHandler, 1)
                                    .fetchDocument(AppInfo.class, "app", "info");
                        } else {
                            com.fenrator.android.wagon.business.fragments.ListingPriceInputCallback feeHandler = new com.fenrator.android.wagon.business.fragments.ListingPriceInputCallback(fragment,
                                    listingItem, 2);
                            fragment.showProgress(true);
                            new com.fenrator.android.wagon.business.fragments.WalletFeeCallback(fragment, feeHandler, 1)
                                    .fetchDocument(AppInfo.class, "app", "info");
                        }
                    } else if (item.getTitle().toString().equalsIgnoreCase("Mark as sold")) {
                        listingItem.setDestinationServerAction("Sold");
                        listingItem.setStatus("Sold");
                        listingItem.setSold(true);
                        fragment.showProgress(true);
                        FragmentActivity activity = fragment.requireActivity();
                        fragment.requireContext();
                        ListingLoader.updateListing(activity, listingItem,
                                new com.fenrator.android.wagon.business.fragments.ListingUpdateCallback(fragment, listingItem, 0));
                    } else if (item.getTitle().toString().equalsIgnoreCase("Delete")) {
                        // Unlike Unpublish and Mark as sold, Delete waits for confirmation, with
                        // ListingUpdateCallback tag 1 as the confirm listener.
                        AppUtils.showConfirmDialog(fragment.requireContext(), "Confirm", "Do you want to delete this item?",
                                new com.fenrator.android.wagon.business.fragments.ListingUpdateCallback(fragment, listingItem, 1));
                    } else if (item.getTitle().toString().equalsIgnoreCase("Edit")) {
                        // The item object goes into the service locator under marketplaceItem. The
                        // intent carries only the update flag, approval state, item id and hash
                        // key.
                        locator.ServiceLocator.instance.put(listingItem, "marketplaceItem");
                        fragment.startActivity(new Intent(fragment.requireContext(), NewListing.class)
                                .putExtra("updateItem", true).putExtra("approved", listingItem.isApproved())
                                .putExtra("itemKey", listingItem.getItemId()).putExtra("hashKey", listingItem.getHashKey()));
                    }
                    return true;
                }
            case 17:
                {
                    MyAdsFragment fragment = (MyAdsFragment) first;
                    PopupMenu popup = (PopupMenu) second;
                    Ad ad = (Ad) third;
                    popup.dismiss();
                    String title = item.getTitle().toString();
                    // Resume and Pause only set the server action and call updateAd. Renew
                    // prefills the day-count dialog with the ad's current days, so 7 shows as "7".
                    // Delete confirms first through SwitchCallback tag 6.
                    if (title.equalsIgnoreCase("Resume Ad")) {
                        ad.setDestinationServerAction("WagonAdResume");
                        fragment.updateAd(ad);
                    } else if (title.equalsIgnoreCase("Renew Ad")) {
                        AppUtils.showPrefilledAmountDialog(fragment.requireActivity(), "Number of Days", "" + ad.getNoOfDays(),
                                new app.camera.PickupCheckoutHandler(29, fragment, ad));
                    } else if (title.equalsIgnoreCase("Pause Ad")) {
                        ad.setDestinationServerAction("WagonAdPause");
                        fragment.updateAd(ad);
                    } else if (title.equalsIgnoreCase("Delete Ad")) {
                        AppUtils.showConfirmDialog(fragment.requireContext(), "Confirm", "Do you want to delete this Ad?",
                                new app.callbacks2.SwitchCallback(6, fragment, ad));
                    } else if (title.equalsIgnoreCase("Edit Ad")) {
                        // Edit hands the Ad over through the service locator key ad, with only its
                        // key in the intent.
                        locator.ServiceLocator.instance.put(ad, "ad");
                        fragment.startActivity(new Intent(fragment.requireContext(), NewAd.class)
                                .putExtra("adId", ad.getKey()));
                    }
                    return true;
                }
            case 18:
                {
                    MyBusinessFragment fragment = (MyBusinessFragment) first;
                    PopupMenu popup = (PopupMenu) second;
                    Business business = (Business) third;
                    popup.dismiss();
                    String title = item.getTitle().toString();
                    // Open and Close both toggle the current state, whichever of the two was
                    // tapped; every other title goes to the management actions below.
                    if (!title.equalsIgnoreCase("Open") && !title.equalsIgnoreCase("Close")) {
                        if (title.equalsIgnoreCase("Subscribe")) {
                            com.fenrator.android.wagon.business.fragments.BusinessUpdateCallback inputCallback = new com.fenrator.android.wagon.business.fragments.BusinessUpdateCallback(fragment,
                                    business, 0);
                            String businessType = business.getBusinessType();
                            int typeIndex;
                            // Maps the business type to an index; unlisted types get -1, and a
                            // null type makes the string switch throw NullPointerException.
                            switch (businessType) {
                                case "Rentals":
                                    typeIndex = 0;
                                    break;
                                case "Store":
                                    typeIndex = 1;
                                    break;
                                case "Restaurant":
                                    typeIndex = 2;
                                    break;
                                case "Kitchen":
                                    typeIndex = 3;
                                    break;
                                case "Grocery":
                                    typeIndex = 4;
                                    break;
                                default:
                                    typeIndex = -1;
                                    break;
                            }
                            // Picks the fee lookup by index. Rentals (0) uses BusinessFeeCallback
                            // tag 2; Store, Restaurant, Kitchen and Grocery (1 to 4) use tag 1;
                            // anything else uses tag 3. Each one shows loading and fetches
                            // app/info as AppInfo, with BusinessUpdateCallback tag 0 as the
                            // follow-up.
                            if (typeIndex != 0) {
                                if (typeIndex != 1 && typeIndex != 2 && typeIndex != 3 && typeIndex != 4) {
                                    fragment.showLoading(true);
                                    new com.fenrator.android.wagon.business.fragments.BusinessFeeCallback(fragment, inputCallback, 3).fetchDocument(AppInfo.class, "app", "info");
                                } else {
                                    fragment.showLoading(true);
                                    new com.fenrator.android.wagon.business.fragments.BusinessFeeCallback(fragment, inputCallback, 1).fetchDocument(AppInfo.class, "app", "info");
                                }
                            } else {
                                fragment.showLoading(true);
                                new com.fenrator.android.wagon.business.fragments.BusinessFeeCallback(fragment, inputCallback, 2).fetchDocument(AppInfo.class, "app", "info");
                            }
                        } else if (title.equalsIgnoreCase("Catalog")) {
                            // The catalog screen receives the business key, type and name as
                            // extras.
                            fragment.startActivity(new Intent(fragment.requireContext(), VendorProductItems.class)
                                    .putExtra("businessId", business.getKey())
                                    .putExtra("businessType", business.getBusinessType())
                                    .putExtra("businessName", business.getName()));
                        } else if (title.equalsIgnoreCase("Edit")) {
                            // The current Business is stored under oldBusiness, and NewBusiness
                            // starts with the store id.
                            locator.ServiceLocator.instance.put(business, "oldBusiness");
                            fragment.startActivity(new Intent(fragment.requireContext(), NewBusiness.class)
                                    .putExtra("storeId", business.getKey()));
                        } else if (title.equalsIgnoreCase("Wallet ID")) {
                            // An existing wallet id is shown with a RESET option
                            // (CommissionDialogListener tag 2). When empty, an entry dialog is
                            // shown instead, handled by BusinessUpdateCallback tag 4.
                            if (AppUtils.isNonEmpty(business.getVendorWalletId())) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                                builder.setTitle("Wallet ID");
                                builder.setMessage("Current wallet ID: " + business.getVendorWalletId());
                                builder.setPositiveButton("RESET",
                                        new com.fenrator.android.wagon.business.fragments.CommissionDialogListener(fragment, business, 2));
                                builder.setNegativeButton("CANCEL", new com.fenrator.android.wagon.business.fragments.DismissDialogListener(2));
                                builder.show();
                            } else {
                                AppUtils.showAmountInputDialog(fragment.requireActivity(), "Wallet ID",
                                        new com.fenrator.android.wagon.business.fragments.BusinessUpdateCallback(fragment, business, 4));
                            }
                        } else if (title.equalsIgnoreCase("Commission fee")) {
                            // The commission fee follows the same pattern. A positive fee is shown
                            // formatted with RESET (listener tag 1); zero or below opens an empty
                            // entry dialog for BusinessUpdateCallback tag 5.
                            if (business.getExpressCommissionFee() > 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                                builder.setTitle("Commission Fee");
                                builder.setMessage("Current Fee: " + app.format.NigerianFormats.formatAmount(business.getExpressCommissionFee()));
                                builder.setPositiveButton("RESET",
                                        new com.fenrator.android.wagon.business.fragments.CommissionDialogListener(fragment, business, 1));
                                builder.setNegativeButton("CANCEL", new com.fenrator.android.wagon.business.fragments.DismissDialogListener(0));
                                builder.show();
                            } else {
                                AppUtils.showPrefilledAmountDialog(fragment.requireActivity(), "Commission Fee", "",
                                        new com.fenrator.android.wagon.business.fragments.BusinessUpdateCallback(fragment, business, 5));
                            }
                        } else if (title.equalsIgnoreCase("Commission percent")) {
                            // Commission percent: a positive value shows, for example, "Current
                            // percent: 10%" with RESET (listener tag 0); otherwise an empty entry
                            // dialog goes to BusinessUpdateCallback tag 3.
                            if (business.getCommissionPercentage() > 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                                builder.setTitle("Commission percent");
                                builder.setMessage("Current percent: " + business.getCommissionPercentage() + "%");
                                builder.setPositiveButton("RESET",
                                        new com.fenrator.android.wagon.business.fragments.CommissionDialogListener(fragment, business, 0));
                                builder.setNegativeButton("CANCEL", new com.fenrator.android.wagon.business.fragments.DismissDialogListener(29));
                                builder.show();
                            } else {
                                AppUtils.showPrefilledAmountDialog(fragment.requireActivity(), "Commission Percent", "",
                                        new com.fenrator.android.wagon.business.fragments.BusinessUpdateCallback(fragment, business, 3));
                            }
                        } else if (title.equalsIgnoreCase("Transfer business")) {
                            // Transfer asks for a recipient id and hands it to
                            // BusinessUpdateCallback tag 2.
                            AppUtils.showPrefilledAmountDialog(fragment.requireActivity(), "Recipient ID", "",
                                    new com.fenrator.android.wagon.business.fragments.BusinessUpdateCallback(fragment, business, 2));
                        }
                    } else {
                        business.setOpen(!business.isOpen());
                        // isOpen is read again after the flip, so closed always ends as the
                        // inverse of the new open value: open true becomes open false and closed
                        // true.
                        business.setClosed(!business.isOpen());
                        // For a Restaurant, and only when the static userPhone equals one fixed
                        // number, the new closed state is also recorded by item id through
                        // AppUtils. Because of the short-circuit, userPhone is read only for
                        // restaurants.
                        if (business.getBusinessType().equalsIgnoreCase("Restaurant")
                                && MyBusinessFragment.userPhone.equalsIgnoreCase("+10000000001")) {
                            boolean closed = !business.isOpen();
                            AppUtils.setClosedById(business.getItemId(), closed);
                        }
                        fragment.showLoading(true);
                        // The toggle is sent with server action UpdateFields, and
                        // BusinessUpdateResultCallback tag 2 handles the result.
                        business.setDestinationServerAction("UpdateFields");
                        FragmentActivity activity = fragment.requireActivity();
                        fragment.requireContext();
                        apirequests.ServerApi.updateBusiness(activity, business, new com.fenrator.android.wagon.business.fragments.BusinessUpdateResultCallback(fragment, business, 2));
                    }
                    return true;
                }
            case 19:
                {
                    NewChatActivity activity = (NewChatActivity) first;
                    PopupMenu popup = (PopupMenu) second;
                    Message message = (Message) third;
                    popup.dismiss();
                    // Titles in this branch are compared case-sensitively with equals, unlike the
                    // equalsIgnoreCase checks elsewhere.
                    if (item.getTitle().toString().equals("Reply")) {
                        activity.quoteMessage(message);
                    } else if (item.getTitle().toString().equals("Delete")) {
                        // The three-button dialog, which includes Delete for everyone, appears
                        // only when the sender is currentUserId, the message is not
                        // already deleted for everyone, and elapsedBetween is at most 1. Every
                        // other case gets the Delete for me dialog.
                        if ((message.getSenderId().equals(activity.currentUserId) && !message.isDeletedForEveryOne()
                                && (app.format.DateTimes.hoursBetween(message.getDateTime(), app.format.DateTimes.nowDateTime()) > 1L ? 1 : 0) == 0 ? 0 : 1) != 0) {
                            String prompt = "Delete message from " + NewChatActivity.otherUserName + "?";
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setMessage(prompt);
                            // Delete for me uses MessageDeleteAction tag 0 here but tag 2 in the
                            // three-button dialog below; tag 1 is Delete for everyone.
                            builder.setPositiveButton("Delete for me", new com.fenrator.android.wagon.chat.MessageDeleteAction(activity, message, 0));
                            builder.setNegativeButton("Cancel", new com.fenrator.android.wagon.business.activity.DialogDismissListener(13));
                            builder.show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setMessage("Delete message?");
                            builder.setPositiveButton("Delete for everyone",
                                    new com.fenrator.android.wagon.chat.MessageDeleteAction(activity, message, 1));
                            builder.setNeutralButton("Cancel", new com.fenrator.android.wagon.business.activity.DialogDismissListener(14));
                            builder.setNegativeButton("Delete for me", new com.fenrator.android.wagon.chat.MessageDeleteAction(activity, message, 2));
                            builder.show();
                        }
                    } else if (item.getTitle().toString().equals("Copy")) {
                        // Copies the message text and confirms with a short toast.
                        AppUtils.copyToClipboard(activity, message.getMessage());
                        Toast.makeText(activity, "Copied", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            case 21:
                {
                    ProductOrderDetailActivityForRider rider = (ProductOrderDetailActivityForRider) first;
                    PopupMenu popup = (PopupMenu) second;
                    VendorItem vendorItem = (VendorItem) third;
                    popup.dismiss();
                    String title = item.getTitle().toString();
                    // Each hash constant is paired with an equals check, so only exact,
                    // case-sensitive Call, Chat or WhatsApp titles pick actions 0, 1 or 2. Any
                    // other title, even one with a matching hash, yields -1 and does nothing.
                    int hashCode = title.hashCode();
                    int action;
                    if (hashCode != 2092670) {
                        if (hashCode != 2099064) {
                            if (hashCode == 1999394194 && title.equals("WhatsApp")) {
                                action = 2;
                            } else {
                                action = -1;
                            }
                        } else if (title.equals("Chat")) {
                            action = 1;
                        } else {
                            action = -1;
                        }
                    } else if (title.equals("Call")) {
                        action = 0;
                    } else {
                        action = -1;
                    }
                    // Call (0) and WhatsApp (2) first fetch the vendor contact, with
                    // VendorContactCallback tags 3 and 4. Both are skipped silently when the
                    // item's user id or business id is null. Chat (1) opens the chat by item key
                    // with no null check.
                    if (action != 0) {
                        if (action != 1) {
                            if (action == 2 && vendorItem.getUserId() != null && vendorItem.getBusinessId() != null) {
                                rider.fetchVendorContact(vendorItem.getUserId(), vendorItem.getBusinessId(),
                                        new com.fenrator.android.wagon.dispatch.activity.VendorContactCallback(rider, 4));
                            }
                        } else {
                            AppUtils.openChat(rider, vendorItem.getKey());
                        }
                    } else if (vendorItem.getUserId() != null && vendorItem.getBusinessId() != null) {
                        rider.fetchVendorContact(vendorItem.getUserId(), vendorItem.getBusinessId(),
                                new com.fenrator.android.wagon.dispatch.activity.VendorContactCallback(rider, 3));
                    }
                    return true;
                }
            case 22:
                {
                    AcceptedDispatchRequestsFrag frag = (AcceptedDispatchRequestsFrag) first;
                    PopupMenu popup = (PopupMenu) second;
                    DispatchRequest request = (DispatchRequest) third;
                    popup.dismiss();
                    String title = item.getTitle().toString();
                    // Uses the same role logic as the anywork branch, applied to a dispatch
                    // request: a recipient calls or chats with the provider, anyone else with the
                    // recipient.
                    if (title.equalsIgnoreCase("Call")) {
                        if (request.getRecipientId().equals(AppUtils.getVerifiedPhone(frag.hostContext))) {
                            AppUtils.dialPhone(frag.hostContext, request.getProviderCallLine());
                        } else {
                            AppUtils.dialPhone(frag.hostContext, request.getContactNumber());
                        }
                    } else if (title.equalsIgnoreCase("Chat")) {
                        String userId = AppUtils.getVerifiedPhone(frag.hostContext);
                        String providerId;
                        String provider;
                        if (request.getRecipientId().equals(AppUtils.getVerifiedPhone(frag.hostContext))) {
                            providerId = request.getProviderId();
                            provider = request.getProvider();
                        } else {
                            providerId = request.getRecipientId();
                            provider = request.getRecipientName();
                        }
                        Intent intent = new Intent(frag.hostContext, NewChatActivity.class);
                        intent.putExtra("senderId", providerId);
                        intent.putExtra("sender", provider);
                        intent.putExtra("recipientId", userId);
                        frag.startActivity(intent);
                    }
                    return true;
                }
            case 23:
                {
                    ChatFrag frag = (ChatFrag) first;
                    PopupMenu popup = (PopupMenu) second;
                    Message message = (Message) third;
                    popup.dismiss();
                    // In the ChatFrag version, Reply stores the message as the fragment's reply
                    // target.
                    if (item.getTitle().toString().equals("Reply")) {
                        frag.setReplyTarget(message);
                    } else if (item.getTitle().toString().equals("Delete")) {
                        // Here the three-button dialog appears only when the sender differs from
                        // the current chat's sender id, the message is not deleted for everyone,
                        // and hoursBetween is at most 24. Any other message gets only Delete for
                        // me. For example, 24 still allows Delete for everyone; 25 does not.
                        if ((!message.getSenderId().equals(ChatFrag.currentChat.getSenderId()) && !message.isDeletedForEveryOne()
                                && (app.format.DateTimes.hoursBetween(message.getDateTime(), app.format.DateTimes.nowDateTime()) > 24L ? 1 : 0) == 0 ? 0 : 1) != 0) {
                            String prompt = "Delete message from " + ChatFrag.currentChat.getSender() + "?";
                            AlertDialog.Builder builder = new AlertDialog.Builder(frag.getContext());
                            builder.setMessage(prompt);
                            builder.setPositiveButton("Delete for me", new com.fenrator.android.wagon.fragments.MessageDeleteListener(frag, message, 0));
                            builder.setNegativeButton("Cancel", new com.fenrator.android.wagon.fooddelivery.fragments.DismissDialogListener(1));
                            builder.show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(frag.getContext());
                            builder.setMessage("Delete message?");
                            builder.setPositiveButton("Delete for everyone",
                                    new com.fenrator.android.wagon.fragments.MessageDeleteListener(frag, message, 1));
                            builder.setNeutralButton("Cancel", new com.fenrator.android.wagon.fooddelivery.fragments.DismissDialogListener(2));
                            builder.setNegativeButton("Delete for me", new com.fenrator.android.wagon.fragments.MessageDeleteListener(frag, message, 2));
                            builder.show();
                        }
                    } else if (item.getTitle().toString().equals("Copy")) {
                        AppUtils.copyToClipboard(frag.getContext(), message.getMessage());
                        Toast.makeText(frag.getContext(), "Copied", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            case 24:
                {
                    Logistics logistics = (Logistics) first;
                    PopupMenu popup = (PopupMenu) second;
                    Business business = (Business) third;
                    popup.dismiss();
                    // Chat opens WhatsApp with the business phone rather than the in-app chat;
                    // both actions use getPhone.
                    if (item.getTitle().toString().equalsIgnoreCase("Call")) {
                        AppUtils.dialPhone(logistics, business.getPhone());
                    } else if (item.getTitle().toString().equalsIgnoreCase("Chat")) {
                        AppUtils.openWhatsApp(logistics, business.getPhone());
                    }
                    return true;
                }
            case 25:
                {
                    JobService service = (JobService) first;
                    PopupMenu popup = (PopupMenu) second;
                    // The third object must be a Button; it is held as a TextView because only
                    // setText is needed.
                    TextView view = (Button) third;
                    popup.dismiss();
                    // The label gets a leading space before the title, e.g. " Jobs".
                    view.setText(" " + item.getTitle().toString());
                    // All maps to the pattern Job|Service and Jobs maps to Job; every other title,
                    // not only Services, maps to Service. The list reloads after any tap with the
                    // stored location, sort order and search query.
                    if (item.getTitle().toString().equals("All")) {
                        service.serviceFilter = "Job|Service";
                    } else if (item.getTitle().toString().equals("Jobs")) {
                        service.serviceFilter = "Job";
                    } else {
                        service.serviceFilter = "Service";
                    }
                    service.loadListings(service.location, service.sortOrder, service.searchQuery, service.serviceFilter);
                    return true;
                }
            case 26:
                {
                    MyListings listings = (MyListings) first;
                    PopupMenu popup = (PopupMenu) second;
                    MarketplaceItem listingItem = (MarketplaceItem) third;
                    popup.dismiss();
                    // In this MyListings version, Unpublish, Mark as sold and Delete each set a
                    // server action and send the update at once, with ListingUpdateListener tags
                    // 0, 2 and 3. The status and sold fields are left unchanged, and Delete has no
                    // confirmation.
                    if (item.getTitle().toString().equalsIgnoreCase("Unpublish")) {
                        listingItem.setDestinationServerAction("UnpublishItem");
                        listings.showProgress(true);
                        ListingLoader.updateListing(listings, listingItem,
                                new com.fenrator.android.wagon.marketplace.activities.ListingUpdateListener(listings, listingItem, 0));
                    } else if (item.getTitle().toString().equalsIgnoreCase("Publish")) {
                        // Publish always uses server action Publish. The app/info fee document is
                        // fetched with WalletFeeCallback tag 0, and ListingFeeListener gets tag 0
                        // for a positive price or tag 1 otherwise.
                        listingItem.setDestinationServerAction("Publish");
                        if (listingItem.getPrice() > 0) {
                            com.fenrator.android.wagon.marketplace.activities.ListingFeeListener feeCallback = new com.fenrator.android.wagon.marketplace.activities.ListingFeeListener(listings,
                                    listingItem, 0);
                            listings.showProgress(true);
                            new com.fenrator.android.wagon.marketplace.activities.WalletFeeCallback(listings, feeCallback, 0)
                                    .fetchDocument(AppInfo.class, "app", "info");
                        } else {
                            com.fenrator.android.wagon.marketplace.activities.ListingFeeListener feeCallback = new com.fenrator.android.wagon.marketplace.activities.ListingFeeListener(listings,
                                    listingItem, 1);
                            listings.showProgress(true);
                            new com.fenrator.android.wagon.marketplace.activities.WalletFeeCallback(listings, feeCallback, 0)
                                    .fetchDocument(AppInfo.class, "app", "info");
                        }
                    } else if (item.getTitle().toString().equalsIgnoreCase("Mark as sold")) {
                        listingItem.setDestinationServerAction("Sold");
                        listings.showProgress(true);
                        ListingLoader.updateListing(listings, listingItem,
                                new com.fenrator.android.wagon.marketplace.activities.ListingUpdateListener(listings, listingItem, 2));
                    } else if (item.getTitle().toString().equalsIgnoreCase("Delete")) {
                        listingItem.setDestinationServerAction("DeleteItem");
                        listings.showProgress(true);
                        ListingLoader.updateListing(listings, listingItem,
                                new com.fenrator.android.wagon.marketplace.activities.ListingUpdateListener(listings, listingItem, 3));
                    } else if (item.getTitle().toString().equalsIgnoreCase("Edit")) {
                        // Edit passes the same extras as the fragment version but puts nothing in
                        // the service locator.
                        listings.startActivity(new Intent(listings, NewListing.class).putExtra("updateItem", true)
                                .putExtra("approved", listingItem.isApproved()).putExtra("itemKey", listingItem.getItemId())
                                .putExtra("hashKey", listingItem.getHashKey()));
                    }
                    return true;
                }
            case 28:
                {
                    NewMarketplace marketplace = (NewMarketplace) first;
                    PopupMenu popup = (PopupMenu) second;
                    TextView view = (Button) third;
                    popup.dismiss();
                    // The raw title becomes the filter, the button shows it with a leading space,
                    // and the current tab is refreshed.
                    marketplace.filter = item.getTitle().toString();
                    view.setText(" " + item.getTitle().toString());
                    marketplace.refreshCurrentTab();
                    return true;
                }
            default:
                {
                    // action starts at 2, so the WhatsApp case needs no assignment. The string
                    // switch is exact and case-sensitive; any other title sets -1 and ends in the
                    // empty default.
                    int action = 2;
                    OfficialStoresFrag frag = (OfficialStoresFrag) first;
                    PopupMenu popup = (PopupMenu) second;
                    Vendor vendor = (Vendor) third;
                    popup.dismiss();
                    String title = item.getTitle().toString();
                    switch (title) {
                        case "Call":
                            action = 0;
                            break;
                        case "Chat":
                            action = 1;
                            break;
                        case "WhatsApp":
                            break;
                        default:
                            action = -1;
                            break;
                    }
                    switch (action) {
                        case 0:
                            // Each channel checks its contact value with isNonEmpty; when it is
                            // missing, a toast names what is absent and nothing is opened.
                            if (AppUtils.isNonEmpty(vendor.getPhone())) {
                                AppUtils.dialPhone(frag.requireActivity(), vendor.getPhone());
                                break;
                            }
                            Toast.makeText(frag.requireContext(), "Call line not found", Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            if (AppUtils.isNonEmpty(vendor.getChatId())) {
                                // The chat intent follows the convention above: the vendor's chat
                                // id is the senderId, and the current user's verified phone is the
                                // recipientId.
                                Intent intent = new Intent(frag.requireActivity(), NewChatActivity.class);
                                intent.putExtra("senderId", vendor.getChatId());
                                intent.putExtra("sender", vendor.getName());
                                intent.putExtra("recipientId", AppUtils.getVerifiedPhone(frag.requireActivity()));
                                frag.startActivity(intent);
                                break;
                            }
                            Toast.makeText(frag.requireContext(), "Chat ID not found", Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            if (AppUtils.isNonEmpty(vendor.getWhatsapp())) {
                                AppUtils.openWhatsApp(frag.requireActivity(), vendor.getWhatsapp());
                                break;
                            }
                            Toast.makeText(frag.requireContext(), "WhatsApp number not found", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
        }
    }
}
