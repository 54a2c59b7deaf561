/*
 * Renders the static cart as a list in which each item is followed by its grouped extras, and
 * keeps a footer total. setupContent builds the rows once from cart.items and cart.getGroup.
 * onItemClick then changes the cart and patches the matching rows in place for add, remove and
 * cancel taps. updateTotals refreshes the footer on setup and after a row is cancelled. cart must
 * be set before launch.
 */
package com.fenrator.android.wagon.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.ui.AppUtils;
import app.format.NigerianFormats;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import java.util.ArrayList;

public class Cart extends BaseActivity implements ItemClickCallback {
    /**
     * Read and changed directly by this screen; its items, groups and extraItems are edited in
     * place.
     */
    public static app.cart.Cart cart;

    public ItemAdapter adapter;
    public RecyclerView listView;
    public ConstraintLayout footer;
    public TextView noOfItems;


    @Override
    public final void setupContent() {
        footer = findViewById(R.id.footer);
        noOfItems = findViewById(R.id.noOfItems);
        footer.setOnClickListener(new CartClickListener(this, 0));
        Button submit = findViewById(R.id.actionBtn);
        submit.setOnClickListener(new CartClickListener(this, 1));

        listView = (RecyclerView) findViewById(R.id.list_view);
        LinearLayoutManager layoutManager = AppUtils.verticalLayoutManager(listView);
        listView.setLayoutManager(layoutManager);
        // Turning off change animations lets replaceItemById rebind a quantity change without the
        // default cross-fade.
        RecyclerView.ItemAnimator animator = listView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        // Type 1 is a cart item with quantity controls and type 2 a plain extra row; setupContent
        // tags each Edible with one of these before adding it.
        ViewTypeRegistry registry = ViewTypeRegistry.of(
                (byte) 1,
                ItemHolder.class,
                R.layout.item_new_cart
        );

        adapter = ItemAdapter.registerAndCreate(
                registry,
                (byte) 2,
                ExtraHolder.class,
                R.layout.item_row);
        // Taps on the add, remove and cancel views inside rows go to onItemClick, which tells them
        // apart by view id.
        adapter.setClickListener(R.id.add, this);
        adapter.setClickListener(R.id.remove, this);
        adapter.setClickListener(R.id.cancel, this);
        listView.setAdapter(adapter);

        // Each cart item is followed by the extras grouped under it
        for (Edible item : cart.items) {
            item.setViewType(1);
            adapter.addItem(item);
            // Extras are grouped under the variant holder key when there is one, else under the
            // item's own key. An item whose variant holder is "pizza" lists the extras in group
            // "pizza".
            String groupKey = AppUtils.isNonEmpty(item.getVariantHolderKey()) ?
                    item.getVariantHolderKey() : item.getKey();
            for (Edible g : cart.getGroup(groupKey)) {
                g.setViewType(2);
                adapter.addItem(g);
            }
        }
        updateTotals();
        AnalyticsTracker.addScreen("cart");
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_cart;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final String getScreenTitle() {
        return "Cart";
    }

    /**
     * Builds the footer text from the whole cart. Three items totalling 4500 show "3 items | "
     * plus the formatted 4500, and one item uses the singular. Zero shows "0 item" and hides the
     * footer, which nothing here makes visible again.
     */
    public final void updateTotals() {
        int count = cart.getTotalQuantity();
        String text;
        if (count > 1) {
            text = new StringBuilder().append(count).append(" items | ")
                    .append(NigerianFormats.formatAmount(cart.getTotalPrice()))
                    .toString();
        } else if (count == 1) {
            text = new StringBuilder().append(count).append(" item | ")
                    .append(NigerianFormats.formatAmount(cart.getTotalPrice()))
                    .toString();
        } else {
            text = "0 item";
            footer.setVisibility(View.GONE);
        }
        noOfItems.setText(text);
    }

    @Override
    public final void onItemClick(View clickView, ListItem data) {
        int action = clickView.getId();
        Edible item = (Edible) data;
        if (action == R.id.remove) {
            // The same Edible is changed in the cart and then passed back, so its row rebinds with
            // the new quantity and line price.
            cart.decrementQuantity(item);
            adapter.replaceItemById(item.getViewId(), item);
            AnalyticsTracker.addButtonClicked("Cart: Decrease " + AppUtils.orEmpty(item.getName()));
        } else if (action == R.id.add) {
            cart.incrementQuantity(item);
            adapter.replaceItemById(item.getViewId(), item);
            AnalyticsTracker.addButtonClicked("Cart: Increase " + AppUtils.orEmpty(item.getName()));
        } else if (action == R.id.cancel) {
            AnalyticsTracker.addButtonClicked("Cart: Remove " + AppUtils.orEmpty(item.getName()));
            // Uses the same group key rule as setupContent, so the extras removed are the ones
            // listed under this item.
            String key = AppUtils.isNonEmpty(item.getVariantHolderKey()) ? item.getVariantHolderKey()
                    : item.getKey();
            ArrayList<Edible> middle = cart.getGroup(key);
            for (Edible m : middle) {
                adapter.removeItem(m);
            }
            if (middle.size() > 0) {
                // The group entry is dropped only when it had extras.
                cart.itemsByGroup.remove(key);
            }
            cart.removeItem(item);
            // After it leaves the cart, the item is kept in cart.extraItems.
            cart.extraItems.add(item);
            adapter.removeItemById(item.getViewId());
            updateTotals();
            // When the last row is gone the screen closes instead of showing an empty list.
            if (adapter.getItemCount() == 0) {
                this.finish();
            } else {
                updateTotals();
            }
        }

    }

    @Keep
    public static class ExtraHolder extends Holders.BaseDataViewHolder<Edible> {
        private final TextView itemName;
        private final TextView price;

        public ExtraHolder(View extraView) {
            super(extraView);
            itemName = extraView.findViewById(R.id.itemName);
            price = extraView.findViewById(R.id.price);
        }

        @Override
        public void onBind(Edible item) {
            // Extras show only their name and unit price, with no quantity controls.
            itemName.setText(item.getName());
            price.setText(NigerianFormats.formatAmount(item.getPrice()));
        }
    }

    @Keep
    public static class ItemHolder extends Holders.BaseDataViewHolder<Edible> {
        private final TextView itemName;
        private final TextView price;
        private final TextView quantity;

        public ItemHolder(View view) {
            super(view);
            itemName = view.findViewById(R.id.itemName);
            price = view.findViewById(R.id.price);
            quantity = view.findViewById(R.id.quantity);
        }

        @Override
        public void onBind(Edible item) {
            itemName.setText(item.getName());
            // Shows the line total: a price of 1500 with an order quantity of 2 displays the
            // formatted 3000.
            price.setText(NigerianFormats.formatAmount(item.getPrice() * item.getOrderQuantity()));
            quantity.setText(item.getOrderQuantity() + "");
        }
    }
}
