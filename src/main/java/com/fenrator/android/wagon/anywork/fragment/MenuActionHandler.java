/*
 * Supplies the options menu for several fragments, with `kind` selecting both the menu built and
 * how item clicks are handled. Each handled branch casts `owner` to the fragment type that kind
 * serves. Actions include opening category or status pickers, reloading lists, confirming a bulk
 * renewal, and launching new-listing, new-ad, new-business or cart screens. Creation and renewal
 * actions are gated on the owner's verification check. `onMenuItemSelected` returns true for items
 * it handles and false for the rest.
 */
package com.fenrator.android.wagon.anywork.fragment;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import app.camera.PickupCheckoutHandler;
import app.ui.AppUtils;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.ads.activity.NewAd;
import com.fenrator.android.wagon.anywork.activity.NewAnyworkRequest;
import com.fenrator.android.wagon.business.activity.NewBusiness;
import com.fenrator.android.wagon.business.fragments.DismissClickListener;
import com.fenrator.android.wagon.business.fragments.MarketplaceActionClickListener;
import com.fenrator.android.wagon.business.fragments.MarketplaceListingFragment;
import com.fenrator.android.wagon.business.fragments.MyAdsFragment;
import com.fenrator.android.wagon.business.fragments.MyBusinessFragment;
import com.fenrator.android.wagon.dispatch.fragments.DispatchRequestsFrag;
import com.fenrator.android.wagon.fooddelivery.fragments.KitchensFragment;
import com.fenrator.android.wagon.grocery.activity.VendorCart;
import com.fenrator.android.wagon.marketplace.activities.NewListing;

import locator.ServiceLocator;

import androidx.core.view.MenuProvider;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AlertDialog;

public final class MenuActionHandler implements MenuProvider {
    /**
     * Fixes the owner's concrete type: 0 `AnyworkRequestsFrag`, 1 `MarketplaceListingFragment`, 2
     * `MyAdsFragment`, 3 `MyBusinessFragment`, 4 `DispatchRequestsFrag`, and any other value
     * `KitchensFragment`. A mismatched owner throws ClassCastException as soon as a handled item
     * is clicked.
     */
    public final int kind;
    public final Fragment owner;
    public MenuActionHandler(Fragment owner, int kind){
        this.kind = kind;
        this.owner = owner;
    }
    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        switch (kind){
            case 0:{
                // Clearing first drops items added by an earlier pass, so inflating again does not
                // duplicate entries.
                menu.clear();
                menuInflater.inflate(R.menu.filter_menu, menu);
                MenuItem reloadItem = menu.findItem(R.id.refresh);
                // `findItem` returns null when the inflated menu lacks that id, so every
                // visibility change is null-guarded.
                if (reloadItem != null) {
                    reloadItem.setVisible(true);
                }
                break;
            }

            case 1:{
                menu.clear();
                menuInflater.inflate(R.menu.my_listings_menu, menu);
                break;
            }
            // Kinds 2 and 3 use the listings menu with the filter and more-action items hidden.
            // Their click handling below reacts only to `new_listing`.
            case 2:{
                menu.clear();
                menuInflater.inflate(R.menu.my_listings_menu, menu);

                MenuItem filterItem = menu.findItem(R.id.filter);
                if (filterItem != null) {
                    filterItem.setVisible(false);
                }

                MenuItem moreActionItem = menu.findItem(R.id.moreAction);
                if (moreActionItem != null) {
                    moreActionItem.setVisible(false);
                }
                break;
            }
            case 3:{
                menu.clear();
                menuInflater.inflate(R.menu.my_listings_menu, menu);

                MenuItem filterItem = menu.findItem(R.id.filter);
                if (filterItem != null) {
                    filterItem.setVisible(false);
                }

                MenuItem moreActionItem = menu.findItem(R.id.moreAction);
                if (moreActionItem != null) {
                    moreActionItem.setVisible(false);
                }
                break;
            }
            // Kind 4 reuses the filter menu but hides the filter and keeps refresh visible,
            // matching its handler, which reacts only to refresh.
            case 4:{
                menu.clear();
                menuInflater.inflate(R.menu.filter_menu, menu);
                MenuItem filterItem = menu.findItem(R.id.filter);
                if (filterItem != null) {
                    filterItem.setVisible(false);
                }
                MenuItem reloadItem = menu.findItem(R.id.refresh);
                if (reloadItem != null) {
                    reloadItem.setVisible(true);
                }
                break;

            }
            default: {
                menu.clear();
                menuInflater.inflate(R.menu.empty_menu, menu);
            }
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
      switch (kind){
          case 0:{
              if (menuItem.getItemId() == R.id.filter) {
                  AnyworkRequestsFrag frag = (AnyworkRequestsFrag) owner;
                  // The top-level categories are the map's keys. The chosen one goes to
                  // `CategorySelectionCallback` kind 0, which then offers its subcategories.
                  List<String> items = new ArrayList<>(NewAnyworkRequest.CATEGORIES.keySet());
                  AppUtils.showSearchableBottomSheet(items, frag.activity, "Select a Category", "", new CategorySelectionCallback(frag, 0));
              }

              else if (menuItem.getItemId() == R.id.refresh) {
                  AnyworkRequestsFrag frag = (AnyworkRequestsFrag) owner;
                  frag.loadRequests();
              }

              else {

                  return false;

              }

              return true;
          }

          case 1:{


              int id = menuItem.getItemId();

              if (id == R.id.filter) {
                  Fragment frag = (MarketplaceListingFragment) owner;
                  // The popup is anchored to the view with id `filter` found in the hosting
                  // activity's layout.
                  View target = frag.requireActivity().findViewById(R.id.filter);
                  PopupMenu popup = new PopupMenu(frag.requireContext(), target);
                  popup.setForceShowIcon(true);
                  popup.getMenu().add("All");
                  popup.getMenu().add("Unpublished");
                  popup.getMenu().add("Published");
                  popup.getMenu().add("Approved");
                  popup.getMenu().add("Expired");
                  popup.getMenu().add("Sold");

                  // The status picked from the six labels is handled by PickupCheckoutHandler kind
                  // 27, which receives both the fragment and the popup.
                  popup.setOnMenuItemClickListener(new PickupCheckoutHandler(27, frag, popup));
                  popup.show();

              }

              else if (id == R.id.moreAction) {
                  MarketplaceListingFragment frag = (MarketplaceListingFragment) owner;
                  int promoteDailyPrice = MarketplaceListingFragment.promoteDailyPrice;

                  // Renewing expired items needs a verified account. Otherwise the verify dialog
                  // replaces the confirmation, and true is still returned.
                  if (!frag.isAccountVerified()) {
                      frag.showVerifyDialog();
                  }

                  else {
                      AlertDialog.Builder builder = new AlertDialog.Builder(frag.requireContext());
                      builder.setMessage("All expired items will be renewed");
                      builder.setTitle("Confirm");
                      // CONTINUE hands the renewal to `MarketplaceActionClickListener` kind 0.
                      // CANCEL only dismisses through `DismissClickListener`.
                      builder.setPositiveButton("CONTINUE", new MarketplaceActionClickListener(frag, 0));
                      builder.setNegativeButton("CANCEL", new DismissClickListener(0));
                      builder.show();
                  }

              }

              else if (id == R.id.new_listing) {
                  MarketplaceListingFragment frag = (MarketplaceListingFragment) owner;
                  int promoteDailyPrice = MarketplaceListingFragment.promoteDailyPrice;

                  // A new listing follows the same gate: a verified account opens `NewListing`,
                  // and anything else shows the verify dialog.
                  if (frag.isAccountVerified()) {
                      frag.startActivity(new Intent(frag.requireActivity(), NewListing.class));
                  }

                  else {
                      frag.showVerifyDialog();
                  }
              }

              else {
                  return false;
              }
              return true;
          }
          case 2:{
              if (menuItem.getItemId() == R.id.new_listing) {
                  MyAdsFragment frag = (MyAdsFragment) owner;
                  String userId = MyAdsFragment.userId;

                  if (frag.isUserVerified()) {

                      // `needsReload` is raised only when no ads are listed at the moment `NewAd`
                      // is launched. With ads present the flag is left unchanged.
                      if (frag.adapter.isEmpty()) {
                          frag.needsReload = true;
                      }

                      // Any ad left in the locator is dropped, so NewAd opens empty.
                      ServiceLocator.instance.remove("ad");
                      frag.startActivity(new Intent(frag.requireActivity(), NewAd.class));

                  }

                  else {
                      frag.showVerifyDialog();
                  }
              }

              else {
                  return false;
              }
              return true;
          }
          case 3:
              if (menuItem.getItemId() == R.id.new_listing) {
                  MyBusinessFragment frag = (MyBusinessFragment) owner;
                  String phone = MyBusinessFragment.userPhone;

                  if (frag.isUserVerified()) {

                      if (frag.adapter.isEmpty()) {
                          // As in kind 2, `pendingRefresh` is set only when the business list is
                          // empty before `NewBusiness` starts.
                          frag.pendingRefresh = true;
                      }

                      frag.startActivity(new Intent(frag.requireActivity(), NewBusiness.class));
                  } else {
                      frag.showVerifyDialog();
                  }
              } else {
                  return false;
              }
              return true;
          case 4:{
              // Only refresh is handled for the dispatch list; every other item returns false.
              if (menuItem.getItemId() == R.id.refresh){
                  DispatchRequestsFrag frag = (DispatchRequestsFrag) owner;
                  frag.loadRequests();
                  return true;
              }
              else {
                  return false;
              }
          }
          default:{
              if (menuItem.getItemId() == R.id.cart) {
                  KitchensFragment frag = (KitchensFragment) owner;


                    // The cart is placed in `ServiceLocator` under "cart" before `VendorCart`
                    // starts, and only when it has items. An empty cart opens nothing, yet the
                    // click still returns true.
                    if (frag.cartHandler.hasItems()) {
                        ServiceLocator.instance.put(frag.cartHandler, "cart");
                        frag.startActivity(new Intent(frag.requireContext(), VendorCart.class));
                    }


              }
              else {
                  return false;
              }
              return true;
          }
      }
    }
}
