/*
 * One listener type serving several screens, where mode decides which of its three callbacks
 * applies and how target and argument are cast. Item clicks open an item detail or handle an image
 * click in a product detail. Text callbacks apply a search keyword to a job service list, a
 * marketplace or a new-marketplace screen and label the search button. Menu clicks either open a
 * category picker or filter MyListings by status. The mode given to the constructor must match the
 * types of target and argument, or the casts throw ClassCastException.
 */
package com.fenrator.android.wagon.marketplace.activities;

import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import app.ui.IndexClickListener;
import app.ui.TextCallback;
import app.callbacks2.SwitchCallback;
import com.fenrator.android.wagon.activities.ScreenResultCallback;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;

import java.util.Iterator;

public final class MarketplaceActionListener implements IndexClickListener, TextCallback, PopupMenu.OnMenuItemClickListener {
    public final int mode;
    public final Object target;
    public final Object argument;

    public MarketplaceActionListener(int mode, Object target, Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override // app.ui.IndexClickListener
    public final void onItemClick(int position) {
        int mode = this.mode;
        Object argument = this.argument;
        Object target = this.target;
        switch (mode) {
            case 0:
                // Mode 0 expects a Marketplace.ItemHolder target and a MarketplaceItem argument;
                // every other mode is treated as a ProductDetail.ItemHolder image click, with
                // position passed through unchanged.
                Marketplace.ItemHolder.openItemDetail((Marketplace.ItemHolder) target, (MarketplaceItem) argument, position);
                return;
            default:
                ProductDetail.ItemHolder.handleImageClick((ProductDetail.ItemHolder) target, (MarketplaceItem) argument, position);
                return;
        }
    }

    @Override // app.ui.TextCallback
    public final void onText(String str) {
        int mode = this.mode;
        Object argument = this.argument;
        Object target = this.target;
        switch (mode) {
            case 2: {
                SwitchCallback switchCallback = (SwitchCallback) target;
                // The list is cleared and sortOrder reset before loadListings runs with the stored
                // location and service filter, so rows from the previous query are dropped; the
                // button gets a leading space, so "plumber" shows as " plumber".
                TextView textView = (Button) argument;
                JobService jobService = (JobService) switchCallback.host;
                jobService.listAdapter.clear();
                jobService.sortOrder = "";
                jobService.searchQuery = str;
                textView.setText(" " + str);
                jobService.loadListings(jobService.location, "", jobService.searchQuery, jobService.serviceFilter);
                return;
            }
            case 4: {
                Marketplace marketplace = (Marketplace) target;
                TextView textView = (Button) argument;
                marketplace.itemsAdapter.clear();
                // Category is reset to empty and loadListings also gets an empty category, so a
                // keyword search replaces any category filter.
                marketplace.category = "";
                marketplace.keyword = str;
                textView.setText(" " + str);
                marketplace.loadListings(marketplace.location, "", marketplace.keyword);
                return;
            }
            case 5: {
                // Same as mode 4, but the Marketplace is read from owner.screen on every access.
                ScreenResultCallback owner = (ScreenResultCallback) target;
                TextView textView = (Button) argument;
                ((Marketplace) owner.screen).itemsAdapter.clear();
                Marketplace marketplace = (Marketplace) owner.screen;
                marketplace.category = "";
                marketplace.keyword = str;
                textView.setText(" " + str);
                Marketplace current = (Marketplace) owner.screen;
                current.loadListings(current.location, "", current.keyword);
                return;
            }
            case 7: {
                NewMarketplace newMarketplace = (NewMarketplace) target;
                TextView textView = (Button) argument;
                // Mode 7 only relabels the button and refreshes; unlike the default branch, it
                // does not store str as searchQuery on NewMarketplace.
                newMarketplace.getClass();
                textView.setText(" " + str);
                newMarketplace.refreshCurrentTab();
                return;
            }
            default: {
                ScreenResultCallback owner = (ScreenResultCallback) target;
                TextView textView = (Button) argument;
                owner.getClass();
                textView.setText(" " + str);
                // NewMarketplace is reached through the owner's screen field, so owner.screen must
                // hold a NewMarketplace when the text arrives.
                NewMarketplace newMarketplace = (NewMarketplace) owner.screen;
                newMarketplace.searchQuery = str;
                newMarketplace.refreshCurrentTab();
                return;
            }
        }
    }

    @Override // androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int mode = this.mode;
        Object argument = this.argument;
        Object target = this.target;
        switch (mode) {
            case 3: {
                Marketplace marketplace = (Marketplace) target;
                PopupMenu popup = (PopupMenu) argument;
                marketplace.getClass();
                popup.dismiss();
                // The popup is dismissed first, then the chosen title and the category button are
                // passed to showCategoryPicker.
                marketplace.showCategoryPicker(marketplace.categoryButton, menuItem.getTitle().toString());
                return true;
            }
            default: {
                MyListings myListings = (MyListings) target;
                PopupMenu popup = (PopupMenu) argument;
                myListings.getClass();
                popup.dismiss();
                String title = menuItem.getTitle().toString();
                // Filtering rebuilds the adapter from the full MyListings.items list each time, so
                // switching filters never loses items held in items; titles are matched
                // case-insensitively.
                myListings.adapter.clear();
                Iterator it = myListings.items.iterator();
                while (it.hasNext()) {
                    MarketplaceItem marketplaceItem = (MarketplaceItem) it.next();
                    // Example: with "Approved" chosen, an approved item that is also sold is
                    // added, while one that is published but not approved is left out; a title
                    // matching none of the five names leaves the adapter empty.
                    if (title.equalsIgnoreCase("Approved")) {
                        if (marketplaceItem.isApproved()) {
                            myListings.adapter.addItem(marketplaceItem);
                        }
                    } else if (title.equalsIgnoreCase("Unpublished")) {
                        if (!marketplaceItem.isPublished()) {
                            myListings.adapter.addItem(marketplaceItem);
                        }
                    } else if (title.equalsIgnoreCase("Published")) {
                        if (marketplaceItem.isPublished()) {
                            myListings.adapter.addItem(marketplaceItem);
                        }
                    } else if (title.equalsIgnoreCase("Sold")) {
                        if (marketplaceItem.isSold()) {
                            myListings.adapter.addItem(marketplaceItem);
                        }
                    } else if (title.equalsIgnoreCase("All")) {
                        myListings.adapter.addItem(marketplaceItem);
                    }
                }
                return true;
            }
        }
    }
}
