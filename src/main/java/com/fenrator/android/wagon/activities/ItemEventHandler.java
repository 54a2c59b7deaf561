/*
 * Sends data callbacks (item added, changed, removed or loaded, a received key, a loaded list, an
 * error) to one of many screens. The integer kind, given at construction, chooses the branch, and
 * target is cast to that branch's screen class. Kinds that act alike go through shared helpers
 * such as addEdible, addMessage, addOrder, updateWallet and updateUser. In those helpers the first
 * case serves one kind and the default branch serves its partner kind. No branch checks the
 * target's class before casting it, so a wrong kind and target pair throws ClassCastException on
 * the first callback. A kind with no case in a callback ignores it, except in onError, where every
 * path passes the exception to the base handler.
 */
package com.fenrator.android.wagon.activities;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fenrator.android.wagon.admin.AbandonedOrders;
import com.fenrator.android.wagon.admin.AllUsers;
import com.fenrator.android.wagon.admin.AssignedOrders;
import com.fenrator.android.wagon.ads.activity.NewAd;
import com.fenrator.android.wagon.ads.model.Ad;
import com.fenrator.android.wagon.business.activity.AboutBusiness;
import com.fenrator.android.wagon.business.activity.NewBusiness;
import com.fenrator.android.wagon.business.activity.RestaurantExtras;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.business.model.Vendor;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.chat.NewChatActivity;
import com.fenrator.android.wagon.fooddelivery.fragments.RestaurantsFragment;
import com.fenrator.android.wagon.fragments.ChatFrag;
import com.fenrator.android.wagon.fragments.Orders;
import com.fenrator.android.wagon.grocery.activity.VendorCheckout;
import com.fenrator.android.wagon.kitchens.activity.KitchenCheckout;
import com.fenrator.android.wagon.kitchens.activity.ProductOrderDetailActivity;
import com.fenrator.android.wagon.kyc.ActivityKYC;
import com.fenrator.android.wagon.kyc.model.KYCAddress;
import com.fenrator.android.wagon.kyc.model.KYCVerification;
import com.fenrator.android.wagon.models.Area;
import com.fenrator.android.wagon.models.AssignedOrder;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Message;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.wagon.models.Transaction;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.models.Wallet;
import com.fenrator.android.wagon.officialstores.activity.NewOfficialStoreItem;
import com.fenrator.android.wagon.officialstores.activity.StoreProductDetail;
import com.fenrator.android.wagon.review.activity.UserReviews;
import com.fenrator.android.wagon.review.model.Review;
import com.fenrator.android.wagon.vas.electricity.activity.ElectricityBill;
import callback.DialogClickListener;
import androidx.appcompat.app.AlertDialog;
import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.format.DateTimes;
import app.format.NigerianFormats;
import kyc.AddressVerificationFragment;
import kyc.PersonalIdentificationFragment;
import kyc.SocialProfileFragment;
import kyc.TakePhotoFragment;
import app.wagon.orders.OrderApi;
import prefs.PreferenceStore;
import push.PushSender;
import storage.DataStore;
import app.ui.AppUtils;
import views.LayoutUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Routes data callbacks to the screen selected by {@code kind}.
 */
public final class ItemEventHandler extends FirestoreDataHandler {
    /**
     * Picks the branch in every switch below; it is final, so one instance keeps the same behavior
     * for its whole life.
     */
    public final int kind;
    /**
     * The object every branch acts on, cast per kind, for example AllUsers for 10, UserReviews for
     * 28, or a Message for the push sent under kind 21.
     */
    public final Object target;

    /**
     * Stores the pair without checking it; a mismatch only shows up later, at the first callback
     * whose branch casts target.
     */
    public ItemEventHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Handles a new entry in a live list. Kinds 0/15, 2/18 and 9/19 share the add helpers, kinds
     * 8, 10, 11 and 28 build their row inline, and any other kind drops the item.
     */
    @Override
    public final void onItemAdded(KeyedItem item) {
        switch (kind) {

            case 0:
                addEdible((Edible) item);
                return;

            case 2:
                addMessage((Message) item);
                return;

            // Appends the transaction, clears the loading state on each arrival and scrolls to the
            // last row, index getItemCount() - 1, so the new entry is in view.
            case 8: {
                final Transaction transaction = (Transaction) item;
                final Transfers view = (Transfers) target;
                view.setLoading(false);
                transaction.setViewType(1);
                view.adapter.addItem(transaction);
                view.recyclerView.scrollToPosition(view.adapter.getItemCount() - 1);
                return;
            }
            case 9:
                addOrder((Order) item);
                return;

            case 10: {
                final User user = (User) item;
                // The view id is set to the document key because the change and remove branches
                // look this row up by getKey().
                user.setViewType(1);
                user.setViewId(user.getKey());
                ((AllUsers) target).adapter.addItem(user);
                return;
            }
            case 11: {
                final AssignedOrder order = (AssignedOrder) item;
                order.setViewType(1);
                order.setViewId(order.getKey());
                final AssignedOrders view = (AssignedOrders) target;
                view.adapter.addItem(order);
                // extras holds the same orders as the adapter, keyed by document key; the change
                // and remove branches update it the same way so the two stay in step.
                view.extras.put(order.getKey(), order);
                return;
            }
            case 15:
                addEdible((Edible) item);
                return;

            case 18:
                addMessage((Message) item);
                return;

            case 19:
                addOrder((Order) item);
                return;

            case 28: {
                // Only the view type is set here; the change and remove branches find the row by
                // getViewId(), so that id must already be on the review when it arrives.
                final Review review = (Review) item;
                review.setViewType(1);
                ((UserReviews) target).adapter.addItem(review);
                return;
            }
            default:
                return;
        }
    }

    /**
     * Every kind first hands the exception to the base handler, then undoes its screen's pending
     * state: it clears a loading indicator, shows a toast, closes the screen or offers a retry,
     * depending on the kind.
     */
    @Override
    public final void onError(Exception ex) {
        switch (kind) {

            case 0: {
                super.onError(ex);
                ((Additions) target).setLoading(false);
                return;
            }
            case 1: {
                super.onError(ex);
                // On success, onKeyReceived's kind 1 branch submits the transfer; here the
                // transfer is not submitted and only the failure is reported.
                final BankTransfer view = (BankTransfer) target;
                view.setLoading(false);
                Toast.makeText(view, "Unable to save receipt", Toast.LENGTH_SHORT).show();
                return;
            }
            case 2:
                super.onError(ex);
                ((ChatActivityy) target).setLoading(false);
                throw null;

            case 3:
                super.onError(ex);
                return;

            case 4:
                super.onError(ex);
                return;

            case 5:
                super.onError(ex);
                return;

            // The payment screen is finished only while resumed, so a failed wallet load does not
            // close a screen that is already in the background.
            case 7: {
                super.onError(ex);
                final PaymentActivity view = (PaymentActivity) target;
                if (view.resumed) {
                    view.finish();
                }
                return;
            }
            case 8:
                super.onError(ex);
                return;

            case 9:
                super.onError(ex);
                return;

            case 10:
                super.onError(ex);
                return;

            case 11:
                super.onError(ex);
                return;

            case 12: {
                super.onError(ex);
                final NewAd view = (NewAd) target;
                if (view.isResumed) {
                    view.setLoading(false);
                    view.finish();
                }

                // The toast is shown whether or not the screen is resumed; only clearing the
                // loading state and finishing the screen depend on isResumed.
                Toast.makeText(view, "An error has occurred, please try again later", Toast.LENGTH_SHORT).show();
                return;
            }
            case 13: {
                super.onError(ex);
                // Unlike the new-ad, new-business and new-store-item branches, the about-business
                // screen stays open on error and only stops loading.
                final AboutBusiness view = (AboutBusiness) target;
                if (view.isActive) {
                    view.setLoading(false);
                }

                Toast.makeText(view, "An error has occurred, please try again later", Toast.LENGTH_SHORT).show();
                return;
            }
            case 14: {
                super.onError(ex);
                final NewBusiness view = (NewBusiness) target;
                if (view.resumed) {
                    view.setLoading(false);
                    view.finish();
                }

                Toast.makeText(view, "An error has occurred, please try again later", Toast.LENGTH_SHORT).show();
                return;
            }
            case 15:
                super.onError(ex);
                ((RestaurantExtras) target).setLoading(false);
                return;

            case 16: {
                super.onError(ex);
                final NewChatActivity view = (NewChatActivity) target;
                view.setLoading(false);
                Toast.makeText(view, "Unable to upload image", Toast.LENGTH_SHORT).show();
                return;
            }
            case 17: {
                super.onError(ex);
                final RestaurantsFragment view = (RestaurantsFragment) target;
                // A fragment is not a Context, so requireContext() supplies one; it throws
                // IllegalStateException if the fragment is no longer attached.
                Toast.makeText(view.requireContext(), "Unable to save photo", Toast.LENGTH_SHORT).show();
                return;
            }
            case 18: {
                super.onError(ex);
                final ChatFrag view = (ChatFrag) target;
                view.setLoading(false);
                // The empty-state text replaces the list only when no rows are loaded yet; rows
                // already shown stay visible after a failed update.
                if (view.messageAdapter.countItems() < 1) {
                    view.noContentText.setVisibility(View.VISIBLE);
                    view.recyclerView.setVisibility(View.GONE);
                }
                return;
            }
            case 19:
                super.onError(ex);
                return;

            case 20:
                super.onError(ex);
                return;

            case 21:
                super.onError(ex);
                // Clears the process-wide AppUtils.userFetchInProgress flag so a failed fetch does
                // not stay marked as running.
                AppUtils.userFetchInProgress = false;
                return;

            case 22:
                super.onError(ex);
                return;

            case 24: {
                super.onError(ex);
                final ActivityKYC view = (ActivityKYC) target;
                // The dialog is built only while the KYC screen is resumed. Both buttons get a
                // DialogClickListener holding this handler: 0 for RETRY and 1 for CANCEL.
                if (view.resumed) {
                    view.setLoading(false);
                    final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(view);
                    alertBuilder.setTitle("Error");
                    alertBuilder.setMessage("An error has occurred, please check your internet connection and try again.");
                    alertBuilder.setPositiveButton("RETRY", new DialogClickListener(this, 0));
                    alertBuilder.setNegativeButton("CANCEL", new DialogClickListener(this, 1));
                    alertBuilder.setCancelable(true);
                    alertBuilder.show();
                }
                return;
            }
            case 25: {
                super.onError(ex);
                final NewOfficialStoreItem view = (NewOfficialStoreItem) target;
                if (view.isResumed) {
                    view.setLoading(false);
                    view.finish();
                }

                Toast.makeText(view, "An error has occurred, please try again later", Toast.LENGTH_SHORT).show();
                return;
            }
            case 26:
                super.onError(ex);
                Toast.makeText((StoreProductDetail) target, "An error has occurred, please try again later", Toast.LENGTH_SHORT).show();
                return;

            case 27:
                super.onError(ex);
                Toast.makeText((com.fenrator.android.wagon.restaurants.activity.Restaurants) target,
                        "Unable to save photo", Toast.LENGTH_SHORT).show();
                return;

            case 28: {
                super.onError(ex);
                final UserReviews view = (UserReviews) target;
                view.setLoading(false);
                // With no reviews loaded the list is hidden; rows already shown are kept.
                if (view.adapter.countItems() < 1) {
                    view.recyclerView.setVisibility(View.GONE);
                }
                return;
            }
            case 29: {
                super.onError(ex);
                final ElectricityBill view = (ElectricityBill) target;
                // The loading state is cleared only while resumed; a paused bill screen is left as
                // it is.
                if (view.resumed) {
                    view.setLoading(false);
                }
                return;
            }
            default:
                super.onError(ex);
                return;
        }
    }

    /**
     * Replaces an existing row in place by its id, so the id used here must match the one set when
     * the row was added.
     */
    @Override
    public final void onItemChanged(KeyedItem item) {
        switch (kind) {

            case 0:
                changeEdible((Edible) item);
                return;

            case 2:
                onMessageChanged((Message) item);
                return;

            case 8: {
                final Transaction transaction = (Transaction) item;
                transaction.setViewType(1);
                ((Transfers) target).adapter.replaceItemById(transaction.getKey(), transaction);
                return;
            }
            case 9:
                changeOrder((Order) item);
                return;

            case 10: {
                final User user = (User) item;
                user.setViewType(1);
                user.setViewId(user.getKey());
                ((AllUsers) target).adapter.replaceItemById(user.getKey(), user);
                return;
            }
            case 11: {
                final AssignedOrder order = (AssignedOrder) item;
                order.setViewType(1);
                order.setViewId(order.getKey());
                final AssignedOrders view = (AssignedOrders) target;
                view.adapter.replaceItemById(order.getKey(), order);
                // put overwrites the entry already stored under this key, so extras follows the
                // adapter's replacement.
                view.extras.put(order.getKey(), order);
                return;
            }
            case 15:
                changeEdible((Edible) item);
                return;

            case 18:
                onMessageChanged((Message) item);
                return;

            case 19:
                changeOrder((Order) item);
                return;

            case 28: {
                final Review review = (Review) item;
                review.setViewType(1);
                ((UserReviews) target).adapter.replaceItemById(review.getViewId(), review);
                return;
            }
            default:
                return;
        }
    }

    /**
     * Removes a row by the same id it was added under. Kinds 0/15, 2/18 and 9/19 go through
     * helpers, and removeOrder acts only for kind 9.
     */
    @Override
    public final void onItemRemoved(KeyedItem item) {
        switch (kind) {

            case 0:
                removeEdible((Edible) item);
                return;

            case 2:
                removeMessage((Message) item);
                return;

            case 8: {
                final Transaction transaction = (Transaction) item;
                ((Transfers) target).adapter.removeItemById(transaction.getKey());
                return;
            }
            case 9:
                removeOrder((Order) item);
                return;

            case 10: {
                final User user = (User) item;
                ((AllUsers) target).adapter.removeItemById(user.getKey());
                return;
            }
            case 11: {
                final AssignedOrder order = (AssignedOrder) item;
                order.setViewId(order.getKey());
                final AssignedOrders view = (AssignedOrders) target;
                view.adapter.removeItemById(order.getKey());
                // The key is taken out of extras as well, so the map does not keep orders that are
                // no longer listed.
                view.extras.remove(order.getKey());
                return;
            }
            case 15:
                removeEdible((Edible) item);
                return;

            case 18:
                removeMessage((Message) item);
                return;

            case 19:
                removeOrder((Order) item);
                return;

            case 28: {
                final String viewId = ((Review) item).getViewId();
                ((UserReviews) target).adapter.removeItemById(viewId);
                return;
            }
            default:
                return;
        }
    }

    /**
     * Receives a single document. Wallet kinds 5/7/20/22, user kinds 3/21/29, business kinds 13/14
     * and order-detail kinds 6/23 share helpers. The other cases update their screen inline, most
     * of them only while it is resumed.
     */
    @Override
    public final void onItemLoaded(KeyedItem item) {
        switch (kind) {

            case 3:
                updateUser((User) item);
                return;

            case 5:
                updateWallet((Wallet) item);
                return;

            case 6:
                showOrderDetail((Order) item);
                return;

            case 7:
                updateWallet((Wallet) item);
                return;

            case 12: {
                final Ad ad = (Ad) item;
                final NewAd view = (NewAd) target;
                // The form is filled only while the ad screen is resumed; a result that arrives
                // after it pauses is dropped.
                if (view.isResumed) {
                    view.setLoading(false);
                    view.populateForm(ad);
                }
                return;
            }
            case 13:
                updateBusiness((Business) item);
                return;

            case 14:
                updateBusiness((Business) item);
                return;

            case 20:
                updateWallet((Wallet) item);
                return;

            case 21:
                updateUser((User) item);
                return;

            case 22:
                updateWallet((Wallet) item);
                return;

            case 23:
                showOrderDetail((Order) item);
                return;

            case 24: {
                final KYCVerification verification = (KYCVerification) item;
                final ActivityKYC view = (ActivityKYC) target;
                // The verification is stored on the activity and the header is set to the first of
                // four steps. The saved parts are then copied into each step fragment that already
                // exists.
                if (view.resumed) {
                    view.setLoading(false);
                    view.verification = verification;
                    view.updateSection("Personal Identification", "1/4");
                    // A null verification is still stored on the activity, but the parts and the
                    // fragments are left unset.
                    if (verification != null) {
                        view.personalInfo = verification.getPersonalInfo();
                        view.address = verification.getAddress();
                        view.photo = verification.getPhoto();
                        view.socialMedia = verification.getSocialMedia();
                        // Fill the already created step fragments with the saved data.
                        final Fragment personalFragment = view.getSupportFragmentManager().findFragmentByTag("f0");
                        // Step fragments are found by the tags f0 to f3. instanceof is false for a
                        // null lookup, so a step that has not been created yet is skipped without
                        // error.
                        if (personalFragment instanceof PersonalIdentificationFragment) {
                            ((PersonalIdentificationFragment) personalFragment).showPersonalInfo(verification.getPersonalInfo());
                        }
                        final Fragment addressFragment = view.getSupportFragmentManager().findFragmentByTag("f1");
                        if (addressFragment instanceof AddressVerificationFragment) {
                            final AddressVerificationFragment addressStep = (AddressVerificationFragment) addressFragment;
                            final KYCAddress address = verification.getAddress();
                            // A saved verification without an address leaves the address step's
                            // inputs untouched.
                            if (address != null) {
                                addressStep.addressInput.setText(address.getFullAddress());
                                addressStep.documentName.setText(address.getDocumentName());
                            }
                        }
                        final Fragment photoFragment = view.getSupportFragmentManager().findFragmentByTag("f2");
                        if (photoFragment instanceof TakePhotoFragment) {
                            ((TakePhotoFragment) photoFragment).showProfilePhoto(verification.getPhoto());
                        }
                        final Fragment socialFragment = view.getSupportFragmentManager().findFragmentByTag("f3");
                        if (socialFragment instanceof SocialProfileFragment) {
                            ((SocialProfileFragment) socialFragment).showSocialLinks(verification.getSocialMedia());
                        }
                    }
                }
                return;
            }
            case 25: {
                final VendorItem item1 = (VendorItem) item;
                final NewOfficialStoreItem view = (NewOfficialStoreItem) target;
                if (view.isResumed) {
                    view.setLoading(false);
                    view.populateFields(item1);
                }
                return;
            }
            case 26: {
                final Vendor vendor = (Vendor) item;
                final StoreProductDetail view = (StoreProductDetail) target;
                // The vendor is stored on the screen and bound only while the screen is resumed.
                if (view.resumed) {
                    view.vendor = vendor;
                    view.bindVendorInfo();
                }
                return;
            }
            case 29:
                updateUser((User) item);
                return;

            default:
                return;
        }
    }

    /**
     * Receives a key string. Kinds 1 and 16 use it to finish a pending send, and kinds 17 and 27
     * store it as a restaurant's avatarUrl.
     */
    @Override
    public final void onKeyReceived(String key) {
        switch (kind) {

            case 1: {
                final BankTransfer view = (BankTransfer) target;
                // Passes null as the first argument, then the received key and the reference the
                // screen already holds.
                view.submitTransfer(null, key, view.reference);
                return;
            }
            case 16: {
                final NewChatActivity view = (NewChatActivity) target;
                view.setLoading(false);
                // The key is stored as pendingImageUrl before onSendClicked is called, and the
                // loading state is cleared before the send starts.
                view.pendingImageUrl = key;
                view.onSendClicked();
                return;
            }
            case 17: {
                // Builds a one-field raw map, avatarUrl to the key, and passes it to
                // mergeSubdocument with fixed path segments and the key of the business selected
                // in the fragment. Kind 27 does the same with the activity's selected restaurant.
                final HashMap map = new HashMap<>();
                map.put("avatarUrl", key);
                FirestoreDataHandler.mergeSubdocument(map, "restaurants", "Benin", "eateries",
                        ((RestaurantsFragment) target).selectedBusiness.getKey());
                return;
            }
            case 27: {
                final HashMap map = new HashMap<>();
                map.put("avatarUrl", key);
                FirestoreDataHandler.mergeSubdocument(map, "restaurants", "Benin", "eateries",
                        ((com.fenrator.android.wagon.restaurants.activity.Restaurants) target).selectedRestaurant.getKey());
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onListLoaded(ArrayList list) {
        switch (kind) {

            case 4: {
                final Home home = (Home) target;
                // The list is stored on Home even while the screen is paused; the area dialog is
                // built only when it is not paused.
                home.selectedItems = list;
                if (!home.paused) {
                    home.setLoading(false);
                    final String[] options = new String[list.size()];
                    // Each Area's name becomes one dialog row in list order, so a tapped index
                    // points back to the same entry in home.selectedItems.
                    for (int i = 0; i < list.size(); i++) {
                        options[i] = ((Area) list.get(i)).getName();
                    }
                    final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(home);
                    alertBuilder.setTitle("Delivering to");
                    // The item listener gets this handler and the same options array; cancelling
                    // the dialog goes to a DismissOnCancelListener.
                    alertBuilder.setItems(options, new ConfirmDialogListener(6, this, options));
                    alertBuilder.setOnCancelListener(new DismissOnCancelListener(18));
                    alertBuilder.show();
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Kind 0 feeds Additions, and every other kind feeds RestaurantExtras (only 15 calls this). An
     * edible whose view type is not 1 is rewritten to 2 and only added to the adapter. One already
     * at 1 is also recorded in the screen's side list. For example, type 0 becomes 2 and is just
     * listed, while type 1 stays 1 and also joins pendingItems.
     */
    public final void addEdible(Edible edible) {
        switch (kind) {

            case 0:
                if (edible.getViewType() != 1) {
                    edible.setViewType(2);
                } else if (edible.getViewType() == 1) {
                    ((Additions) target).pendingItems.add(edible);
                }
                ((Additions) target).adapter.addItem(edible);
                return;

            default:
                if (edible.getViewType() != 1) {
                    edible.setViewType(2);
                } else if (edible.getViewType() == 1) {
                    ((RestaurantExtras) target).extraItems.add(edible);
                }
                ((RestaurantExtras) target).adapter.addItem(edible);
                return;
        }
    }

    /**
     * Kind 2 targets ChatActivityy and the default targets ChatFrag (kind 18). Both clear the
     * loading state, hide the empty-state text, key the row by document key, and skip a message
     * whose view type is already 4.
     */
    public final void addMessage(Message message) {
        switch (kind) {

            case 2: {
                ((ChatActivityy) target).setLoading(false);
                LayoutUtils.hide(((ChatActivityy) target).noContentText);
                message.setViewId(message.getKey());
                if (message.getViewType() == 4) {
                    return;
                }
                // As ChatFrag.classifyMessage: a message deleted for this user is not shown; one deleted
                // for everyone shows as 5 (own) or 6. Unread ones (3, 10) are kept for
                // flushSelectedMessages to mark read.
                String me = ((ChatActivityy) target).currentUserId;
                // currentUserId must be set before messages arrive, since equals is called on it
                // and a null would throw.
                boolean mine = me.equals(message.getSenderId());
                if (message.getDeleteForMe() != null && message.getDeleteForMe().contains(me)) {
                    return;
                } else if (message.isDeletedForEveryOne()) {
                    message.setViewType(mine ? 5 : 6);
                } else if (mine) {
                    // Own messages get 9 when they quote another message and 2 otherwise; incoming
                    // ones get 8 or 1 by the same rule.
                    message.setViewType(message.getQuotedMessage() != null ? 9 : 2);
                } else if (message.getViewType() == 3 || message.getViewType() == 10) {
                    ((ChatActivityy) target).selectedMessages.add(message);
                } else {
                    message.setViewType(message.getQuotedMessage() != null ? 8 : 1);
                }
                ((ChatActivityy) target).adapter.insertItem(0, message);
                return;
            }
            default: {
                final ChatFrag view = (ChatFrag) target;
                view.setLoading(false);
                LayoutUtils.hide(view.noContentText);
                message.setViewId(message.getKey());
                if (message.getViewType() != 4) {
                    // ChatFrag.classifyMessage sets the type. A result of 0 leaves the message out
                    // entirely, and onMessageChanged removes a row whose type turns 0 the same
                    // way.
                    message.setViewType(ChatFrag.classifyMessage(view, message));
                    if (message.getViewType() != 0) {
                        // Insert a date header whenever the day changes.
                        if (view.messageAdapter.isEmpty()) {
                            final Message inner = view.createDateHeader(message);
                            view.messageAdapter.insertItem(0, inner);
                        } else {
                            // Compares with the row at index 0, the one inserted last. If that row
                            // is from one day and the new message is from another, a header built
                            // from the new message goes in first, and the message is then placed
                            // ahead of it at index 0.
                            final Message first = (Message) view.messageAdapter.getItem(0);
                            final String date = first.getDateTime();
                            if (!DateTimes.isSameDay(message.getDateTime(), date)) {
                                final Message header = view.createDateHeader(message);
                                view.messageAdapter.insertItem(0, header);
                            }
                        }
                        view.messageAdapter.insertItem(0, message);
                        // Jumps to the top only until the fragment marks itself initialized, so
                        // later arrivals do not move the user's scroll position.
                        if (!view.initialized) {
                            view.recyclerView.scrollToPosition(0);
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Kind 9 lists abandoned orders. The default (kind 19) maintains the Orders screen: it keeps a
     * local copy of each order, the list of active orders and the orders badge.
     */
    public final void addOrder(Order order) {
        switch (kind) {

            case 9: {
                final AbandonedOrders view = (AbandonedOrders) target;
                view.setLoading(false);
                // A positive order type is reused as the view type; otherwise the view type
                // becomes 1. For example, type 3 shows as 3 and type 0 as 1.
                if (order.getOrderType() > 0) {
                    order.setViewType(order.getOrderType());
                } else if (order.getViewType() != 3 || order.getViewType() != 4) {
                    order.setViewType(1);
                }

                view.adapter.addItem(order);
                // After appending, scrolls to the last index, getItemCount() - 1.
                view.list.scrollToPosition(-1 + view.adapter.getItemCount());
                return;
            }
            default: {
                // Type 0 maps to view type 1, and any other type maps to itself.
                if (order.getOrderType() == 0) {
                    order.setViewType(1);
                } else {
                    order.setViewType(order.getOrderType());
                }

                final Orders view = (Orders) target;
                // A fragment without a context is detached, so the order is ignored.
                if (view.getContext() != null) {
                    // An order not yet stored is listed, inserted into the local orders store and
                    // possibly added to the active list. One already stored goes to changeOrder
                    // instead.
                    if (Orders.isNotStored(view, order)) {
                        view.adapter.addItem(order);
                        DataStore.insert(order.toDaoOrder(), "orders");
                        // An order counts as active when it is not delivered, not cancelled by
                        // either flag, and of neither type 4 nor 3. Such an order older than 26
                        // hours is cancelled through OrderApi instead of being counted. For
                        // example, one placed 30 hours ago gives 30 > 26 and is cancelled, while
                        // one placed 20 hours ago joins orderList.
                        if (!order.isDelivered() && !order.isCancelled()) {
                            if (!order.isCanceled()) {
                                if (order.getOrderType() != 4) {
                                    if (order.getOrderType() != 3) {
                                        final long hours = DateTimes.hoursBetween(order.getDate(), DateTimes.nowDateTime());
                                        if (hours > 26L) {
                                            OrderApi.cancelActiveOrder(order, view.verifiedPhone);
                                        } else {
                                            view.orderList.add(order);
                                        }
                                    }
                                }
                            }
                        }

                        // The badge shows orderList.size(). On GeneralHome it is hidden at zero
                        // and skipped when null. A context that is neither host class fails the
                        // cast.
                        if (view.requireContext() instanceof GeneralHomeWithChat) {
                            ((GeneralHomeWithChat) view.requireContext()).showOrdersBadge(view.orderList.size());
                        } else
                        if (((GeneralHome) view.requireContext()).ordersBadge != null) {
                            if (!view.orderList.isEmpty()) {
                                ((GeneralHome) view.requireContext()).ordersBadge.setVisible(true);
                                ((GeneralHome) view.requireContext()).ordersBadge.setNumber(view.orderList.size());
                            } else {
                                ((GeneralHome) view.requireContext()).ordersBadge.setVisible(false);
                            }
                        }
                    } else {
                        // An order already saved on the device, listed from there, takes its new state as a
                        // change does (its status may have moved on since it was saved).
                        changeOrder(order);
                        return;
                    }

                    // Runs for every new order that reaches this point (changeOrder runs it for a stored one).
                    Orders.expireOldOrder(view, order);
                }
                return;
            }
        }
    }

    /**
     * Kind 0 updates Additions and every other kind updates RestaurantExtras; replaceItem takes
     * the edible itself rather than an id.
     */
    public final void changeEdible(Edible edible) {
        switch (kind) {

            case 0:
                ((Additions) target).adapter.replaceItem(edible);
                return;

            default:
                ((RestaurantExtras) target).adapter.replaceItem(edible);
                return;
        }
    }

    public final void onMessageChanged(Message message) {
        switch (kind) {

            case 2: {
                message.setViewId(message.getKey());
                if (message.getViewType() == 4) {
                    return;
                }
                if (message.isDeletedForEveryOne()
                        || (message.getDeleteForMe() != null && message.getDeleteForMe().size() > 0)) {
                    if (message.isDeletedForEveryOne()) {
                        if (message.getDeleteForMe() == null) {
                            message.getSenderId();
                            throw null;
                        }
                        message.getDeleteForMe();
                        throw null;
                    }
                    if (message.getDeleteForMe() != null) {
                        message.getDeleteForMe();
                        throw null;
                    }
                }
                message.getSenderId();
                throw null;
            }
            default: {
                message.setViewId(message.getKey());
                // ChatFrag reclassifies the changed message. A nonzero type replaces the row with
                // the same key, and 0 removes that row, so a change that makes the message hidden
                // takes it off the list.
                if (message.getViewType() != 4) {
                    final ChatFrag view = (ChatFrag) target;
                    message.setViewType(ChatFrag.classifyMessage(view, message));
                    if (message.getViewType() != 0) {
                        view.messageAdapter.replaceItemById(message.getKey(), message);
                    } else {
                        view.messageAdapter.removeItemById(message.getKey());
                    }
                }
                return;
            }
        }
    }

    /**
     * Uses the same view-type rules as addOrder. For kind 19 an order not yet stored is handled
     * exactly as a new one, while a stored one is replaced in the adapter and may leave the active
     * list.
     */
    public final void changeOrder(Order order) {
        switch (kind) {

            case 9: {
                if (order.getOrderType() > 0) {
                    order.setViewType(order.getOrderType());
                } else if (order.getViewType() != 3 || order.getViewType() != 4) {
                    order.setViewType(1);
                }

                ((AbandonedOrders) target).adapter.replaceItemById(order.getKey(), order);
                return;
            }
            default: {
                if (order.getOrderType() == 0) {
                    order.setViewType(1);
                } else {
                    order.setViewType(order.getOrderType());
                }

                final Orders view = (Orders) target;
                if (view.getContext() != null) {
                    if (Orders.isNotStored(view, order)) {
                        view.adapter.addItem(order);
                        DataStore.insert(order.toDaoOrder(), "orders");
                        if (!order.isDelivered() && !order.isCancelled()) {
                            if (!order.isCanceled()) {
                                if (order.getOrderType() != 4) {
                                    if (order.getOrderType() != 3) {
                                        final long hours = DateTimes.hoursBetween(order.getDate(), DateTimes.nowDateTime());
                                        if (hours > 26L) {
                                            OrderApi.cancelActiveOrder(order, view.verifiedPhone);
                                        } else {
                                            view.orderList.add(order);
                                        }
                                    }
                                }
                            }
                        }

                        if (view.requireContext() instanceof GeneralHomeWithChat) {
                            ((GeneralHomeWithChat) view.requireContext()).showOrdersBadge(view.orderList.size());
                        } else
                        if (((GeneralHome) view.requireContext()).ordersBadge != null) {
                            if (!view.orderList.isEmpty()) {
                                ((GeneralHome) view.requireContext()).ordersBadge.setVisible(true);
                                ((GeneralHome) view.requireContext()).ordersBadge.setNumber(view.orderList.size());
                            } else {
                                ((GeneralHome) view.requireContext()).ordersBadge.setVisible(false);
                            }
                        }
                    } else if (!order.isDelivered() && !order.isCancelled() && !order.isCanceled() || order.getOrderType() == 4 || order.getOrderType() == 3) {
                        // && binds tighter than ||, so orders of type 4 or 3 take this in-place
                        // replacement even when delivered or cancelled; any other still-active
                        // order does too.
                        view.adapter.replaceItemById(order.getKey(), order);
                    } else {
                        // A finished order is dropped from orderList, which matches by equals, and
                        // its row is still replaced so it shows the new state.
                        view.orderList.remove(order);
                        view.adapter.replaceItemById(order.getKey(), order);
                    }

                    // Once the fragment has a context, both the stored-order update and the expiry
                    // check run on every path.
                    view.updateStoredOrder(order);
                    Orders.expireOldOrder(view, order);
                }
                return;
            }
        }
    }

    /**
     * Removes by edible key: from Additions for kind 0, from RestaurantExtras otherwise.
     */
    public final void removeEdible(Edible edible) {
        switch (kind) {

            case 0:
                ((Additions) target).adapter.removeItemById(edible.getKey());
                return;

            default:
                ((RestaurantExtras) target).adapter.removeItemById(edible.getKey());
                return;
        }
    }

    public final void removeMessage(Message message) {
        switch (kind) {

            case 2:
                message.getKey();
                throw null;

            default: {
                final ChatFrag view = (ChatFrag) target;
                view.messageAdapter.removeItemById(message.getKey());
                // Once the last row is gone, the list is hidden and the empty-state text is shown
                // in its place.
                if (view.messageAdapter.countItems() < 1) {
                    view.recyclerView.setVisibility(View.GONE);
                    view.noContentText.setVisibility(View.VISIBLE);
                }
                return;
            }
        }
    }

    // Only abandoned orders are taken out of their list.
    private void removeOrder(Order order) {
        switch (kind) {

            case 9:
                ((AbandonedOrders) target).adapter.removeItemById(order.getKey());
                break;

            default:
                break;
        }
    }

    /**
     * Kind 13 fills the about-business screen while it is active. The default (14) hands the
     * business to NewBusiness.populateFields while that screen is resumed.
     */
    public final void updateBusiness(Business business) {
        switch (kind) {

            case 13: {
                final AboutBusiness view = (AboutBusiness) target;
                if (view.isActive) {
                    view.setLoading(false);
                    view.business = business;
                    // An active business hides the renewal message and labels the button by
                    // isOpen(): open stores offer Close and closed ones offer Open. An inactive
                    // business shows the renewal message and a renew label.
                    if (business.isActive()) {
                        view.renewSubMessageView.setVisibility(View.GONE);
                        if (view.business.isOpen()) {
                            view.actionButton.setText("Close store");
                        } else {
                            view.actionButton.setText("Open store");
                        }
                    } else {
                        view.renewSubMessageView.setVisibility(View.VISIBLE);
                        view.actionButton.setText("Renew Subscription");
                    }
                    // A non-empty phone is normalized for display; an empty one shows placeholder
                    // text.
                    if (AppUtils.isNonEmpty(view.business.getPhone())) {
                        view.phoneNumberView.setText(NigerianFormats.normalizePhone(view.business.getPhone()));
                    } else {
                        view.phoneNumberView.setText("Your phone number");
                    }

                    view.descriptionView.setText(view.business.getDescription());
                    AppUtils.loadImageFromUrlSafe(view.avatarView.getContext(), view.business.getPhoto().getUrl(), view.avatarView);
                    view.storeNameView.setText(view.business.getName());
                    // orEmpty keeps a missing address from reaching setText.
                    view.addressView.setText(AppUtils.orEmpty(view.business.getAddress()));
                }
                return;
            }
            default: {
                final NewBusiness view = (NewBusiness) target;
                if (view.resumed) {
                    view.setLoading(false);
                    view.populateFields(business);
                }
                return;
            }
        }
    }

    /**
     * Kind 6 stores the order in the static OrderDetailActivity.currentOrder, shared by all
     * instances. The default (23) keeps it on the product order screen instance. Both show the
     * rider and balance buttons only when a provider id is set.
     */
    public final void showOrderDetail(Order order) {
        switch (kind) {

            case 6: {
                final OrderDetailActivity view = (OrderDetailActivity) target;
                if (view.active) {
                    view.setLoading(false);
                    // A null order only clears the loading state and leaves the previous order in
                    // place.
                    if (order != null) {
                        OrderDetailActivity.currentOrder = order;
                        if (AppUtils.isNonEmpty(order.getProviderId())) {
                            LayoutUtils.show(view.contactRiderButton, view.balanceUpButton);
                        }
                    }
                }
                return;
            }
            default: {
                final ProductOrderDetailActivity view = (ProductOrderDetailActivity) target;
                if (!view.destroyed) {
                    view.setLoading(false);
                    if (order != null) {
                        view.order = order;
                        if (AppUtils.isNonEmpty(order.getProviderId())) {
                            LayoutUtils.show(view.contactRiderButton, view.balanceUpButton);
                        }
                    }
                }
                return;
            }
        }
    }

    public final void updateUser(User user) {
        switch (kind) {

            case 3:
                // A referable user has the referral recorded in four places. canBeReferred is
                // cleared in memory, in preferences under App, and on the device document.
                // setLongField is also called with the referralCodes collection, the caller's
                // phone, 1 and referrals.
                if (user != null && user.isCanBeReferred()) {
                    final UserCallback callback = (UserCallback) target;
                    final GeneralHome home = callback.home;
                    home.canBeReferred = false;
                    PreferenceStore.putBoolean(home, "App", "canBeReferred", false);
                    FirestoreDataHandler.setLongField("referralCodes", callback.phone, 1, "referrals");
                    final GeneralHome home1 = callback.home;
                    FirestoreDataHandler.setBooleanField("devices",
                            AppUtils.getDeviceId(home1), "canBeReferred", false);
                    Toast.makeText(home1, "Referred", Toast.LENGTH_SHORT).show();
                }
                return;

            case 21:
                // Kind 21 treats target as the Message to forward. With a non-empty FCM token, it
                // sends the sender and text as a push, with "1" as the last argument, through a
                // FlagResetTask holding this handler.
                if (AppUtils.isNonEmpty(user.getFcmToken())) {
                    final PushSender pushSender = new FlagResetTask(this, 1);
                    final String fcmToken = user.getFcmToken();
                    final Message message = (Message) target;
                    pushSender.sendPushNotification(fcmToken, message.getSender(), message.getMessage(), "1");
                }
                return;

            default: {
                // Kind 29 copies the user's email into the bill form while the screen is resumed.
                final ElectricityBill view = (ElectricityBill) target;
                if (view.resumed) {
                    view.setLoading(false);
                    view.emailInput.setText(user.getEmail());
                }
                return;
            }
        }
    }

    /**
     * Kinds 5, 20 and 22 show the wallet option only when the wallet is not frozen and its balance
     * is above zero. Kind 7 decides how PaymentActivity uses the wallet.
     */
    public final void updateWallet(Wallet wallet) {
        switch (kind) {

            case 5:
                // A null wallet is ignored here, as is a frozen one or a zero balance.
                if (wallet != null && !wallet.isFrozen() && wallet.getBalance() > 0) {
                    final NewCheckoutActivity view = (NewCheckoutActivity) target;
                    view.useWalletCard.setVisibility(View.VISIBLE);
                    view.walletBalanceText.setText("Use wallet balance (" + NigerianFormats.formatAmount(wallet.getBalance()) + ")");
                }
                return;

            case 7: {
                final PaymentActivity view = (PaymentActivity) target;
                if (view.resumed) {
                    view.setLoading(false);
                    if (wallet != null) {
                        // A frozen wallet calls applyWallet(null). A balance that covers the
                        // amount opens a confirmation whose listeners get 0 for CANCEL and 1 for
                        // OK. A smaller balance is applied directly. For example, 5000 against
                        // 3000 asks for confirmation, while 2000 against 3000 applies the 2000.
                        if (wallet.isFrozen()) {
                            view.applyWallet(null);
                        } else if (wallet.getBalance() >= view.amount) {
                            final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(view);
                            // The (int) cast affects only the amount shown in the message, not
                            // view.amount.
                            alertBuilder.setMessage("You will be charged the total sum of " + NigerianFormats.formatAmount((int) view.amount)
                                    + " from your wallet.");
                            alertBuilder.setTitle("Please confirm");
                            alertBuilder.setNegativeButton("CANCEL", new PaymentDialogClickListener(this, 0));
                            alertBuilder.setPositiveButton("OK", new PaymentDialogClickListener(this, 1));
                            alertBuilder.show();
                        } else {
                            view.applyWallet(wallet);
                        }
                    }
                }
                return;
            }
            case 20:
                if (!wallet.isFrozen() && wallet.getBalance() > 0) {
                    final VendorCheckout view = (VendorCheckout) target;
                    view.useWalletCard.setVisibility(View.VISIBLE);
                    view.walletBalanceText.setText("Use wallet balance (" + NigerianFormats.formatAmount(wallet.getBalance()) + ")");
                }
                return;

            default:
                if (!wallet.isFrozen() && wallet.getBalance() > 0) {
                    final KitchenCheckout view = (KitchenCheckout) target;
                    view.useWalletCard.setVisibility(View.VISIBLE);
                    // The kitchen checkout label leaves out the balance figure that the other two
                    // checkouts include.
                    view.walletBalanceText.setText("Use wallet balance");
                }
                return;
        }
    }

}
