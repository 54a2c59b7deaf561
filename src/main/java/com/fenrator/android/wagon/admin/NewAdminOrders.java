/*
 * Runs an admin screen that lists food, dispatch and anywork orders and lets staff act on them
 * according to who is signed in. The signed-in id is compared with three role ids read from
 * preferences, and that comparison decides the option list in onItemSelected, the chat identity in
 * chatSender and what each row reveals. Option dialogs pass the activity and the order to listener
 * objects. For orders with several carts or restaurants, most actions first open runForEachCart so
 * a single cart is chosen. Status changes update the backend, refresh the adapter row, push a
 * notification and write chat messages to Firestore. Static helpers compute vendor payouts, rider
 * fees and profit for OrderHolder, which uses the static instance as its Context.
 */
package com.fenrator.android.wagon.admin;

import android.content.pm.PackageManager;
import android.text.InputType;
import com.google.gson.Gson;

import prefs.PreferenceStore;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.ActionClickListener;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.MultiModeCallback;
import com.fenrator.android.wagon.activities.OrderDetailActivity;
import com.fenrator.android.wagon.activities.PhotoActivity;
import com.fenrator.android.wagon.chat.NewChatActivity;
import com.fenrator.android.wagon.models.Anywork;
import com.fenrator.android.wagon.models.Dispatch;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Message;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.wagon.models.Restaurant;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import androidx.appcompat.app.AlertDialog;

import handlers.TaggedHandler;

import app.dialogs.DialogActionListener;
import app.dialogs.DismissDialogListener;

import androidx.core.content.ContextCompat;

import app.ui.AppUtils;
import app.format.NigerianFormats;

import app.firestore.FirestoreDataHandler;

import app.camera.PickupCheckoutHandler;


import app.wagon.orders.OrderApi;


import com.google.firebase.firestore.FieldValue;

import app.format.DateTimes;

import apirequests.ServerApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewAdminOrders extends BaseActivity implements ItemSelectionCallback {
   /**
    * Set in setupContent and read by the row holders and by toasts as their Context. It stays null
    * until the screen has been set up once.
    */
   public static NewAdminOrders instance;
   /**
    * The three role ids and the current user's id are static final, so they are read once, when
    * the class is first loaded, and a preference changed later is not seen by these fields. Every
    * role check in this class calls equalsIgnoreCase on currentUserId, so it must not be null.
    */
   public static final String logisticsManagerId = PreferenceStore.getString(App.appContext, "app", "logisticsManager");
   public static final String superAdminId = PreferenceStore.getString(App.appContext, "app", "superAdmin");
   public static final String orderManagerId = PreferenceStore.getString(App.appContext, "app", "orderManager");
   public static final String currentUserId = AppUtils.getVerifiedPhone(App.appContext);
   public RecyclerView recyclerView;
   public ItemAdapter adapter;
   /**
    * Live query started in setupContent. onDestroy removes its listener under the same
    * "adminRequests" tag that the fetch was given.
    */
   public OrderEventListener orderLoader;
   /**
    * Taken from the "fromActive" intent extra. When true, setupContent queries the activeOrders
    * subcollection instead of requests.
    */
   public boolean fromActive = false;
   /**
    * Unfiltered order list that filterOrders reads to rebuild the adapter. setupContent clears it
    * so a recreated screen starts empty.
    */
   public final ArrayList orders = new ArrayList<>();
   /**
    * True between onResume and onDestroy.
    */
   public boolean resumed = false;

   // Builds a single summary edible for a one-cart order
   public static Edible toCartEdible(final Order order) {
      // Checks only that carts is non-null, then copies the vendor fields from the first item of
      // the "My cart" list and parses that cart's total string as the price. A missing "My cart"
      // entry or a non-numeric total therefore throws. For example, a total of "2500" gives price
      // 2500. Orders without carts get null, which chatSender treats as having no vendor edible.
      Edible edible;
      if (order.getCarts() != null) {
         edible = new Edible();
         edible.setName("My cart");
         edible.setVendorWalletId(((Edible) ((ArrayList) order.getCartItems().get("My cart")).get(0)).getVendorWalletId());
         edible.setVendorHandler(((Edible) ((ArrayList) order.getCartItems().get("My cart")).get(0)).getVendorHandler());
         edible.setVendorHandlerID(((Edible) ((ArrayList) order.getCartItems().get("My cart")).get(0)).getVendorHandlerID());
         edible.setRestaurant(((Edible) ((ArrayList) order.getCartItems().get("My cart")).get(0)).getRestaurant());
         edible.setRestaurantKey(((Edible) ((ArrayList) order.getCartItems().get("My cart")).get(0)).getRestaurantKey());
         edible.setPrice(Integer.parseInt((String) order.getCartTotals().get("My cart")));
      }
      else {
         edible = null;
      }
      return edible;
   }

   // Amount due to each vendor wallet, cart total minus the vendor's commission
   public static HashMap vendorDues(final Order order) {
      // Keys are vendor wallet ids and values are Integer amounts. For multi-cart orders the
      // amounts are summed per wallet: carts A (total "2000", commission 200) and B (total "1500",
      // commission 100) on the same wallet give 1800 first, then 1400 + 1800 = 3200. Carts whose
      // item list is null or empty are skipped.
      final HashMap map = new HashMap<>();
      if (order.getCarts() != null && order.getCarts().size() > 1) {
         for (final String cart : order.getCarts()) {
            final ArrayList list = (ArrayList) order.getCartItems().get(cart);
            if (list != null && !list.isEmpty()) {
               // Both the wallet id and the commission come from the first item of each cart, so
               // the commission is subtracted once per cart, not once per item.
               if (map.containsKey(((Edible) list.get(0)).getVendorWalletId())) {
                  final int current = (Integer) map.get(((Edible) list.get(0)).getVendorWalletId());
                  final int vendorCommissionFee = ((Edible) list.get(0)).getVendorCommissionFee();
                  final int due = Integer.parseInt((String) order.getCartTotals().get(cart)) - vendorCommissionFee + current;
                  map.put(((Edible) list.get(0)).getVendorWalletId(), due);
                  continue;
               }
               final int vendorCommissionFee = ((Edible) list.get(0)).getVendorCommissionFee();
               map.put(((Edible) list.get(0)).getVendorWalletId(),
                     Integer.parseInt((String) order.getCartTotals().get(cart)) - vendorCommissionFee);
            }
         }
      }
      else if (order.getCarts() != null && !order.getCarts().isEmpty()) {
         final int vendorCommissionFee = ((Edible) ((ArrayList) order.getCartItems().get("My cart")).get(0)).getVendorCommissionFee();
         map.put(((Edible) ((ArrayList) order.getCartItems().get("My cart")).get(0)).getVendorWalletId(),
               Integer.parseInt((String) order.getCartTotals().get("My cart")) - vendorCommissionFee);
      }
      return map;
   }

   /**
    * Picks the rider fee from the delivery area. It is 300 in one named area unless the order
    * includes one particular restaurant key, 1000 for "Other places", and 700 otherwise. The area
    * is compared ignoring case and must be non-null. For example, area "other places" gives 1000
    * and any unlisted area gives 700.
    */
   public static int riderFee(final Order order) {
      return order.getArea().equalsIgnoreCase("UNIBEN") && !OrderApi.restaurantsByKey(order).containsKey("Example Confectioners") ? 300
            : order.getArea().equalsIgnoreCase("Other places") ? 1000 : 700;
   }

   // Sender name and id the current user chats as, or an empty array if not allowed
   public static String[] chatSender(final Edible edible) {
      // Slot 0 holds the display name and slot 1 the sender id. The super admin and the order
      // manager chat under their own id with a fixed name. Anyone else must be the vendor handler
      // of the given edible and then chats as the vendor's wallet id under the handler's name.
      // Callers treat a result shorter than two as refusal and stop.
      final String[] sender = new String[2];
      final String userId = NewAdminOrders.currentUserId;
      if (userId.equalsIgnoreCase(superAdminId)) {
         sender[0] = "Customer service";
         sender[1] = userId;
      }
      else if (userId.equalsIgnoreCase(orderManagerId)) {
         sender[0] = "Wagon";
         sender[1] = userId;
      }
      else {
         // A null edible, which toCartEdible returns for orders without carts, always leads here
         // for users who hold neither admin role.
         if (edible == null || edible.getVendorHandlerID() == null
               || !edible.getVendorHandlerID().equalsIgnoreCase(userId)) {
            return new String[0];
         }
         sender[0] = edible.getVendorHandler();
         sender[1] = edible.getVendorWalletId();
      }
      return sender;
   }

   public static int restaurantDue(final Order order) {
      // Adds up every vendor's due from vendorDues. For example, dues of 3200 and 900 give 4100,
      // and an order without carts gives 0.
      int total = 0;
      for (final Integer due : (Collection<Integer>) vendorDues(order).values()) {
         total += due.intValue();
      }
      return total;
   }

   // Maps vendor handler names to their user ids
   public static HashMap vendorHandlers(final Order order) {
      // Keys are vendor handler names and values are their handler ids, so callers check
      // membership with containsValue(currentUserId). Two carts whose handlers share a name end up
      // as one entry.
      final HashMap map = new HashMap<>();
      if (order.getCarts() != null && order.getCarts().size() > 1) {
         // Multi-cart orders fill the map per cart through CartItemsConsumer mode 5. The
         // single-cart path reads only the "My cart" list.
         order.getCarts().forEach(new CartItemsConsumer(5, map, order));
      }
      else if (order.getCartItems() != null && order.getCartItems().get("My cart") != null
            && !((ArrayList) order.getCartItems().get("My cart")).isEmpty()) {
         collectVendorHandler((List) order.getCartItems().get("My cart"), map);
      }
      return map;
   }

   // Asks users of outdated app versions to update so they can read new messages
   public static void sendUpdateAppMessage(final Order order) {
      // Posts a fixed support-account message to the customer through the "chats" paths only, not
      // the chatRooms paths that sendStatusMessage uses. The chat id is derived from the two ids
      // by AppUtils.pickLargerSuffix. Both sides' summaries share one server timestamp value.
      final String chatId = AppUtils.pickLargerSuffix("+2348000000000", order.getUserId());
      final String dateTime = DateTimes.nowDateTime();
      final Message message = new Message();
      message.setSeen(false);
      message.setMessage("You have a new message, please update your app to the latest version to see new messages.");
      message.setDateTime(DateTimes.nowDateTime());
      message.setSenderId("+2348000000000");
      message.setRecipientId(order.getUserId());
      message.setSender("Customer service");
      message.setViewType(3);
      final HashMap map = new HashMap<>();
      map.put("dateTime", dateTime);
      map.put("avatar", "");
      map.put("sender", "Customer service");
      map.put("lastMessage",
            "You have a new message, please update your app to the latest version to see new messages.");
      // The customer's summary uses viewType 3 and names the support account as sender. The
      // support side below uses viewType 2 and names the customer, so each side's summary shows
      // the other party.
      map.put("viewType", 3);
      map.put("senderId", "+2348000000000");
      final FieldValue date = FieldValue.serverTimestamp();
      map.put("date", date);
      map.put("recipientId", order.getUserId());
      FirestoreDataHandler.saveObject(message, "chats", chatId, "messages");
      FirestoreDataHandler.mergeUserMap(map, order.getUserId(), "chats", "+2348000000000");
      final HashMap map1 = new HashMap<>();
      map1.put("dateTime", dateTime);
      map1.put("lastMessage",
            "You have a new message, please update your app to the latest version to see new messages.");
      map1.put("viewType", 2);
      map1.put("senderId", order.getUserId());
      map1.put("date", date);
      map1.put("recipientId", "+2348000000000");
      map1.put("sender", order.getUserId());
      FirestoreDataHandler.mergeUserMap(map1, "+2348000000000", "chats", order.getUserId());
      final String userId = order.getUserId();
      new MultiModeCallback().fetchDocument(User.class, "users", userId);
   }

   /**
    * True when the current user's id matches any of the three role ids, compared ignoring case.
    */
   public static boolean isAdminRole(final NewAdminOrders adminOrders) {
      final String userId = NewAdminOrders.currentUserId;
      return userId.equalsIgnoreCase(superAdminId) || userId.equalsIgnoreCase(orderManagerId) || userId.equalsIgnoreCase(logisticsManagerId);
   }

   /**
    * An order is visible when the current user is one of its vendor handlers and its viewType is
    * not 3. An order with no handlers is never visible.
    */
   public static boolean isOrderVisibleTo(final NewAdminOrders adminOrders, final Order order) {
      final HashMap map = vendorHandlers(order);
      return !map.isEmpty() && map.containsValue(currentUserId) && order.getViewType() != 3;
   }

   /**
    * Uses only the first item of the list, and only when its handler name is non-empty. A later
    * put with the same name replaces the stored id.
    */
   public static void collectVendorHandler(final List list, final Map map) {
      if (list != null && !list.isEmpty()) {
         final Edible edible = (Edible) list.get(0);
         final String vendorHandler = edible.getVendorHandler();
         if (AppUtils.isNonEmpty(vendorHandler)) {
            map.put(vendorHandler, edible.getVendorHandlerID());
         }
      }
   }

   /**
    * Produces four lines, the requester id, the request, the address and the contact, each ended
    * by the platform line separator.
    */
   public final String anyworkText(final Order order, final Anywork anywork) {
      return "Requested by " + order.getUserId() + System.getProperty("line.separator") + anywork.getRequest()
            + System.getProperty("line.separator") + anywork.getAddress() + System.getProperty("line.separator")
            + anywork.getContact() + System.getProperty("line.separator");
   }

   /**
    * Builds a pickup block and a drop-off block separated by a blank line. Each null field is
    * written as an empty string but still gets its own line break, so the text keeps the same
    * number of lines whichever fields are set.
    */
   public final String dispatchText(final Order order, final Dispatch dispatch) {
      final StringBuilder builder = new StringBuilder("Requested by: ").append(order.getUserId())
            .append(System.getProperty("line.separator")).append("Pickup")
            .append(System.getProperty("line.separator"));
      final String pickLocation = dispatch.getPickLocation();
      final Gson gson = AppUtils.gson;
      final StringBuilder builder1 = builder.append(pickLocation == null ? "" : pickLocation)
            .append(System.getProperty("line.separator"));
      final String pickDirection = dispatch.getPickDirection();
      final StringBuilder builder2 = builder1.append(pickDirection == null ? "" : pickDirection)
            .append(System.getProperty("line.separator"));
      final String pickContact = dispatch.getPickContact();
      final StringBuilder builder3 = builder2.append(pickContact == null ? "" : pickContact)
            .append(System.getProperty("line.separator")).append(System.getProperty("line.separator"))
            .append("Drop off").append(System.getProperty("line.separator"));
      final String dropLocation = dispatch.getDropLocation();
      final StringBuilder builder4 = builder3.append(dropLocation == null ? "" : dropLocation)
            .append(System.getProperty("line.separator"));
      final String dropDirection = dispatch.getDropDirection();
      final StringBuilder builder5 = builder4.append(dropDirection == null ? "" : dropDirection)
            .append(System.getProperty("line.separator"));
      final String dropContact = dispatch.getDropContact();
      return builder5.append(dropContact != null ? dropContact : "").append(System.getProperty("line.separator"))
            .toString();
   }

   /**
    * Filters the carts with OrderCartPredicate mode 1 and lets OrderLineAppender write each kept
    * cart into one builder. Carts must be non-null.
    */
   public final String cartsText(final Order order) {
      final StringBuilder builder = new StringBuilder();
      order.getCarts().stream().filter(new OrderCartPredicate(order, 1)).forEach(new OrderLineAppender(this, builder, order, 1));
      return builder.toString();
   }

   /**
    * Lists each item through appendItem, then that item's matching extras, then a blank line. The
    * cart's packaging lines follow at the end. A null item list produces only the packaging text.
    */
   public final String itemsText(final Order order, final String cart) {
      final StringBuilder builder = new StringBuilder();
      final List<Edible> list = (List) order.getCartItems().get(cart);
      if (list != null) {
         for (final Edible edible : list) {
            appendItem(builder, edible);
            if (order.getCartExtras() != null && order.getCartExtras().get(cart) != null) {
               for (final Edible extra : (ArrayList<Edible>) (ArrayList) order.getCartExtras().get(cart)) {
                  // Extras are matched by substring. When the item has a variant holder key, only
                  // that key is tried. Otherwise the item's own key is used, so an extra whose
                  // viewId contains "k12" is listed under the item keyed "k12".
                  if (extra.getViewId() != null) {
                     if (edible.getVariantHolderKey() != null) {
                        if (extra.getViewId().contains(edible.getVariantHolderKey())) {
                           appendExtra(builder, extra);
                        }
                        continue;
                     }
                     if (extra.getViewId().contains(edible.getKey())) {
                        appendExtra(builder, extra);
                     }
                  }
               }
            }
            // The blank line after each item's extras separates consecutive items.
            builder.append(System.getProperty("line.separator"));
         }
      }
      if (order.getPackaging() != null) {
         final Iterable packaging = (List) order.getPackaging().get(cart);
         if (packaging != null) {
            // Packaging entries for this cart are appended line by line through LineAppendConsumer
            // mode 1.
            packaging.forEach(new LineAppendConsumer(1, builder));
         }
      }
      return builder.toString();
   }

   /**
    * Cart orders walk every cart's items first and then every cart's extras, so the text is
    * grouped by kind rather than by cart. Orders without carts join items and extras in a fresh
    * list, which leaves the order's own item list unchanged, and format them all in mode 2. The
    * items must be non-null on that path.
    */
   public final String orderText(final Order order) {
      final StringBuilder sb = new StringBuilder();
      if (order.getCarts() != null) {
         order.getCartItems().values().forEach(new AdminOrdersConsumer(this, sb, 0));
         if (order.getCartExtras() != null) {
            order.getCartExtras().values().forEach(new AdminOrdersConsumer(this, sb, 1));
         }
      }
      else {
         final ArrayList list = new ArrayList(order.getItems());
         if (order.getExtras() != null) {
            list.addAll(order.getExtras());
         }
         list.forEach(new AdminOrdersConsumer(this, sb, 2));
      }
      return sb.toString();
   }

   /**
    * With more than one cart, the user first picks a cart and chatting continues through
    * OrderActionCallback mode 3. Otherwise the "My cart" summary is used. For an order without
    * carts that summary is null, so only the two admin roles can chat.
    */
   public final void openChat(final Order order) {
      if (order.getCarts() != null && order.getCarts().size() > 1) {
         this.runForEachCart(order, new OrderActionCallback(this, order, 3));
      }
      else {
         this.startChat(order, toCartEdible(order));
      }
   }

   /**
    * Dispatch orders (type 3) and anywork orders (type 4) use their own formats. For a multi-cart
    * order the text stays empty, so nothing is copied here and the cart picker continues the
    * action. The remaining cases append "From <restaurants> to <address> <direction> <phone>"
    * after the item text.
    */
   public final void copyOrderDetails(final Order order) {
      String text;
      if (order.getOrderType() == 3) {
         text = dispatchText(order, AppUtils.toDispatch(order.getDispatch()));
      }
      else if (order.getOrderType() == 4) {
         text = anyworkText(order, AppUtils.toAnywork(order.getAnywork()));
      }
      else if (order.getCarts() != null && order.getCarts().size() > 1) {
         this.runForEachCart(order, new OrderActionCallback(this, order, 0));
         text = "";
      }
      else if (order.getCarts() != null) {
         text = cartsText(order) + "From " + OrderApi.restaurantNames(order) + " to " + order.getDeliveryAddress() + " "
               + AppUtils.orEmpty(order.getDeliveryAddressDirection()) + " " + AppUtils.orEmpty(order.getPhone());
      }
      else {
         text = orderText(order) + "From " + OrderApi.restaurantNames(order) + " to " + order.getDeliveryAddress() + " "
               + AppUtils.orEmpty(order.getDeliveryAddressDirection()) + " " + AppUtils.orEmpty(order.getPhone());
      }
      // The empty check keeps the multi-cart branch from copying an empty string and showing
      // "Copied".
      if (AppUtils.isNonEmpty(text)) {
         AppUtils.copyToClipboard(this, text);
         Toast.makeText(NewAdminOrders.instance, "Copied", Toast.LENGTH_SHORT).show();
      }
   }

   /**
    * Uses the same formats as copyOrderDetails, but all carts go into one text with no picker, and
    * the text is copied and confirmed without any empty check.
    */
   public final void copyAllOrderDetails(final Order order) {
      String text;
      if (order.getOrderType() == 3) {
         text = dispatchText(order, AppUtils.toDispatch(order.getDispatch()));
      }
      else if (order.getOrderType() == 4) {
         text = anyworkText(order, AppUtils.toAnywork(order.getAnywork()));
      }
      else {
         final String restaurants = OrderApi.restaurantNames(order);
         text = order.getCarts() != null
               ? cartsText(order) + "From " + restaurants + " to " + order.getDeliveryAddress() + " "
                     + AppUtils.orEmpty(order.getDeliveryAddressDirection()) + " " + AppUtils.orEmpty(order.getPhone())
               : orderText(order) + "From " + restaurants + " to " + order.getDeliveryAddress() + " "
                     + AppUtils.orEmpty(order.getDeliveryAddressDirection()) + " " + AppUtils.orEmpty(order.getPhone());
      }
      AppUtils.copyToClipboard(this, text);
      Toast.makeText(NewAdminOrders.instance, "Copied", Toast.LENGTH_SHORT).show();
   }

   /**
    * Decides by the number of distinct restaurants from OrderApi.restaurantsByKey rather than by
    * the number of carts, so two carts from the same restaurant take the single path.
    */
   public final void updateStatusForCart(final Order order, final String status) {
      if (order.getCarts() != null && OrderApi.restaurantsByKey(order).size() > 1) {
         // TaggedHandler mode 12 carries the status to apply once a cart is chosen.
         this.runForEachCart(order, new TaggedHandler(this, order, status, 12));
      }
      else {
         this.updateStatus(order, status, toCartEdible(order));
      }
   }

   /**
    * A non-empty receipt URL opens full screen with the order id in the title and the customer id
    * as subtitle. Otherwise the payment reference is shown in a plain alert.
    */
   public final void showReceipt(final Order order) {
      if (AppUtils.isNonEmpty(order.getReceiptUrl()) && !order.getReceiptUrl().isEmpty()) {
         final String title = "Payment for " + order.getOrderId();
         startActivity(new Intent(this, PhotoActivity.class).putExtra("url", order.getReceiptUrl())
               .putExtra("title", title).putExtra("subtitle", order.getUserId()));
      }
      else {
         AppUtils.showAlertDialog(this, "Reference for " + order.getOrderId(), order.getReceiptRef());
      }
   }

   /**
    * Orders from several restaurants go through the cart picker in mode 1. Otherwise an order
    * already "Received" is left alone, so repeating the action sends no second message. The status
    * is compared ignoring case and must be non-null.
    */
   public final void confirmReceived(final Order order) {
      if (order.getCarts() != null && OrderApi.restaurantsByKey(order).size() > 1) {
         this.runForEachCart(order, new OrderActionCallback(this, order, 1));
      }
      else if (!order.getStatus().equalsIgnoreCase("Received")) {
         this.markReceived(order, toCartEdible(order));
      }
   }

   /**
    * Delivered orders stop here. For orders from several restaurants, a dialog lists the
    * restaurants the user may contact. Otherwise the single vendor's wallet is loaded with the
    * spinner on, and ScreenResultCallback mode 16 receives it together with the restaurant names
    * and the customer id.
    */
   public final void contactRestaurant(final Order order) {
      if (order.getStatus().equalsIgnoreCase("Delivered")) {
         return;
      }
      final List<String> carts = order.getCarts();
      if (carts != null && OrderApi.restaurantsByKey(order).size() > 1) {
         final OrderActionCallback callback = new OrderActionCallback(this, order, 2);
         // Both maps are keyed by vendor wallet id, so carts that share a wallet become one entry.
         // Carts with an empty wallet id are left out and cannot be picked.
         final HashMap map = new HashMap<>();
         final HashMap handlerIds = new HashMap<>();
         if (order.getCarts() != null && order.getCarts().size() > 1) {
            for (final String cart : order.getCarts()) {
               final ArrayList<Edible> list = (ArrayList) order.getCartItems().get(cart);
               if (list != null && !list.isEmpty()) {
                  final String vendorWalletId = list.get(0).getVendorWalletId();
                  if (AppUtils.isNonEmpty(vendorWalletId)) {
                     map.put(vendorWalletId, list.get(0).getRestaurant());
                     handlerIds.put(vendorWalletId, list.get(0).getVendorHandlerID());
                  }
               }
            }
         }
         else if (order.getCartItems() != null && order.getCartItems().get("My cart") != null
               && !((ArrayList) order.getCartItems().get("My cart")).isEmpty()) {
            final String vendorWalletId = ((Edible) ((ArrayList) order.getCartItems().get("My cart")).get(0)).getVendorWalletId();
            if (AppUtils.isNonEmpty(vendorWalletId)) {
               map.put(vendorWalletId,
                     ((Edible) ((ArrayList) order.getCartItems().get("My cart")).get(0)).getRestaurant());
               handlerIds.put(vendorWalletId,
                     ((Edible) ((ArrayList) order.getCartItems().get("My cart")).get(0)).getVendorHandlerID());
            }
         }
         final ArrayList walletIds = new ArrayList<>();
         final ArrayList restaurants = new ArrayList<>();
         // The super admin sees every restaurant. Anyone else sees only restaurants whose cart
         // handler id is their own id. walletIds is appended in the same pass as restaurants,
         // and the click handler receives both lists.
         for (final String walletId : (Set<String>) map.keySet()) {
            final String restaurant = (String) map.get(walletId);
            if (currentUserId.equalsIgnoreCase(superAdminId)) {
               restaurants.add(restaurant);
               walletIds.add(walletId);
               continue;
            }
            if (handlerIds.get(walletId) != null && ((String) handlerIds.get(walletId)).equalsIgnoreCase(currentUserId)) {
               restaurants.add(restaurant);
               walletIds.add(walletId);
            }
         }
         // setItems needs an array. Position i here holds the same restaurant as position i in
         // walletIds, and ChatPaymentDialogListener mode 3 receives both together with the
         // callback.
         final String[] items = new String[restaurants.size()];
         for (int i = 0; i < restaurants.size(); i++) {
            items[i] = (String) restaurants.get(i);
         }
         final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
         alertDialogBuilder.setTitle("Restaurants");
         alertDialogBuilder.setItems(items, new ChatPaymentDialogListener(walletIds, items, callback, 3));
         alertDialogBuilder.show();
      }
      else {
         final String restaurant = OrderApi.restaurantNames(order);
         // This path reads the vendor from the first "My cart" item, so it expects the single cart
         // to be stored under that key.
         final String vendorWalletId = ((Edible) ((ArrayList) order.getCartItems().get("My cart")).get(0)).getVendorWalletId();
         final String userId = order.getUserId();
         this.setLoading(true);
         AppUtils.loadWallet(new com.fenrator.android.wagon.activities.ScreenResultCallback(this, restaurant, userId, 16), vendorWalletId);
      }
   }

   /**
    * Dispatch and anywork orders get an information dialog built from their stored fields, titled
    * with the customer id. Every other order type opens OrderDetailActivity.
    */
   public final void showOrderDialog(final Order order) {
      final int orderType = order.getOrderType();
      final String empty = "";
      if (orderType == 3) {
         final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
         final View view = LayoutInflater.from(this).inflate(R.layout.confirm_dispatch_dialog, null, false);
         final TextView pickup = (TextView) view.findViewById(R.id.pickupd);
         final TextView pickupContact = (TextView) view.findViewById(R.id.contactPickd);
         final TextView dropOff = (TextView) view.findViewById(R.id.drop_offd);
         final TextView dropOffContact = (TextView) view.findViewById(R.id.contactDropd);
         final Dispatch dispatch = AppUtils.toDispatch(order.getDispatch());
         final StringBuilder builder = new StringBuilder();
         final String pickLocation = dispatch.getPickLocation();
         // The pickup line reads "<location>: <direction>". A null part becomes empty, which
         // leaves ": direction" or "location: ".
         final StringBuilder builder1 = builder.append(pickLocation == null ? "" : pickLocation).append(": ");
         final String pickDirection = dispatch.getPickDirection();
         pickup.setText(builder1.append(pickDirection == null ? "" : pickDirection).toString());
         final String pickContact = dispatch.getPickContact();
         pickupContact.setText(pickContact == null ? "" : pickContact);
         final StringBuilder builder2 = new StringBuilder();
         final String dropLocation = dispatch.getDropLocation();
         final StringBuilder builder3 = builder2.append(dropLocation == null ? "" : dropLocation).append(": ");
         final String dropDirection = dispatch.getDropDirection();
         dropOff.setText(builder3.append(dropDirection == null ? "" : dropDirection).toString());
         final String dropContact = dispatch.getDropContact();
         dropOffContact.setText(dropContact != null ? dropContact : empty);
         alertDialogBuilder.setView(view);
         alertDialogBuilder.setTitle(order.getUserId());
         alertDialogBuilder.setPositiveButton("OK", new DismissDialogListener(18));
         alertDialogBuilder.show();
      }
      else if (order.getOrderType() == 4) {
         final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
         final View view = LayoutInflater.from(this).inflate(R.layout.confirm_anywork_dialog, null, false);
         final TextView requestView = (TextView) view.findViewById(R.id.requestd);
         final TextView contactView = (TextView) view.findViewById(R.id.contactd);
         final TextView categoryView = (TextView) view.findViewById(R.id.categoryd);
         final Anywork anywork = AppUtils.toAnywork(order.getAnywork());
         final String request = anywork.getRequest();
         requestView.setText(request == null ? "" : request);
         final String category = anywork.getCategory();
         categoryView.setText(category == null ? "" : category);
         // With an address, the contact line reads "<address>: <contact>"; without one it is just
         // the contact. Cancel is turned off below, so the dialog closes only through OK.
         if (AppUtils.isNonEmpty(anywork.getAddress())) {
            final StringBuilder builder = new StringBuilder();
            final String address = anywork.getAddress();
            final StringBuilder builder1 = builder.append(address == null ? "" : address).append(": ");
            final String contact = anywork.getContact();
            contactView.setText(builder1.append(contact != null ? contact : empty).toString());
         }
         else {
            final String contact = anywork.getContact();
            contactView.setText(contact != null ? contact : empty);
         }
         alertDialogBuilder.setView(view);
         alertDialogBuilder.setTitle(order.getUserId());
         alertDialogBuilder.setPositiveButton("OK", new DismissDialogListener(19));
         alertDialogBuilder.setCancelable(false);
         alertDialogBuilder.show();
      }
      else {
         // The full order is handed over through a static field that is set before the activity
         // starts. Only the order's key travels in the Intent.
         OrderDetailActivity.currentOrder = order;
         startActivity(new Intent(this, OrderDetailActivity.class).putExtra("orderKey", order.getKey()));
      }
   }

   /**
    * The options depend on the status, matched case-sensitively by the String switch, so a
    * lowercase "accepted" falls to the short default list and a null status throws. Multi-cart
    * orders also get "Copy All" after "Copy". The same label array goes to both the dialog and
    * OrderOptionsClickListener mode 1.
    */
   public final void showManagerOptions(final Order order) {
      final List<String> carts = order.getCarts();
      boolean multiCart = false;
      if (carts != null && order.getCarts().size() > 1) {
         multiCart = true;
      }
      final String status = order.getStatus();
      String[] items;
      switch (status) {
         case "Accepted":
            if (multiCart) {
               items = new String[]{"Call", "Chat", "Copy", "Copy All", "Open", "Preparing", "Refund user", "Cancel"};
               break;
            }
            items = new String[]{"Call", "Chat", "Copy", "Open", "Preparing", "Refund user", "Cancel"};
            break;
         case "Prepared":
            if (multiCart) {
               items = new String[]{"Call", "Chat", "Copy", "Copy All", "Open", "En Route", "Refund user", "Cancel"};
               break;
            }
            items = new String[]{"Call", "Chat", "Copy", "Open", "En Route", "Refund user", "Cancel"};
            break;
         case "Sent":
            if (multiCart) {
               items = new String[]{"Call", "Accepted", "Chat", "Copy", "Copy All", "Open", "Refund user", "Cancel"};
               break;
            }
            items = new String[]{"Call", "Accepted", "Chat", "Copy", "Open", "Refund user", "Cancel"};
            break;
         case "Preparing":
            if (multiCart) {
               items = new String[]{"Call", "Chat", "Copy", "Copy All", "Open", "Prepared", "Refund user", "Cancel"};
               break;
            }
            items = new String[]{"Call", "Chat", "Copy", "Open", "Prepared", "Refund user", "Cancel"};
            break;
         default:
            if (multiCart) {
               items = new String[]{"Call", "Chat", "Copy", "Copy All", "Open"};
               break;
            }
            items = new String[]{"Call", "Chat", "Copy", "Open"};
            break;
      }
      final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
      alertDialogBuilder.setItems(items, new OrderOptionsClickListener(this, items, order, 1));
      alertDialogBuilder.show();
   }

   /**
    * Writes one message to both participants' chatRooms and to the chats collection, then updates
    * each side's room summary. All of these writes share one server timestamp. Nothing is written
    * when chatSender refuses the user. The avatar is looked up by treating the sender id as a
    * restaurant wallet id and falls back to "".
    */
   public final void sendStatusMessage(final Order order, final String text, final Edible edible, final boolean notify) {
      final String[] sender = chatSender(edible);
      if (sender.length < 2) {
         return;
      }
      final String senderName = sender[0];
      final String senderId = sender[1];
      // Both participants derive the same room id from the pair of ids through pickLargerSuffix.
      final String chatId = AppUtils.pickLargerSuffix(senderId, order.getUserId());
      final String dateTime = DateTimes.nowDateTime();
      final Restaurant restaurant = AppUtils.findRestaurantByWalletId(this, senderId);
      String avatarUrl;
      if (restaurant == null || (avatarUrl = restaurant.getAvatarUrl()) == null) {
         avatarUrl = "";
      }
      final Message message = new Message();
      message.setSeen(false);
      message.setMessage(text);
      message.setDateTime(DateTimes.nowDateTime());
      message.setSenderId(senderId);
      message.setRecipientId(order.getUserId());
      message.setSender(senderName);
      message.setViewType(3);
      final HashMap map = new HashMap<>();
      map.put("dateTime", dateTime);
      map.put("avatar", avatarUrl);
      map.put("sender", senderName);
      map.put("lastMessage", text);
      map.put("viewType", 3);
      map.put("senderId", senderId);
      final FieldValue date = FieldValue.serverTimestamp();
      map.put("date", date);
      map.put("recipientId", order.getUserId());
      FirestoreDataHandler.setNestedObject(message, "users", order.getUserId(), "chatRooms", senderId, "messages");
      FirestoreDataHandler.setNestedObject(message, "users", senderId, "chatRooms", order.getUserId(), "messages");
      FirestoreDataHandler.saveObject(message, "chats", chatId, "messages");
      // The customer's summary gets viewType 3 with the staff sender's name and avatar. The staff
      // side below gets viewType 2 and names the customer, so each room lists the other party.
      FirestoreDataHandler.mergeUserMap(map, order.getUserId(), "chatRooms", senderId);
      final HashMap map1 = new HashMap<>();
      map1.put("dateTime", dateTime);
      map1.put("lastMessage", text);
      map1.put("viewType", 2);
      map1.put("senderId", order.getUserId());
      map1.put("date", date);
      map1.put("recipientId", senderId);
      map1.put("sender", order.getUserId());
      FirestoreDataHandler.mergeUserMap(map1, senderId, "chatRooms", order.getUserId());
      // The push carries the sender's name and id to the customer. markReceived passes true, and
      // the acceptance message in updateStatus passes false.
      if (notify) {
         AppUtils.sendPushNotification(senderName, senderId, order.getUserId(), "", "");
      }
      // Older app versions cannot show the new chat rooms
      if (order.getDevice().startsWith("iPhone")) {
         // iPhone builds below version 76, and other devices below 83, also get the update prompt.
         // For example, a non-iPhone device at version 80 gets it and an iPhone at 80 does not.
         // The device string must be non-null.
         if (order.getAppVersion() < 76) {
            sendUpdateAppMessage(order);
         }
      }
      else if (order.getAppVersion() < 83) {
         sendUpdateAppMessage(order);
      }
   }

   /**
    * Builds one summary edible per non-empty cart, holding the cart name, the vendor fields of the
    * first item and the parsed cart total. Each is shown as "<cart> from <restaurant>", and the
    * chosen edible reaches the callback through EdibleChoiceListener mode 1. An order with no
    * usable carts shows an empty dialog.
    */
   public final void runForEachCart(final Order order, final EdibleSelectionCallback callback) {
      final ArrayList list = new ArrayList<>();
      final HashMap map = new HashMap<>();
      final List<String> carts = order.getCarts();
      if (carts != null && !order.getCarts().isEmpty()) {
         for (final String cart : order.getCarts()) {
            final List<Edible> cartItems = (List) order.getCartItems().get(cart);
            if (cartItems != null && !cartItems.isEmpty()) {
               final Edible edible = new Edible();
               edible.setName(cart);
               edible.setVendorWalletId(cartItems.get(0).getVendorWalletId());
               edible.setVendorHandler(cartItems.get(0).getVendorHandler());
               edible.setVendorHandlerID(cartItems.get(0).getVendorHandlerID());
               edible.setRestaurant(cartItems.get(0).getRestaurant());
               edible.setRestaurantKey(cartItems.get(0).getRestaurantKey());
               edible.setPrice(Integer.parseInt((String) order.getCartTotals().get(cart)));
               map.put(cart, edible);
            }
         }
      }
      final String[] items = new String[map.size()];
      int i = 0;
      // HashMap iteration order is not defined, so list and items are filled in the same loop to
      // keep row i and edible i matched.
      for (final Edible edible : (Collection<Edible>) map.values()) {
         list.add(edible);
         items[i] = edible.getName() + " from " + edible.getRestaurant();
         i++;
      }
      final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
      alertDialogBuilder.setTitle("Carts");
      alertDialogBuilder.setItems(items, new EdibleChoiceListener(callback, list, 1));
      alertDialogBuilder.show();
   }

   /**
    * Opens the chat screen with the customer's id and name as "senderId" and "sender", and the
    * staff id from chatSender as "recipientId". Users whom chatSender refuses get nothing.
    */
   public final void startChat(final Order order, final Edible edible) {
      final String[] sender = chatSender(edible);
      if (sender.length < 2) {
         return;
      }
      final String recipientId = sender[1];
      final Intent intent = new Intent(this, NewChatActivity.class);
      intent.putExtra("senderId", order.getUserId());
      intent.putExtra("sender", order.getCustomerName());
      intent.putExtra("recipientId", recipientId);
      startActivity(intent);
   }

   /**
    * Only the local copy and its row change here; no order-status call is made. The customer then
    * gets a confirmation message with a push.
    */
   public final void markReceived(final Order order, final Edible edible) {
      order.setStatus("Received");
      this.adapter.replaceItemById(order.getViewId(), order);
      this.sendStatusMessage(order, "Hi, we have received your order with order ID: " + order.getOrderId() + ". Thank you.", edible, true);
   }

   /**
    * Every status except "Delivered" is sent to OrderApi first, even when it equals the current
    * one. The local steps run only when the status actually changes. They are matched after
    * lowercasing, so "En Route" and "en route" reach the same case.
    */
   public final void updateStatus(final Order order, final String s, final Edible edible) {
      if (!s.equalsIgnoreCase("Delivered")) {
         OrderApi.updateOrderStatus(order, order.getUserId(), s);
      }
      final String restaurant = edible.getRestaurant();
      if (!AppUtils.isNonEmpty(order.getStatus()) || !order.getStatus().equalsIgnoreCase(s)) {
         final String lowerCase = s.toLowerCase();
         String s2;
         switch (lowerCase) {
            case "accepted":
               order.setStatus(s);
               order.setAcceptedAt(DateTimes.nowDateTime());
               s2 = "Your order has been accepted by " + restaurant;
               break;
            case "prepared": {
               order.setStatus(s);
               s2 = "Your order is ready at " + restaurant + ". The rider will pick up any moment from now.";
               // The logistics manager id is read fresh from preferences here, unlike the static
               // logisticsManagerId. A null id skips the notice that DelayedNotifier mode 9 would
               // otherwise send after 2000 ms on the main thread.
               final String logisticsManager = PreferenceStore.getString(this, "app", "logisticsManager");
               if (logisticsManager != null) {
                  new Handler(Looper.getMainLooper())
                        .postDelayed(new DelayedNotifier(this, logisticsManager, order, restaurant, 9), 2000L);
               }
               this.setLoading(true);
               // Settlement is checked on the server with the spinner on. OrderCompletionCallback
               // mode 1 receives the order when the result arrives.
               ServerApi.checkOrderStatus(this, "settlement", order.getKey(), null, null, new OrderCompletionCallback(this, order, 1));
               break;
            }
            case "preparing":
               order.setStatus(s);
               s2 = "Your order is being prepared";
               break;
            case "arrived":
               order.setStatus(s);
               s2 = "Your order has arrived. Please lookout for a rider.";
               break;
            case "delivered": {
               final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
               final View view = LayoutInflater.from(this).inflate(R.layout.input_dialog, null, false);
               final TextInputLayout layout = (TextInputLayout) view.findViewById(R.id.amount);
               // The code field takes numbers only. The order's status and row are left for the OK
               // handler. This case returns before any local update or push.
               layout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
               layout.setHint("Code");
               alertDialogBuilder.setView(view);
               alertDialogBuilder.setTitle("Delivery code");
               alertDialogBuilder.setPositiveButton("OK", new ChatPaymentDialogListener(this, layout, order, 2));
               alertDialogBuilder.setNegativeButton("CANCEL", new DismissDialogListener(20));
               alertDialogBuilder.setCancelable(false);
               alertDialogBuilder.show();
               return;
            }
            case "en route":
               order.setStatus(s);
               order.setDispatchedAt(DateTimes.nowDateTime());
               s2 = "A rider just picked up your order, you will get a call soon.";
               break;
            // The backend update above has already been sent, but canceling only shows a toast and
            // returns, so the row, push and chat steps below are skipped. Any other unknown status
            // also returns without a message.
            case "canceled":
               Toast.makeText(NewAdminOrders.instance, "Canceled", Toast.LENGTH_SHORT).show();
               return;
            default:
               return;
         }
         if (!s.equalsIgnoreCase("Delivered")) {
            final ItemAdapter adapter = this.adapter;
            adapter.replaceItemById(order.getViewId(), order);
         }
         // A push is attempted only when the order has an FCM token. Its title reads "Order ID:
         // <id> -> <status>" and its body is the message chosen above.
         if (order.getDeviceFcmToken() != null) {
            final ProgressBar progressBar = this.progressBar;
            final String title = "Order ID: " + order.getOrderId() + " -> " + s;
            final String userId = order.getUserId();
            order.getDeviceFcmToken();
            AppUtils.saveAndSendNotification(this, progressBar, restaurant, title, s2, userId);
         }
         // Accepting also posts a chat message without a second push. It uses the order's "My
         // cart" summary rather than the edible passed in, so for orders without carts only the
         // two admin roles send it.
         if (s.equalsIgnoreCase("Accepted")) {
            this.sendStatusMessage(order, "Hi, we have received and accepted your order with order ID: " + order.getOrderId()
                  + ". Thank you.", toCartEdible(order), false);
         }
      }
   }

   /**
    * Chooses the option list by role, checked in this order: super admin, logistics manager, order
    * manager, then vendor handler. A user who matches none gets no dialog. The labels and the
    * order go to OrderOptionsClickListener, mode 2 for the super admin and mode 0 for logistics.
    */
   @Override
   public final void onItemSelected(final ListItem item) {
      final Order order = (Order) item;
      final String userId = NewAdminOrders.currentUserId;
      if (userId.equalsIgnoreCase(superAdminId)) {
         final ArrayList<String> list = new ArrayList<>();
         // The status is lowercased here, so any capitalisation matches, unlike
         // showManagerOptions. A null status throws.
         switch (order.getStatus().toLowerCase()) {
            case "accepted":
               list.addAll(Arrays.asList("Call", "Copy", "Open", "Preparing", "Delivered", "Send notification", "Chat",
                     "Canceled", "Refund user", "Wallet", "Delete"));
               break;
            case "prepared":
               list.addAll(Arrays.asList("Call", "Copy", "Open", "Assign to rider", "En route", "Delivered",
                     "Send notification", "Chat", "Refund user", "Wallet", "Delete"));
               break;
            case "preparing":
               list.addAll(Arrays.asList("Call", "Copy", "Open", "Prepared", "Delivered", "Send notification", "Chat",
                     "Canceled", "Refund user", "Wallet", "Delete"));
               break;
            case "en route":
               list.addAll(Arrays.asList("Call", "Copy", "Open", "Arrived", "Delivered", "Send notification", "Chat",
                     "Refund user", "Wallet", "Delete"));
               break;
            case "sent":
               list.addAll(Arrays.asList("Call", "Copy", "Open", "Accepted", "Delivered", "Send notification",
                     "Chat", "Canceled", "Refund user", "Wallet", "Delete"));
               break;
            default:
               list.addAll(Arrays.asList("Call", "Copy", "Open", "Delivered", "Send notification", "Chat",
                     "Refund user", "Wallet", "Delete"));
               break;
         }
         if (order.getCarts() != null && order.getCarts().size() > 1) {
            // Index 1 places "Copy All" right after "Call" for multi-cart orders.
            list.add(1, "Copy All");
         }
         final String[] items = list.toArray(new String[0]);
         final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
         alertDialogBuilder.setItems(items, new OrderOptionsClickListener(this, items, order, 2));
         alertDialogBuilder.show();
      }
      else if (userId.equalsIgnoreCase(logisticsManagerId)) {
         String[] items;
         // Rows with viewType 3 only ever offer "Copy" to logistics.
         if (order.getViewType() == 3) {
            items = new String[]{"Copy"};
         }
         else if (order.getCarts() != null && order.getCarts().size() > 1) {
            items = new String[]{"Copy", "Copy All", "Open", "En route", "Arrived", "Assign to rider"};
         }
         else {
            items = new String[]{"Copy", "Open", "En route", "Arrived", "Assign to rider"};
         }
         // Until an order is prepared, logistics gets only "Open", or "Copy" for viewType 3. For
         // example, status "Accepted" cuts the six options down to "Open".
         final boolean readyForDispatch = order.getStatus().equalsIgnoreCase("Prepared") || order.getStatus().equalsIgnoreCase("En route")
               || order.getStatus().equalsIgnoreCase("Arrived")
               || order.getStatus().equalsIgnoreCase("Delivered");
         if (!readyForDispatch) {
            if (order.getViewType() == 3) {
               items = new String[]{"Copy"};
            }
            else {
               items = new String[]{"Open"};
            }
         }
         final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
         alertDialogBuilder.setItems(items, new OrderOptionsClickListener(this, items, order, 0));
         alertDialogBuilder.show();
      }
      else if (userId.equalsIgnoreCase(orderManagerId)) {
         this.showManagerOptions(order);
      }
      else if (vendorHandlers(order).containsValue(userId)) {
         this.showManagerOptions(order);
      }
   }

   @Override
   public final void setupContent() {
      // Clearing the orders and resetting instance first lets a recreated activity start from an
      // empty list with a current Context.
      this.orders.clear();
      instance = this;
      this.fromActive = getIntent().getBooleanExtra("fromActive", false);
      this.recyclerView = findViewById(R.id.list_view);
      this.recyclerView.setHasFixedSize(false);
      final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
      linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
      // With reverse layout and stack-from-end, adapter position 0 sits at the bottom and the last
      // position at the top. filterOrders scrolls to that last position.
      linearLayoutManager.setReverseLayout(true);
      linearLayoutManager.setStackFromEnd(true);
      this.recyclerView.setLayoutManager(linearLayoutManager);
      final RecyclerView.ItemAnimator itemAnimator = this.recyclerView.getItemAnimator();
      // With change animations off, replaceItemById redraws a row in place instead of cross-fading
      // it.
      if (itemAnimator instanceof SimpleItemAnimator) {
         ((SimpleItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
      }
      // View types 1, 3 and 4 map to the order, dispatch and anywork row layouts, so each row's
      // view type must be one of these.
      final ViewTypeRegistry registry = ViewTypeRegistry.of((byte) 1,
            OrderHolder.class, R.layout.admin_item_orders);
      registry.register((byte) 3, DispatchHolder.class, R.layout.item_ordered_dispatch);
      final ItemAdapter adapter = ItemAdapter.registerAndCreate(registry, (byte) 4,
            AnyWorkHolder.class, R.layout.item_ordered_anywork);
      this.adapter = adapter;
      adapter.listener = this;
      this.recyclerView.setAdapter(adapter);
      if (this.fromActive) {
         final OrderEventListener orderEventListener = new OrderEventListener(this, 1);
         this.orderLoader = orderEventListener;
         // Active mode attaches OrderEventListener mode 1 to the activeOrders subcollection,
         // limited to 40 documents, ordered by "date" and tagged "adminRequests".
         orderEventListener.fetchLimitedSubcollection(Order.class, "orders", "Benin", "activeOrders", "date", "adminRequests", 40);
      }
      else {
         Toast.makeText(NewAdminOrders.instance, "Loading orders", Toast.LENGTH_SHORT).show();
         // Otherwise mode 0 loads with the same limit, ordering and tag as active mode.
         this.orderLoader = new OrderEventListener(this, 0);
         String s;
         if (this.fromActive) {
            s = "activeOrders";
         }
         else {
            s = "requests";
         }
         this.orderLoader.fetchLimitedSubcollection(Order.class, "orders", "Benin", s, "date", "adminRequests", 40);
      }
   }

   @Override
   public final boolean shouldShowBackButton() {
      return true;
   }

   @Override
   public final int getLayoutId() {
      return R.layout.activity_list_view;
   }

   @Override
   public final String getToolbarSubtitle() {
      return null;
   }

   @Override
   public final boolean onCreateOptionsMenu(final Menu menu) {
      // Hides two listing actions from the shared menu resource and shows delete-all only to the
      // super admin. Each item is null-checked before use.
      getMenuInflater().inflate(R.menu.my_listings_menu, menu);
      final MenuItem newListing = menu.findItem(R.id.new_listing);
      if (newListing != null) {
         newListing.setVisible(false);
      }
      final MenuItem moreAction = menu.findItem(R.id.moreAction);
      if (moreAction != null) {
         moreAction.setVisible(false);
      }
      if (currentUserId.equalsIgnoreCase(superAdminId)) {
         final MenuItem deleteAll = menu.findItem(R.id.deleteAll);
         if (deleteAll != null) {
            deleteAll.setVisible(true);
         }
      }
      return true;
   }

   @Override
   public final void onDestroy() {
      this.resumed = false;
      // Removes the live listener under the tag used when fetching. orderLoader is assigned in
      // setupContent, which must have run first.
      this.orderLoader.removeListener("adminRequests");
      super.onDestroy();
   }

   @Override
   public final boolean onOptionsItemSelected(final MenuItem item) {
      final int itemId = item.getItemId();
      // The filter shows fixed status labels in a popup handled by PickupCheckoutHandler mode 20.
      if (itemId == R.id.filter) {
         final View view = findViewById(R.id.filter);
         final PopupMenu popupMenu = new PopupMenu(this, view);
         popupMenu.setForceShowIcon(true);
         popupMenu.getMenu().add("All");
         popupMenu.getMenu().add("Pending");
         popupMenu.getMenu().add("Accepted");
         popupMenu.getMenu().add("Preparing");
         popupMenu.getMenu().add("Prepared");
         popupMenu.getMenu().add("Processed");
         popupMenu.getMenu().add("En Route");
         popupMenu.getMenu().add("Delivered");
         popupMenu.getMenu().add("Canceled");
         popupMenu.setOnMenuItemClickListener(new PickupCheckoutHandler(20, this, popupMenu));
         popupMenu.show();
         return true;
      }
      // Delete-all asks for confirmation and hands the DELETE press to DialogActionListener mode
      // 20.
      if (itemId == R.id.deleteAll) {
         final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
         alertDialogBuilder.setMessage("All Active orders will be deleted");
         alertDialogBuilder.setTitle("Warning");
         alertDialogBuilder.setNegativeButton("CANCEL", new DismissDialogListener(14));
         alertDialogBuilder.setPositiveButton("DELETE", new DialogActionListener(this, 20));
         alertDialogBuilder.show();
         return true;
      }
      return super.onOptionsItemSelected(item);
   }

   @Override
   public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // Only request code 100 gets a toast; other codes reach the superclass alone.
      if (requestCode == 100) {
         // An empty result, as when the request is interrupted, counts as denied.
         if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
         }
         else {
            Toast.makeText(this, "Permission denied. Cannot add contacts.", Toast.LENGTH_SHORT).show();
         }
      }
   }

   @Override
   public final void onResume() {
      super.onResume();
      this.resumed = true;
   }

   @Override
   public final String getScreenTitle() {
      return "All orders";
   }

   /**
    * Items with a non-empty label key print the name alone. Others print "name: quantity × price",
    * so 2 at 500 gives "Rice: 1000".
    */
   public final void appendItem(final StringBuilder builder, final Edible edible) {
      if (AppUtils.isNonEmpty(edible.getLabelKey())) {
         builder.append(edible.getName());
         builder.append(System.getProperty("line.separator"));
      }
      else {
         builder.append(edible.getName());
         builder.append(": ");
         final int price = edible.getPrice();
         builder.append(edible.getOrderQuantity() * price);
         builder.append(System.getProperty("line.separator"));
      }
   }

   /**
    * Extras with a positive price show it after the name. Free extras show the name only.
    */
   public final void appendExtra(final StringBuilder builder, final Edible edible) {
      if (edible.getPrice() > 0) {
         builder.append(edible.getName());
         builder.append(": ");
         builder.append(edible.getPrice());
         builder.append(System.getProperty("line.separator"));
      }
      else {
         builder.append(edible.getName());
         builder.append(System.getProperty("line.separator"));
      }
   }

   public final void promptRider(final Order order) {
      final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
      final View view = LayoutInflater.from(this).inflate(R.layout.enter_amount_dialog, null, false);
      final TextInputLayout layout = (TextInputLayout) view.findViewById(R.id.amount);
      layout.setHint("Rider");
      alertDialogBuilder.setView(view);
      alertDialogBuilder.setTitle("Rider phone number");
      alertDialogBuilder.setPositiveButton("SET", new DismissDialogListener(16));
      alertDialogBuilder.setNegativeButton("CANCEL", new DismissDialogListener(17));
      // getButton returns the button only after the dialog is shown, which is why the dialog is
      // created and shown before its positive listener is swapped.
      final AlertDialog dialog = alertDialogBuilder.create();
      dialog.show();
      // Replaces the default positive handler so the dialog stays open until the input is valid
      dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(this, layout, order, dialog, 5));
   }

   /**
    * Rebuilds the adapter from the full orders list. "All" keeps every order, "Pending" keeps
    * status "Sent", and any other label keeps orders whose status equals it ignoring case, so "En
    * Route" keeps "En route" orders. Every order needs a non-null status unless the label is
    * "All".
    */
   public final void filterOrders(final String s) {
      this.adapter.clear();
      for (final Order order : (ArrayList<Order>) this.orders) {
         if (s.equalsIgnoreCase("All")) {
            this.adapter.addItem(order);
            // Scrolling after each add keeps the view at the last adapter position, which the
            // reversed layout draws at the top.
            this.recyclerView.scrollToPosition(this.adapter.getItemCount() - 1);
            continue;
         }
         if (s.equalsIgnoreCase("Pending")) {
            if (order.getStatus().equalsIgnoreCase("Sent")) {
               this.adapter.addItem(order);
               this.recyclerView.scrollToPosition(this.adapter.getItemCount() - 1);
            }
            continue;
         }
         if (order.getStatus().equalsIgnoreCase(s)) {
            this.adapter.addItem(order);
            this.recyclerView.scrollToPosition(this.adapter.getItemCount() - 1);
         }
      }
   }

   /**
    * Row for food orders. It shows customer and address details, a colour-coded status and plain
    * items. For orders after a fixed cutoff it also shows a settlement breakdown and the timing of
    * each stage.
    */
   @Keep
   public static class OrderHolder extends Holders.BaseDataViewHolder<Order> {
      private final TextView address;
      private final TextView status;
      private final TextView date;
      private final TextView resName;
      private final TextView total;
      private final TextView items;
      private final TextView eta;
      private final ConstraintLayout stats;
      private final ConstraintLayout superAdminView;
      private final TextView resDue;
      private final TextView riderDue;
      private final TextView payGatewayDue;
      private final TextView expenses;
      private final TextView deficit;
      private final TextView profit;
      private final TextView refund;
      private final TextView deliveredAt;
      private final TextView dispatchedAt;
      private final TextView acceptedAt;
      private final TextView preparedAt;
      private final TextView deliveryDuration;
      private final TextView resNameLabel;
      private final TextView orderId;

      /**
       * Views are looked up once per holder, so binding does no view searches.
       */
      public OrderHolder(final View view) {
         super(view);
         address = (TextView) view.findViewById(R.id.address);
         status = (TextView) view.findViewById(R.id.status);
         date = (TextView) view.findViewById(R.id.date);
         resName = (TextView) view.findViewById(R.id.resName);
         total = (TextView) view.findViewById(R.id.total);
         items = (TextView) view.findViewById(R.id.items);
         eta = (TextView) view.findViewById(R.id.eta);
         stats = (ConstraintLayout) view.findViewById(R.id.stats);
         superAdminView = (ConstraintLayout) view.findViewById(R.id.superAdminView);
         resDue = (TextView) view.findViewById(R.id.restaurantDue);
         riderDue = (TextView) view.findViewById(R.id.riderDue);
         payGatewayDue = (TextView) view.findViewById(R.id.paymentGatewayDue);
         expenses = (TextView) view.findViewById(R.id.expenses);
         deficit = (TextView) view.findViewById(R.id.deficit);
         profit = (TextView) view.findViewById(R.id.profit);
         refund = (TextView) view.findViewById(R.id.refund);
         deliveredAt = (TextView) view.findViewById(R.id.deliveredAt);
         dispatchedAt = (TextView) view.findViewById(R.id.dispatchedAt);
         acceptedAt = (TextView) view.findViewById(R.id.acceptedAt);
         preparedAt = (TextView) view.findViewById(R.id.preparedAt);
         deliveryDuration = (TextView) view.findViewById(R.id.deliveredAfter);
         resNameLabel = (TextView) view.findViewById(R.id.resNameLabel);
         orderId = (TextView) view.findViewById(R.id.orderId);
      }

      @Override
      public void onBind(final Order order) {
         final String userId = NewAdminOrders.currentUserId;
         final boolean isSuperAdmin = userId.equalsIgnoreCase(NewAdminOrders.superAdminId);
         final String empty = "";
         // The delivery code is appended only for the super admin or the order manager, and only
         // when the code is non-empty.
         final String deliveryCode = !isSuperAdmin && !userId.equalsIgnoreCase(NewAdminOrders.orderManagerId)
               || !AppUtils.isNonEmpty(order.getDeliveryCode()) ? "" : "   Delivery Code: " + order.getDeliveryCode();
         orderId.setText(AppUtils.orEmpty(order.getOrderId()));
         resName.setText(OrderApi.restaurantNames(order));
         eta.setText(AppUtils.orEmpty(order.getEta()));
         final String addressText = order.getArea() + " @ " + AppUtils.orEmpty(order.getAddress()) + "  " + AppUtils.orEmpty(order.getCustomerName())
               + "   " + AppUtils.orEmpty(order.getPhone()) + "  " + AppUtils.orEmpty(order.getDeliveryAddressDirection()) + "   "
               + AppUtils.orEmpty(order.getNoteForCourier()) + deliveryCode;
         address.setText(addressText);
         total.setText(NigerianFormats.formatAmount(order.getTotal()));
         // Dates follow the device's 24-hour setting, read through the static instance.
         date.setText(DateTimes.formatDateTime(order.getDate(), DateFormat.is24HourFormat(NewAdminOrders.instance)));
         status.setText(AppUtils.orEmpty(order.getStatus()));
         // Status colours are green for Delivered, primary for Sent, orange for Preparing,
         // secondary for Prepared and light grey for En route. Any other status uses white in dark
         // mode and black otherwise, so each bind overwrites the colour a recycled row had.
         if ("Delivered".equalsIgnoreCase(order.getStatus())) {
            status.setTextColor(ContextCompat.getColor(NewAdminOrders.instance, R.color.green));
         }
         else if ("Sent".equalsIgnoreCase(order.getStatus())) {
            status.setTextColor(ContextCompat.getColor(NewAdminOrders.instance, R.color.colorPrimary));
         }
         else if ("Preparing".equalsIgnoreCase(order.getStatus())) {
            status.setTextColor(ContextCompat.getColor(NewAdminOrders.instance, R.color.orange));
         }
         else if ("Prepared".equalsIgnoreCase(order.getStatus())) {
            status.setTextColor(ContextCompat.getColor(NewAdminOrders.instance, R.color.colorSecondary));
         }
         else if ("En route".equalsIgnoreCase(order.getStatus())) {
            status.setTextColor(ContextCompat.getColor(NewAdminOrders.instance, R.color.light_grey));
         }
         else if (AppUtils.isDarkMode(NewAdminOrders.instance)) {
            status.setTextColor(ContextCompat.getColor(NewAdminOrders.instance, R.color.white));
         }
         else {
            status.setTextColor(ContextCompat.getColor(NewAdminOrders.instance, R.color.black));
         }
         final StringBuilder builder = new StringBuilder();
         // Only the plain items field is listed here. Extras are appended only when items is
         // non-null. Cart orders show no items here.
         if (order.getItems() != null) {
            for (final Edible edible : order.getItems()) {
               builder.append("  ");
               builder.append(edible.getName());
               builder.append(":");
               builder.append(AppUtils.orEmpty(edible.getDetails()));
            }
            if (order.getExtras() != null) {
               for (final Edible edible : order.getExtras()) {
                  builder.append("  ");
                  builder.append(edible.getName());
               }
            }
         }
         items.setText(builder);
         // Settlement stats only exist for orders placed after this date
         if (DateTimes.isBefore2("2024-04-04T12:00:00", order.getDate())) {
            stats.setVisibility(View.VISIBLE);
            if (order.getCarts() != null) {
               final String restaurants = OrderApi.restaurantNames(order);
               if (AppUtils.isNonEmpty(restaurants)) {
                  resNameLabel.setText(restaurants);
               }
            }
            final int restaurantDue = NewAdminOrders.restaurantDue(order);
            resDue.setText(NigerianFormats.formatAmount(restaurantDue));
            // The gateway fee is 1.5% of the total, truncated to int, so a total of 10000 gives
            // 150. With a restaurant due of 8000 and a rider fee of 700, expenses are 8850 and
            // profit is 1150. A total equal to the expenses shows 0 for both profit and deficit.
            final int gatewayFee = (int) (order.getTotal() * 0.015);
            payGatewayDue.setText(NigerianFormats.formatAmount(gatewayFee));
            final int riderFee = NewAdminOrders.riderFee(order);
            riderDue.setText(NigerianFormats.formatAmount(riderFee));
            final int totalExpenses = restaurantDue + riderFee + gatewayFee;
            expenses.setText(NigerianFormats.formatAmount(totalExpenses));
            int profitAmount;
            int deficitAmount;
            if (order.getTotal() > totalExpenses) {
               profitAmount = order.getTotal() - totalExpenses;
               deficitAmount = 0;
            }
            else {
               deficitAmount = totalExpenses - order.getTotal();
               profitAmount = 0;
            }
            deficit.setText(NigerianFormats.formatAmount(deficitAmount));
            profit.setText(NigerianFormats.formatAmount(profitAmount));
            refund.setText(NigerianFormats.formatAmount(order.getRefund()));
            final HashMap map = NewAdminOrders.vendorHandlers(order);
            final String currentUser = NewAdminOrders.currentUserId;
            // Vendor handlers and the order manager never see the super-admin breakdown. The super
            // admin sees it on rows where they are not a handler. Anyone else leaves its
            // visibility as the recycled row had it.
            if (!map.containsValue(currentUser) && !currentUser.equalsIgnoreCase(NewAdminOrders.orderManagerId)) {
               if (currentUser.equalsIgnoreCase(NewAdminOrders.superAdminId)) {
                  superAdminView.setVisibility(View.VISIBLE);
               }
            }
            else {
               superAdminView.setVisibility(View.GONE);
            }
            resDue.setTextColor(ContextCompat.getColor(NewAdminOrders.instance, R.color.orange));
            // The timing fields are cleared first because holders are reused, and a stage this
            // order lacks must not show another order's time.
            acceptedAt.setText(empty);
            preparedAt.setText(empty);
            dispatchedAt.setText(empty);
            deliveredAt.setText(empty);
            deliveryDuration.setText(empty);
            if (AppUtils.isNonEmpty(order.getAcceptedAt())) {
               // Each stage shows its time and the minutes since the previous stage, so an order
               // placed at 12:00 and accepted at 12:07 reads "... after 7 mins". When the previous
               // stage is missing, the text ends in "after ". The total duration runs from
               // accepted to delivered.
               final String after = DateTimes.minutesBetween(order.getDate(), order.getAcceptedAt()) + " mins";
               acceptedAt.setText(DateTimes.formatTime(order.getAcceptedAt(), false) + " after " + after);
            }
            if (AppUtils.isNonEmpty(order.getPreparedAt())) {
               final String after = AppUtils.isNonEmpty(order.getAcceptedAt())
                     ? DateTimes.minutesBetween(order.getAcceptedAt(), order.getPreparedAt()) + " mins" : "";
               preparedAt.setText(DateTimes.formatTime(order.getPreparedAt(), false) + " after " + after);
            }
            if (AppUtils.isNonEmpty(order.getDispatchedAt())) {
               final String after = AppUtils.isNonEmpty(order.getPreparedAt())
                     ? DateTimes.minutesBetween(order.getPreparedAt(), order.getDispatchedAt()) + " mins" : "";
               dispatchedAt.setText(DateTimes.formatTime(order.getDispatchedAt(), false) + " after " + after);
            }
            if (AppUtils.isNonEmpty(order.getDeliveredAt())) {
               final String after = AppUtils.isNonEmpty(order.getDispatchedAt())
                     ? DateTimes.minutesBetween(order.getDispatchedAt(), order.getDeliveredAt()) + " mins" : empty;
               deliveredAt.setText(DateTimes.formatTime(order.getDeliveredAt(), false) + " after " + after);
            }
            if (AppUtils.isNonEmpty(order.getDeliveredAt()) && AppUtils.isNonEmpty(order.getAcceptedAt())) {
               deliveryDuration.setText(DateTimes.minutesBetween(order.getAcceptedAt(), order.getDeliveredAt()) + " mins");
            }
         }
         else {
            // Orders before the cutoff hide the whole stats block.
            stats.setVisibility(View.GONE);
         }
      }
   }

   /**
    * Row for dispatch orders, showing a label, price, date and status.
    */
   @Keep
   public static class DispatchHolder extends Holders.BaseDataViewHolder<Order> {
      private final TextView label;
      private final TextView price;
      private final TextView status;
      private final TextView date;

      public DispatchHolder(final View view) {
         super(view);
         label = (TextView) view.findViewById(R.id.label);
         price = (TextView) view.findViewById(R.id.price);
         status = (TextView) view.findViewById(R.id.status);
         date = (TextView) view.findViewById(R.id.date);
      }

      @Override
      public void onBind(final Order order) {
         final Dispatch dispatch = AppUtils.toDispatch(order.getDispatch());
         if (dispatch != null) {
            if (AppUtils.isNonEmpty(dispatch.getItemName())) {
               label.setText(dispatch.getItemName());
            }
            else {
               label.setText(order.getOrderId());
            }
         }
         price.setText(NigerianFormats.formatAmount(order.getTotal()));
         date.setText(DateTimes.formatDateTime(order.getDate(), DateFormat.is24HourFormat(NewAdminOrders.instance)));
         status.setText(order.getStatus());
         if (order.getStatus().equalsIgnoreCase("Delivered")) {
            status.setTextColor(ContextCompat.getColor(NewAdminOrders.instance, R.color.green));
         }
         else if (order.getStatus().equalsIgnoreCase("Sent")) {
            status.setTextColor(ContextCompat.getColor(NewAdminOrders.instance, R.color.colorPrimary));
         }
         else {
            status.setTextColor(ContextCompat.getColor(NewAdminOrders.instance, R.color.black));
         }
      }
   }

   /**
    * Row for anywork orders, laid out like the dispatch row.
    */
   @Keep
   public static class AnyWorkHolder extends Holders.BaseDataViewHolder<Order> {
      private final TextView label;
      private final TextView price;
      private final TextView status;
      private final TextView date;

      public AnyWorkHolder(final View view) {
         super(view);
         label = (TextView) view.findViewById(R.id.label);
         price = (TextView) view.findViewById(R.id.price);
         status = (TextView) view.findViewById(R.id.status);
         date = (TextView) view.findViewById(R.id.date);
      }

      @Override
      public void onBind(final Order order) {
         final Anywork anywork = AppUtils.toAnywork(order.getAnywork());
         if (anywork != null) {
            if (AppUtils.isNonEmpty(anywork.getCategory())) {
               label.setText(anywork.getCategory());
            }
            else {
               label.setText(order.getOrderId());
            }
         }
         price.setText(NigerianFormats.formatAmount(order.getTotal()));
         date.setText(DateTimes.formatDateTime(order.getDate(), DateFormat.is24HourFormat(NewAdminOrders.instance)));
         status.setText(order.getStatus());
         if (order.getStatus().equalsIgnoreCase("Delivered")) {
            status.setTextColor(ContextCompat.getColor(NewAdminOrders.instance, R.color.green));
         }
         else if (order.getStatus().equalsIgnoreCase("Sent")) {
            status.setTextColor(ContextCompat.getColor(NewAdminOrders.instance, R.color.colorPrimary));
         }
         else {
            status.setTextColor(ContextCompat.getColor(NewAdminOrders.instance, R.color.black));
         }
      }
   }
}
