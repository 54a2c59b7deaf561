/*
 * Routes dialog button and list-item clicks from many admin, vendor, customer and wallet screens
 * through one listener, with the integer type given at construction choosing the behaviour. The
 * constructor only stores the type and two untyped payloads, and onClick casts them to whatever
 * its case expects, so each caller must pair a type with matching objects or the click fails with
 * a ClassCastException. Most cases dismiss the dialog first and then do one of three things: start
 * a server or Firestore request with a callback back to the owning screen, open a follow-up input
 * dialog whose buttons are handled by other listener classes, or start an activity. Several cases
 * treat which as a position in a String[] of option labels and compare label text, so the labels a
 * screen shows must match the strings tested here. Any type outside 0 to 18 falls to the default
 * branch, which serves an ElectricityBill screen.
 */
package com.fenrator.android.wagon.admin;

import android.view.Gravity;
import android.text.InputType;
import com.google.gson.Gson;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.ActionClickListener;
import com.fenrator.android.wagon.activities.ActionClickListener2;
import com.fenrator.android.wagon.activities.Additions;
import com.fenrator.android.wagon.activities.TaggedCallback;
import com.fenrator.android.wagon.activities.TransferListener;
import com.fenrator.android.wagon.activities.Home;
import com.fenrator.android.wagon.api.APIPostResult;
import com.fenrator.android.wagon.business.activity.DialogDismissListener;
import com.fenrator.android.wagon.business.activity.CancelOrderCallback;
import com.fenrator.android.wagon.business.activity.ConfirmDialogListener;
import com.fenrator.android.wagon.business.activity.MyKitchenOrders;
import com.fenrator.android.wagon.business.activity.VendorProductOrderDialogListener;
import com.fenrator.android.wagon.business.activity.RestaurantItem;
import com.fenrator.android.wagon.business.activity.RestaurantVendorOrderDetail;
import com.fenrator.android.wagon.business.activity.VendorItemCallback;
import com.fenrator.android.wagon.business.activity.VendorProductItems;
import com.fenrator.android.wagon.business.activity.VendorProductOrderDetails;
import com.fenrator.android.wagon.business.activity.VendorProductOrders;
import com.fenrator.android.wagon.business.fragments.ListingPriceInputCallback;
import com.fenrator.android.wagon.business.fragments.MarketplaceListingFragment;
import com.fenrator.android.wagon.business.model.BusinessAPIRequest;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.chat.NewChatActivity;
import com.fenrator.android.wagon.chat.NewChats;
import com.fenrator.android.wagon.fragments.Offers;
import com.fenrator.android.wagon.fragments.OffersListCallback;
import com.fenrator.android.wagon.fragments.WalletHomeFragment;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;
import com.fenrator.android.wagon.models.Area;
import com.fenrator.android.wagon.models.AssignedOrder;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.models.Wallet;
import com.fenrator.android.wagon.rentals.activity.RentalStoreDetails;
import com.fenrator.android.wagon.rentals.activity.RentalStoreDetailsResultCallback;
import com.fenrator.android.wagon.rentals.model.RentalProduct;
import com.fenrator.android.wagon.restaurants.activity.RestaurantMenu;
import com.fenrator.android.wagon.vas.electricity.activity.ElectricityBill;

import app.callback.ActivityCallback;
import app.firestore.FirestoreDataHandler;
import app.dialogs.DismissDialogListener;
import androidx.appcompat.app.AlertDialog;
import app.ui.actions.ClickDispatcher;
import prefs.PreferenceStore;
import app.wagon.orders.OrderApi;
import apirequests.ServerApi;
import app.ipc.MessengerIpcClient;
import app.format.DateTimes;
import app.ui.AppUtils;
import app.ui.SubmitCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Shared dialog click handler; {@code type} selects which screen's action runs.
 */
public final class DialogChoiceListener implements DialogInterface.OnClickListener
{
    /**
     * Selects the branch of onClick; 0 to 18 have their own cases and every other value runs the
     * default branch.
     */
    public final int type;

    /**
     * Usually the owning activity or fragment, but case 12 expects an OffersListCallback, case 14
     * a Context, case 15 a TextInputLayout and the default an ActivityCallback.
     */
    public final Object first;
    /**
     * Per-case payload, such as an Order, a User, a VendorItem, a phone number string or the
     * String[] of option labels that which indexes into.
     */
    public final Object second;

    /**
     * Nothing is checked here; a type paired with payloads of the wrong class only fails later,
     * when onClick casts them.
     */
    public DialogChoiceListener(int type, Object first, Object second)
    {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    /**
     * For a button, which is the button constant; for an items list, it is the zero-based position
     * of the tapped row, and most cases rely on the latter.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which)
    {
        // Loop counter used only by the rider summary in case 2.
        int index = 0;
        Object first = this.first;
        Object second = this.second;
        switch (this.type) {
            // Abandoned order: closes the dialog, turns on the screen's loading state and submits
            // a payment for the order's user and key with amount 0L; TaggedCallback tag 7 reports
            // the result back to the screen.
            case 0: {
                AbandonedOrders abandonedOrders = (AbandonedOrders) first;
                Order order = (Order) second;
                AbandonedOrders currentOrders = AbandonedOrders.current;
                dialogInterface.dismiss();
                abandonedOrders.setLoading(true);
                OrderApi.submitPayment(abandonedOrders, new TaggedCallback(abandonedOrders, 7), null, null, order.getUserId(), order.getKey(), 0L);
                return;
            }
            case 1: {
                AllUsers allUsers = (AllUsers) first;
                User user = (User) second;
                int defaultValue = AllUsers.DEFAULT_VALUE;
                // Closing the list first keeps any follow-up dialog from stacking on top of it.
                dialogInterface.dismiss();
                // Positions map to actions: 0 sends a notification to the user's number, 1 opens a
                // free-text message dialog, 2 looks up the wallet, and 3 and 4 open the amount
                // dialog with false and true. Positions above 4 do nothing.
                if (which == 0) {
                    ProgressBar progressBar = allUsers.progressBar;
                    String phoneNumber = user.getPhoneNumber();
                    user.getFcmToken();
                    AppUtils.sendNotification(allUsers, progressBar, phoneNumber);
                } else if (which == 1) {
                    // Message composer: ChatPaymentDialogListener type 1 receives the input and
                    // the user, so it does the sending when SEND is pressed.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(allUsers);
                    LayoutInflater inflater = LayoutInflater.from(allUsers);
                    View view = inflater.inflate(R.layout.notification_input_dialog, (ViewGroup) null, false);
                    TextInputLayout messageInput = (TextInputLayout) view.findViewById(R.id.body);
                    // The multi-line flag together with setSingleLine(false), five fixed lines and
                    // start gravity turns the single-line input into a five-line text box.
                    messageInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    messageInput.getEditText().setSingleLine(false);
                    messageInput.setHint("Message");
                    messageInput.getEditText().setLines(5);
                    messageInput.getEditText().setMaxLines(5);
                    messageInput.getEditText().setGravity(Gravity.START);
                    messageInput.getEditText().setHorizontalScrollBarEnabled(false);
                    alertDialogBuilder.setView(view);
                    alertDialogBuilder.setTitle("Send message");
                    alertDialogBuilder.setPositiveButton("SEND", new ChatPaymentDialogListener(allUsers, messageInput, user, 1));
                    alertDialogBuilder.setNegativeButton("CANCEL", new DismissDialogListener(8));
                    // Not cancelable, so tapping outside or pressing back cannot drop a half-typed
                    // message; only the two buttons close it.
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.show();
                } else if (which == 2) {
                    AppUtils.lookUpWallet(allUsers, allUsers.progressBar, user.getPhoneNumber());
                } else if (which == 3) {
                    allUsers.showAmountDialog(user.getPhoneNumber(), false);
                } else if (which == 4) {
                    allUsers.showAmountDialog(user.getPhoneNumber(), true);
                }
                return;
            }
            case 2: {
                AssignedOrders assignedOrders = (AssignedOrders) first;
                String[] options = (String[]) second;
                int defaultValue = AssignedOrders.DEFAULT_VALUE;
                dialogInterface.dismiss();
                // Labels are compared case-insensitively; "Filter" asks for a rider ID, "Summary"
                // totals dues per rider and "Show all" restores the full list.
                if (options[which].equalsIgnoreCase("Filter")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(assignedOrders);
                    LayoutInflater inflater = LayoutInflater.from(assignedOrders);
                    View view = inflater.inflate(R.layout.enter_amount_dialog, (ViewGroup) null, false);
                    TextInputLayout riderInput = (TextInputLayout) view.findViewById(R.id.amount);
                    // Phone input class brings up a numeric dial keypad for the rider ID.
                    riderInput.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
                    alertDialogBuilder.setView(view);
                    alertDialogBuilder.setTitle("Rider ID");
                    alertDialogBuilder.setPositiveButton("CONTINUE", new DismissDialogListener(12));
                    alertDialogBuilder.setNegativeButton("CANCEL", new DismissDialogListener(13));
                    // The dialog is created and shown before getButton because AlertDialog buttons
                    // exist only after show. Setting a listener on the button replaces the
                    // builder's handler, so ClickDispatcher type 3 runs instead and the dialog no
                    // longer closes on its own.
                    AlertDialog dialog = alertDialogBuilder.create();
                    dialog.show();
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ClickDispatcher(3, assignedOrders, riderInput));
                } else {
                    boolean isSummary = options[which].equalsIgnoreCase("Summary");
                    // The screen's extras map supplies both the keys used as rider IDs and the
                    // AssignedOrder values that are summed.
                    HashMap orderMap = assignedOrders.extras;
                    if (isSummary) {
                        // Every order is checked against every key, so the cost is keys times
                        // orders. For example, keys R1 and R2 with R1 orders due 300 and 200 give
                        // R1 a total of 500. A key that matches no order has no entry and its line
                        // shows null.
                        Object[] riderIds = new ArrayList(orderMap.keySet()).toArray();
                        HashMap dueByRider = new HashMap();
                        for (Object riderId : riderIds) {
                            for (AssignedOrder assignedOrder : (Collection<AssignedOrder>) orderMap.values()) {
                                if (assignedOrder.getRiderId().equalsIgnoreCase((String) riderId)) {
                                    if (dueByRider.containsKey(riderId)) {
                                        // An existing total is unboxed and the new order's due
                                        // added, so repeated orders for one rider add up instead
                                        // of replacing each other.
                                        dueByRider.put(riderId, Integer.valueOf(AssignedOrders.calculateRiderDue(assignedOrder) + ((Integer) dueByRider.get(riderId)).intValue()));
                                    } else {
                                        dueByRider.put(riderId, AssignedOrders.calculateRiderDue(assignedOrder));
                                    }
                                }
                            }
                        }
                        // One line per key, in the same order as riderIds, formatted as the rider
                        // ID, a colon and three spaces, then the total.
                        String[] summaryLines = new String[riderIds.length];
                        while (index < riderIds.length) {
                            summaryLines[index] = ((String) riderIds[index]) + ":   " + dueByRider.get(riderIds[index]);
                            index++;
                        }
                        AlertDialog.Builder summaryBuilder = new AlertDialog.Builder(assignedOrders);
                        // Read-only list; tapping any row just closes it.
                        summaryBuilder.setItems(summaryLines, new DismissDialogListener(11));
                        summaryBuilder.show();
                    } else if (options[which].equalsIgnoreCase("Show all")) {
                        // Clears the adapter first so the full set of assigned orders replaces the
                        // current, possibly filtered, rows rather than being appended.
                        ArrayList allOrders = new ArrayList(orderMap.values());
                        assignedOrders.adapter.clear();
                        assignedOrders.adapter.addItems(allOrders);
                    }
                }
                return;
            }
            case 3: {
                NewAdminOrders newAdminOrders = (NewAdminOrders) first;
                String phoneNumber = (String) second;
                NewAdminOrders currentInstance = NewAdminOrders.instance;
                // Positions: 0 looks up the wallet, 1 and 2 open the wallet amount dialog with
                // true and false, and 3 saves a new wallet keyed by the phone number. This case
                // does not call dismiss itself.
                if (which != 0) {
                    if (which != 1) {
                        if (which != 2) {
                            if (which == 3) {
                                // The new Wallet has only its key set, so every other field keeps
                                // its default when it is saved.
                                Wallet wallet = new Wallet();
                                wallet.setKey(phoneNumber);
                                AppUtils.saveWallet(wallet);
                            }
                        } else {
                            // The amount dialogs use the static NewAdminOrders.instance as their
                            // context, while the lookup uses the screen passed in first.
                            AppUtils.showWalletAmountDialog(NewAdminOrders.instance, phoneNumber, false);
                        }
                    } else {
                        AppUtils.showWalletAmountDialog(NewAdminOrders.instance, phoneNumber, true);
                    }
                } else {
                    AppUtils.lookUpWallet(newAdminOrders, newAdminOrders.progressBar, phoneNumber);
                }
                return;
            }
            case 4: {
                // Kitchen cancel: marks the order Canceled, then loads the owner's wallet.
                // MessengerIpcClient type 5 carries the order total, store ID and customer ID for
                // use once the wallet arrives.
                MyKitchenOrders myKitchenOrders = (MyKitchenOrders) first;
                Order order = (Order) second;
                int defaultInt = MyKitchenOrders.DEFAULT_INT;
                dialogInterface.dismiss();
                myKitchenOrders.updateOrderStatus(order, "Canceled");
                String businessId = myKitchenOrders.storeId;
                String userId = myKitchenOrders.userId;
                String customerId = order.getUserId();
                int total = order.getTotal();
                myKitchenOrders.setLoading(true);
                AppUtils.loadWallet(new MessengerIpcClient(myKitchenOrders, total, businessId, customerId, 5), userId);
                return;
            }
            case 5: {
                // Variant label step: the trimmed label must have at least two characters, so "A"
                // shows an error and "XL" is accepted.
                RestaurantItem restaurantItem = (RestaurantItem) first;
                TextInputLayout labelInput = (TextInputLayout) second;
                int defaultIndex = RestaurantItem.DEFAULT_INDEX;
                String label = labelInput.getEditText().getText().toString().trim();
                if (label.length() > 1) {
                    restaurantItem.vendorItem.setLabel(label);
                    // The price is reset to 0 before the variant dialog opens, so the label starts
                    // without a carried-over price.
                    restaurantItem.vendorItem.setPrice(0);
                    dialogInterface.dismiss();
                    restaurantItem.showAddVariantDialog(label);
                } else {
                    labelInput.getEditText().setError("Enter a value!");
                }
                return;
            }
            case 6: {
                RestaurantVendorOrderDetail orderDetail = (RestaurantVendorOrderDetail) first;
                String[] options = (String[]) second;
                // This case works on the static currentOrder, not on an order passed in, so that
                // field must already hold the order on screen.
                Order currentOrder = RestaurantVendorOrderDetail.currentOrder;
                dialogInterface.dismiss();
                String status = options[which];
                // Lower-casing lets the String switch match labels in any case, such as "Contact
                // Rider".
                String lowerCase = status.toLowerCase();
                switch (lowerCase) {
                    case "contact rider":
                        AppUtils.dialPhone(orderDetail, RestaurantVendorOrderDetail.currentOrder.getProviderCallLine());
                        break;
                    case "contact customer":
                        AppUtils.dialPhone(orderDetail, RestaurantVendorOrderDetail.currentOrder.getPhone());
                        break;
                    // Both spellings of cancel send a refund request for the order key;
                    // TaggedCallback tag 13 reports the result, and no status is written here.
                    case "canceled":
                    case "cancelled":
                        orderDetail.setLoading(true);
                        ServerApi.checkOrderStatus(orderDetail, "refund", RestaurantVendorOrderDetail.currentOrder.getKey(), null, null, new TaggedCallback(orderDetail, 13));
                        break;
                    default:
                        // Runs only when the order has no status yet or the chosen one differs,
                        // ignoring case. Choosing "Prepared" on an order already marked "prepared"
                        // does nothing.
                        if (!AppUtils.isNonEmpty(RestaurantVendorOrderDetail.currentOrder.getStatus()) || !RestaurantVendorOrderDetail.currentOrder.getStatus().equalsIgnoreCase(status)) {
                            String statusLower = status.toLowerCase();
                            String message = "";
                            // Sets the local status and picks the customer message. Any label not
                            // listed returns here, before any notification or Firestore write.
                            switch (statusLower) {
                                case "processing":
                                case "preparing":
                                    RestaurantVendorOrderDetail.currentOrder.setStatus(status);
                                    message = "Your order is being prepared";
                                    break;
                                case "prepared":
                                    RestaurantVendorOrderDetail.currentOrder.setStatus(status);
                                    message = "Your order is ready at " + orderDetail.businessName + ". The rider will pick up any moment from now.";
                                    break;
                                case "en route":
                                case "shipped":
                                    RestaurantVendorOrderDetail.currentOrder.setStatus(status);
                                    // En route and Shipped also stamp the dispatch time on the
                                    // in-memory order.
                                    RestaurantVendorOrderDetail.currentOrder.setDispatchedAt(DateTimes.nowDateTime());
                                    message = "A rider just picked up your order, you will get a call soon.";
                                    break;
                                case "accepted":
                                    RestaurantVendorOrderDetail.currentOrder.setStatus(status);
                                    RestaurantVendorOrderDetail.currentOrder.setAcceptedAt(DateTimes.nowDateTime());
                                    message = "Your order has been accepted by " + orderDetail.businessName;
                                    break;
                                default:
                                    return;
                            }
                            // The customer is notified only when the order has a device token; the
                            // Firestore writes below run either way.
                            if (RestaurantVendorOrderDetail.currentOrder.getDeviceFcmToken() != null) {
                                ProgressBar progressBar = orderDetail.progressBar;
                                String businessName = orderDetail.businessName;
                                // Title example: order ID 1042 moved to Prepared gives "Order ID:
                                // 1042 -> Prepared".
                                String title = "Order ID: " + RestaurantVendorOrderDetail.currentOrder.getOrderId() + " -> " + status;
                                String customerId = RestaurantVendorOrderDetail.currentOrder.getUserId();
                                RestaurantVendorOrderDetail.currentOrder.getDeviceFcmToken();
                                AppUtils.saveAndSendNotification(orderDetail, progressBar, businessName, title, message, customerId);
                            }
                            Order order = RestaurantVendorOrderDetail.currentOrder;
                            // One updates map always holds the new status and gains a timestamp
                            // field that depends on the label; the same map is written to every
                            // copy of the order.
                            HashMap updates = new HashMap();
                            updates.put("status", status);
                            if (status.equalsIgnoreCase("Delivered")) {
                                updates.put("delivered", Boolean.TRUE);
                                updates.put("deliveredAt", DateTimes.nowDateTime());
                            }
                            if (status.equalsIgnoreCase("Prepared")) {
                                updates.put("preparedAt", DateTimes.nowDateTime());
                            }
                            if (status.equalsIgnoreCase("En route")) {
                                updates.put("dispatchedAt", DateTimes.nowDateTime());
                            }
                            if (status.equalsIgnoreCase("Shipped")) {
                                updates.put("dispatchedAt", DateTimes.nowDateTime());
                            }
                            // Accepting also sets notPaid to false and deletes the order's
                            // document from wagonTempOrders.
                            if (status.equalsIgnoreCase("Accepted")) {
                                updates.put("notPaid", Boolean.FALSE);
                                updates.put("acceptedAt", DateTimes.nowDateTime());
                                FirestoreDataHandler.getDocumentRef("wagonTempOrders", order.getKey()).delete();
                            }
                            // Merges the same fields into four copies: the customer's
                            // activeOrders, wagonActiveOrders, the owner's business/store/orders
                            // entry and the customer's orders. Fields not in the map are left as
                            // they are.
                            FirestoreDataHandler.mergeSubdocument(updates, "users", order.getUserId(), "activeOrders", order.getKey());
                            FirestoreDataHandler.mergeDocument(updates, "wagonActiveOrders", order.getKey());
                            String ownerId = orderDetail.userId;
                            String storeId = orderDetail.storeId;
                            FirestoreDataHandler.mergeNestedDocument(updates, "users", ownerId, "business", storeId, "orders", order.getKey());
                            FirestoreDataHandler.mergeSubdocument(updates, "users", order.getUserId(), "orders", order.getKey());
                        }
                        break;
                }
                return;
            }
            case 7: {
                // Item removal: the static businessType picks the server action, comparing
                // case-insensitively. A business type other than Grocery, Kitchen, Pharmacy or
                // Store returns without sending a request.
                VendorProductItems vendorProductItems = (VendorProductItems) first;
                VendorItem vendorItem = (VendorItem) second;
                VendorItem selectedItem = VendorProductItems.selectedItem;
                dialogInterface.dismiss();
                vendorProductItems.setLoading(true);
                if (VendorProductItems.businessType.equalsIgnoreCase("Grocery")) {
                    vendorItem.setDestinationServerAction("RemoveGroceryItem");
                } else if (VendorProductItems.businessType.equalsIgnoreCase("Kitchen")) {
                    vendorItem.setDestinationServerAction("RemoveKitchenItem");
                } else if (VendorProductItems.businessType.equalsIgnoreCase("Pharmacy")) {
                    vendorItem.setDestinationServerAction("RemovePharmacyItem");
                } else {
                    if (!VendorProductItems.businessType.equalsIgnoreCase("Store")) {
                        return;
                    }
                    vendorItem.setDestinationServerAction("StoreItemRemove");
                }
                // Owner and business IDs travel on the item itself so the server action can find
                // which store's item to remove.
                vendorItem.setUserId(vendorProductItems.userId);
                vendorItem.setBusinessId(vendorProductItems.businessId);
                // VendorItemCallback type 2 receives the screen and the removed item to handle the
                // server's reply.
                ServerApi.updateVendorItem(vendorProductItems, vendorItem, new VendorItemCallback(vendorProductItems, vendorItem, 2));
                return;
            }
            case 8: {
                VendorProductOrderDetails vendorProductOrderDetails = (VendorProductOrderDetails) first;
                String[] options = (String[]) second;
                int defaultValue = VendorProductOrderDetails.DEFAULT_VALUE;
                dialogInterface.dismiss();
                String option = options[which];
                String lowerCase = option.toLowerCase();
                switch (lowerCase) {
                    // Prepared asks the server for a settlement check, sending the order key,
                    // store ID and the verifiedPhone value from the "App" preferences;
                    // TaggedCallback tag 15 handles the reply.
                    case "prepared": {
                        vendorProductOrderDetails.setLoading(true);
                        String key = vendorProductOrderDetails.order.getKey();
                        String storeId = vendorProductOrderDetails.storeId;
                        Gson gson = AppUtils.gson;
                        ServerApi.checkOrderStatus(vendorProductOrderDetails, "settlement", key, storeId, PreferenceStore.getString(vendorProductOrderDetails, "App", "verifiedPhone"), new TaggedCallback(vendorProductOrderDetails, 15));
                        break;
                    }
                    case "refund customer": {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(vendorProductOrderDetails);
                        LayoutInflater inflater = LayoutInflater.from(vendorProductOrderDetails);
                        View view = inflater.inflate(R.layout.notification_input_dialog, (ViewGroup) null, false);
                        ((TextInputLayout) view.findViewById(R.id.title)).setVisibility(8);
                        // The layout's title input is hidden just above (visibility 8 is
                        // View.GONE), so only the body input shows, reused for the amount. Input
                        // type 2 is the number class.
                        TextInputLayout amountInput = (TextInputLayout) view.findViewById(R.id.body);
                        amountInput.getEditText().setInputType(2);
                        amountInput.setHint("Amount");
                        alertDialogBuilder.setView(view);
                        alertDialogBuilder.setTitle("Refund customer");
                        // VendorProductOrderDialogListener type 1 reads the amount and issues the
                        // refund; type 0 below handles the delivery code.
                        alertDialogBuilder.setPositiveButton("Refund", new VendorProductOrderDialogListener(vendorProductOrderDetails, amountInput, 1));
                        alertDialogBuilder.setNegativeButton("CANCEL", new DialogDismissListener(7));
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.show();
                        break;
                    }
                    case "delivered": {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(vendorProductOrderDetails);
                        LayoutInflater inflater = LayoutInflater.from(vendorProductOrderDetails);
                        View view = inflater.inflate(R.layout.input_dialog, (ViewGroup) null, false);
                        TextInputLayout codeInput = (TextInputLayout) view.findViewById(R.id.amount);
                        // The delivery code dialog limits input to digits; the code is checked by
                        // the listener, not here.
                        codeInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
                        codeInput.setHint("Code");
                        alertDialogBuilder.setView(view);
                        alertDialogBuilder.setTitle("Delivery code");
                        alertDialogBuilder.setPositiveButton("OK", new VendorProductOrderDialogListener(vendorProductOrderDetails, codeInput, 0));
                        alertDialogBuilder.setNegativeButton("CANCEL", new DialogDismissListener(6));
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.show();
                        break;
                    }
                    // Cancelling first asks for confirmation and warns that the customer is
                    // refunded automatically; ConfirmDialogListener type 0 does the work when OK
                    // is pressed.
                    case "canceled":
                    case "cancelled": {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(vendorProductOrderDetails);
                        alertDialogBuilder.setMessage("If you cancel this order, the customer will be refunded automatically.");
                        alertDialogBuilder.setTitle("Confirm");
                        alertDialogBuilder.setNegativeButton("CANCEL", new DialogDismissListener(8));
                        alertDialogBuilder.setPositiveButton("OK", new ConfirmDialogListener(vendorProductOrderDetails, 0));
                        alertDialogBuilder.show();
                        break;
                    }
                    case "contact customer":
                        AppUtils.dialPhone(vendorProductOrderDetails, vendorProductOrderDetails.order.getPhone());
                        break;
                    default:
                        // Any other label is passed to updateOrderStatus with its original casing,
                        // not the lower-cased copy.
                        vendorProductOrderDetails.updateOrderStatus(option);
                        break;
                }
                return;
            }
            case 9: {
                // Order list cancel: sends a refund request for the order key with store and user
                // IDs; CancelOrderCallback type 1 gets the order so it can update the list.
                VendorProductOrders vendorProductOrders = (VendorProductOrders) first;
                Order order = (Order) second;
                int defaultValue = VendorProductOrders.DEFAULT_VALUE;
                dialogInterface.dismiss();
                vendorProductOrders.setLoading(true);
                ServerApi.checkOrderStatus(vendorProductOrders, "refund", order.getKey(), vendorProductOrders.storeId, vendorProductOrders.userId, new CancelOrderCallback(vendorProductOrders, order, 1));
                return;
            }
            case 10: {
                // Listing promotion: loads the wallet first, and ListingPriceInputCallback type 3
                // continues with the marketplace item once the balance is known.
                MarketplaceListingFragment marketplaceListingFragment = (MarketplaceListingFragment) first;
                MarketplaceItem marketplaceItem = (MarketplaceItem) second;
                int promoteDailyPrice = MarketplaceListingFragment.promoteDailyPrice;
                dialogInterface.dismiss();
                marketplaceListingFragment.loadWallet(new ListingPriceInputCallback(marketplaceListingFragment, marketplaceItem, 3));
                return;
            }
            case 11: {
                NewChats newChats = (NewChats) first;
                String[] options = (String[]) second;
                int defaultValue = NewChats.DEFAULT_ROW_TYPE;
                dialogInterface.dismiss();
                String option = options[which];
                // Unlike the other cases, this String switch is case-sensitive, so labels must be
                // exactly "Call", "Chat" or "WhatsApp"; anything else does nothing.
                switch (option) {
                    case "Call":
                        AppUtils.dialPhone(newChats, "+2340000000001");
                        break;
                    case "Chat":
                        // Opens the chat with customer service as the sender and the signed-in
                        // user as the recipient.
                        newChats.startActivity(new Intent(newChats, (Class<?>) NewChatActivity.class).putExtra("senderId", "+2340000000001").putExtra("sender", "Customer service").putExtra("recipientId", newChats.userId));
                        break;
                    case "WhatsApp":
                        AppUtils.openWhatsApp(newChats, "+2340000000001");
                        break;
                }
                return;
            }
            case 12: {
                // areaNames and offers.areas are indexed by the same which, so both lists must be
                // in the same order and have the same length.
                OffersListCallback offersListCallback = (OffersListCallback) first;
                String[] areaNames = (String[]) second;
                dialogInterface.dismiss();
                Offers offers = offersListCallback.offers;
                // A disabled area only shows a message; the saved area is not changed and Home is
                // not opened.
                if (((Area) offers.areas.get(which)).isDisabled()) {
                    offers.showMessage("Sorry", "We're currently not delivering to " + areaNames[which] + ". Please check back in a few hours.");
                } else if (areaNames[which].equalsIgnoreCase("UNIBEN")) {
                    PreferenceStore.putString(offers.requireContext(), "app", "currentUserArea", areaNames[which]);
                    offers.startActivity(new Intent(offers.requireContext(), (Class<?>) Home.class));
                } else {
                    PreferenceStore.putString(offers.requireContext(), "app", "currentUserArea", areaNames[which]);
                    offers.startActivity(new Intent(offers.requireContext(), (Class<?>) Home.class));
                }
                return;
            }
            case 13: {
                WalletHomeFragment walletHomeFragment = (WalletHomeFragment) first;
                String[] options = (String[]) second;
                Wallet wallet = WalletHomeFragment.wallet;
                dialogInterface.dismiss();
                String option = options[which];
                // Transfer options are compared case-insensitively; "To Bank" asks for bank
                // details and "To Wallet" asks for a receiver's number.
                if (option.equalsIgnoreCase("To Bank")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(walletHomeFragment.requireContext());
                    LayoutInflater inflater = LayoutInflater.from(walletHomeFragment.requireContext());
                    View view = inflater.inflate(R.layout.three_input_dialog, (ViewGroup) null, false);
                    TextInputLayout amountInput = (TextInputLayout) view.findViewById(R.id.amount);
                    TextInputLayout accountNumberInput = (TextInputLayout) view.findViewById(R.id.secondInput);
                    TextInputLayout accountNameInput = (TextInputLayout) view.findViewById(R.id.thirdInput);
                    TextInputLayout bankInput = (TextInputLayout) view.findViewById(R.id.fourthInput);
                    amountInput.getEditText().setInputType(2);
                    amountInput.setHint("Amount");
                    accountNumberInput.getEditText().setInputType(2);
                    accountNumberInput.setHint("Account number");
                    accountNameInput.setHint("Account name");
                    bankInput.setHint("Bank");
                    alertDialogBuilder.setView(view);
                    alertDialogBuilder.setTitle("Bank details");
                    // TransferListener type 6 reads all four inputs (amount, account number,
                    // account name, bank) when OK is pressed.
                    alertDialogBuilder.setPositiveButton("OK", new TransferListener(walletHomeFragment, amountInput, accountNumberInput, accountNameInput, bankInput, 6));
                    alertDialogBuilder.setNegativeButton(walletHomeFragment.getString(R.string.cancel), new com.fenrator.android.wagon.fooddelivery.fragments.DismissDialogListener(24));
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.show();
                } else if (option.equalsIgnoreCase("To Wallet")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(walletHomeFragment.requireContext());
                    LayoutInflater inflater = LayoutInflater.from(walletHomeFragment.requireContext());
                    View view = inflater.inflate(R.layout.three_input_dialog, (ViewGroup) null, false);
                    TextInputLayout amountInput = (TextInputLayout) view.findViewById(R.id.amount);
                    TextInputLayout receiverInput = (TextInputLayout) view.findViewById(R.id.secondInput);
                    TextInputLayout thirdInput = (TextInputLayout) view.findViewById(R.id.thirdInput);
                    TextInputLayout fourthInput = (TextInputLayout) view.findViewById(R.id.fourthInput);
                    // The same three-input layout is reused with the last two fields gone (8 is
                    // View.GONE), so they take no space.
                    thirdInput.setVisibility(8);
                    fourthInput.setVisibility(8);
                    amountInput.getEditText().setInputType(2);
                    amountInput.setHint("Amount");
                    receiverInput.getEditText().setInputType(2);
                    receiverInput.setHint("Receiver's number");
                    alertDialogBuilder.setView(view);
                    alertDialogBuilder.setTitle("Wallet details");
                    // ChatPaymentDialogListener type 18 gets the amount and receiver inputs to
                    // carry out the wallet transfer.
                    alertDialogBuilder.setPositiveButton("OK", new ChatPaymentDialogListener(walletHomeFragment, amountInput, receiverInput, 18));
                    alertDialogBuilder.setNegativeButton(walletHomeFragment.getString(R.string.cancel), new com.fenrator.android.wagon.fooddelivery.fragments.DismissDialogListener(23));
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.show();
                }
                return;
            }
            case 14: {
                Context context = (Context) first;
                Wallet wallet = (Wallet) second;
                dialogInterface.dismiss();
                // Admin wallet actions: 0 and 1 open the adjust dialog with false and true. 2 sets
                // the balance to 0 and saves at once, with no further prompt.
                if (which == 0) {
                    AppUtils.showWalletAdjustDialog(context, wallet, false);
                } else if (which == 1) {
                    AppUtils.showWalletAdjustDialog(context, wallet, true);
                } else if (which == 2) {
                    wallet.setBalance(0);
                    AppUtils.saveWallet(wallet);
                }
                return;
            }
            case 15: {
                TextInputLayout textInputLayout = (TextInputLayout) first;
                SubmitCallback submitCallback = (SubmitCallback) second;
                Gson gson = AppUtils.gson;
                dialogInterface.dismiss();
                // Generic text prompt: the entered text is trimmed before it reaches the callback,
                // so "  abc " is submitted as "abc" and whitespace alone becomes an empty string.
                submitCallback.onSubmit(textInputLayout.getEditText().getText().toString().trim());
                return;
            }
            case 16: {
                RentalStoreDetails rentalStoreDetails = (RentalStoreDetails) first;
                RentalProduct rentalProduct = (RentalProduct) second;
                int zeroValue = RentalStoreDetails.zeroValue;
                dialogInterface.dismiss();
                rentalStoreDetails.setLoading(true);
                rentalProduct.setDestinationServerAction("RemoveRentalItem");
                // The rental item is tagged with the store owner's user ID and the business's item
                // ID, which identify the store on the server.
                rentalProduct.setUserId(rentalStoreDetails.business.getUserId());
                rentalProduct.setBusinessId(rentalStoreDetails.business.getItemId());
                RentalStoreDetailsResultCallback resultCallback = new RentalStoreDetailsResultCallback(rentalStoreDetails, 3);
                // The request wraps the item and repeats its server action at the top level; the
                // reply is parsed as APIPostResult and passed to RentalStoreDetailsResultCallback
                // type 3.
                BusinessAPIRequest request = new BusinessAPIRequest();
                request.setRentalItem(rentalProduct);
                request.setDestinationServerAction(rentalProduct.getDestinationServerAction());
                ServerApi.postJson(rentalStoreDetails, "https://api.wagon.example/dev/business/update", request, APIPostResult.class, resultCallback);
                return;
            }
            case 17: {
                RestaurantMenu restaurantMenu = (RestaurantMenu) first;
                Edible edible = (Edible) second;
                Edible selectedEdible = RestaurantMenu.selectedEdible;
                // A new cart can only be made while the current cart holds at least one item;
                // otherwise a toast is shown through the static RestaurantMenu.instance.
                if (restaurantMenu.getCart().getTotalQuantity() > 0) {
                    dialogInterface.dismiss();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(restaurantMenu);
                    LayoutInflater inflater = LayoutInflater.from(restaurantMenu);
                    View view = inflater.inflate(R.layout.input_dialog, (ViewGroup) null, false);
                    TextInputLayout nameInput = (TextInputLayout) view.findViewById(R.id.amount);
                    alertDialogBuilder.setView(view);
                    alertDialogBuilder.setTitle("Name or ID");
                    alertDialogBuilder.setPositiveButton("OK", new com.fenrator.android.wagon.marketplace.activities.DismissDialogListener(17));
                    alertDialogBuilder.setNegativeButton("CANCEL", new com.fenrator.android.wagon.marketplace.activities.DismissDialogListener(18));
                    // Shown before getButton because buttons exist only after show. Replacing the
                    // positive button's listener lets ActionClickListener type 11 check the name
                    // and close the dialog itself.
                    AlertDialog dialog = alertDialogBuilder.create();
                    dialog.setCancelable(false);
                    dialog.show();
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(restaurantMenu, nameInput, dialog, edible, 11));
                } else {
                    Toast.makeText(RestaurantMenu.instance, "Add to your cart first before creating a new cart", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 18: {
                RestaurantMenu restaurantMenu = (RestaurantMenu) first;
                String[] options = (String[]) second;
                Edible selectedEdible = RestaurantMenu.selectedEdible;
                dialogInterface.dismiss();
                // Option labels are compared case-insensitively; "See additions" and "Extras" both
                // open the Additions screen.
                if (options[which].equalsIgnoreCase("Add food item")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(restaurantMenu);
                    LayoutInflater inflater = LayoutInflater.from(restaurantMenu);
                    View view = inflater.inflate(R.layout.enter_food_dialog, (ViewGroup) null, false);
                    TextInputLayout nameInput = (TextInputLayout) view.findViewById(R.id.name);
                    TextInputLayout descriptionInput = (TextInputLayout) view.findViewById(R.id.description);
                    TextInputLayout priceInput = (TextInputLayout) view.findViewById(R.id.price);
                    TextInputLayout priorityInput = (TextInputLayout) view.findViewById(R.id.priority);
                    CheckBox inDiscoverBox = (CheckBox) view.findViewById(R.id.inDiscover);
                    TextInputLayout quantityInput = (TextInputLayout) view.findViewById(R.id.textInputLayout);
                    quantityInput.setHint("Quantity");
                    // The quantity field starts filled with 20, so the user only edits it when
                    // needed.
                    quantityInput.getEditText().setText("20");
                    alertDialogBuilder.setView(view);
                    alertDialogBuilder.setTitle("Food details");
                    alertDialogBuilder.setPositiveButton("CONTINUE", new com.fenrator.android.wagon.marketplace.activities.DismissDialogListener(19));
                    alertDialogBuilder.setNegativeButton("CANCEL", new com.fenrator.android.wagon.marketplace.activities.DismissDialogListener(20));
                    AlertDialog dialog = alertDialogBuilder.create();
                    dialog.show();
                    // ActionClickListener2 type 5 receives every input, the discover checkbox and
                    // the dialog, and replaces the CONTINUE handler, so the dialog stays open
                    // until that listener closes it.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener2(restaurantMenu, nameInput, descriptionInput, priceInput, priorityInput, quantityInput, inDiscoverBox, dialog, 5));
                } else if (options[which].equalsIgnoreCase("See additions")) {
                    // Additions gets its data through static fields instead of intent extras, so
                    // they are set before startActivity, and clearing selectedEdible makes the
                    // screen start with no edible chosen.
                    Additions.selectedEdible = null;
                    Additions.restaurant = restaurantMenu.restaurant;
                    restaurantMenu.startActivity(new Intent(restaurantMenu, (Class<?>) Additions.class));
                } else if (options[which].equalsIgnoreCase("Extras")) {
                    Additions.selectedEdible = null;
                    Additions.restaurant = restaurantMenu.restaurant;
                    restaurantMenu.startActivity(new Intent(restaurantMenu, (Class<?>) Additions.class));
                }
                return;
            }
            default: {
                // Default branch: the callback's target must be an ElectricityBill screen; the
                // text is copied to the clipboard, a toast confirms it and the screen is finished.
                ActivityCallback activityCallback = (ActivityCallback) first;
                String text = (String) second;
                dialogInterface.dismiss();
                AppUtils.copyToClipboard((ElectricityBill) activityCallback.target, text);
                Toast.makeText((ElectricityBill) activityCallback.target, "Copied to clipboard", Toast.LENGTH_SHORT).show();
                ((ElectricityBill) activityCallback.target).finish();
                return;
            }
        }
    }
}
