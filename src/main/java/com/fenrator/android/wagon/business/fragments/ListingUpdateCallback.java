/*
 * Reacts to the outcome of a listing change on the marketplace screen, with the action code naming
 * what happened. Code 0 follows a sold update and marks the item sold. Code 1 follows a yes/no
 * delete confirmation and, on yes, sends a DeleteItem request whose result goes to
 * MarketplaceResponseCallback. Other codes follow an unpublish and clear the published and
 * approved flags. Success arrives through onSuccess, and failure arrives through onResult, which
 * forwards its message to onError. The result dialogs are skipped once the fragment's view is
 * destroyed.
 */
package com.fenrator.android.wagon.business.fragments;

import androidx.fragment.app.FragmentActivity;

import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;

import app.ui.ResultCallback3;
import app.ui.SuccessListener;
import androidx.appcompat.app.AlertDialog;
import listings.ListingLoader;

import java.io.Serializable;

public final class ListingUpdateCallback implements SuccessListener, ResultCallback3 {
    public final int action;
    public final MarketplaceListingFragment fragment;
    public final MarketplaceItem item;

    public ListingUpdateCallback(MarketplaceListingFragment fragment, MarketplaceItem item, int action) {
        this.action = action;
        this.fragment = fragment;
        this.item = item;
    }

    /**
     * Success handler for code 0 and the default codes. The item flags change only while the view
     * exists, so a result that arrives after the view is gone leaves the in-memory item as it was.
     * The dialog text is fixed for each code rather than taken from the message.
     */
    public void applyListingUpdate(String message) {
        int i = this.action;
        MarketplaceItem item = this.item;
        MarketplaceListingFragment fragment = this.fragment;
        switch(i) {
            case 0:
                if (!fragment.viewDestroyed) {
                    fragment.showProgress(false);
                    item.setSold(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    builder.setTitle("Successful");
                    builder.setMessage("Your listing has been successfully updated");
                    builder.setPositiveButton("OK", new DismissClickListener(11));
                    builder.show();
                }
                return;

            default:
                if (!fragment.viewDestroyed) {
                    fragment.showProgress(false);
                    item.setPublished(false);
                    item.setApproved(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    builder.setTitle("Successful");
                    builder.setMessage("Your listing has been successfully unpublished");
                    builder.setPositiveButton("OK", new DismissClickListener(18));
                    builder.show();
                }
                return;
        }
    }

    @Override
    public void onError(String e) {
        int i = this.action;
        MarketplaceListingFragment fragment = this.fragment;
        // Code 0 and the default codes hide progress and then show the same connection error
        // dialog. Code 1 does nothing here.
        switch(i) {
            case 0:
                if (!fragment.viewDestroyed) {
                    fragment.showProgress(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    builder.setMessage("An error has occurred, please check your internet connection and try again");
                    builder.setPositiveButton("OK", new DismissClickListener(10));
                    builder.show();
                }
                return;

            case 1:
                return;

            default:
                if (!fragment.viewDestroyed) {
                    fragment.showProgress(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    builder.setMessage("An error has occurred, please check your internet connection and try again");
                    builder.setPositiveButton("OK", new DismissClickListener(19));
                    builder.show();
                }
                return;
        }
    }

    @Override
    public void onSuccess(Object value) {
        switch(this.action) {
            case 0:
                applyListingUpdate((String)value);
                return;

            case 1:
                // Unboxing means a null result throws. A false result cancels the delete with no
                // UI change, and progress is turned on only when the request is about to be sent.
                if ((Boolean)value) {
                    MarketplaceItem item = this.item;
                    item.setDestinationServerAction("DeleteItem");
                    MarketplaceListingFragment fragment = this.fragment;
                    fragment.showProgress(true);
                    FragmentActivity activity = fragment.requireActivity();
                    // throws if the fragment is no longer attached
                    fragment.requireContext();
                    // On the response callback, code 1 shows the deleted dialog on success and a
                    // connection error on failure.
                    ListingLoader.updateListing(activity, item, new MarketplaceResponseCallback(fragment, 1));
                }
                return;

            default:
                applyListingUpdate((String)value);
                return;
        }
    }

    @Override
    public void onResult(Serializable p1) {
        // Both branches cast the payload to String, so a result of any other type throws
        // ClassCastException before onError runs.
        switch(this.action) {
            case 0:
                onError((String)p1);
                return;

            default:
                onError((String)p1);
                return;
        }
    }
}
