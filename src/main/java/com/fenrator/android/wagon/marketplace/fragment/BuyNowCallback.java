/*
 * Turns the result of a vendor-item load into changes on a BuyNowFrag screen. onSuccess casts the
 * payload to a list and passes it to showItems, and onResult always leads to showLoadError. Both
 * choose their branch from mode alone, so one instance handles either an appended page or a full
 * reload. Every branch first checks owner.active and returns without touching any view or context
 * when it is false.
 */
package com.fenrator.android.wagon.marketplace.fragment;

import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.business.model.VendorItem;

import app.ui.SuccessListener;

import java.io.Serializable;
import java.util.List;

public final class BuyNowCallback implements SuccessListener {

    /**
     * Fragment whose views, adapter and loading state every method here reads and changes.
     */
    public final BuyNowFrag owner;
    // 0 appends a further page, any other value replaces the whole list
    public final int mode;

    public BuyNowCallback(BuyNowFrag owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * When rows are already on screen, a failure only shows a short toast and the list stays. When
     * the adapter is empty, the error layout is shown instead. Its text depends on mode: an append
     * failure says an unknown error occurred, and a reload failure asks the user to check the
     * network.
     */
    public final void showLoadError () {
        switch (mode) {
            case 0: if (!owner.active) return;

                owner.loadingMoreBar.setVisibility(View.GONE);

                if (owner.adapter.getItemCount() > 0) Toast.makeText(owner.requireContext(), "An unknown error has occurred", Toast.LENGTH_SHORT).show();
                else {
                    owner.noInternetLayout.setVisibility(View.VISIBLE);
                    owner.errorText.setText("An unknown error has occurred");
                }

                break;
            default:
                if (!owner.active) return;

                // A reload ends the full-screen loading state through setLoading(false), while the
                // append branch only hides the bottom progress bar.
                owner.setLoading(false);

                if (owner.adapter.getItemCount() > 0) Toast.makeText(owner.requireContext(), "An unknown error has occurred", Toast.LENGTH_SHORT).show();
                else {
                    owner.noInternetLayout.setVisibility(View.VISIBLE);
                    owner.errorText.setText("An error has occurred, please check your network and try again");
                }
        }
    }

    public final void showItems (List items) {
        switch (mode) {
            case 0: if (!owner.active) return;

                owner.loadingMoreBar.setVisibility(View.GONE);

                // Each item gets view type 1 and a key copied from its item id before the adapter
                // takes it, so an item with id X is added with key X.
                for (VendorItem item : (List<VendorItem>) items) {
                    item.setViewType(1);
                    item.setKey(item.getItemId());
                    owner.adapter.addItem(item);
                }

                break;
            default:
                if (!owner.active) return;

                owner.setLoading(false);
                owner.noInternetLayout.setVisibility(View.GONE);
                // The adapter is cleared before the empty check, so an empty reload leaves no old
                // rows behind the empty message.
                owner.adapter.clear();

                if (items.isEmpty()) {
                    owner.emptyText.setVisibility(View.VISIBLE);
                    owner.emptyText.setText("No item found within your location. Please check back later");
                }
                else owner.emptyText.setVisibility(View.GONE);

                for (VendorItem item : (List<VendorItem>) items) {
                    item.setViewType(1);
                    item.setKey(item.getItemId());

                    owner.adapter.addItem(item);
                }
        }
    }

    @Override
    public final void onSuccess (final Object items) {
        switch (mode) {
            case 0: showItems((List<VendorItem>) items); break;
            default: showItems((List<VendorItem>) items);
        }
    }

    @Override
    public final void onResult (final Serializable items) {
        switch (mode) {
            case 0: showLoadError(); break;
            default: showLoadError();
        }
    }
}
