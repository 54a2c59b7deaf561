/*
 * Handles button and list-item clicks for many admin, vendor, rider and chat dialogs through one
 * DialogInterface.OnClickListener. The int kind chooses the branch in onClick, and the three
 * Object fields are cast to whatever that branch expects. List dialogs read the tapped label as
 * items[which]. Input dialogs read text from TextInputLayout fields and then write orders, chat
 * messages or wallet requests. Some branches open a further dialog whose button is a new instance
 * of this class with another kind, so kind 4 leads to 5 and kind 10 leads to 11. State is shared
 * through static fields on the screens, such as the current order or instance, and through objects
 * put into ServiceLocator before an activity is started.
 */
package com.fenrator.android.wagon.admin;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.EditItemDialogListener;
import com.fenrator.android.wagon.activities.ItemSaveClickListener;
import com.fenrator.android.wagon.activities.OrderDetailActivity;
import com.fenrator.android.wagon.business.activity.CancelOrderCallback;
import com.fenrator.android.wagon.business.activity.DialogDismissListener;
import com.fenrator.android.wagon.business.activity.DismissDialogListener;
import com.fenrator.android.wagon.business.activity.MyKitchenOrders;
import com.fenrator.android.wagon.business.activity.RestaurantExtras;
import com.fenrator.android.wagon.business.activity.RestaurantExtrasPostCallback;
import com.fenrator.android.wagon.business.activity.RestaurantItem;
import com.fenrator.android.wagon.business.activity.RestaurantItemPostCallback;
import com.fenrator.android.wagon.business.activity.VendorProductItems;
import com.fenrator.android.wagon.business.activity.VendorProductOrderDetails;
import com.fenrator.android.wagon.business.activity.VendorProductOrders;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.chat.NewChatActivity;
import com.fenrator.android.wagon.dispatch.activity.ProductOrderDetailActivityForRider;
import com.fenrator.android.wagon.dispatch.activity.RestaurantOrderDetailActivityForRider;
import com.fenrator.android.wagon.fragments.Offers;
import com.fenrator.android.wagon.fragments.WalletHomeFragment;
import com.fenrator.android.wagon.kitchens.activity.NewKitchenItem;
import com.fenrator.android.wagon.models.Anywork;
import com.fenrator.android.wagon.models.Dispatch;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Message;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.wagon.models.Restaurant;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.models.Wallet;

import androidx.appcompat.app.AlertDialog;
import apirequests.ServerApi;
import app.camera.PickupCheckoutHandler;
import app.firestore.FirestoreDataHandler;
import app.format.DateTimes;
import app.format.NigerianFormats;
import locator.ServiceLocator;
import app.wagon.orders.OrderApi;
import app.ipc.MessengerIpcClient;
import app.ui.AppUtils;
import app.ui.ResultCallback3;
import com.google.firebase.firestore.FieldValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each instance is immutable. A caller builds it with the three objects that match the kind it
 * passes, and a mismatch shows up only at click time, as a ClassCastException in the chosen
 * branch.
 */
public final class ChatPaymentDialogListener implements DialogInterface.OnClickListener {
    /**
     * Values 0 to 15 are handled inline in onClick, 16 and 17 go to the first two private helpers,
     * and every other value falls through to submitWalletAmount.
     */
    public final int kind;
    /**
     * The screen, fragment or collection a branch acts on, for example an AbandonedOrders activity
     * for kind 0 or a HashMap for kind 15.
     */
    public final Object target;
    /**
     * Usually the label array of a list dialog or the first TextInputLayout of an input dialog;
     * kind 3 uses it for the names parallel to target.
     */
    public final Object firstInput;
    /**
     * Usually the order, item, message or callback the dialog is about, or a second
     * TextInputLayout for the payment-request kinds.
     */
    public final Object secondInput;

    /**
     * The argument order differs from the field order: kind comes last here, so callers write new
     * ChatPaymentDialogListener(screen, input, order, 5).
     */
    public ChatPaymentDialogListener(Object target, Object firstInput, Object secondInput, int kind) {
        this.kind = kind;
        this.target = target;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
    }

    /**
     * Sends a payment request from the rider to the customer of the static current order on the
     * restaurant rider screen. Nothing is written when the amount is empty or when the screen's
     * progress bar is showing. Otherwise one Message marked as a payment request is stored three
     * times and both chat-room summaries are merged. The amount goes through Integer.parseInt, so
     * text that is not a whole number within int range throws NumberFormatException.
     */
    private final void sendPaymentRequest(DialogInterface dialog) {
        RestaurantOrderDetailActivityForRider riderActivity = (RestaurantOrderDetailActivityForRider) this.target;
        TextInputLayout amountLayout = (TextInputLayout) this.firstInput;
        TextInputLayout messageLayout = (TextInputLayout) this.secondInput;
        Order currentOrder = RestaurantOrderDetailActivityForRider.currentOrder;
        String amountText = amountLayout.getEditText().getText().toString().trim();
        String messageText = AppUtils.getInputText(messageLayout);
        if (!amountText.isEmpty()) {
            // For example, an amount of "2500" becomes 2500 and is stored on the message as the
            // requested sum.
            int amount = Integer.parseInt(amountText);
            // The request names the rider's own id as the wallet to be paid; the same id is the
            // sender id of the message below.
            String destinationWalletId = riderActivity.riderId;
            // Zero is View.VISIBLE. A visible progress bar is treated as work in flight, and the
            // request is refused with a toast rather than queued.
            if (riderActivity.progressBar.getVisibility() == 0) {
                Toast.makeText(riderActivity, "Please wait...", Toast.LENGTH_SHORT).show();
            } else {
                String sender = AppUtils.getUserNameOrDefault(riderActivity);
                String avatar = AppUtils.getProfilePic(riderActivity);
                // Epoch milliseconds as text serve as the document id for all three copies of the
                // message, so the rider's copy, the customer's copy and the shared room copy share
                // one key.
                String time = String.valueOf(System.currentTimeMillis());
                Message message = new Message();
                message.setPaymentRequestAmount(amount);
                message.setPaymentRequestStatus("Sent");
                message.setPaymentRequest(true);
                // Each request gets a fresh id from generateCode and starts in status "Sent".
                message.setPaymentRequestID(AppUtils.generateCode());
                message.setDestinationWalletId(destinationWalletId);
                HashMap senderChatData = new HashMap();
                HashMap receiverChatData = new HashMap();
                // This timestamp labels both chat summaries. The message itself calls nowDateTime
                // again, so the two strings can differ slightly.
                String timeNow = DateTimes.nowDateTime();
                // The message is written, pushed and confirmed whether or not a note was typed,
                // and the dialog then closes.
                    String talkToUserId = RestaurantOrderDetailActivityForRider.currentOrder.getUserId();
                    String talkToName = RestaurantOrderDetailActivityForRider.currentOrder.getCustomerName();
                    // The shared room key is chosen by pickLargerSuffix from the customer id and
                    // the rider id. It names the document under "chats" that holds the third copy
                    // of the message.
                    String room = AppUtils.pickLargerSuffix(RestaurantOrderDetailActivityForRider.currentOrder.getUserId(), riderActivity.riderId);
                    message.setSeen(false);
                    message.setMessage(messageText);
                    message.setDateTime(DateTimes.nowDateTime());
                    message.setSenderId(riderActivity.riderId);
                    message.setRecipientId(talkToUserId);
                    message.setSender(sender);
                    // View type 3 is used for the message and the rider-side summary, while the
                    // customer-side summary below uses 2.
                    message.setViewType(3);
                    senderChatData.put("dateTime", timeNow);
                    senderChatData.put("avatar", avatar);
                    senderChatData.put("sender", sender);
                    senderChatData.put("lastMessage", messageText);
                    senderChatData.put("viewType", 3);
                    senderChatData.put("senderId", riderActivity.riderId);
                    // A single server-timestamp sentinel is reused for both summaries; Firestore
                    // replaces it with the server time when each write is applied.
                    FieldValue serverTimestamp = FieldValue.serverTimestamp();
                    senderChatData.put("date", serverTimestamp);
                    senderChatData.put("recipientId", talkToUserId);
                    // The same message under the same key is written under the rider's chat room
                    // with the customer and under the customer's chat room with the rider.
                    FirestoreDataHandler.setNestedDocument(message, "users", riderActivity.riderId, "chatRooms", talkToUserId, "messages", time);
                    FirestoreDataHandler.setNestedDocument(message, "users", talkToUserId, "chatRooms", riderActivity.riderId, "messages", time);
                    FirestoreDataHandler.setSubdocument(message, "chats", room, "messages", time);
                    // This map carries the rider as sender, with the rider's avatar, and is merged
                    // at the path built from the customer id and then the rider id.
                    FirestoreDataHandler.mergeUserMap(senderChatData, talkToUserId, "chatRooms", riderActivity.riderId);
                    receiverChatData.put("dateTime", timeNow);
                    receiverChatData.put("lastMessage", messageText);
                    receiverChatData.put("viewType", 2);
                    receiverChatData.put("senderId", talkToUserId);
                    receiverChatData.put("date", serverTimestamp);
                    receiverChatData.put("recipientId", riderActivity.riderId);
                    receiverChatData.put("sender", talkToName);
                    // The mirror summary names the customer as sender with view type 2 and is
                    // merged at the path built from the rider id and then the customer id. It
                    // carries no avatar.
                    FirestoreDataHandler.mergeUserMap(receiverChatData, riderActivity.riderId, "chatRooms", talkToUserId);
                    // The push is sent with empty strings for its last two arguments, after all
                    // the writes have been issued.
                    AppUtils.sendPushNotification(sender, riderActivity.riderId, talkToUserId, "", "");
                    Toast.makeText(riderActivity, "Payment request sent", Toast.LENGTH_SHORT).show();
            }
        }
        // Reached on every normal path, including an empty amount and the busy state, so the
        // dialog closes even when nothing was sent.
        dialog.dismiss();
    }

    /**
     * Takes an amount and a second field from an Offers dialog and hands them to
     * Offers.processPayment. The check counts characters rather than comparing values, so any
     * entry of three or more characters passes: "150" goes on as 150, while "99" only shows the
     * toast. The second field is normalized with NigerianFormats.normalizePhone before it is
     * passed on.
     */
    private final void submitOfferAmount(DialogInterface dialog) {
        Offers offers = (Offers) this.target;
        TextInputLayout amountLayout = (TextInputLayout) this.firstInput;
        TextInputLayout messageLayout = (TextInputLayout) this.secondInput;
        Wallet wallet = Offers.currentWallet;
        String amountText = amountLayout.getEditText().getText().toString().trim();
        String messageText = AppUtils.getInputText(messageLayout);
        if (amountText.length() > 2) {
            // The dialog is closed only on the accepted path, before processPayment receives the
            // parsed int.
            dialog.dismiss();
            offers.processPayment(Integer.parseInt(amountText), NigerianFormats.normalizePhone(messageText), null, null, true);
        } else {
            Toast.makeText(offers.requireContext(), "Enter a value more than 99", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows the same flow as submitOfferAmount, but for the wallet screen. Three or more
     * characters pass, the second field is normalized as a phone number, and
     * WalletHomeFragment.transferFunds receives the parsed amount. Non-numeric text of that length
     * throws NumberFormatException in parseInt.
     */
    private final void submitWalletAmount(DialogInterface dialog) {
        WalletHomeFragment walletFragment = (WalletHomeFragment) this.target;
        TextInputLayout amountLayout = (TextInputLayout) this.firstInput;
        TextInputLayout messageLayout = (TextInputLayout) this.secondInput;
        Wallet wallet = WalletHomeFragment.wallet;
        String amountText = amountLayout.getEditText().getText().toString().trim();
        String messageText = AppUtils.getInputText(messageLayout);
        if (amountText.length() > 2) {
            dialog.dismiss();
            walletFragment.transferFunds(Integer.parseInt(amountText), NigerianFormats.normalizePhone(messageText), null, null, true);
        } else {
            Toast.makeText(walletFragment.requireContext(), "Enter a value more than 99", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the fields into locals and creates one server-timestamp sentinel per click, which
     * cases 1 and 14 put into their chat summaries. Every case ends in a return, so one click runs
     * exactly one branch.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FieldValue serverTimestamp = FieldValue.serverTimestamp();
        int kindValue = this.kind;
        Object secondInput = this.secondInput;
        Object firstInput = this.firstInput;
        Object target = this.target;
        // kind selects which dialog this listener serves
        switch (kindValue) {
            // Long-press menu on an abandoned order. The tapped label becomes an action code, and
            // the order is copied as text, opened, re-placed, or has its phone number copied.
            case 0: {
                AbandonedOrders abandonedOrders = (AbandonedOrders) target;
                String[] items = (String[]) firstInput;
                Order order = (Order) secondInput;
                AbandonedOrders current = AbandonedOrders.current;
                // which is the index of the tapped row, so items must be the same array the dialog
                // was built with.
                String choice = items[which];
                dialog.dismiss();
                int action;
                // Labels are matched exactly, case included. Any label not listed gives -1, and
                // after the dismissal nothing else happens.
                switch (choice) {
                    case "Copy All":
                        action = 0;
                        break;
                    case "Copy":
                        action = 1;
                        break;
                    case "Open":
                        action = 2;
                        break;
                    case "Place order":
                        action = 3;
                        break;
                    case "Call user":
                        action = 4;
                        break;
                    default:
                        action = -1;
                        break;
                }
                // The nested checks test the codes in order 0 Copy All, 1 Copy, 2 Open, 3 Place
                // order, 4 Call user; the outermost else at the bottom is Copy All.
                if (action != 0) {
                    if (action != 1) {
                        if (action != 2) {
                            if (action != 3) {
                                // "Call user" only copies the phone number to the clipboard; no
                                // dialer is opened here.
                                if (action == 4) {
                                    AppUtils.copyToClipboard(abandonedOrders, order.getPhone());
                                    Toast.makeText(AbandonedOrders.current, "Phone number copied", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Placing the order needs a second confirmation; the work is done
                                // by DialogChoiceListener with mode 0 when Continue is pressed.
                                AlertDialog.Builder dialogBulid = new AlertDialog.Builder(abandonedOrders);
                                dialogBulid.setTitle("Confirm!!!");
                                dialogBulid.setPositiveButton("Continue", new DialogChoiceListener(0, abandonedOrders, order));
                                dialogBulid.setNegativeButton("Cancel", new app.dialogs.DismissDialogListener(4));
                                dialogBulid.show();
                            }
                        } else if (order.getOrderType() == 3) {
                            AlertDialog.Builder dialogBulid = new AlertDialog.Builder(abandonedOrders);
                            View view = LayoutInflater.from(abandonedOrders).inflate(R.layout.confirm_dispatch_dialog, null, false);
                            TextView pickup = (TextView) view.findViewById(R.id.pickupd);
                            TextView contactPick = (TextView) view.findViewById(R.id.contactPickd);
                            TextView dropOff = (TextView) view.findViewById(R.id.drop_offd);
                            TextView contactDrop = (TextView) view.findViewById(R.id.contactDropd);
                            Dispatch dispatch = AppUtils.toDispatch(order.getDispatch());
                            String pickLocation = dispatch.getPickLocation();
                            // Null parts are replaced with empty text. A pick location "Gate A"
                            // with no direction shows "Gate A: ", and with both missing just ": "
                            // is shown.
                            StringBuilder append = new StringBuilder().append(pickLocation == null ? "" : pickLocation).append(": ");
                            String pickDirection = dispatch.getPickDirection();
                            pickup.setText(append.append(pickDirection == null ? "" : pickDirection).toString());
                            String pickContact = dispatch.getPickContact();
                            contactPick.setText(pickContact == null ? "" : pickContact);
                            String dropLocation = dispatch.getDropLocation();
                            StringBuilder append2 = new StringBuilder().append(dropLocation == null ? "" : dropLocation).append(": ");
                            String dropDirection = dispatch.getDropDirection();
                            dropOff.setText(append2.append(dropDirection == null ? "" : dropDirection).toString());
                            String dropContact = dispatch.getDropContact();
                            contactDrop.setText(dropContact == null ? "" : dropContact);
                            dialogBulid.setView(view);
                            // The summary dialog is titled with the customer's user id.
                            dialogBulid.setTitle(order.getUserId());
                            dialogBulid.setPositiveButton("OK", new app.dialogs.DismissDialogListener(5));
                            dialogBulid.show();
                        } else if (order.getOrderType() == 4) {
                            AlertDialog.Builder dialogBulid = new AlertDialog.Builder(abandonedOrders);
                            View view = LayoutInflater.from(abandonedOrders).inflate(R.layout.confirm_anywork_dialog, null, false);
                            TextView request = (TextView) view.findViewById(R.id.requestd);
                            TextView contact = (TextView) view.findViewById(R.id.contactd);
                            TextView category = (TextView) view.findViewById(R.id.categoryd);
                            Anywork anywork = AppUtils.toAnywork(order.getAnywork());
                            String requestText = anywork.getRequest();
                            request.setText(requestText == null ? "" : requestText);
                            String categoryText = anywork.getCategory();
                            category.setText(categoryText == null ? "" : categoryText);
                            // With an address the line reads "address: contact"; without one, only
                            // the contact is shown.
                            if (AppUtils.isNonEmpty(anywork.getAddress())) {
                                String address = anywork.getAddress();
                                StringBuilder append = new StringBuilder().append(address == null ? "" : address).append(": ");
                                String contactText = anywork.getContact();
                                contact.setText(append.append(contactText == null ? "" : contactText).toString());
                            } else {
                                String contactText = anywork.getContact();
                                contact.setText(contactText == null ? "" : contactText);
                            }
                            dialogBulid.setView(view);
                            dialogBulid.setTitle(order.getUserId());
                            dialogBulid.setPositiveButton("OK", new app.dialogs.DismissDialogListener(6));
                            // Not cancelable, so the dialog closes only through OK.
                            dialogBulid.setCancelable(false);
                            dialogBulid.show();
                        } else {
                            // The order object is handed over through the static field, as well as
                            // its key in the "orderKey" extra.
                            OrderDetailActivity.currentOrder = order;
                            abandonedOrders.startActivity(new Intent(abandonedOrders, OrderDetailActivity.class).putExtra("orderKey", order.getKey()));
                        }
                    } else {
                        // "Copy" builds the text to copy. For orders with more than one cart it
                        // opens a cart picker instead and copies nothing here.
                        String details;
                        if (order.getOrderType() == 3) {
                            details = abandonedOrders.describeDispatch(order, AppUtils.toDispatch(order.getDispatch()));
                        } else if (order.getOrderType() == 4) {
                            details = abandonedOrders.describeAnywork(order, AppUtils.toAnywork(order.getAnywork()));
                        } else if (order.getCarts() != null && order.getCarts().size() > 1) {
                            // The picker's choice is handled by EdibleChoiceListener, which gets
                            // this PickupCheckoutHandler in mode 19 and the cartList built below.
                            PickupCheckoutHandler dispatcher = new PickupCheckoutHandler(19, abandonedOrders, order);
                            ArrayList cartList = new ArrayList();
                            HashMap<String, Edible> hashMap = new HashMap<>();
                            if (order.getCarts() != null && !order.getCarts().isEmpty()) {
                                // For each cart name, one summary Edible is built from the vendor
                                // fields of its first item, with the cart total as its price.
                                // Carts whose item list is null or empty are skipped.
                                for (String cart : order.getCarts()) {
                                    List<Edible> list = (List<Edible>) order.getCartItems().get(cart);
                                    if (list != null && !list.isEmpty()) {
                                        Edible restaurant = new Edible();
                                        restaurant.setName(cart);
                                        restaurant.setVendorWalletId(list.get(0).getVendorWalletId());
                                        restaurant.setVendorHandler(list.get(0).getVendorHandler());
                                        restaurant.setVendorHandlerID(list.get(0).getVendorHandlerID());
                                        restaurant.setRestaurant(list.get(0).getRestaurant());
                                        restaurant.setRestaurantKey(list.get(0).getRestaurantKey());
                                        // Cart totals are stored as strings and parsed here, so a
                                        // total of "3500" becomes a price of 3500; a missing or
                                        // non-numeric total throws.
                                        restaurant.setPrice(Integer.parseInt((String) order.getCartTotals().get(cart)));
                                        hashMap.put(cart, restaurant);
                                    }
                                }
                            }
                            // Labels and cartList are filled in the same pass over
                            // hashMap.values(), so row i of the picker matches cartList.get(i).
                            // The order is HashMap order, not the order of getCarts(), and a
                            // repeated cart name keeps only its last entry.
                            String[] items2 = new String[hashMap.size()];
                            int index = 0;
                            for (Edible value : hashMap.values()) {
                                cartList.add(value);
                                // Each row reads "<cart name> from <restaurant>".
                                items2[index] = value.getName() + " from " + value.getRestaurant();
                                index++;
                            }
                            AlertDialog.Builder dialogBulid2 = new AlertDialog.Builder(abandonedOrders);
                            dialogBulid2.setTitle("Carts");
                            dialogBulid2.setItems(items2, new EdibleChoiceListener(dispatcher, cartList, 0));
                            dialogBulid2.show();
                            // Empty text makes the isNonEmpty check below skip the clipboard for
                            // this path.
                            details = "";
                        } else if (order.getCarts() != null) {
                            // Single-cart text is the cart description, then "From <restaurants>
                            // to <address> <direction> <phone>", with orEmpty guarding the two
                            // fields that may be null.
                            details = abandonedOrders.describeCarts(order) + "From " + OrderApi.restaurantNames(order) + " to " + order.getDeliveryAddress()
                                    + " " + AppUtils.orEmpty(order.getDeliveryAddressDirection()) + " " + AppUtils.orEmpty(order.getPhone());
                        } else {
                            // Orders without carts are described item by item instead, followed by
                            // the same route text.
                            details = abandonedOrders.describeAllItems(order) + "From " + OrderApi.restaurantNames(order) + " to " + order.getDeliveryAddress()
                                    + " " + AppUtils.orEmpty(order.getDeliveryAddressDirection()) + " " + AppUtils.orEmpty(order.getPhone());
                        }
                        // Skips the clipboard and toast when the built text is empty, as on the
                        // multi-cart picker path.
                        if (AppUtils.isNonEmpty(details)) {
                            AppUtils.copyToClipboard(abandonedOrders, details);
                            Toast.makeText(AbandonedOrders.current, "Copied", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // "Copy All" uses the same text builders as "Copy" but has no picker. An order
                    // with several carts is copied as one describeCarts text, and the clipboard is
                    // written even if the text is empty.
                    String details2;
                    if (order.getOrderType() == 3) {
                        details2 = abandonedOrders.describeDispatch(order, AppUtils.toDispatch(order.getDispatch()));
                    } else if (order.getOrderType() == 4) {
                        details2 = abandonedOrders.describeAnywork(order, AppUtils.toAnywork(order.getAnywork()));
                    } else {
                        String restaurants = OrderApi.restaurantNames(order);
                        details2 = order.getCarts() != null
                                ? abandonedOrders.describeCarts(order) + "From " + restaurants + " to " + order.getDeliveryAddress() + " "
                                + AppUtils.orEmpty(order.getDeliveryAddressDirection()) + " " + AppUtils.orEmpty(order.getPhone())
                                : abandonedOrders.describeAllItems(order) + "From " + restaurants + " to " + order.getDeliveryAddress() + " "
                                + AppUtils.orEmpty(order.getDeliveryAddressDirection()) + " " + AppUtils.orEmpty(order.getPhone());
                    }
                    AppUtils.copyToClipboard(abandonedOrders, details2);
                    Toast.makeText(AbandonedOrders.current, "Copied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // Sends a free-text message from the customer-service sender to the chosen user and
            // updates both chat summaries. Dismissal comes first, and blank input writes nothing.
            case 1: {
                AllUsers allUsers = (AllUsers) target;
                TextInputLayout inputLayout = (TextInputLayout) firstInput;
                User user = (User) secondInput;
                int defaultValue = AllUsers.DEFAULT_VALUE;
                dialog.dismiss();
                // The text is trimmed, so a message of only spaces counts as blank.
                String message = inputLayout.getEditText().getText().toString().trim();
                if (AppUtils.isNonEmpty(message)) {
                    // The room key comes from pickLargerSuffix over the fixed customer-service id
                    // and the user's phone number, which stands as the user's id throughout this
                    // branch.
                    String ref = AppUtils.pickLargerSuffix("+2348000000000", user.getPhoneNumber());
                    String timeNow = DateTimes.nowDateTime();
                    Message message2 = new Message();
                    message2.setMessage(message);
                    message2.setDateTime(DateTimes.nowDateTime());
                    message2.setSenderId("+2348000000000");
                    message2.setSender("Customer service");
                    message2.setViewType(3);
                    HashMap hashMap2 = new HashMap();
                    hashMap2.put("dateTime", timeNow);
                    hashMap2.put("avatar", "");
                    hashMap2.put("sender", "Customer service");
                    hashMap2.put("lastMessage", message);
                    hashMap2.put("viewType", 3);
                    hashMap2.put("senderId", "+2348000000000");
                    hashMap2.put("date", serverTimestamp);
                    // Here the message is stored only under the shared room through saveObject,
                    // not under per-user chat rooms as in the rider flows.
                    FirestoreDataHandler.saveObject(message2, "chats", ref, "messages");
                    // This summary presents customer service as sender with view type 3 and an
                    // empty avatar. It is merged at the path from the user's phone and then the
                    // fixed id.
                    FirestoreDataHandler.mergeUserMap(hashMap2, user.getPhoneNumber(), "chats", "+2348000000000");
                    HashMap hashMap3 = new HashMap();
                    hashMap3.put("dateTime", timeNow);
                    hashMap3.put("sender", user.getPhoneNumber());
                    hashMap3.put("lastMessage", message);
                    hashMap3.put("avatar", "");
                    hashMap3.put("viewType", 2);
                    hashMap3.put("senderId", user.getPhoneNumber());
                    hashMap3.put("date", serverTimestamp);
                    // The mirror summary names the user as sender with view type 2 and is merged
                    // at the path from the fixed id and then the user's phone.
                    FirestoreDataHandler.mergeUserMap(hashMap3, "+2348000000000", "chats", user.getPhoneNumber());
                    // Called last, after both summaries, with the user's phone and the new
                    // message.
                    AppUtils.refreshStaleMessageUser(user.getPhoneNumber(), null, message2);
                }
                return;
            }
            // Confirms delivery when the typed code matches the order's delivery code.
            case 2: {
                NewAdminOrders adminOrders = (NewAdminOrders) target;
                TextInputLayout inputLayout2 = (TextInputLayout) firstInput;
                Order order2 = (Order) secondInput;
                NewAdminOrders instance = NewAdminOrders.instance;
                // Whitespace is removed after trimming, so "12 34" is compared as "1234". The
                // match against getDeliveryCode() is exact and case-sensitive.
                String userEnteredCode = AppUtils.removeWhitespace(inputLayout2.getEditText().getText().toString().trim());
                if (!userEnteredCode.isEmpty()) {
                    if (userEnteredCode.equals(order2.getDeliveryCode())) {
                        dialog.dismiss();
                        // Status and delivery time are set on the local object first, so the list
                        // shows Delivered before OrderApi.updateOrderStatus saves the change.
                        order2.setStatus("Delivered");
                        order2.setDeliveredAt(DateTimes.nowDateTime());
                        // The row is replaced by its view id, which must be the id the adapter
                        // holds for this order.
                        adminOrders.adapter.replaceItemById(order2.getViewId(), order2);
                        OrderApi.updateOrderStatus(order2, order2.getUserId(), "Delivered");
                        Toast.makeText(NewAdminOrders.instance, "Delivered", Toast.LENGTH_SHORT).show();
                    } else {
                        // A wrong code leaves the order untouched.
                        Toast.makeText(NewAdminOrders.instance, "Wrong delivery code entered", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
            // Picks a business from a list. target holds the wallet ids and firstInput the names,
            // as parallel lists indexed by the same which, so both must have the same length and
            // order.
            case 3: {
                ArrayList arrayList = (ArrayList) target;
                String[] strArr = (String[]) firstInput;
                EdibleSelectionCallback selectionCallback = (EdibleSelectionCallback) secondInput;
                NewAdminOrders instance2 = NewAdminOrders.instance;
                dialog.dismiss();
                Restaurant business = new Restaurant();
                // For example, tapping row 2 takes arrayList.get(2) as the wallet id and strArr[2]
                // as the name.
                business.setVendorWalletId((String) arrayList.get(which));
                business.setName(strArr[which]);
                // Only the wallet id and name are set on the Restaurant passed to the callback.
                selectionCallback.onEdibleSelected(business);
                return;
            }
            // Order menu on the kitchen orders screen. Labels are lowercased before matching, so
            // "Order Details" and "order details" act alike.
            case 4: {
                MyKitchenOrders kitchenOrders = (MyKitchenOrders) target;
                String[] strArr2 = (String[]) firstInput;
                Order order3 = (Order) secondInput;
                int defaultInt = MyKitchenOrders.DEFAULT_INT;
                dialog.dismiss();
                // s keeps its original casing for the status update in the default branch; the
                // lowercased copy is used only for matching.
                String s = strArr2[which];
                String choice2 = s.toLowerCase();
                switch (choice2) {
                    // Opens an amount dialog that reuses the notification layout. The title field
                    // is hidden with visibility 8 (View.GONE), and the body field gets input type
                    // 2, numeric only.
                    case "refund customer": {
                        AlertDialog.Builder dialogBulid3 = new AlertDialog.Builder(kitchenOrders);
                        View view2 = LayoutInflater.from(kitchenOrders).inflate(R.layout.notification_input_dialog, null, false);
                        ((TextInputLayout) view2.findViewById(R.id.title)).setVisibility(8);
                        TextInputLayout inputLayout3 = (TextInputLayout) view2.findViewById(R.id.body);
                        inputLayout3.getEditText().setInputType(2);
                        inputLayout3.setHint("Amount");
                        dialogBulid3.setView(view2);
                        dialogBulid3.setTitle("Refund customer");
                        // The Refund button is another instance of this class, with kind 5 and the
                        // same order, which reads the amount.
                        dialogBulid3.setPositiveButton("Refund", new ChatPaymentDialogListener(kitchenOrders, inputLayout3, order3, 5));
                        dialogBulid3.setNegativeButton("CANCEL", new DismissDialogListener(4));
                        dialogBulid3.setCancelable(false);
                        dialogBulid3.show();
                        break;
                    }
                    case "order details":
                        // The order travels to VendorProductOrderDetails through ServiceLocator
                        // under "storeOrder"; only the store id and business name go as extras.
                        ServiceLocator.instance.put(order3, "storeOrder");
                        kitchenOrders.startActivity(new Intent(kitchenOrders, VendorProductOrderDetails.class)
                                .putExtra("storeId", kitchenOrders.storeId).putExtra("businessName", kitchenOrders.businessName));
                        break;
                    // Both spellings lead to confirmCancel.
                    case "canceled":
                    case "cancelled":
                        kitchenOrders.confirmCancel(order3);
                        break;
                    // Copies the phone number; this screen does not dial, unlike the vendor
                    // product orders screen in case 10.
                    case "contact customer":
                        AppUtils.copyToClipboard(kitchenOrders, order3.getPhone());
                        Toast.makeText(kitchenOrders, "Phone number copied", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        // Any other label is passed with its original casing, for example
                        // "Accepted", as the new status.
                        kitchenOrders.updateOrderStatus(order3, s);
                        break;
                }
                return;
            }
            // Refund from the kitchen screen; reads the amount typed in the dialog opened by case
            // 4.
            case 5: {
                MyKitchenOrders kitchenOrders = (MyKitchenOrders) target;
                TextInputLayout inputLayout4 = (TextInputLayout) firstInput;
                Order order4 = (Order) secondInput;
                int defaultInt = MyKitchenOrders.DEFAULT_INT;
                dialog.dismiss();
                // Whitespace is stripped, so "1 500" parses as 1500. Text that is still
                // non-numeric throws NumberFormatException.
                String refundAmount = AppUtils.removeWhitespace(inputLayout4.getEditText().getText().toString().trim());
                if (!refundAmount.isEmpty()) {
                    int amount = Integer.parseInt(refundAmount);
                    String businessName = kitchenOrders.businessName;
                    String userId = kitchenOrders.userId;
                    String customerId = order4.getUserId();
                    // Loading is switched on before the wallet of the screen's user is loaded.
                    // MessengerIpcClient in mode 5 carries the amount, business name and customer
                    // id for the refund.
                    kitchenOrders.setLoading(true);
                    AppUtils.loadWallet(new MessengerIpcClient(kitchenOrders, amount, businessName, customerId, 5), userId);
                }
                return;
            }
            // Menu for an extra item on a restaurant: edit it, mark it out of stock or in stock,
            // or delete it. Labels are compared ignoring case.
            case 6: {
                RestaurantExtras extras = (RestaurantExtras) target;
                String[] strArr3 = (String[]) firstInput;
                Edible edible = (Edible) secondInput;
                int unusedFlag = RestaurantExtras.UNUSED_FLAG;
                dialog.dismiss();
                // Opens the food editor filled with the item's current name, details, price and
                // priority.
                if (strArr3[which].equalsIgnoreCase("Update")) {
                    AlertDialog.Builder dialogBulid4 = new AlertDialog.Builder(extras);
                    View view3 = LayoutInflater.from(extras).inflate(R.layout.enter_food_dialog, null, false);
                    TextInputLayout nameLayout = (TextInputLayout) view3.findViewById(R.id.name);
                    nameLayout.getEditText().setText(edible.getName());
                    TextInputLayout descriptionLayout = (TextInputLayout) view3.findViewById(R.id.description);
                    descriptionLayout.getEditText().setText(edible.getDetails());
                    TextInputLayout priceLayout = (TextInputLayout) view3.findViewById(R.id.price);
                    // Concatenating with "" turns the int into text for the field.
                    priceLayout.getEditText().setText("" + edible.getPrice());
                    TextInputLayout priorityLayout = (TextInputLayout) view3.findViewById(R.id.priority);
                    priorityLayout.getEditText().setText("" + edible.getPriority());
                    // The quantity field is filled with the current quantityLeft but hidden, so
                    // the form keeps the quantity without showing it.
                    TextInputLayout quantityLayout = (TextInputLayout) view3.findViewById(R.id.textInputLayout);
                    quantityLayout.setHint("Quantity");
                    quantityLayout.getEditText().setText("" + edible.getQuantityLeft());
                    quantityLayout.setVisibility(View.GONE);
                    dialogBulid4.setView(view3);
                    dialogBulid4.setTitle("Edit " + edible.getName());
                    // Saving is done by EditItemDialogListener in mode 4, which receives all five
                    // fields and the item.
                    dialogBulid4.setPositiveButton("OK", new EditItemDialogListener(extras, nameLayout, priceLayout, quantityLayout, descriptionLayout, priorityLayout, edible, 4));
                    dialogBulid4.setNegativeButton(extras.getString(R.string.cancel), new DismissDialogListener(10));
                    dialogBulid4.setCancelable(false);
                    dialogBulid4.show();
                } else if (strArr3[which].equalsIgnoreCase("Out of stock")) {
                    // Stock is a count: out of stock writes 0 and in stock writes a fixed 20. Both
                    // save through ServerApi.updateEdible with the "ExtraUpdateExtra" label and
                    // callback mode 2.
                    edible.setQuantityLeft(0);
                    ServerApi.updateEdible(extras, "ExtraUpdateExtra", edible, new RestaurantExtrasPostCallback(extras, 2));
                } else if (strArr3[which].equalsIgnoreCase("In stock")) {
                    edible.setQuantityLeft(20);
                    ServerApi.updateEdible(extras, "ExtraUpdateExtra", edible, new RestaurantExtrasPostCallback(extras, 2));
                } else if (strArr3[which].equalsIgnoreCase("Delete")) {
                    // The document is deleted at the fixed path shown, keyed by the business key
                    // and the item key, and the row is removed from the adapter in the same click.
                    FirestoreDataHandler.deleteNestedDocument("restaurants", "Benin", "eateries", extras.business.getKey(), "additions", edible.getKey());
                    extras.adapter.removeItemById(edible.getViewId());
                    Toast.makeText(extras, "Deleted", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // Menu for a variant of a restaurant item. Lowercased labels map to action codes, and
            // unknown labels do nothing after the dismissal.
            case 7: {
                RestaurantItem restaurantItem = (RestaurantItem) target;
                String[] strArr4 = (String[]) firstInput;
                Edible edible2 = (Edible) secondInput;
                int defaultIndex = RestaurantItem.DEFAULT_INDEX;
                dialog.dismiss();
                String choice3 = strArr4[which].toLowerCase();
                int action;
                switch (choice3) {
                    case "in stock":
                        action = 0;
                        break;
                    case "delete":
                        action = 1;
                        break;
                    case "update item":
                        action = 2;
                        break;
                    case "out of stock":
                        action = 3;
                        break;
                    default:
                        action = -1;
                        break;
                }
                // The nested checks test the codes 0 in stock, 1 delete, 2 update item, 3 out of
                // stock; the outermost else at the bottom is in stock.
                if (action != 0) {
                    if (action != 1) {
                        if (action != 2) {
                            if (action == 3) {
                                // Out of stock sets quantity 0, and in stock below sets 20; both
                                // are saved through updateVariant.
                                edible2.setQuantityLeft(0);
                                restaurantItem.updateVariant(edible2);
                            }
                        } else {
                            // Builds the variant editor with the item's current name, details,
                            // price and priority, and hides the quantity field.
                            AlertDialog.Builder dialogBulid5 = new AlertDialog.Builder(restaurantItem);
                            View view4 = LayoutInflater.from(restaurantItem).inflate(R.layout.enter_food_dialog, null, false);
                            TextInputLayout name = (TextInputLayout) view4.findViewById(R.id.name);
                            TextInputLayout description = (TextInputLayout) view4.findViewById(R.id.description);
                            TextInputLayout price2 = (TextInputLayout) view4.findViewById(R.id.price);
                            TextInputLayout priority = (TextInputLayout) view4.findViewById(R.id.priority);
                            name.getEditText().setText(edible2.getName());
                            description.getEditText().setText(edible2.getDetails());
                            price2.getEditText().setText("" + edible2.getPrice());
                            priority.getEditText().setText("" + edible2.getPriority());
                            ((TextInputLayout) view4.findViewById(R.id.textInputLayout)).setVisibility(View.GONE);
                            dialogBulid5.setView(view4);
                            dialogBulid5.setTitle("Update variant");
                            dialogBulid5.setPositiveButton("UPDATE", new DismissDialogListener(16));
                            dialogBulid5.setNegativeButton("CANCEL", new DismissDialogListener(17));
                            AlertDialog create = dialogBulid5.create();
                            create.show();
                            // AlertDialog buttons are available only once the dialog is shown.
                            // Replacing the positive button's listener here takes over from the
                            // builder's DismissDialogListener, so ItemSaveClickListener in mode 2
                            // gets the fields, the item and the dialog itself.
                            create.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ItemSaveClickListener(restaurantItem, name, description, price2, priority, edible2, create, 2));
                        }
                    } else {
                        // Delete turns loading on and posts the variant with the
                        // "VariantDeleteRestaurantItemVariant" label; RestaurantItemPostCallback
                        // in mode 3 receives the reply.
                        restaurantItem.setLoading(true);
                        ServerApi.updateEdibleWithLabel(restaurantItem, "VariantDeleteRestaurantItemVariant", null, edible2, new RestaurantItemPostCallback(restaurantItem, 3));
                    }
                } else {
                    edible2.setQuantityLeft(20);
                    restaurantItem.updateVariant(edible2);
                }
                return;
            }
            // Item menu on the vendor products screen; labels are compared ignoring case.
            case 8: {
                VendorProductItems productItems = (VendorProductItems) target;
                String[] items3 = (String[]) firstInput;
                VendorItem item = (VendorItem) secondInput;
                VendorItem selectedItem = VendorProductItems.selectedItem;
                dialog.dismiss();
                if (items3[which].equalsIgnoreCase("View item")) {
                    ServiceLocator holder = ServiceLocator.instance;
                    // The item and the business are handed to the next screen through ServiceLocator
                    // under these keys, not as intent extras.
                    holder.put(item, "edible");
                    holder.put(productItems.business, "business");
                    productItems.startActivity(new Intent(productItems, RestaurantItem.class));
                } else if (items3[which].equalsIgnoreCase("Edit item")) {
                    // Editing opens NewKitchenItem with the item in ServiceLocator under
                    // "kitchenItem". Its key, business id, business type, owner user id and
                    // business name go as extras.
                    ServiceLocator.instance.put(item, "kitchenItem");
                    productItems.startActivity(new Intent(productItems, NewKitchenItem.class).putExtra("itemKey", item.getKey())
                            .putExtra("businessId", productItems.businessId).putExtra("businessType", VendorProductItems.businessType)
                            .putExtra("userId", productItems.business.getUserId()).putExtra("businessName", productItems.businessName));
                }
                return;
            }
            // Sets a variant label on an item, then opens the variant dialog for it.
            case 9: {
                VendorProductItems productItems = (VendorProductItems) target;
                TextInputLayout variantInputLayout = (TextInputLayout) firstInput;
                VendorItem item2 = (VendorItem) secondInput;
                VendorItem selectedItem2 = VendorProductItems.selectedItem;
                String variantName = variantInputLayout.getEditText().getText().toString().trim();
                // At least two characters after trimming are needed, so "L" is refused and "XL" is
                // accepted.
                if (variantName.length() > 1) {
                    item2.setLabel(variantName);
                    item2.setPrice(0);
                    // The item's price is reset to 0 along with the new label, and the list row is
                    // replaced before the variant dialog opens.
                    productItems.itemsAdapter.replaceItemById(item2.getViewId(), item2);
                    HashMap labelData = new HashMap();
                    labelData.put("label", variantName);
                    labelData.put("price", 0);
                    labelData.put("quantityLeft", 0);
                    labelData.put("hasVariants", true);
                    dialog.dismiss();
                    // This dialog is dismissed before showVariantDialog receives the item and the
                    // label.
                    productItems.showVariantDialog(item2, variantName);
                } else {
                    // The error is shown on the EditText itself.
                    variantInputLayout.getEditText().setError("Enter a value!");
                }
                return;
            }
            // Order menu on the vendor product orders screen. The lowercased label picks a server
            // step, a refund dialog, the details screen, a cancel, a call, or a status change.
            case 10: {
                VendorProductOrders productOrders = (VendorProductOrders) target;
                String[] strArr5 = (String[]) firstInput;
                Order order5 = (Order) secondInput;
                int defaultValue = VendorProductOrders.DEFAULT_VALUE;
                dialog.dismiss();
                // s2 keeps its original casing and is what gets stored as the status, so choosing
                // "Shipped" saves "Shipped".
                String s2 = strArr5[which];
                String choice4 = s2.toLowerCase();
                switch (choice4) {
                    // "prepared" goes through the server here. The screen goes to loading, and
                    // ServerApi.checkOrderStatus is called with "settlement", the order key and
                    // the store and user ids; CancelOrderCallback in mode 0 gets the reply.
                    case "prepared":
                        productOrders.setLoading(true);
                        ServerApi.checkOrderStatus(productOrders, "settlement", order5.getKey(), productOrders.storeId, productOrders.userId,
                                new CancelOrderCallback(productOrders, order5, 0));
                        break;
                    case "refund customer": {
                        AlertDialog.Builder dialogBulid6 = new AlertDialog.Builder(productOrders);
                        View view5 = LayoutInflater.from(productOrders).inflate(R.layout.notification_input_dialog, null, false);
                        ((TextInputLayout) view5.findViewById(R.id.title)).setVisibility(8);
                        TextInputLayout refundLayout = (TextInputLayout) view5.findViewById(R.id.body);
                        refundLayout.getEditText().setInputType(2);
                        refundLayout.setHint("Amount");
                        dialogBulid6.setView(view5);
                        dialogBulid6.setTitle("Refund customer");
                        // Same amount dialog as in case 4, but its Refund button is kind 11.
                        dialogBulid6.setPositiveButton("Refund", new ChatPaymentDialogListener(productOrders, refundLayout, order5, 11));
                        dialogBulid6.setNegativeButton("CANCEL", new DialogDismissListener(9));
                        dialogBulid6.setCancelable(false);
                        dialogBulid6.show();
                        break;
                    }
                    case "order details":
                        // The order goes to the details screen through ServiceLocator under
                        // "storeOrder", as in case 4.
                        ServiceLocator.instance.put(order5, "storeOrder");
                        productOrders.startActivity(new Intent(productOrders, VendorProductOrderDetails.class)
                                .putExtra("storeId", productOrders.storeId).putExtra("businessName", productOrders.businessName));
                        break;
                    case "canceled":
                    case "cancelled":
                        productOrders.confirmCancel(order5);
                        break;
                    // This screen dials the number with dialPhone rather than copying it.
                    case "contact customer":
                        AppUtils.dialPhone(productOrders, order5.getPhone());
                        break;
                    default: {
                        String storeName = productOrders.businessName;
                        // Choosing the status the order already has, ignoring case, does nothing.
                        if (AppUtils.isNonEmpty(order5.getStatus()) && order5.getStatus().equalsIgnoreCase(s2)) {
                            break;
                        }
                        String status = s2.toLowerCase();
                        String message3;
                        // Each recognised status updates the order and picks the customer message,
                        // and labels outside this list return with nothing saved. For example,
                        // "Accepted" sets the status and acceptedAt and produces "Your order has
                        // been accepted by <store>".
                        switch (status) {
                            case "accepted":
                                order5.setStatus(s2);
                                order5.setAcceptedAt(DateTimes.nowDateTime());
                                message3 = "Your order has been accepted by " + storeName;
                                break;
                            case "prepared":
                                order5.setStatus(s2);
                                message3 = "Your order is ready at " + storeName + ". The rider will pick up any moment from now.";
                                break;
                            case "processing":
                            case "preparing":
                                order5.setStatus(s2);
                                message3 = "Your order is being prepared";
                                break;
                            case "canceled":
                                productOrders.confirmCancel(order5);
                                Toast.makeText(productOrders, "Canceled", Toast.LENGTH_SHORT).show();
                                return;
                            // Shipped also stamps dispatchedAt.
                            case "shipped":
                                order5.setStatus(s2);
                                order5.setDispatchedAt(DateTimes.nowDateTime());
                                message3 = "A rider just picked up your order, you will get a call soon.";
                                break;
                            // Delivered gets an empty message, so no notification follows.
                            case "delivered":
                                order5.setStatus(s2);
                                message3 = "";
                                break;
                            default:
                                return;
                        }
                        // Every status except Delivered refreshes the list row. The status is then
                        // saved through OrderApi.updateVendorOrderStatus with the store and user
                        // ids.
                        if (!s2.equalsIgnoreCase("Delivered")) {
                            productOrders.adapter.replaceItemById(order5.getViewId(), order5);
                        }
                        OrderApi.updateVendorOrderStatus(order5, productOrders.storeId, productOrders.userId, s2);
                        // A notification is saved and sent only when the order has a device token
                        // and the message is non-empty. The title reads, for example, "Order ID:
                        // 42 -> Shipped".
                        if (order5.getDeviceFcmToken() != null && AppUtils.isNonEmpty(message3)) {
                            ProgressBar progressBar = productOrders.progressBar;
                            String storeName2 = productOrders.businessName;
                            String notificationTitle = "Order ID: " + order5.getOrderId() + " -> " + s2;
                            String userId2 = order5.getUserId();
                            order5.getDeviceFcmToken();
                            AppUtils.saveAndSendNotification(productOrders, progressBar, storeName2, notificationTitle, message3, userId2);
                        }
                        break;
                    }
                }
                return;
            }
            // Refund from the vendor product orders screen; it follows the same steps as case 5,
            // but MessengerIpcClient gets mode 7.
            case 11: {
                VendorProductOrders productOrders = (VendorProductOrders) target;
                TextInputLayout inputLayout5 = (TextInputLayout) firstInput;
                Order order6 = (Order) secondInput;
                int defaultValue = VendorProductOrders.DEFAULT_VALUE;
                dialog.dismiss();
                // Whitespace is stripped before parsing, so "2 000" becomes 2000; non-numeric text
                // throws NumberFormatException.
                String refundAmount2 = AppUtils.removeWhitespace(inputLayout5.getEditText().getText().toString().trim());
                if (!refundAmount2.isEmpty()) {
                    int amount = Integer.parseInt(refundAmount2);
                    String businessName2 = productOrders.businessName;
                    String userId3 = productOrders.userId;
                    String customerId2 = order6.getUserId();
                    productOrders.setLoading(true);
                    AppUtils.loadWallet(new MessengerIpcClient(productOrders, amount, businessName2, customerId2, 7), userId3);
                }
                return;
            }
            // Menu on a chat message: pay a request or view its receipt. Labels are compared
            // ignoring case.
            case 12: {
                NewChatActivity chatActivity = (NewChatActivity) target;
                String[] strArr6 = (String[]) firstInput;
                Message message4 = (Message) secondInput;
                String currentUserId = NewChatActivity.currentUserId;
                dialog.dismiss();
                if (strArr6[which].equalsIgnoreCase("Pay")) {
                    chatActivity.requestPayment(message4);
                } else if (strArr6[which].equalsIgnoreCase("View receipt")) {
                    // A receipt URL opens as a photo with the sender and time. Without a URL, a
                    // receipt reference is shown as text, and with neither nothing opens.
                    if (AppUtils.isNonEmpty(message4.getPaymentReceiptUrl())) {
                        String from = message4.getSender();
                        chatActivity.openPhoto(message4.getPaymentReceiptUrl(), from, message4.getDateTime());
                    } else if (AppUtils.isNonEmpty(message4.getPaymentReceiptRef())) {
                        AlertDialog.Builder dialogBulid7 = new AlertDialog.Builder(chatActivity);
                        dialogBulid7.setMessage("Payment reference number: " + message4.getPaymentReceiptRef());
                        dialogBulid7.setTitle("Reference number");
                        dialogBulid7.show();
                    }
                }
                return;
            }
            // Payment request from the chat screen. The amount is parsed as an int, and a blank
            // amount sends nothing.
            case 13: {
                NewChatActivity chatActivity = (NewChatActivity) target;
                TextInputLayout inputLayout6 = (TextInputLayout) firstInput;
                TextInputLayout descriptionLayout2 = (TextInputLayout) secondInput;
                String currentUserId2 = NewChatActivity.currentUserId;
                String amount = inputLayout6.getEditText().getText().toString().trim();
                String note = AppUtils.getInputText(descriptionLayout2);
                if (!amount.isEmpty()) {
                    int numOfPayment = Integer.parseInt(amount);
                    // The wallet to be paid is the current chat user's id.
                    String destinationWalletId = NewChatActivity.currentUserId;
                    // Zero is View.VISIBLE; a visible progress bar refuses the request with a
                    // toast.
                    if (chatActivity.progressBar.getVisibility() == 0) {
                        Toast.makeText(chatActivity, "Please wait...", Toast.LENGTH_SHORT).show();
                    } else {
                        String[] senderInfo = chatActivity.getSenderInfo();
                        String sender = AppUtils.getUserNameOrDefault(chatActivity);
                        String avatar = AppUtils.getProfilePic(chatActivity);
                        // Sender name and avatar from getSenderInfo replace the defaults when it
                        // returns a non-empty array, and a blank entry becomes empty text rather
                        // than the default. Index 1 is read, so a non-empty array needs two
                        // elements.
                        if (senderInfo.length > 0) {
                            sender = AppUtils.isNonEmpty(senderInfo[0]) ? senderInfo[0] : "";
                            avatar = AppUtils.isNonEmpty(senderInfo[1]) ? senderInfo[1] : "";
                        }
                        // Epoch milliseconds as text, passed on as the message key.
                        String time = String.valueOf(System.currentTimeMillis());
                        Message message5 = new Message();
                        message5.setPaymentRequestAmount(numOfPayment);
                        message5.setPaymentRequestStatus("Sent");
                        message5.setPaymentRequest(true);
                        message5.setPaymentRequestID(AppUtils.generateCode());
                        message5.setDestinationWalletId(destinationWalletId);
                        // The chat screen performs the writes itself. The note becomes the message
                        // text, and two empty maps are passed for its summaries.
                        chatActivity.sendMessage(note, avatar, sender, time, message5, new HashMap(), new HashMap());
                    }
                }
                // Closes on every normal path, including an empty amount and the busy state.
                dialog.dismiss();
                return;
            }
            case 14: {
                ProductOrderDetailActivityForRider riderActivity = (ProductOrderDetailActivityForRider) target;
                TextInputLayout inputLayout7 = (TextInputLayout) firstInput;
                TextInputLayout descriptionLayout3 = (TextInputLayout) secondInput;
                Order order7 = ProductOrderDetailActivityForRider.currentOrder;
                String amount2 = inputLayout7.getEditText().getText().toString().trim();
                String note2 = AppUtils.getInputText(descriptionLayout3);
                if (!amount2.isEmpty()) {
                    int numOfPayment2 = Integer.parseInt(amount2);
                    // The rider's id is both the wallet to be paid and the sender id of the
                    // message.
                    String destinationWalletId = riderActivity.riderId;
                    if (riderActivity.progressBar.getVisibility() == 0) {
                        Toast.makeText(riderActivity, "Please wait...", Toast.LENGTH_SHORT).show();
                    } else {
                        String sender2 = AppUtils.getUserNameOrDefault(riderActivity);
                        String avatar2 = AppUtils.getProfilePic(riderActivity);
                        // One time key is shared by the three message writes below.
                        String time2 = String.valueOf(System.currentTimeMillis());
                        Message message6 = new Message();
                        message6.setPaymentRequestAmount(numOfPayment2);
                        message6.setPaymentRequestStatus("Sent");
                        message6.setPaymentRequest(true);
                        message6.setPaymentRequestID(AppUtils.generateCode());
                        message6.setDestinationWalletId(destinationWalletId);
                        HashMap senderChatData2 = new HashMap();
                        HashMap receiverChatData2 = new HashMap();
                        String timeNow2 = DateTimes.nowDateTime();
                            // Same flow as sendPaymentRequest, using the product-order screen's
                            // current order. The note may be empty.
                            String talkToUserId2 = ProductOrderDetailActivityForRider.currentOrder.getUserId();
                            String talkToName2 = ProductOrderDetailActivityForRider.currentOrder.getCustomerName();
                            String room2 = AppUtils.pickLargerSuffix(ProductOrderDetailActivityForRider.currentOrder.getUserId(), riderActivity.riderId);
                            message6.setSeen(false);
                            message6.setMessage(note2);
                            message6.setDateTime(DateTimes.nowDateTime());
                            message6.setSenderId(riderActivity.riderId);
                            message6.setRecipientId(talkToUserId2);
                            message6.setSender(sender2);
                            message6.setViewType(3);
                            senderChatData2.put("dateTime", timeNow2);
                            senderChatData2.put("avatar", avatar2);
                            senderChatData2.put("sender", sender2);
                            senderChatData2.put("lastMessage", note2);
                            senderChatData2.put("viewType", 3);
                            senderChatData2.put("senderId", riderActivity.riderId);
                            senderChatData2.put("date", serverTimestamp);
                            senderChatData2.put("recipientId", talkToUserId2);
                            // The message goes to both users' chat rooms and to the shared room
                            // under the same time key.
                            FirestoreDataHandler.setNestedDocument(message6, "users", riderActivity.riderId, "chatRooms", talkToUserId2, "messages", time2);
                            FirestoreDataHandler.setNestedDocument(message6, "users", talkToUserId2, "chatRooms", riderActivity.riderId, "messages", time2);
                            FirestoreDataHandler.setSubdocument(message6, "chats", room2, "messages", time2);
                            FirestoreDataHandler.mergeUserMap(senderChatData2, talkToUserId2, "chatRooms", riderActivity.riderId);
                            receiverChatData2.put("dateTime", timeNow2);
                            receiverChatData2.put("lastMessage", note2);
                            receiverChatData2.put("viewType", 2);
                            receiverChatData2.put("senderId", talkToUserId2);
                            receiverChatData2.put("date", serverTimestamp);
                            receiverChatData2.put("recipientId", riderActivity.riderId);
                            receiverChatData2.put("sender", talkToName2);
                            // The customer-side summary names the customer as sender with view
                            // type 2 and is merged at the path from the rider id and then the
                            // customer id.
                            FirestoreDataHandler.mergeUserMap(receiverChatData2, riderActivity.riderId, "chatRooms", talkToUserId2);
                            AppUtils.sendPushNotification(sender2, riderActivity.riderId, talkToUserId2, "", "");
                            Toast.makeText(riderActivity, "Payment request sent", Toast.LENGTH_SHORT).show();
                    }
                }
                // Reached on every normal path, so the dialog closes even when nothing was sent.
                dialog.dismiss();
                return;
            }
            // Picks one entry from a list. target maps each label in firstInput to a value, and
            // the callback receives {mapped value, label}; a label missing from the map gives null
            // as the first element.
            case 15: {
                HashMap hashMap4 = (HashMap) target;
                String[] phoneNo = (String[]) firstInput;
                ResultCallback3 resultCallback = (ResultCallback3) secondInput;
                Order order8 = RestaurantOrderDetailActivityForRider.currentOrder;
                dialog.dismiss();
                // For example, tapping a row labelled "Home" passes {map.get("Home"), "Home"} to
                // onSuccess.
                resultCallback.onSuccess(new String[]{(String) hashMap4.get(phoneNo[which]), phoneNo[which]});
                return;
            }
            // Kinds 16 and 17 route to the two helpers above, which read their own inputs and
            // decide when to dismiss.
            case 16:
                sendPaymentRequest(dialog);
                return;
            case 17:
                submitOfferAmount(dialog);
                return;
            default:
                // Any kind not matched above, including negative values and values above 17, ends
                // here and is treated as the wallet-transfer dialog.
                submitWalletAmount(dialog);
                return;
        }
    }
}
