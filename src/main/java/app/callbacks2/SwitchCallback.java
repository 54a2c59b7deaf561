/*
 * Routes the results of server calls, confirm dialogs, HTTP requests and a text picker back to the
 * screen that started them, choosing the handling from the kind fixed at construction. onSuccess
 * and onError switch on kind, cast host and extra to the types that kind expects, and usually
 * check that the screen is still alive before clearing its loading state. Some kinds chain: kind
 * 15 saves a review and hands the reply to a new instance of kind 16, and kind 20 fills
 * categoriesByName in onSuccess for onText to read later. The OkHttp callbacks post their results
 * to the UI thread through the host activity.
 */
package app.callbacks2;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.fenrator.android.wagon.business.activity.AboutBusiness;
import com.fenrator.android.wagon.business.activity.RestaurantItem;
import com.fenrator.android.wagon.business.activity.RestaurantItemPostCallback;
import com.fenrator.android.wagon.business.activity.VendorProductOrderDetails;
import com.fenrator.android.wagon.business.fragments.MarketplaceListingFragment;
import com.fenrator.android.wagon.business.fragments.MarketplaceLoadCallback;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.fragments.Orders;
import com.fenrator.android.wagon.kitchens.activity.ProductOrderDetailActivity;
import com.fenrator.android.wagon.marketplace.activities.JobService;
import com.fenrator.android.wagon.marketplace.activities.ListingSaveCallback;
import com.fenrator.android.wagon.marketplace.activities.Marketplace;
import com.fenrator.android.wagon.marketplace.activities.MarketplaceActionListener;
import com.fenrator.android.wagon.marketplace.activities.NewListing;
import com.fenrator.android.wagon.marketplace.activities.NewMarketplace;
import com.fenrator.android.wagon.activities.MultiModeCallback;
import com.fenrator.android.wagon.activities.OrderCancelCallback;
import com.fenrator.android.wagon.activities.OrderDetailActivity;
import com.fenrator.android.wagon.activities.WalletTransferHandler;
import com.fenrator.android.wagon.models.AnyItem;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.models.Wallet;
import com.fenrator.android.wagon.review.activity.ProductReviews;
import com.fenrator.android.wagon.review.model.Review;
import com.fenrator.android.wagon.vas.transfer.activity.TransferToBank;
import com.fenrator.android.wagon.vas.transfer.model.Bank;
import com.fenrator.android.wagon.vas.transfer.model.BankAccount;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import apirequests.ServerApi;
import app.format.DateTimes;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import app.ui.FailureHandler;
import app.ui.ResultCallback3;
import app.ui.SuccessListener;
import app.ui.TextCallback;
import app.ui.UiRunnable;
import app.wagon.orders.OrderApi;
import com.fenrator.android.wagon.ads.model.Ad;
import com.fenrator.android.wagon.business.fragments.MyAdsFragment;
import listings.ListingLoader;
import prefs.PreferenceStore;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * One callback type for many screens; kind picks the screen and the step, host is the screen (or
 * the caller's context) and extra the value the step works on:
 * 2 AboutBusiness store update (extra: the ResultCallback3 told of the outcome),
 * 3 RestaurantItem confirm deleting an extra (extra: the Edible),
 * 4 VendorProductOrderDetails refund of the order (extra: the Order),
 * 5 MarketplaceListingFragment marketplace subscription (extra: the user id),
 * 6 MyAdsFragment confirm deleting an ad (extra: the Ad),
 * 12 Orders refund of a cancelled order (extra: the Order),
 * 13 push notification send (extra: the FailureHandler),
 * 14 Lagos time fetch (extra: the SuccessListener given the "datetime" text),
 * 15 ProductOrderDetailActivity new review (extra: the VendorItem), 16 its server reply,
 * 18 JobService, 19 Marketplace, 20 NewListing (extra: the listing type), 21 NewMarketplace:
 * loaded listing categories,
 * 26 OrderDetailActivity balance-up, the customer's wallet loaded (host: the OrderCancelCallback,
 * extra: the amount typed),
 * 27 ProductReviews server reply to a saved review (extra: the Review),
 * 29 TransferToBank account lookup (extra: the picked Bank).
 */
public final class SwitchCallback implements ResultCallback3, SuccessListener, Callback, TextCallback {
    /**
     * Chooses the branch in onSuccess and onError; onFailure and onResponse only tell kind 13
     * apart from the rest, which they treat as the time fetch.
     */
    public final int kind;
    /**
     * Each branch casts this to its own type without a check, so a kind paired with the wrong host
     * throws ClassCastException when the first result arrives.
     */
    public final Object host;
    /**
     * Like host, its type is set by kind and it is cast without a check.
     */
    public final Object extra;
    /** Kind 20: the loaded categories by name, for the picked one. */
    public final HashMap<String, AnyItem> categoriesByName = new HashMap<>();

    /**
     * Nothing is checked here; a wrong pairing of kind, host and extra only shows when a callback
     * arrives.
     */
    public SwitchCallback(int kind, Object host, Object extra) {
        this.kind = kind;
        this.host = host;
        this.extra = extra;
    }

    @Override
    public final void onSuccess(Object result) {
        // Kinds with no case here, such as 13 and 14, reach default and ignore the result.
        switch (kind) {
            case 2: {
                AboutBusiness about = (AboutBusiness) host;
                // Only the loading state depends on isActive; the outcome is passed on to extra
                // even when the screen is no longer active.
                if (about.isActive) {
                    about.setLoading(false);
                }
                ((ResultCallback3) extra).onSuccess(Boolean.TRUE);
                return;
            }
            case 3: {
                // The user's yes from the confirm dialog; the extra is then removed from the item.
                RestaurantItem item = (RestaurantItem) host;
                // The answer must be a non-null Boolean, because unboxing null throws
                // NullPointerException; a false answer does nothing.
                if ((Boolean) result) {
                    item.setLoading(true);
                    // The item shows loading before the request, and the reply goes to a
                    // RestaurantItemPostCallback of mode 4.
                    ServerApi.updateEdibleVendorItem(item, "ExtraDeleteExtraFromRestaurantItem", (Edible) extra,
                            item.vendorItem, new RestaurantItemPostCallback(item, 4));
                }
                return;
            }
            case 4: {
                VendorProductOrderDetails details = (VendorProductOrderDetails) host;
                Order order = (Order) extra;
                // Loading ends before the check, so a declined confirmation also clears it.
                details.setLoading(false);
                // An order already cancelled under either spelling is not refunded twice.
                if ((Boolean) result && !(order.isCancelled() || order.isCanceled())) {
                    // The vendor is identified by the verified phone kept in the "App"
                    // preferences.
                    String vendorId = PreferenceStore.getString(details, "App", "verifiedPhone");
                    // The server is updated first, then the local order, so updateStatusViews
                    // redraws from the new "Canceled" status.
                    OrderApi.updateVendorOrderStatus(order, details.storeId, vendorId, "Canceled");
                    order.setStatus("Canceled");
                    details.updateStatusViews();
                    // Only a paid order is refunded to the customer's wallet, and only then is the
                    // customer told of a refund.
                    if (!order.isNotPaid()) {
                        String userId = order.getUserId();
                        // MultiModeCallback mode 20 receives the customer's Wallet document, read
                        // from the wallets collection by the order's user id.
                        new MultiModeCallback(20, order, userId).fetchDocument(Wallet.class, "wallets", userId);
                        String title = "Wallet refund";
                        // The message states the total less 100: a total of 2500 is reported as
                        // 2400, as formatted by formatAmount.
                        String message = "The sum of " + NigerianFormats.formatAmount(order.getTotal() - 100)
                                + " has been refunded to your wallet from " + details.businessName;
                        // The push and the saved notification carry the same title and text for
                        // the customer's id.
                        AppUtils.sendPushNotification(null, null, userId, title, message);
                        AppUtils.saveNotification(title, message, userId);
                    }
                    // Shown after every cancellation made here, whether or not a refund was made.
                    Toast.makeText(details, "Done", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 5: {
                MarketplaceListingFragment fragment = (MarketplaceListingFragment) host;
                // A reply that arrives after the fragment's view is gone is dropped, and nothing
                // on the view is touched.
                if (fragment.viewDestroyed) return;
                fragment.setLoading(false);
                fragment.showDialog("Successful", "Your marketplace subscription was successful");
                // The user is read again so the footer shows the new expiry date.
                new MarketplaceLoadCallback(fragment, 3).fetchDocument(User.class, "users", (String) extra);
                return;
            }
            case 6: {
                // MyAdsFragment: the user confirmed deleting the ad; the server is asked to delete it.
                if ((Boolean) result) {
                    Ad ad = (Ad) extra;
                    ad.setDestinationServerAction("WagonAdDelete");
                    ((MyAdsFragment) host).updateAd(ad);
                }
                return;
            }
            case 12: {
                Orders orders = (Orders) host;
                Order order = (Order) extra;
                // Both cancelled flags are set, so isCancelled and isCanceled both report the
                // order as cancelled, as kind 4 checks.
                if ((Boolean) result) {
                    order.setCancelled(true);
                    order.setCanceled(true);
                    order.setStatus("Canceled");
                    // The server is updated and the stored copy saved first; the list row and the
                    // toast follow only when resumed, since requireContext throws on a detached
                    // fragment.
                    OrderApi.cancelOrder(order, orders.verifiedPhone);
                    orders.updateStoredOrder(order);
                    if (orders.resumed) {
                        orders.adapter.replaceItemById(order.getViewId(), order);
                        Toast.makeText(orders.requireContext(), "Order canceled", Toast.LENGTH_SHORT).show();
                    }
                } else if (orders.resumed) {
                    Toast.makeText(orders.requireContext(), "This order can no longer be canceled", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 15: {
                // The review typed in the review sheet, for the ordered item's store.
                ProductOrderDetailActivity activity = (ProductOrderDetailActivity) host;
                VendorItem vendorItem = (VendorItem) extra;
                Review review = (Review) result;
                // The review is tied to the store: item name from the vendor name, item id from
                // the business id and vendor id from the item's user id.
                review.setItemName(vendorItem.getVendorName());
                review.setItemId(vendorItem.getBusinessId());
                review.setVendorId(vendorItem.getUserId());
                review.setUserAvatar(AppUtils.getProfilePic(activity));
                // One review per user per store, keyed by the user id.
                review.setKey(activity.verifiedPhone);
                review.setUserName(AppUtils.getUserNameOrDefault(activity));
                review.setDestinationServerAction("Save");
                // The timestamp is taken when the review is sent, not when it was typed.
                review.setTimestamp(DateTimes.nowDateTime());
                activity.setLoading(true);
                // The reply is handled by a new instance of kind 16 holding the same activity and
                // the review.
                ServerApi.updateReview(activity, review, new SwitchCallback(16, activity, review));
                return;
            }
            case 16: {
                ProductOrderDetailActivity activity = (ProductOrderDetailActivity) host;
                // A reply that reaches a destroyed activity is dropped before any view is touched.
                if (activity.destroyed) return;
                activity.setLoading(false);
                Toast.makeText(activity, "Review saved", Toast.LENGTH_SHORT).show();
                return;
            }
            case 18: {
                JobService jobService = (JobService) host;
                // A screen that is not resumed drops the list and keeps its loading state.
                if (!jobService.isResumed) return;
                jobService.setLoading(false);
                // The picked name becomes the job search (MarketplaceActionListener mode 2).
                AppUtils.showSearchableBottomSheet(categoryNames(result), jobService, "Select a category", "Search",
                        new MarketplaceActionListener(2, this, (Button) extra));
                return;
            }
            case 19: {
                // Only kept; the next tap on the category chip shows them.
                Marketplace marketplace = (Marketplace) host;
                if (marketplace.isFinishing()) return;
                marketplace.setLoading(false);
                // Clearing and refilling replaces the contents of the same list object, so
                // anything holding that list sees the new categories.
                marketplace.categoryItems.clear();
                marketplace.categoryItems.addAll((List<AnyItem>) result);
                return;
            }
            case 20: {
                NewListing listing = (NewListing) host;
                if (listing.isFinishing()) return;
                listing.setLoading(false);
                // Cleared so a reload drops categories that are gone; for a repeated name the last
                // category wins, as put overwrites.
                categoriesByName.clear();
                for (AnyItem category : (List<AnyItem>) result) {
                    categoriesByName.put(category.getName(), category);
                }
                // This instance is the TextCallback, so the picked name comes back to onText,
                // which looks it up in categoriesByName filled above.
                AppUtils.showSearchableBottomSheet(categoryNames(result), listing, "Select a category", "Search", this);
                return;
            }
            case 21: {
                NewMarketplace marketplace = (NewMarketplace) host;
                if (marketplace.isFinishing()) return;
                marketplace.setLoading(false);
                marketplace.categories.clear();
                marketplace.categories.addAll((List<AnyItem>) result);
                return;
            }
            case 26: {
                // host is the OrderCancelCallback; the screen to update is its activity.
                OrderDetailActivity activity = ((OrderCancelCallback) host).activity;
                if (!activity.active) return;
                Wallet wallet = (Wallet) result;
                // With no wallet the flow stops here, with loading cleared and no transfer
                // started.
                if (wallet == null) {
                    activity.setLoading(false);
                    Toast.makeText(activity, "Your wallet was not found", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The amount moves from the customer's wallet to the rider's, keyed by the order's
                // provider id, once that loads (WalletTransferHandler's default branch hides the
                // progress of any BaseActivity).
                String riderId = OrderDetailActivity.currentOrder.getProviderId();
                // extra must be whole-number text: "1500" becomes 1500, while "15.5" or an empty
                // string makes parseInt throw NumberFormatException. loadWallet reads the rider's
                // wallet by riderId for a WalletTransferHandler of mode 4, which holds the
                // customer's wallet, the amount and the current user's name.
                AppUtils.loadWallet(new WalletTransferHandler(activity, wallet, Integer.parseInt((String) extra),
                        AppUtils.getUserNameOrDefault(activity), riderId, 4), riderId);
                return;
            }
            case 27: {
                ProductReviews reviews = (ProductReviews) host;
                Review review = (Review) extra;
                if (reviews.destroyed) return;
                reviews.setLoading(false);
                review.setViewType(1);
                // The user's earlier review is replaced; a first review is added.
                if (reviews.adapter.getItemById(review.getViewId()) != null) {
                    reviews.adapter.replaceItemById(review.getViewId(), review);
                } else {
                    reviews.adapter.addItem(review);
                }
                // The list is no longer empty: "No reviews found" goes.
                reviews.findViewById(com.fenrator.android.wagon.R.id.no_content).setVisibility(View.GONE);
                Toast.makeText(reviews, "Review saved", Toast.LENGTH_SHORT).show();
                return;
            }
            case 29: {
                TransferToBank transfer = (TransferToBank) host;
                if (!transfer.active) return;
                transfer.setLoading(false);
                // The lookup result must be a BankAccount; the picked bank from extra is attached
                // to it before it is kept in bankAccount.
                BankAccount account = (BankAccount) result;
                account.setBank((Bank) extra);
                transfer.bankAccount = account;
                transfer.accountNameLayout.setVisibility(View.VISIBLE);
                // The account name found for the number is shown in the name field, which is made
                // visible first.
                transfer.accountNameLayout.getEditText().setText(account.getAccountName());
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onError(String message) {
        // Kinds 6, 13 and 14 also reach default and ignore the error.
        switch (kind) {
            case 2: {
                AboutBusiness about = (AboutBusiness) host;
                if (about.isActive) {
                    about.setLoading(false);
                }
                ((ResultCallback3) extra).onError(message != null ? message : "An error has occurred, please try again.");
                return;
            }
            case 4: {
                VendorProductOrderDetails details = (VendorProductOrderDetails) host;
                details.setLoading(false);
                Toast.makeText(details, "Failed to refund order", Toast.LENGTH_SHORT).show();
                return;
            }
            case 5: {
                MarketplaceListingFragment fragment = (MarketplaceListingFragment) host;
                if (fragment.viewDestroyed) return;
                fragment.setLoading(false);
                fragment.showDialog("Attention", "An error has occurred, please check your internet connection and try again");
                return;
            }
            case 12: {
                Orders orders = (Orders) host;
                if (orders.resumed) {
                    Toast.makeText(orders.requireContext(), "An error has occurred", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 16: {
                ProductOrderDetailActivity activity = (ProductOrderDetailActivity) host;
                if (activity.destroyed) return;
                activity.setLoading(false);
                Toast.makeText(activity, "An error has occurred, please try again.", Toast.LENGTH_SHORT).show();
                return;
            }
            case 18: {
                JobService jobService = (JobService) host;
                if (!jobService.isResumed) return;
                jobService.setLoading(false);
                Toast.makeText(jobService, "An error has occurred, please try again.", Toast.LENGTH_SHORT).show();
                return;
            }
            case 19:
            case 20:
            case 21: {
                // Kinds 19 to 21 share this branch; the cast needs each host to be a BaseActivity.
                com.fenrator.android.wagon.activities.BaseActivity activity = (com.fenrator.android.wagon.activities.BaseActivity) host;
                if (activity.isFinishing()) return;
                activity.setLoading(false);
                Toast.makeText(activity, "An error has occurred, please try again.", Toast.LENGTH_SHORT).show();
                return;
            }
            case 26: {
                OrderDetailActivity activity = ((OrderCancelCallback) host).activity;
                if (!activity.active) return;
                activity.setLoading(false);
                // The message is shown exactly as given, unlike the other kinds, which show fixed
                // text.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                return;
            }
            case 27: {
                ProductReviews reviews = (ProductReviews) host;
                if (reviews.destroyed) return;
                reviews.setLoading(false);
                Toast.makeText(reviews, "An error has occurred, please try again.", Toast.LENGTH_SHORT).show();
                return;
            }
            case 29: {
                TransferToBank transfer = (TransferToBank) host;
                if (!transfer.active) return;
                transfer.setLoading(false);
                // Cleared so no account from an earlier lookup stays kept after a failed one.
                transfer.bankAccount = null;
                Toast.makeText(transfer, "An error has occurred", Toast.LENGTH_SHORT).show();
                return;
            }
            default:
                // Kinds 3 and 15 come from dialogs, which report no errors.
                return;
        }
    }

    /** The failure path of a ServerApi reply. */
    @Override
    public final void onResult(Serializable error) {
        // Any error that is not a String, null included, becomes a null message; of the kinds
        // handled, only kind 2 replaces it with default text.
        onError(error instanceof String ? (String) error : null);
    }

    /** Kind 20: the category picked from the list. */
    @Override
    public final void onText(String name) {
        // host is cast to NewListing and extra to the listing type, so onText must only be reached
        // from kind 20.
        NewListing listing = (NewListing) host;
        String type = (String) extra;
        // Jobs and services have no subcategories, so the pick is the category; other types
        // continue with the subcategories of the pick.
        if (type.equals("Job") || type.equals("Service")) {
            listing.categoryLayout.getEditText().setText(name);
            return;
        }
        AnyItem category = categoriesByName.get(name);
        // A name with no loaded category ends here, with no request and no loading state.
        if (category == null) return;
        listing.setLoading(true);
        // Loading is set before the request; a ListingSaveCallback of mode 3 receives the
        // subcategories loaded by the category's key.
        ListingLoader.loadSubcategories(new ListingSaveCallback(listing, 3), category.getKey());
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // The exception is printed for every kind before its result is posted.
        e.printStackTrace();
        if (kind == 13) {
            // The shared notifySending flag is cleared on both outcomes of a send, here and in
            // onResponse.
            AppUtils.notifySending = false;
            FailureHandler handler = (FailureHandler) extra;
            ((Activity) host).runOnUiThread(handler::showFailure);
            return;
        }
        // Any kind other than 13 is treated as the time fetch: extra is the SuccessListener, and
        // the exception text goes to its onResult.
        SuccessListener listener = (SuccessListener) extra;
        String message = e.getLocalizedMessage();
        ((Activity) host).runOnUiThread(() -> listener.onResult(message));
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        if (kind == 13) {
            AppUtils.notifySending = false;
            // Success is read before close; for kind 13 the body is never read.
            boolean sent = response.isSuccessful();
            response.close();
            FailureHandler handler = (FailureHandler) extra;
            if (sent) {
                // Hides the handler's progress bar and toasts "Sent".
                ((Activity) host).runOnUiThread(new UiRunnable(handler, 0));
            } else {
                ((Activity) host).runOnUiThread(handler::showFailure);
            }
            return;
        }
        // Kind 14: worldtimeapi answers {"datetime": "2024-05-01T13:45:10.123456+01:00", ...}.
        SuccessListener listener = (SuccessListener) extra;
        String datetime = null;
        // A failed status or a missing body leaves datetime null.
        if (response.isSuccessful() && response.body() != null) {
            try {
                // string() reads the whole body; a top level that is not an object makes
                // getAsJsonObject throw IllegalStateException, which the catch below takes.
                JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
                if (json.has("datetime")) {
                    datetime = json.get("datetime").getAsString();
                }
            } catch (JsonParseException | IllegalStateException e) {
                // A reply of another shape leaves datetime null.
            }
        }
        // The response is closed once the body has been read, before the result is posted.
        response.close();
        // A final copy, since the lambda can only capture effectively final locals and datetime is
        // set more than once above.
        String time = datetime;
        ((Activity) host).runOnUiThread(() -> {
            if (time != null) {
                listener.onSuccess(time);
            } else {
                // A null to onResult marks the failure, so a bad status, a missing field and a
                // parse failure all reach the listener the same way.
                listener.onResult(null);
            }
        });
    }

    /**
     * Keeps load order and repeated names, so the picker shows one row per loaded category; the
     * cast assumes a List of AnyItem.
     */
    private static ArrayList<String> categoryNames(Object categories) {
        ArrayList<String> names = new ArrayList<>();
        for (AnyItem category : (List<AnyItem>) categories) {
            names.add(category.getName());
        }
        return names;
    }
}
