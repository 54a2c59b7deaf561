/*
 * Feeds a vendor list from a load into an OfficialStoresFrag, either as one more page or as a full
 * replacement chosen by mode. Success goes from onSuccess through showItems, and failure goes from
 * onResult through showLoadError. Every branch returns at once when owner.active is false. Before
 * a vendor reaches the adapter, it gets view type 1, and its item id is copied into both its key
 * and its business id.
 */
package com.fenrator.android.wagon.marketplace.fragment;

import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.business.model.Vendor;

import app.ui.SuccessListener;

import java.io.Serializable;
import java.util.List;

public final class OfficialStoresCallback implements SuccessListener {

    public final OfficialStoresFrag owner;
    // 0 appends a further page, any other value replaces the whole list
    public final int mode;

    public OfficialStoresCallback(OfficialStoresFrag owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * Rows already shown survive a failure, and only a toast appears. With an empty adapter, the
     * error layout is shown, and its wording is an unknown error for an append but a network hint
     * for a reload.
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

                // Key and business id both come from the item id, so a vendor with item id V is
                // added with key V and business id V.
                for (Vendor item : (List<Vendor>) items) {
                    item.setViewType(1);
                    item.setKey(item.getItemId());
                    item.setBusinessId(item.getItemId());
                    owner.adapter.addItem(item);
                }

                break;
            default:
                if (!owner.active) return;

                owner.setLoading(false);
                owner.noInternetLayout.setVisibility(View.GONE);
                // Old rows are removed before the empty check, so a reload replaces the list even
                // when it returns nothing.
                owner.adapter.clear();

                // The empty message appears only on a full reload. An empty appended page simply
                // adds nothing and leaves the shown rows as they are.
                if (items.isEmpty()) {
                    owner.emptyText.setVisibility(View.VISIBLE);
                    owner.emptyText.setText("No registred vendor found within your location. Please check back later");
                }
                else owner.emptyText.setVisibility(View.GONE);

                for (Vendor item : (List<Vendor>) items) {
                    item.setViewType(1);
                    item.setKey(item.getItemId());
                    item.setBusinessId(item.getItemId());
                    owner.adapter.addItem(item);
                }
        }
    }

    @Override
    public final void onSuccess (final Object items) {
        switch (mode) {
            case 0: showItems((List<Vendor>) items); break;
            default: showItems((List<Vendor>) items);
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
