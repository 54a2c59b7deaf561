/*
 * One handler class serves many screens: the mode given to the constructor picks the branch each
 * callback runs, target holds the screen or controller that branch casts to, and payload holds
 * that mode's extra value, such as a result callback, a key or a heading item. Single loaded items
 * go from onItemLoaded to handleUser, handleWallet, handleAppInfo or handleBusiness; live chat
 * events go to dispatchChat or dispatchChatSimple; whole lists go to onListLoaded. Most branches
 * check the screen's destroyed, paused or resumed flag before touching its views, then clear its
 * loading state and report through the payload. Errors clear the same loading state and may show a
 * toast.
 */
package com.fenrator.android.wagon.activities;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.business.activity.RestaurantItem;
import com.fenrator.android.wagon.business.activity.VendorProductItems;
import com.fenrator.android.wagon.business.activity.VendorProductOrderDetails;
import com.fenrator.android.wagon.business.activity.VendorProductOrders;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.business.model.RestaurantBusiness;
import com.fenrator.android.wagon.chat.ChatListController;
import com.fenrator.android.wagon.chat.ChatRoomController;
import com.fenrator.android.wagon.chat.ChatUtils;
import com.fenrator.android.wagon.chat.NewChatActivity;
import com.fenrator.android.wagon.chat.NewListFunction;
import com.fenrator.android.wagon.common.model.DialogItem;
import com.fenrator.android.wagon.dispatch.activity.ProductOrderDetailActivityForRider;
import com.fenrator.android.wagon.fragments.Offers;
import com.fenrator.android.wagon.fragments.WalletHomeFragment;
import com.fenrator.android.wagon.kitchens.activity.DialogItemClickListener;
import com.fenrator.android.wagon.kitchens.activity.KitchenCheckout;
import com.fenrator.android.wagon.kitchens.activity.ProductOrderDetailActivity;
import com.fenrator.android.wagon.kitchens.model.MarketplaceFoodItem;
import com.fenrator.android.wagon.models.AppInfo;
import com.fenrator.android.wagon.models.Chat;
import com.fenrator.android.wagon.models.DeliveryZone;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Message;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.models.Wallet;
import com.fenrator.android.wagon.review.activity.ProductReviews;
import com.fenrator.android.wagon.review.activity.UserReviews;
import com.fenrator.android.wagon.review.model.Review;

import adapter.DeliveryZoneAdapter;
import app.dispatch.DispatchRunnable;
import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.format.NigerianFormats;
import push.PushSender;
import app.ui.AppUtils;
import app.ui.ResultCallback3;
import app.ui.SubmitCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Data callback shared by several screens; {@code mode} selects the behaviour.
 */
public final class MultiModeCallback extends FirestoreDataHandler {
    /**
     * Checked by every override and helper; a value a method has no case for falls to that
     * method's default, which in the helpers runs real code, not nothing.
     */
    public final int mode;
    /**
     * Its type depends on mode, for example a ResultCallback3, SubmitCallback, TextView, Message,
     * String key or Edible; a wrong type surfaces as ClassCastException at the cast.
     */
    public final Object payload;
    public final Object target;

    /**
     * Arguments come as mode, target, payload, which is not the order the fields are declared in.
     */
    public MultiModeCallback(int n, Object object, Object object2) {
        this.mode = n;
        this.target = object;
        this.payload = object2;
    }

    @Override
    public final void onItemAdded(KeyedItem keyedItem) {
        // Only modes 7, 11 and 12 react to added items; the rest ignore them.
        switch (mode) {
            case 7: {
                Edible edible = (Edible) keyedItem;
                RestaurantItem restaurantItem = (RestaurantItem) target;
                if (!restaurantItem.destroyed) {
                    // The payload edible is added only while the adapter has no item with id
                    // "123", so repeated additions do not insert it again.
                    if (restaurantItem.adapter.getItemById("123") == null) {
                        restaurantItem.adapter.addItem((Edible) payload);
                    }
                    // Each added edible is given view type 2 before insertion so the adapter
                    // renders it as a list row.
                    edible.setViewType(2);
                    restaurantItem.adapter.addItem(edible);
                }
                return;
            }
            // Modes 11 and 12 both go to dispatchChat, which makes its own split: 11 feeds a chat
            // room, anything else the chat list.
            case 11:
                dispatchChat((Chat) keyedItem);
                return;
            case 12:
                dispatchChat((Chat) keyedItem);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onError(Exception exception) {
        // Every branch calls super.onError first and then undoes only the state that its own
        // screen set while loading.
        switch (mode) {
            case 1:
                super.onError(exception);
                return;
            case 2:
                super.onError(exception);
                ((GeneralHomeWithChat) target).balanceRefreshed = false;
                return;
            case 4: {
                super.onError(exception);
                ProfileActivity activity = (ProfileActivity) target;
                if (activity.resumed) {
                    activity.setLoading(false);
                }
                Toast.makeText(activity, "An error has occurred", Toast.LENGTH_SHORT).show();
                return;
            }
            case 5:
                super.onError(exception);
                ((ResultCallback3) payload).onError("");
                return;
            case 6:
                super.onError(exception);
                return;
            case 7: {
                super.onError(exception);
                RestaurantItem restaurantItem = (RestaurantItem) target;
                if (!restaurantItem.destroyed) {
                    restaurantItem.setLoading(false);
                }
                return;
            }
            case 8: {
                super.onError(exception);
                VendorProductItems items = (VendorProductItems) target;
                if (!items.destroyed) {
                    items.setLoading(false);
                }
                Toast.makeText(items, "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            case 9: {
                super.onError(exception);
                // Unlike its neighbours, mode 9 clears loading and shows the toast without
                // checking any lifecycle flag.
                BaseActivity activity = (VendorProductOrderDetails) target;
                activity.setLoading(false);
                Toast.makeText(activity, "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            case 10: {
                super.onError(exception);
                VendorProductOrders orders = (VendorProductOrders) target;
                // Loading is cleared only while the screen is not paused, but the toast is shown
                // in both cases.
                if (!orders.isPaused) {
                    orders.setLoading(false);
                }
                Toast.makeText(orders, "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            case 13: {
                super.onError(exception);
                NewChatActivity activity = (NewChatActivity) target;
                if (activity.isResumed) {
                    activity.setLoading(false);
                }
                return;
            }
            case 14: {
                super.onError(exception);
                ProductOrderDetailActivityForRider rider = (ProductOrderDetailActivityForRider) target;
                if (!rider.paused) {
                    rider.setLoading(false);
                    Toast.makeText(rider, "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 15: {
                super.onError(exception);
                Offers offers = (Offers) target;
                offers.showLoading(false);
                return;
            }
            case 16: {
                super.onError(exception);
                WalletHomeFragment walletHomeFragment = (WalletHomeFragment) target;
                walletHomeFragment.setProgressVisible(false);
                return;
            }
            case 17:
                super.onError(exception);
                // Clears the app-wide userFetchInProgress flag when a user fetch fails.
                AppUtils.userFetchInProgress = false;
                return;
            case 18: {
                super.onError(exception);
                KitchenCheckout checkout = (KitchenCheckout) target;
                if (!checkout.paused) {
                    Toast.makeText(checkout, "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 19: {
                super.onError(exception);
                ProductOrderDetailActivity activity = (ProductOrderDetailActivity) target;
                if (!activity.destroyed) {
                    activity.setLoading(false);
                    Toast.makeText(activity, "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 20:
                super.onError(exception);
                return;
            case 21: {
                super.onError(exception);
                ProductReviews reviews = (ProductReviews) target;
                if (!reviews.destroyed) {
                    // Both review screens treat any error as lost connectivity: they show a toast
                    // and close themselves, but only if not yet destroyed.
                    Toast.makeText(reviews, "No internet access", Toast.LENGTH_SHORT).show();
                    reviews.finish();
                }
                return;
            }
            case 22: {
                super.onError(exception);
                UserReviews reviews = (UserReviews) target;
                if (!reviews.destroyed) {
                    Toast.makeText(reviews, "No internet access", Toast.LENGTH_SHORT).show();
                    reviews.finish();
                }
                return;
            }
            default:
                super.onError(exception);
                return;
        }
    }

    @Override
    public final void onItemChanged(KeyedItem keyedItem) {
        // For mode 7 a changed edible replaces its row in place; chat changes take
        // dispatchChatSimple, which refreshes without the isChanged comparison used for additions.
        switch (mode) {
            case 7: {
                Edible edible = (Edible) keyedItem;
                RestaurantItem restaurantItem = (RestaurantItem) target;
                if (!restaurantItem.destroyed) {
                    restaurantItem.adapter.replaceItem(edible);
                }
                return;
            }
            case 11:
                dispatchChatSimple((Chat) keyedItem);
                return;
            case 12:
                dispatchChatSimple((Chat) keyedItem);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onItemRemoved(KeyedItem keyedItem) {
        // Mode 7 removes the row by the edible's key; modes 11 and 12 only cast the item and leave
        // the chat views unchanged.
        switch (mode) {
            case 7: {
                Edible edible = (Edible) keyedItem;
                RestaurantItem restaurantItem = (RestaurantItem) target;
                if (!restaurantItem.destroyed) {
                    restaurantItem.adapter.removeItemById(edible.getKey());
                }
                return;
            }
            case 11: {
                Chat chat = (Chat) keyedItem;
                return;
            }
            case 12: {
                Chat chat = (Chat) keyedItem;
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onItemLoaded(KeyedItem keyedItem) {
        // Maps each mode to the handler for its item type; modes 3, 7, 11, 12, 18, 21, 22 and any
        // unlisted value ignore single loaded items.
        switch (mode) {
            case 1:
                handleUser((User) keyedItem);
                return;
            case 2:
                handleUser((User) keyedItem);
                return;
            case 4:
                handleUser((User) keyedItem);
                return;
            case 5: {
                RestaurantBusiness business = (RestaurantBusiness) keyedItem;
                ((ResultCallback3) payload).onSuccess(business);
                return;
            }
            case 6:
                handleWallet((Wallet) keyedItem);
                return;
            case 8:
                handleWallet((Wallet) keyedItem);
                return;
            case 9:
                handleAppInfo((AppInfo) keyedItem);
                return;
            case 10:
                handleAppInfo((AppInfo) keyedItem);
                return;
            case 13:
                handleUser((User) keyedItem);
                return;
            case 14:
                handleBusiness((Business) keyedItem);
                return;
            case 15:
                handleUser((User) keyedItem);
                return;
            case 16:
                handleUser((User) keyedItem);
                return;
            case 17:
                handleUser((User) keyedItem);
                return;
            case 19:
                handleBusiness((Business) keyedItem);
                return;
            case 20:
                handleWallet((Wallet) keyedItem);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onListLoaded(ArrayList arrayList) {
        switch (mode) {
            case 3: {
                // The Menu's variant picker: rows as MenuItemsLoadCallback shows them.
                int size = arrayList.size();
                // Rows keep the same indexes as arrayList, so a clicked position maps back to its
                // variant; a variant named Rice priced 500 with 3 left shows as "Rice 500 (3)".
                String[] rows = new String[size];
                for (int i = 0; i < size; i++) {
                    Edible variant = (Edible) arrayList.get(i);
                    rows[i] = variant.getName() + " " + variant.getPrice() + " (" + variant.getQuantityLeft() + ")";
                }
                AlertDialog.Builder builder = new AlertDialog.Builder((Menu) target);
                // The listener receives this callback, the parent edible from payload, the full
                // variant list and its own mode 6.
                builder.setItems(rows, new DialogOptionListener(this, (Edible) payload, arrayList, 6));
                builder.setPositiveButton("Close", new DismissClickListener(15));
                // Not cancelable, so the dialog leaves the screen only through Close or a picked
                // row.
                builder.setCancelable(false);
                builder.show();
                return;
            }
            case 18: {
                KitchenCheckout checkout = (KitchenCheckout) target;
                if (!checkout.paused) {
                    checkout.setLoading(false);
                    // Zones are also indexed by key for the click listener; two zones sharing a
                    // key keep only the later one in the map while both still get a row.
                    HashMap<String, DeliveryZone> zones = new HashMap<>();
                    ArrayList<DialogItem> dialogItems = new ArrayList<>();
                    for (DeliveryZone deliveryZone : (ArrayList<DeliveryZone>) arrayList) {
                        zones.put(deliveryZone.getKey(), deliveryZone);
                        DialogItem dialogItem = new DialogItem();
                        dialogItem.setKey(deliveryZone.getKey());
                        dialogItem.setRightText(deliveryZone.getName());
                        // Each row shows the formatted delivery fee on the left and the zone name
                        // on the right.
                        dialogItem.setLeftText(NigerianFormats.formatAmount(deliveryZone.getDeliveryFee()));
                        dialogItems.add(dialogItem);
                    }
                    Dialog dialog = new Dialog(checkout);
                    dialog.setContentView(R.layout.two_text_dialog_listview);
                    ListView listView = (ListView) dialog.findViewById(R.id.listView);
                    listView.setAdapter(new DeliveryZoneAdapter(checkout, dialogItems));
                    MarketplaceFoodItem foodItem = (MarketplaceFoodItem) payload;
                    // The click listener gets the rows, the food item, the zone map and the
                    // dialog, so it can turn a clicked row back into its zone and close the
                    // dialog.
                    listView.setOnItemClickListener(new DialogItemClickListener(this,
                            dialogItems, foodItem, zones, dialog));
                    dialog.show();
                }
                return;
            }
            case 21: {
                ProductReviews reviews = (ProductReviews) target;
                if (!reviews.destroyed) {
                    reviews.setLoading(false);
                    // The payload TextView is the empty-state label: hidden when reviews arrived,
                    // shown with a message when the list is empty.
                    if (!arrayList.isEmpty()) {
                        ((TextView) payload).setVisibility(View.GONE);
                    } else {
                        TextView emptyView = (TextView) payload;
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("No reviews found");
                    }
                    // Each review gets view type 1 before it is added to the adapter.
                    for (Review review : (ArrayList<Review>) arrayList) {
                        review.setViewType(1);
                        reviews.adapter.addItem(review);
                    }
                }
                return;
            }
            case 22: {
                UserReviews reviews = (UserReviews) target;
                if (!reviews.destroyed) {
                    reviews.setLoading(false);
                    // Mode 22 only clears loading and sets the empty-state label; it adds no rows
                    // to an adapter.
                    if (!arrayList.isEmpty()) {
                        ((TextView) payload).setVisibility(View.GONE);
                    } else {
                        TextView emptyView = (TextView) payload;
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("No reviews yet");
                    }
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Handles added chats; a chat without a recipient id is skipped, and an accepted chat takes
     * its key as view id before any refresh.
     */
    public final void dispatchChat(Chat chat) {
        switch (mode) {
            case 11:
                if (AppUtils.isNonEmpty(chat.getRecipientId())) {
                    chat.setViewId(chat.getKey());
                    String recipientId = (String) payload;
                    // The recipient match ignores case, so "Abc" and "abc" count as the same room.
                    if (recipientId.equalsIgnoreCase(chat.getRecipientId())) {
                        ChatRoomController controller = (ChatRoomController) target;
                        // computeIfAbsent creates an empty per-recipient list the first time that
                        // recipient appears, and isChanged against that list decides whether the
                        // room needs a refresh.
                        if (ChatUtils.isChanged((ArrayList) controller.chatsBySender.computeIfAbsent(recipientId,
                                new NewListFunction(4)), chat)) {
                            ChatRoomController.refreshChat(controller, chat, recipientId);
                        }
                    }
                }
                return;
            default:
                // Every mode other than 11 treats target as the chat list controller and compares
                // against its whole chats list.
                if (AppUtils.isNonEmpty(chat.getRecipientId())) {
                    chat.setViewId(chat.getKey());
                    ChatListController controller = (ChatListController) target;
                    if (ChatUtils.isChanged(controller.chats, chat)) {
                        ChatListController.refreshChat(controller, chat, (String) payload);
                    }
                }
                return;
        }
    }

    /**
     * Applies the same recipient filtering as dispatchChat but refreshes without first asking
     * isChanged.
     */
    public final void dispatchChatSimple(Chat chat) {
        switch (mode) {
            case 11:
                if (AppUtils.isNonEmpty(chat.getRecipientId())) {
                    chat.setViewId(chat.getKey());
                    String recipientId = (String) payload;
                    if (recipientId.equalsIgnoreCase(chat.getRecipientId())) {
                        ChatRoomController.refreshChat((ChatRoomController) target, chat, recipientId);
                    }
                }
                return;
            default:
                if (AppUtils.isNonEmpty(chat.getRecipientId())) {
                    chat.setViewId(chat.getKey());
                    ChatListController.refreshChat((ChatListController) target, chat,
                            (String) payload);
                }
                return;
        }
    }

    /**
     * The rider screen (mode 14) is gated on paused, every other mode on destroyed; a null
     * business clears loading but never reaches the callback.
     */
    public final void handleBusiness(Business business) {
        switch (mode) {
            case 14: {
                ProductOrderDetailActivityForRider rider = (ProductOrderDetailActivityForRider) target;
                if (!rider.paused) {
                    rider.setLoading(false);
                    if (business != null) {
                        ((ResultCallback3) payload).onSuccess(business);
                    }
                }
                return;
            }
            default: {
                ProductOrderDetailActivity activity = (ProductOrderDetailActivity) target;
                if (!activity.destroyed) {
                    activity.setLoading(false);
                    if (business != null) {
                        ((ResultCallback3) payload).onSuccess(business);
                    }
                }
                return;
            }
        }
    }

    /**
     * The commission fee is turned into text by string concatenation, so a fee of 5 is submitted
     * as "5".
     */
    public final void handleAppInfo(AppInfo appInfo) {
        switch (mode) {
            case 9: {
                BaseActivity activity = (VendorProductOrderDetails) target;
                activity.setLoading(false);
                ((SubmitCallback) payload).onSubmit("" + appInfo.getCommissionFeeForEdibleProduct());
                return;
            }
            // Loading is cleared only when the orders screen is not paused, but the fee is
            // submitted either way.
            default: {
                VendorProductOrders orders = (VendorProductOrders) target;
                if (!orders.isPaused) {
                    orders.setLoading(false);
                }
                ((SubmitCallback) payload).onSubmit("" + appInfo.getCommissionFeeForEdibleProduct());
                return;
            }
        }
    }

    public final void handleUser(User user) {
        switch (mode) {
            case 1:
                // A found user is stored on the home screen and reported as Boolean.TRUE; a
                // missing user only produces a toast and the callback is not called.
                if (user != null) {
                    ((GeneralHome) target).currentUser = user;
                    ((ResultCallback3) payload).onSuccess(Boolean.TRUE);
                } else {
                    Toast.makeText((GeneralHome) target, "User not found", Toast.LENGTH_SHORT).show();
                }
                return;
            case 2:
                if (user == null) {
                    return;
                }
                Calendar.getInstance().setTime(user.getLastActive());
                // Offline recipients get a push notification for the new message.
                if (!user.isOnline() && AppUtils.isNonEmpty(user.getFcmToken())) {
                    // FlagResetTask in mode 0 serves as the push sender; the message's sender and
                    // text go in as the second and third arguments.
                    PushSender sender = new FlagResetTask(this, 0);
                    String fcmToken = user.getFcmToken();
                    Message message = (Message) payload;
                    sender.sendPushNotification(fcmToken, message.getSender(), message.getMessage(), "1");
                }
                return;
            case 4: {
                ProfileActivity activity = (ProfileActivity) target;
                // Only while the profile screen is resumed: a found user submits "Username already
                // taken", and no user submits null.
                if (activity.resumed) {
                    activity.setLoading(false);
                    if (user != null) {
                        ((SubmitCallback) payload).onSubmit("Username already taken");
                    } else {
                        ((SubmitCallback) payload).onSubmit(null);
                    }
                }
                return;
            }
            case 13: {
                NewChatActivity activity = (NewChatActivity) target;
                if (activity.isResumed) {
                    // The user is stored before the pin check; a non-empty pin opens the pin
                    // dialog, which is handed the callback, while an empty pin submits "" at once.
                    activity.currentUser = user;
                    activity.setLoading(false);
                    if (AppUtils.isNonEmpty(activity.currentUser.getPin())) {
                        activity.showPinDialog(activity.currentUser.getPin(), (SubmitCallback) payload);
                    } else {
                        ((SubmitCallback) payload).onSubmit("");
                    }
                }
                return;
            }
            case 15: {
                Offers offers = (Offers) target;
                // Mode 15 stores the user even when the screen is not resumed; only the loading
                // and pin steps wait for resumed.
                offers.currentUser = user;
                if (offers.resumed) {
                    offers.showLoading(false);
                    if (AppUtils.isNonEmpty(offers.currentUser.getPin())) {
                        offers.promptPin(offers.currentUser.getPin(), (SubmitCallback) payload);
                    } else {
                        ((SubmitCallback) payload).onSubmit("");
                    }
                }
                return;
            }
            case 16: {
                WalletHomeFragment walletHomeFragment = (WalletHomeFragment) target;
                walletHomeFragment.user = user;
                // Mode 16 gates its steps on balanceVisible, not on a lifecycle flag.
                if (walletHomeFragment.balanceVisible) {
                    walletHomeFragment.setProgressVisible(false);
                    if (AppUtils.isNonEmpty(walletHomeFragment.user.getPin())) {
                        walletHomeFragment.showPinDialog(walletHomeFragment.user.getPin(), (SubmitCallback) payload);
                    } else {
                        ((SubmitCallback) payload).onSubmit("");
                    }
                }
                return;
            }
            default:
                // Reached by mode 17: a push is sent with payload as the second argument and
                // target as the third, which with the no-argument constructor are the two update
                // strings.
                if (AppUtils.isNonEmpty(user.getFcmToken())) {
                    new FlagResetTask(this, 2).sendPushNotification(user.getFcmToken(), (String) payload, (String) target, "1");
                }
                return;
        }
    }

    public final void handleWallet(Wallet wallet) {
        switch (mode) {
            case 6:
                if (wallet == null) {
                    // No wallet yet: create the user and wallet documents for this number.
                    Wallet newWallet = new Wallet();
                    String phoneNumber = (String) payload;
                    newWallet.setPhoneOrDeviceId(phoneNumber);
                    SplashAct splashAct = (SplashAct) target;
                    newWallet.setDeviceId(AppUtils.getDeviceId(splashAct));
                    User user = new User();
                    user.setDevice(AppUtils.getDeviceName());
                    user.setPhoneNumber(phoneNumber);
                    user.setNoOfNotifications(0);
                    user.setNoOfPendingDelivery(0);
                    // Both documents are written under the phone number before the welcome message
                    // is sent.
                    FirestoreDataHandler.setDocument(user, "users", user.getPhoneNumber());
                    FirestoreDataHandler.setDocument(newWallet, "wallets", phoneNumber);
                    SplashAct.sendWelcomeMessage(splashAct, phoneNumber);
                    // DispatchRunnable in mode 21 is posted to run 400 ms later.
                    new Handler().postDelayed(new DispatchRunnable(this, 21), 400L);
                } else {
                    SplashAct splashAct = (SplashAct) target;
                    // An existing wallet skips setup and moves straight on to checkAppInfo.
                    splashAct.checkAppInfo();
                }
                return;
            case 8: {
                VendorProductItems items = (VendorProductItems) target;
                if (!items.destroyed) {
                    items.setLoading(false);
                    if (wallet != null) {
                        ((SubmitCallback) payload).onSubmit("" + wallet.getBalance());
                    }
                }
                return;
            }
            default:
                if (wallet != null) {
                    int balance = wallet.getBalance();
                    // Adds the order total minus 100 to the current balance: a total of 2500 on a
                    // balance of 300 gives 2500 - 100 + 300 = 2700, which is then written under
                    // the payload key.
                    wallet.setBalance(((Order) target).getTotal() - 100 + balance);
                    FirestoreDataHandler.setWalletBalance((String) payload, wallet.getBalance());
                }
                return;
        }
    }

    /**
     * Presets mode 17 with two text strings in place of a screen and a payload.
     */
    public MultiModeCallback() {
        this.mode = 17;
        this.payload = "Important update";
        this.target = "Please update your app to the latest version to see new messages.";
    }
}
