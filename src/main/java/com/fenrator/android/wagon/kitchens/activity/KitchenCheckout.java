/*
 * Shows a delivery checkout for a cart taken from the ServiceLocator, lets the user change item
 * quantities, and keeps the on-screen totals in step with that cart. setupContent picks the cart
 * by the buyNow extra, fills the address and contact fields from PreferenceStore, copies each cart
 * item into a list row and starts the wallet fetch. A quantity click on a row changes both the row
 * copy and the cart item it came from, then updateTotals redraws the figures from the cart. The
 * locationPending and paymentPending flags carry state across the activities this screen starts,
 * and onResume acts on each once when the user comes back.
 */
package com.fenrator.android.wagon.kitchens.activity;

import prefs.PreferenceStore;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import com.flutterwave.raveandroid.RavePayActivity;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.ItemEventHandler;
import com.fenrator.android.wagon.activities.MultiModeCallback;
import com.fenrator.android.wagon.activities.PaymentActivity;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.kitchens.model.MarketplaceFoodItem;
import com.fenrator.android.wagon.models.DeliveryZone;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.wagon.models.Wallet;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.ui.AppUtils;
import app.ui.UiRunnable;
import app.format.NigerianFormats;
import locator.ServiceLocator;
import app.commerce.VendorCart2;
import cart.VendorGroup;
import json.JsonUtils;
import java.util.Objects;

/**
 * Checkout screen. Row clicks from the item list arrive in onItemClick through ItemClickCallback.
 */
public class KitchenCheckout extends BaseActivity implements ItemClickCallback {

    public static final int defaultResult = 0;
    /**
     * Set in onPause and cleared in onResume, so it is true while the screen is not in the
     * foreground.
     */
    public boolean paused;
    public TextView walletBalanceText;
    public CheckBox useWalletCheckbox;
    public MaterialCardView useWalletCard;

    /**
     * Set by the change-address click before ChooseLocation starts; onResume reloads the saved
     * location only while this is true, then clears it.
     */
    public boolean locationPending = false;
    /**
     * When true, the next onResume reads PaymentActivity's static result once and clears this
     * flag.
     */
    public boolean paymentPending = false;
    public TextView addressText;
    public int selectedIndex = 0;
    public int paymentResultCode = 0;
    /** The cart handed over in the ServiceLocator, as for VendorCheckout. */
    public VendorCart2 cart;
    public ItemAdapter itemsAdapter;
    public TextView subtotalText, deliveryFeeText, grandTotalText;

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.vendor_delivery_checkout;
    }

    @Override
    public final String getScreenTitle() {
        return "Checkout";
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    /**
     * Binds the views and fills the screen; the location preference must hold Location JSON,
     * because its name is shown as the address and its street is the key for saved directions.
     */
    @Override
    public final void setupContent() {
        walletBalanceText = findViewById(R.id.wallet_balance_text);
        useWalletCheckbox = findViewById(R.id.use_wallet_checkbox);
        useWalletCard = findViewById(R.id.useWalletCon);

        LinearLayout changeAddress = findViewById(R.id.changeAddress);
        changeAddress.setOnClickListener(v -> {
            locationPending = true;
            startActivity(new Intent(this, ChooseLocation.class));
        });
        addressText = findViewById(R.id.address_text);
        String locationString = PreferenceStore.getString(this, "App", "location");
        Location location = JsonUtils.fromJson(Location.class, locationString);
        addressText.setText(location.getName());

        // Fails fast with a NullPointerException when nothing is registered under the key the
        // buyNow extra selects, before any list or total is built.
        if (!getIntent().getBooleanExtra("buyNow", false)) {
            Objects.requireNonNull(ServiceLocator.instance.get(VendorCart2.class, "cart"));
        } else {
            Objects.requireNonNull(ServiceLocator.instance.get(VendorCart2.class, "buyNow"));
        }
        RecyclerView itemsListView = findViewById(R.id.itemsListView);
        TextView subtotal = findViewById(R.id.subtotal);
        TextView deliveryFee = findViewById(R.id.deliveryFee);
        TextView grandTotal = findViewById(R.id.grandTotal);
        TextInputEditText customerName = findViewById(R.id.customerName);
        TextInputEditText addressDirection = findViewById(R.id.addressDirection);
        TextInputEditText contact = findViewById(R.id.contact);
        TextInputEditText note = findViewById(R.id.note);

        Button actionBtn = findViewById(R.id.actionBtn);
        actionBtn.setOnClickListener(v -> {
        });
        // Same key choice as the check above: a true buyNow extra reads the buyNow entry,
        // otherwise the cart entry.
        cart = ServiceLocator.instance.get(VendorCart2.class, getIntent().getBooleanExtra("buyNow", false) ? "buyNow" : "cart");
        subtotalText = subtotal;
        deliveryFeeText = deliveryFee;
        grandTotalText = grandTotal;
        // As VendorCheckout: the saved name, and the directions saved for this street.
        String name = PreferenceStore.getString(this, "App", "name");
        if (AppUtils.isNonEmpty(name)) {
            customerName.setText(name);
        }
        String direction = PreferenceStore.getString(this, "App", location.getStreet());
        if (AppUtils.isNonEmpty(direction)) {
            addressDirection.setText(direction);
        }
        itemsListView.setLayoutManager(AppUtils.verticalLayoutManager(itemsListView));
        // Only view type 1 is registered, which is why each row built below is given
        // setViewType(1).
        itemsAdapter = new ItemAdapter(ViewTypeRegistry.of((byte) 1, MainItemViewHolder.class, R.layout.vendor_cart_item_row));
        // Only the two quantity buttons are routed from this adapter to onItemClick.
        itemsAdapter.setClickListener(R.id.increaseQty, this);
        itemsAdapter.setClickListener(R.id.reduceQty, this);
        itemsListView.setAdapter(itemsAdapter);
        // Each row is a copy of the cart's item in the row's own type; cartItem finds the original.
        for (VendorGroup group : cart.getGroups()) {
            for (VendorItem vendorItem : group.items) {
                // The JSON round trip makes a separate object, so any quantity change on a row has
                // to be written back through cartItem to reach the cart.
                MarketplaceFoodItem row = JsonUtils.fromJson(MarketplaceFoodItem.class, JsonUtils.toJson(vendorItem));
                row.setViewType(1);
                itemsAdapter.addItem(row);
            }
        }
        // Runs only after cart is set and the total views are stored, since updateTotals reads
        // both.
        updateTotals();
        // ItemEventHandler kind 22 offers the wallet once it is loaded.
        new ItemEventHandler(this, 22).fetchDocument(Wallet.class, "wallets", PreferenceStore.getString(this, "App", "verifiedPhone"));
    }

    /** Same figures as VendorCheckout.updateTotals, which this layout shows without a service fee. */
    public final void updateTotals() {
        // Every figure is read from the cart, not from the rows, so this must be called after each
        // cart change for the screen to stay current.
        subtotalText.setText(NigerianFormats.formatAmount(cart.getCartTotal()));
        deliveryFeeText.setText(NigerianFormats.formatAmount(cart.getTotalCount()));
        grandTotalText.setText(NigerianFormats.formatAmount(cart.getCartTotal() + cart.getTotalCount()));
    }

    /** The cart's item that a row was copied from. */
    public final VendorItem cartItem(MarketplaceFoodItem row) {
        // Looks up the row's vendor group by business id and matches on view id, which survives
        // the JSON copy; returns null when no item in that group matches.
        for (VendorItem vendorItem : cart.getGroup(row.getBusinessId()).items) {
            if (vendorItem.getViewId().equals(row.getViewId())) {
                return vendorItem;
            }
        }
        return null;
    }

    @Override
    public final void onDestroy(){
        // Drops the ServiceLocator's cart entry when the screen is destroyed, before the base
        // class tears down.
        ServiceLocator.instance.remove("cart");
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        paused = false;
        // The payment result lives in PaymentActivity's static fields, so it reflects whichever
        // payment screen ran last.
        if (paymentPending) {
            paymentPending = false;
            // Success or 111 posts UiRunnable kind 1 after 1000 ms; RESULT_ERROR or 222 shows the
            // stored error message as a toast; any other code ends here without feedback.
            if (PaymentActivity.resultCode != RavePayActivity.RESULT_SUCCESS && PaymentActivity.resultCode != 111) {
                if (PaymentActivity.resultCode == RavePayActivity.RESULT_ERROR || PaymentActivity.resultCode == 222) {
                    Toast.makeText(this, PaymentActivity.errorMessage, Toast.LENGTH_SHORT).show();
                }
            } else {
                new Handler().postDelayed(new UiRunnable(this, 1), 1000L);
            }
        }

        // Location handling does not depend on the payment branch, so both can act in the same
        // resume.
        if (!locationPending) return;

        locationPending = false;
        String locationString = PreferenceStore.getString(this, "App", "location");
        // Only the address line is refreshed; the directions field filled in setupContent keeps
        // the value it got for the earlier street.
        Location location = JsonUtils.fromJson(Location.class, locationString);
        addressText.setText(location.getName());
    }

    /**
     * Row for one cart item showing photo, description, quantity and line total, with the reduce
     * button's icon telling whether a tap removes the item.
     */
    @Keep
    public static class MainItemViewHolder extends Holders.BaseDataViewHolder<MarketplaceFoodItem> {

        private final ImageView itemPhoto;
        private final TextView description;
        private final TextView quantity;
        private final TextView price;
        private final ImageView reduceQty;
        private final LinearLayout itemDeliveryEtaCon;
        private final TextView itemDeliveryEta;

        public MainItemViewHolder(View itemView) {
            super(itemView);
            itemPhoto = (ImageView) itemView.findViewById(R.id.itemPhoto);
            description = (TextView) itemView.findViewById(R.id.description);
            quantity = (TextView) itemView.findViewById(R.id.quantity);
            price = (TextView) itemView.findViewById(R.id.price);
            reduceQty = (ImageView) itemView.findViewById(R.id.reduceQty);
            itemDeliveryEtaCon = (LinearLayout) itemView.findViewById(R.id.itemDeliveryEtaCon);
            itemDeliveryEta = itemView.findViewById(R.id.itemDeliveryEta);
        }

        @Override
        public void onBind(MarketplaceFoodItem data) {
            AppUtils.loadImageFromUrlSafe(App.appContext, data.getPhoto().getUrl(), itemPhoto);
            // The line total is unit price times quantity, for example a price of 1500 at quantity
            // 2 shows 3000 formatted.
            price.setText(NigerianFormats.formatAmount(data.getPrice() * data.getQuantity()));
            quantity.setText(data.getQuantity() + "");
            description.setText(data.getDescription());
            // The ETA container is hidden when there is no ETA text, so rows without one take no
            // space.
            if (AppUtils.isNonEmpty(data.getDeliveryEta())) {
                itemDeliveryEtaCon.setVisibility(View.VISIBLE);
                itemDeliveryEta.setText(data.getDeliveryEta());
            } else itemDeliveryEtaCon.setVisibility(View.GONE);
            // At quantity 1 the reduce button shows a delete icon, matching onItemClick, which
            // removes the item there instead of going to 0.
            if (data.getQuantity() == 1)
                reduceQty.setImageResource(R.drawable.ic_delete_basket);
            else reduceQty.setImageResource(R.drawable.ic_reduce);
        }
    }

    /**
     * Vendor summary row showing the items subtotal, vendor name and ETA text, plus either the
     * chosen delivery fee or the prompt to pick a delivery zone.
     */
    @Keep
    public static class EtaViewHolder extends Holders.BaseDataViewHolder<MarketplaceFoodItem> {
        private final MaterialCardView selectDeliveryZoneCont;
        private final TextView vendorName;
        private final TextView deliveryFee;
        private final TextView subtotal;
        private final TextView deliveryInstructions;
        private final TextView deliveryZone;

        public EtaViewHolder(View itemView) {
            super(itemView);
            selectDeliveryZoneCont =  itemView.findViewById(R.id.selectDeliveryZoneCont);
            vendorName = itemView.findViewById(R.id.vendorName);
            deliveryFee = itemView.findViewById(R.id.deliveryFee);
            subtotal = itemView.findViewById(R.id.subtotal);
            deliveryInstructions = itemView.findViewById(R.id.deliveryInstructions);
            deliveryZone = itemView.findViewById(R.id.deliveryZone);

        }

        @Override
        public void onBind(MarketplaceFoodItem data) {
            subtotal.setText(NigerianFormats.formatAmount(data.getItemsTotal()));
            vendorName.setText(AppUtils.orEmpty(data.getVendorName()));
            deliveryInstructions.setText(AppUtils.orEmpty(data.getVendorEta()));
            // With a delivery option chosen, the zone and fee show and the picker card hides;
            // without one only the picker card shows, and the fee text is left as it was.
            if(data.getSelectedDeliveryOption() != null) {
                deliveryZone.setVisibility(View.VISIBLE);
                deliveryFee.setVisibility(View.VISIBLE);
                selectDeliveryZoneCont.setVisibility(View.GONE);
                deliveryFee.setText(NigerianFormats.formatAmount(data.getSelectedDeliveryOption().getDeliveryFee()));
            }
            else {
                selectDeliveryZoneCont.setVisibility(View.VISIBLE);
                deliveryZone.setVisibility(View.GONE);
                deliveryFee.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Handles row clicks; data is cast to MarketplaceFoodItem, the only type this screen adds to
     * the adapter.
     */
    @Override
    public final void onItemClick(View view, ListItem data) {
        MarketplaceFoodItem item = (MarketplaceFoodItem) data;
        if (view.getId() == R.id.changeEta || view.getId() == R.id.selectDeliveryZoneCont) {
            // A delivery-zone click shows loading and fetches the vendor user's deliveryZones
            // subcollection through MultiModeCallback kind 18, with the clicked item passed along.
            setLoading(true);
            new MultiModeCallback(18, this, item).fetchSubcollection(DeliveryZone.class, "users", item.getUserId(), "deliveryZones", null, null, null, 3, null);
        }
        else if (view.getId() == R.id.increaseQty)
        {
            // As in VendorCart: capped at the item's maximum quantity.
            if (item.getQuantity() < item.getMaxQuantity()) {
                // For example quantity 2 with a maximum of 3 becomes 3 and is mirrored into the
                // cart item; at 3 the click does nothing.
                item.setQuantity(item.getQuantity() + 1);
                cartItem(item).setQuantity(item.getQuantity());
                // The row is replaced by view id so the adapter holds the item with its new
                // quantity.
                itemsAdapter.replaceItemById(item.getViewId(), item);
                updateTotals();
            }
        }
        else if (view.getId() == R.id.reduceQty) {
            if(item.getQuantity()== 1) {
                // Reducing from 1 takes the item out of the cart, drops its vendor's group once
                // empty, and closes the screen when nothing is left.
                itemsAdapter.removeItemById(item.getViewId());
                // cartItem runs while the group still exists, because it looks the group up by
                // business id; the group is removed only after it is empty.
                cart.getGroup(item.getBusinessId()).items.remove(cartItem(item));
                if (cart.getGroup(item.getBusinessId()).items.isEmpty()) {
                    cart.groups.remove(item.getBusinessId());
                }
                if (!cart.hasItems()) {
                    finish();
                    // Returning skips updateTotals once the screen is finishing with an empty
                    // cart.
                    return;
                }
                updateTotals();
            }
            else {
                // Same write-back as the increase branch: quantity 3 becomes 2 on both the row and
                // the cart item before the totals are redrawn.
                item.setQuantity(item.getQuantity() - 1);
                cartItem(item).setQuantity(item.getQuantity());
                itemsAdapter.replaceItemById(item.getViewId(), item);
                updateTotals();
            }

        }
    }



}
