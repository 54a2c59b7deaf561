/*
 * Applies the outcome of a marketplace-listing load to a ListingsFrag. onSuccess hands the list to
 * showItems, and onResult always leads to showLoadError. In both, mode chooses between adding to
 * the shown list and replacing it. No branch does anything when owner.active is false.
 */
package com.fenrator.android.wagon.marketplace.fragment;

import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;

import app.ui.SuccessListener;

import java.io.Serializable;
import java.util.List;

public final class ListingsCallback implements SuccessListener {

    public final ListingsFrag owner;
    // 0 appends a further page, any other value replaces the whole list
    public final int mode;

    public ListingsCallback(ListingsFrag owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * A failure keeps any shown rows and only toasts. On an empty adapter it shows the error
     * layout instead, and the network advice appears only after a failed full reload.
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
                // An appended page also hides the error layout, so an error left by an earlier
                // failed load does not stay above the new rows.
                owner.noInternetLayout.setVisibility(View.GONE);
                // The whole page goes in through one addItems call, with no view type set on the
                // items here.
                owner.adapter.addItems(items);

                break;
            default:
                if (!owner.active) return;

                owner.setLoading(false);
                owner.noInternetLayout.setVisibility(View.GONE);
                // Clearing comes before the empty check, so an empty reload shows only the empty
                // message.
                owner.adapter.clear();

                if (items.isEmpty()) {
                    owner.emptyText.setVisibility(View.VISIBLE);
                    owner.emptyText.setText("No item found within your location. Please check back later");
                }
                else owner.emptyText.setVisibility(View.GONE);

                for (MarketplaceItem item : (List<MarketplaceItem>) items) {
                    // Only a full reload sets view type 1 on each item before adding it.
                    item.setViewType(1);

                    owner.adapter.addItem(item);
                }
        }
    }

    @Override
    public final void onSuccess (final Object items) {
        switch (mode) {
            case 0: showItems((List<MarketplaceItem>) items); break;
            default: showItems((List<MarketplaceItem>) items);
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
