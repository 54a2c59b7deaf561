/*
 * Shows the current cart as a list in which each cart item is followed by the items of its group,
 * and lets the user change quantities or remove items. setupContent builds the adapter, loads the
 * cart named "My cart" into the static field cart, then fills the footer and the list. onItemClick
 * changes the cart first and then updates the affected rows and the footer. updateFooter takes the
 * item count and subtotal from the repository but the total price from cart, so cart must be set
 * before it runs. The activity closes itself once the last row is removed and the repository holds
 * no items.
 */
package com.fenrator.android.wagon.activities;

import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.card.MaterialCardView;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;
import app.cart.Cart;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import repository.AppRepository;
import listeners.StopShowingListener;

import java.util.ArrayList;

public class CartActivity extends BaseActivity implements ItemClickCallback {

    public TextView priceView;
    public RecyclerView recyclerView;
    public ItemAdapter adapter;

    public TextView itemCountView, cartIdView;
    public ConstraintLayout footer;
    public static Cart cart;
    public CheckBox nylonCheckBox, pack100CheckBox;
    public ImageButton cartsIdsButton;

    @Override
    public final String getScreenTitle() {
        return "Cart";
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_new_cart;
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final void setupContent() {

        // Read once here; it only decides whether the carts card is shown.
        boolean multipleCarts = getRepository().partyMode;

        footer = findViewById(R.id.footer);
        itemCountView = findViewById(R.id.noOfItems);
        CartActivityButtonListener buttonListener = new CartActivityButtonListener(this, 0);
        footer.setOnClickListener(buttonListener);

        Button actionBtn = findViewById(R.id.actionBtn);
        actionBtn.setOnClickListener(new CartActivityButtonListener(this, 1));

        recyclerView = findViewById(R.id.list_view);
        priceView = findViewById(R.id.cart_price);
        cartIdView = findViewById(R.id.cartId);
        cartsIdsButton = findViewById(R.id.cartsIds);
        ImageButton deleteCart = findViewById(R.id.deleteCart);
        CartActivityButtonListener deleteCartListener = new CartActivityButtonListener(this, 2);
        deleteCart.setOnClickListener(deleteCartListener);
        TimePickerListener listener = new TimePickerListener(this, deleteCart, 1);
        cartsIdsButton.setOnClickListener(listener);

        // The carts button is hidden when the repository holds at most one cart; with two or more
        // it stays visible.
        if (getRepository().getCartCount() <= 1) {
            cartsIdsButton.setVisibility(View.GONE);
        }

        MaterialCardView cartsCon = findViewById(R.id.cartsCon);

        if (multipleCarts) {

            cartsCon.setVisibility(View.VISIBLE);
        }

        MaterialCardView packageCon = findViewById(R.id.package_con);


        nylonCheckBox = findViewById(R.id.nylon);
        CheckBox pack50CheckBox = findViewById(R.id.pack50);
        pack100CheckBox = findViewById(R.id.pack100);

        LinearLayoutManager layoutManager = AppUtils.verticalLayoutManager(recyclerView);

        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();

        // Turning off change animations means replaceItemById after a quantity change rebinds the
        // row in place, without a cross-fade.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        // Type 1 rows are cart items bound by ItemHolder, and type 2 rows are grouped items bound
        // by ExtraHolder; fillAdapter sets these types on each Edible.
        ViewTypeRegistry registry = ViewTypeRegistry.of((byte) 1, ItemHolder.class, R.layout.item_new_cart);
        adapter = ItemAdapter.registerAndCreate(registry, (byte) 2, ExtraHolder.class, R.layout.item_row);
        // The add, remove and cancel views in a row all call onItemClick, which tells them apart
        // by view id.
        adapter.setClickListener(R.id.add, this);
        adapter.setClickListener(R.id.remove, this);
        adapter.setClickListener(R.id.cancel, this);

        recyclerView.setAdapter(adapter);

        // cart must be assigned before updateFooter and fillAdapter, because both read
        // CartActivity.cart.
        cart = getRepository().getCart("My cart");
        updateFooter();
        fillAdapter(cart);

        nylonCheckBox.setOnCheckedChangeListener(new NylonToggleListener());

        pack100CheckBox.setOnCheckedChangeListener(new StopShowingListener(this, 1));

        AnalyticsTracker.addScreen("cart");
    }

    public final AppRepository getRepository() {
        return ((App) getApplication()).appHelper;
    }

    /**
     * Builds the footer label from the repository count and subtotal, for example 3 items and a
     * subtotal of 4500 give "3 items | " followed by the formatted 4500. With 0 items or fewer the
     * label is "0 item" and the footer is hidden.
     */
    public final void updateFooter() {

        // The footer is made visible first so that it reappears after an earlier call hid it at
        // zero items.
        if (footer.getVisibility() == View.GONE) {
            footer.setVisibility(View.VISIBLE);
        }

        int ite = getRepository().getItemCount();
        int pac = getRepository().getSubtotal();

        String itemCount=null;
        if (ite > 1) {

            itemCount = ite + " items | " + NigerianFormats.formatAmount(pac);
        } else if (ite == 1) {

            itemCount = ite + " item | " + NigerianFormats.formatAmount(pac);
        } else {
            itemCount = "0 item";
            footer.setVisibility(View.GONE);
        }

        itemCountView.setText(itemCount);
        priceView.setText(NigerianFormats.formatAmount(cart.getTotalPrice()));
    }

    @Override
    public final void onItemClick(View view, ListItem item) {
        // Every clickable row is an Edible, so the cast holds for both item and grouped rows.
        Edible product = (Edible) item;

        if (view.getId() == R.id.remove) {

            // The quantity changes in the cart object, and the row with the same view id is then
            // rebound so that its quantity and line price update.
            cart.decrementQuantity(product);
            adapter.replaceItemById(product.getViewId(), product);
            updateFooter();
            AnalyticsTracker.addButtonClicked("Cart: Decrease " + AppUtils.orEmpty(product.getName()));
        } else if (view.getId() == R.id.add) {

            cart.incrementQuantity(product);
            adapter.replaceItemById(product.getViewId(), product);
            updateFooter();
            AnalyticsTracker.addButtonClicked("Cart: Increase " + AppUtils.orEmpty(product.getName()));
        } else if (view.getId() == R.id.cancel) {
        
            AnalyticsTracker.addButtonClicked("Cart: Remove " + AppUtils.orEmpty(product.getName()));

            // A variant's group is stored under its variant holder key; any other item uses its
            // own key. fillAdapter picks the key by the same rule.
            String groupKey;
            if (AppUtils.isNonEmpty(product.getVariantHolderKey())) {
                groupKey = product.getVariantHolderKey();
            } else {

                groupKey = product.getKey();
            }

            ArrayList<Edible> groupedItems = cart.getGroup(groupKey);

            // The grouped rows sit below the item, so they are removed from the adapter before the
            // item row itself.
            for (Edible groupedEdible : groupedItems) {

                adapter.removeItem(groupedEdible);
            }

            // The group entry is dropped only when it had items, so an empty group leaves
            // itemsByGroup as it was.
            if (groupedItems.size() > 0) {
                cart.itemsByGroup.remove(groupKey);
            }

            // The removed item moves from the cart items into extraItems.
            cart.removeItem(product);
            cart.extraItems.add(product);
            adapter.removeItemById(product.getViewId());
            updateFooter();


            // The screen closes only when the list is empty and the repository also counts no
            // items; when rows remain, the footer is refreshed again.
            if (adapter.getItemCount() == 0) {

                if (getRepository().getItemCount() <= 0) {

                    finish();
                    return;
                }
            } else {
                updateFooter();
            }
        }
    }

    /**
     * Rebuilds every row from the given cart, and each item is followed by its group. For example,
     * items [A, B], where A's group is [x, y] and B's group is empty, give the rows A(1), x(2),
     * y(2), B(1).
     */
    public final void fillAdapter(Cart cart) {
        adapter.clear();
        ArrayList<Edible> items = cart.items;

        for (Edible item : items) {
            item.setViewType(1);
            adapter.addItem(item);
            String groupKey = !AppUtils.isNonEmpty(item.getVariantHolderKey()) ? item.getKey() : item.getVariantHolderKey();
            ArrayList<Edible> list = cart.getGroup(groupKey);

            for (Edible groupedItem : list) {
                groupedItem.setViewType(2);
                adapter.addItem(groupedItem);
            }
        }

        // The total always comes from the shown cart, not from the parameter
        priceView.setText(NigerianFormats.formatAmount(CartActivity.cart.getTotalPrice()));
    }

    /**
     * With a non-empty title the dialog shows title and message; otherwise it shows the message
     * only. The two OK listeners differ only in the number passed to them.
     */
    public final void showCheckoutError(String title, String message) {
        if (AppUtils.isNonEmpty(title)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(message);
            dialog.setTitle(title);
            dialog.setPositiveButton("OK",  new DismissClickListener2(10));
            dialog.show();
        } else {

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(message);
            dialog.setPositiveButton("OK",  new DismissClickListener2(11));
            dialog.show();

        }
    }

    @Keep
    public static class ItemHolder extends Holders.BaseDataViewHolder<Edible> {
        private final TextView itemName, price, quantity;

        public ItemHolder(View itemView) {
            super(itemView);

            itemName = itemView.findViewById(R.id.itemName);
            price = itemView.findViewById(R.id.price);
            quantity = itemView.findViewById(R.id.quantity);
        }

        /**
         * The price shown is the line total, for example a unit price of 500 with an order
         * quantity of 3 shows as 1500.
         */
        @Override
        public void onBind(final Edible item) {


            itemName.setText(item.getName());

            price.setText(NigerianFormats.formatAmount(item.getPrice() * item.getOrderQuantity()));
            quantity.setText(item.getOrderQuantity() + "");
        }
    }

    @Keep
    public static class ExtraHolder extends Holders.BaseDataViewHolder<Edible> {
        private final TextView itemName, price;

        public ExtraHolder(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.itemName);
            price = itemView.findViewById(R.id.price);
        }

        @Override
        public void onBind(final Edible item) {
            // A quantity above 1 is prefixed to the name and multiplies the price, for example
            // quantity 2 of price 300 shows "2 X name" and 600. A quantity of 1 or less shows the
            // bare name and the unit price.
            if (item.getOrderQuantity() > 1) {
                itemName.setText(item.getOrderQuantity() + " X " + item.getName());

                price.setText(NigerianFormats.formatAmount(item.getPrice() * item.getOrderQuantity()));
            } else {
                itemName.setText(item.getName());

                price.setText(NigerianFormats.formatAmount(item.getPrice()));
            }
        }
    }
}
