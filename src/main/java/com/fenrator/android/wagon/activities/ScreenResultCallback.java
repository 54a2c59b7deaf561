package com.fenrator.android.wagon.activities;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.admin.NewAdminOrders;
import com.fenrator.android.wagon.business.activity.VendorProductOrderDetails;
import com.fenrator.android.wagon.business.activity.VendorProductOrders;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.marketplace.activities.Marketplace;
import com.fenrator.android.wagon.marketplace.activities.MarketplaceActionListener;
import com.fenrator.android.wagon.marketplace.activities.NewMarketplace;
import com.fenrator.android.wagon.models.AnyItem;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.wagon.models.Wallet;

import java.util.ArrayList;
import java.util.List;

import app.firestore.FirestoreDataHandler;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import app.ui.ResultCallback3;
import app.wagon.orders.OrderApi;
import androidx.appcompat.app.AlertDialog;

/**
 * The result a screen waits for after one step of its flow; kind says which, and what first and
 * second hold:
 * 14 NewCheckoutActivity, the order was submitted (email, payment reference): the payment starts;
 * 15 NewMenu, a position was entered (the item, the offer): the item is filed under the offer;
 * 16 NewAdminOrders, the vendor's wallet loaded (restaurant name, customer id): asks for the refund;
 * 17 VendorProductOrderDetails and 18 VendorProductOrders, the vendor's wallet loaded (commission
 * percent, order): the order is settled and marked prepared;
 * 21 Marketplace and 22 NewMarketplace, subcategories loaded (category name, its button): they are
 * cached and offered in a sheet.
 */
public final class ScreenResultCallback implements ResultCallback3 {
    public final Object screen;
    public final Object first;
    public final Object second;
    public final int kind;

    public ScreenResultCallback(Object screen, Object first, Object second, int kind) {
        this.screen = screen;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
        switch (kind) {
            case 14: {
                NewCheckoutActivity activity = (NewCheckoutActivity) screen;
                activity.setLoading(false);
                // onResume reads PaymentActivity's result once the payment screen closes.
                activity.resumeFromPayment = true;
                activity.startActivity(new Intent(activity, PaymentActivity.class)
                        .putExtra("email", (String) first)
                        .putExtra("amount", activity.order.getTotal())
                        .putExtra("reference", (String) second)
                        .putExtra("useWalletBalance", activity.useWalletCheckBox.isChecked()));
                return;
            }
            case 15: {
                NewMenu menu = (NewMenu) screen;
                Edible item = (Edible) first;
                Edible offer = (Edible) second;
                item.setPriority((Integer) result);
                // Offer items live under foodItems/<offer>/variants, ordered by priority.
                FirestoreDataHandler.getDocumentRef("restaurants", "Benin").collection("eateries")
                        .document(menu.restaurant.getKey()).collection("foodItems").document(offer.getKey())
                        .collection("variants").document(item.getKey()).set(item);
                // The offer's cached items are stale now; its tab loads them again.
                menu.categoryItems.remove(offer.getKey());
                Toast.makeText(menu, "Added to " + offer.getName(), Toast.LENGTH_SHORT).show();
                return;
            }
            case 16: {
                NewAdminOrders orders = (NewAdminOrders) screen;
                if (!orders.resumed) return;
                orders.setLoading(false);
                Wallet wallet = (Wallet) result;
                if (wallet == null) {
                    Toast.makeText(orders, "No wallet found for " + first, Toast.LENGTH_SHORT).show();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(orders);
                View view = LayoutInflater.from(orders).inflate(R.layout.notification_input_dialog, null, false);
                ((TextInputLayout) view.findViewById(R.id.title)).setVisibility(View.GONE);
                TextInputLayout amountLayout = (TextInputLayout) view.findViewById(R.id.body);
                amountLayout.getEditText().setInputType(2);
                amountLayout.setHint("Amount");
                builder.setView(view);
                builder.setTitle("Refund user");
                builder.setMessage(first + " wallet balance: " + NigerianFormats.formatAmount(wallet.getBalance()));
                // TransferListener case 2 reads the screen back from this callback, and the
                // vendor's name, the customer's wallet id and the vendor's wallet from its fields.
                builder.setPositiveButton("SEND", new TransferListener(this, amountLayout, first, second, wallet, 2));
                builder.setNegativeButton("CANCEL", null);
                builder.setCancelable(false);
                builder.show();
                return;
            }
            case 17: {
                VendorProductOrderDetails details = (VendorProductOrderDetails) screen;
                details.setLoading(false);
                if (settle((Wallet) result, details.storeId, details)) {
                    details.updateOrderStatus("Prepared");
                }
                return;
            }
            case 18: {
                VendorProductOrders orders = (VendorProductOrders) screen;
                if (!orders.isPaused) {
                    orders.setLoading(false);
                }
                Order order = (Order) second;
                if (settle((Wallet) result, orders.storeId, orders)) {
                    order.setStatus("Prepared");
                    OrderApi.updateVendorOrderStatus(order, orders.storeId, orders.userId, "Prepared");
                    orders.adapter.replaceItem(order);
                }
                return;
            }
            case 21: {
                Marketplace marketplace = (Marketplace) screen;
                marketplace.setLoading(false);
                ArrayList<AnyItem> items = (ArrayList<AnyItem>) result;
                marketplace.categoryCache.put((String) first, items);
                // Mode 5 reads the Marketplace back from this callback.
                AppUtils.showSearchableBottomSheet(names(items), marketplace, "Select a category", "Search",
                        new MarketplaceActionListener(5, this, (Button) second));
                return;
            }
            default: {
                NewMarketplace marketplace = (NewMarketplace) screen;
                marketplace.setLoading(false);
                ArrayList<AnyItem> items = (ArrayList<AnyItem>) result;
                marketplace.categoryItems.put(first, items);
                // Mode 8 (the default of onText) reads the NewMarketplace back from this callback.
                AppUtils.showSearchableBottomSheet(names(items), marketplace, "Select a category", "Search",
                        new MarketplaceActionListener(8, this, (Button) second));
            }
        }
    }

    @Override
    public void onError(String message) {
        BaseActivity activity = (BaseActivity) screen;
        if (kind == 16 && !((NewAdminOrders) screen).resumed) return;
        if (kind == 18 && ((VendorProductOrders) screen).isPaused) return;
        activity.setLoading(false);
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Pays the vendor its items of the order less the commission (first, a percent as text), into
     * the wallet just loaded. False, with a message, when the vendor has no wallet.
     */
    private boolean settle(Wallet wallet, String storeId, BaseActivity activity) {
        if (wallet == null) {
            Toast.makeText(activity, "Your wallet was not found", Toast.LENGTH_SHORT).show();
            return false;
        }
        Order order = (Order) second;
        int itemsTotal = 0;
        List<VendorItem> items = order.getVendorProductOrder().getItems().get(storeId);
        for (VendorItem item : items) {
            itemsTotal += item.getPrice() * item.getQuantity();
        }
        int payout = itemsTotal - AppUtils.percentageOf(itemsTotal, Double.parseDouble((String) first));
        AppUtils.creditWallet(payout, wallet.getKey());
        Toast.makeText(activity, NigerianFormats.formatAmount(payout) + " has been paid into your wallet", Toast.LENGTH_SHORT).show();
        return true;
    }

    private static ArrayList<String> names(ArrayList<AnyItem> items) {
        ArrayList<String> names = new ArrayList<>();
        for (AnyItem item : items) {
            names.add(item.getName());
        }
        return names;
    }
}
