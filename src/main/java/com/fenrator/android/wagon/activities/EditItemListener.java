/*
 * Saves edits from item dialogs and sends admin notifications; the mode chooses the screen and how
 * the untyped fields are cast. Modes 0 to 2 read name, price, quantity and details from four input
 * fields, update the item in memory, and refresh its row in the screen's adapter. They then merge
 * the four values into the item's Firestore document, and modes 1 and 2 also mirror them to the
 * discover entry when the item is flagged for it. Any other mode reads a message and an order id,
 * stores a notification for the phone, updates its counter field and sends a push. Number parse
 * failures are caught for every mode.
 */
package com.fenrator.android.wagon.activities;

import com.google.gson.Gson;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Notification;

import java.util.HashMap;

import app.cart.Cart;
import app.firestore.FirestoreDataHandler;
import app.format.DateTimes;
import app.ui.AppUtils;
import app.ui.FailureHandler;
import com.fenrator.android.widget.ItemAdapter;

public final class EditItemListener implements DialogInterface.OnClickListener {
    public final int mode;
    /**
     * owner, data, context and item hold different types per mode. In modes 0 to 2 they are the
     * screen, the quantity field, the details field and the item; otherwise they are a progress
     * bar, a phone, an activity and a push token.
     */
    public final KeyEvent.Callback owner;
    public final TextInputLayout firstLayout;
    public final TextInputLayout secondLayout;
    public final Object data;
    public final KeyEvent.Callback context;
    public final Object item;

    public EditItemListener(KeyEvent.Callback owner, TextInputLayout firstLayout, TextInputLayout secondLayout, Object data, KeyEvent.Callback context, Object item, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.data = data;
        this.context = context;
        this.item = item;
    }

    @Override  // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        int mode = this.mode;
        TextInputLayout secondLayout = this.secondLayout;
        TextInputLayout firstLayout = this.firstLayout;
        Object item = this.item;
        KeyEvent.Callback context = this.context;
        Object data = this.data;
        KeyEvent.Callback owner = this.owner;
        try {
        switch(mode) {
            case 0: {
                GroceryEssentials essentials = (GroceryEssentials)owner;
                TextInputLayout quantityLayout = (TextInputLayout)data;
                TextInputLayout detailsLayout = (TextInputLayout)context;
                Edible edible = (Edible)item;
                Cart cart = GroceryEssentials.cart;
                String name = firstLayout.getEditText().getText().toString().trim();
                String price = AppUtils.getInputText(secondLayout);
                String quantity = AppUtils.getInputText(quantityLayout);
                String details = AppUtils.getInputText(detailsLayout);
                // A bad quantity throws here, before edible changes.
                Integer.parseInt(quantity);
                // Price is parsed inside the setter call, so a bad price also throws before any
                // field changes. For example, "1,500" fails and nothing is saved, while "1500"
                // stores 1500.
                edible.setPrice(Integer.parseInt(price));
                edible.setQuantityLeft(Integer.parseInt(quantity));
                edible.setName(name);
                edible.setDetails(details);
                ItemAdapter adapter = essentials.adapter;
                // The adapter row is swapped, found by the item's view id, before the Firestore
                // write starts, so the list shows the edit at once.
                adapter.replaceItemById(edible.getViewId(), edible);
                HashMap map = new HashMap();
                // Values are read back from the item, so the map holds the parsed integers rather
                // than the raw text.
                map.put("price", edible.getPrice());
                map.put("quantityLeft", edible.getQuantityLeft());
                map.put("name", name);
                map.put("details", details);
                // Grocery items are written under the current store's key in the grocery
                // collection.
                FirestoreDataHandler.mergeNestedDocument(map, "grocery", "Benin", "items", GroceryEssentials.store.getKey(), "groceries", edible.getKey());
                return;
            }
            case 1: {
                Menu menu = (Menu)owner;
                TextInputLayout quantityLayout = (TextInputLayout)data;
                TextInputLayout detailsLayout = (TextInputLayout)context;
                Edible edible = (Edible)item;
                Cart cart = Menu.cart;
                String name = firstLayout.getEditText().getText().toString().trim();
                String price = AppUtils.getInputText(secondLayout);
                String quantity = AppUtils.getInputText(quantityLayout);
                String details = AppUtils.getInputText(detailsLayout);
                // A bad quantity throws here, before edible changes.
                Integer.parseInt(quantity);
                edible.setPrice(Integer.parseInt(price));
                edible.setQuantityLeft(Integer.parseInt(quantity));
                edible.setName(name);
                edible.setDetails(details);
                ItemAdapter adapter = menu.adapter;
                adapter.replaceItemById(edible.getViewId(), edible);
                HashMap map = new HashMap();
                map.put("price", edible.getPrice());
                map.put("quantityLeft", edible.getQuantityLeft());
                map.put("name", name);
                map.put("details", details);
                // Menu items are written under the static Menu.restaurant, while the NewMenu case
                // uses that screen's instance restaurant field.
                FirestoreDataHandler.mergeNestedDocument(map, "restaurants", "Benin", "eateries", Menu.restaurant.getKey(), "foodItems", edible.getKey());
                // The same map is merged into the discover entry, so both copies carry the new
                // price, stock, name and details.
                if(edible.isInDiscover()) {
                    FirestoreDataHandler.mergeSubdocument(map, "items", "Benin", "foodItems", edible.getKey());
                }

                return;
            }
            case 2: {
                NewMenu menu = (NewMenu)owner;
                TextInputLayout quantityLayout = (TextInputLayout)data;
                TextInputLayout detailsLayout = (TextInputLayout)context;
                Edible edible = (Edible)item;
                Edible current = NewMenu.selectedEdible;
                String name = firstLayout.getEditText().getText().toString().trim();
                String price = AppUtils.getInputText(secondLayout);
                String quantity = AppUtils.getInputText(quantityLayout);
                String details = AppUtils.getInputText(detailsLayout);
                // A bad quantity throws here, before edible changes.
                Integer.parseInt(quantity);
                edible.setPrice(Integer.parseInt(price));
                edible.setQuantityLeft(Integer.parseInt(quantity));
                edible.setName(name);
                edible.setDetails(details);
                ItemAdapter adapter = menu.adapter;
                adapter.replaceItemById(edible.getViewId(), edible);
                HashMap map = new HashMap();
                map.put("price", edible.getPrice());
                map.put("quantityLeft", edible.getQuantityLeft());
                map.put("name", name);
                map.put("details", details);
                FirestoreDataHandler.mergeNestedDocument(map, "restaurants", "Benin", "eateries", menu.restaurant.getKey(), "foodItems", edible.getKey());
                if(edible.isInDiscover()) {
                    FirestoreDataHandler.mergeSubdocument(map, "items", "Benin", "foodItems", edible.getKey());
                }

                return;
            }
            default: {
                ProgressBar progressBar = (ProgressBar)owner;
                String phone = (String)data;
                Activity activity = (Activity)context;
                String token = (String)item;
                Gson gson = AppUtils.gson;
                // The dialog closes and the progress bar shows before any writes. progressBar may
                // be null, in which case nothing is shown.
                dialog.dismiss();
                if(progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                String message = AppUtils.getInputText(firstLayout);
                // The second field's text becomes both the notification title and the order id
                // passed to the push call.
                String orderId = AppUtils.getInputText(secondLayout);
                Notification notification = new Notification();
                notification.setMessage(message);
                notification.setDate(DateTimes.nowDateTime());
                notification.setTitle(orderId);
                // The notification is saved in the notifications subcollection of the user
                // document keyed by phone. setLongField is then called on that user's
                // noOfNotifications with the value 1.
                FirestoreDataHandler.saveObject(notification, "users", phone, "notifications");
                FirestoreDataHandler.setLongField("users", phone, 1, "noOfNotifications");
                // The push is sent with a FailureHandler in mode 0 that holds the same progress
                // bar and activity.
                AppUtils.sendPushNotificationWithCallback(activity, token, phone, orderId, message, new FailureHandler(progressBar, activity, 0));
                return;
            }
        }
        } catch (NumberFormatException e) {
            // An empty or non-numeric price, quantity or priority saves nothing.
        }
    }
}
