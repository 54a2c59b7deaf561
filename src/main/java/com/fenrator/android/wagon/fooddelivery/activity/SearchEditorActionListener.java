/*
 * Handles the keyboard action of a search field or card-number field on a range of screens, with
 * type choosing which screen the activity is and how its input is used. Search screens react to
 * the search action: they read the text, clear focus, hide the soft keyboard, set a screen flag
 * and start a load, either through the screen's own load method or through a fetch callback built
 * with type 1. Several item screens first check their progress bar and show a "Please wait" toast
 * instead of a new fetch while one is visible. The electricity and cable TV screens react to the
 * done action instead and look up a non-empty meter or card number. Any other action returns false
 * so the framework's default handling applies.
 */
package com.fenrator.android.wagon.fooddelivery.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.fooddelivery.fragments.KitchensFragment;
import com.fenrator.android.wagon.fooddelivery.fragments.RestaurantsFragment;
import com.fenrator.android.wagon.grocery.activity.Groceries;
import com.fenrator.android.wagon.grocery.activity.VendorItemsGridView;
import com.fenrator.android.wagon.grocery.activity.VendorItemsListView;
import com.fenrator.android.wagon.grocery.activity.GridDataListener;
import com.fenrator.android.wagon.grocery.activity.ListDataListener;
import com.fenrator.android.wagon.kitchens.activity.Kitchens;
import com.fenrator.android.wagon.logistics.activity.Logistics;
import com.fenrator.android.wagon.marketplace.activities.JobService;
import com.fenrator.android.wagon.marketplace.activities.Marketplace;
import com.fenrator.android.wagon.marketplace.activities.NewMarketplace;
import com.fenrator.android.wagon.officialstores.activity.SeeVendorItemsGridView;
import com.fenrator.android.wagon.officialstores.activity.VendorItemGridCallback;
import com.fenrator.android.wagon.pharmacy.activity.Pharmacies;
import com.fenrator.android.wagon.pharmacy.activity.PharmacyVendorItemsListView;
import com.fenrator.android.wagon.pharmacy.activity.VendorItemsCallback;
import com.fenrator.android.wagon.rentals.activity.RentalServices;
import com.fenrator.android.wagon.vas.electricity.activity.ElectricityBill;
import com.fenrator.android.wagon.vas.tv.activity.CableTvSubscription;

/**
 * Each type value must match the activity's concrete class, since each branch casts without
 * checking and a mismatch throws ClassCastException; any value outside 0 to 14 is treated as
 * CableTvSubscription.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
   public final int type;
   public final BaseActivity activity;

   public SearchEditorActionListener(BaseActivity activity, int type) {
      this.type = type;
      this.activity = activity;
   }

   // Action 3 is the keyboard's search action, action 6 its done action.
   @Override
   public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      // Starts true and is cleared only for unhandled actions, so branches that end after a toast
      // or a skipped lookup still report the action as consumed.
      boolean handled = true;
      switch (this.type) {
         case 0:
            FoodDelivery delivery = (FoodDelivery)this.activity;
            // The flag, the keyboard hiding and the fragment search all happen only inside this
            // check.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
               // The query is trimmed here but not lowercased, and isLoaded is set even when no
               // fragment is found.
               String query = delivery.searchEditText.getText().toString().trim();
               // Focus is cleared and the soft keyboard is hidden with the field's window token
               // before searching, a step every search branch repeats.
               delivery.searchEditText.clearFocus();
               ((InputMethodManager)delivery.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(delivery.searchEditText.getWindowToken(), 0);
               delivery.isLoaded = true;
               // Page 0 searches restaurants through fragment 0 and any other page searches
               // kitchens through fragment 1; a null fragment means nothing loads, yet the action
               // still counts as handled.
               if (delivery.pager.getCurrentItem() == 0) {
                  RestaurantsFragment restaurantsFragment = (RestaurantsFragment)delivery.pagerAdapter.getFragment(0);
                  if (restaurantsFragment != null) {
                     restaurantsFragment.loadRestaurants(query);
                  }
               } else {
                  KitchensFragment kitchensFragment = (KitchensFragment)delivery.pagerAdapter.getFragment(1);
                  if (kitchensFragment != null) {
                     kitchensFragment.loadVendors(query);
                  }
               }
            } else {
               int defaultValue = FoodDelivery.defaultValue;
               delivery.getClass();
               handled = false;
            }

            return handled;
         case 1:
            KitchenItemsGridView kitchenItems = (KitchenItemsGridView)this.activity;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
               // Unlike case 0 the query is not trimmed, only lowercased, and isMoreLoading is set
               // before the progress check, so it stays set even when the search is refused.
               String query = kitchenItems.searchEditText.getText().toString();
               kitchenItems.searchEditText.clearFocus();
               kitchenItems.isMoreLoading = true;
               ((InputMethodManager)kitchenItems.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(kitchenItems.searchEditText.getWindowToken(), 0);
               query = query.toLowerCase();
               // A new fetch starts only when no load is showing
               // progress; otherwise a short toast appears and the running load continues.
               if (kitchenItems.progressBar.getVisibility() == View.GONE) {
                  // The results come back to KitchenItemFetchCallback.onListLoaded under type 1,
                  // which replaces the grid contents.
                  kitchenItems.showProgress(true);
                  (new KitchenItemFetchCallback(kitchenItems, 1)).searchItems(kitchenItems.vendor.getUserId(), kitchenItems.vendor.getItemId(), query, 0);
                  return true;
               }

               Toast.makeText(kitchenItems, "Please wait", Toast.LENGTH_SHORT).show();
            } else {
               int defaultValue = KitchenItemsGridView.defaultValue;
               kitchenItems.getClass();
               handled = false;
            }

            return handled;
         case 2:
            Groceries groceries = (Groceries)this.activity;
            // Groceries, Kitchens, Pharmacies, Logistics and RentalServices have no progress check
            // here: every search action sets their flag and starts a new load.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
               String query = groceries.searchEditText.getText().toString().trim();
               groceries.searchEditText.clearFocus();
               ((InputMethodManager)groceries.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(groceries.searchEditText.getWindowToken(), 0);
               groceries.loading = true;
               groceries.loadVendors(query);
               return true;
            }

            int initialPage = Groceries.initialPage;
            groceries.getClass();
            handled = false;
            return handled;
         case 3:
            VendorItemsGridView vendorItemsGrid = (VendorItemsGridView)this.activity;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
               // Same pattern as case 1 for the grocery grid, with GridDataListener as the
               // callback and loaded as the flag set before the progress check.
               String query = vendorItemsGrid.searchEdit.getText().toString();
               vendorItemsGrid.searchEdit.clearFocus();
               vendorItemsGrid.loaded = true;
               ((InputMethodManager)vendorItemsGrid.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(vendorItemsGrid.searchEdit.getWindowToken(), 0);
               query = query.toLowerCase();
               if (vendorItemsGrid.progressBar.getVisibility() == View.GONE) {
                  vendorItemsGrid.showProgress(true);
                  (new GridDataListener(vendorItemsGrid, 1)).searchItems(vendorItemsGrid.vendor.getUserId(), vendorItemsGrid.vendor.getItemId(), query, 0);
                  return true;
               }

               Toast.makeText(vendorItemsGrid, "Please wait", Toast.LENGTH_SHORT).show();
            } else {
               String selectedCategory = VendorItemsGridView.selectedCategory;
               vendorItemsGrid.getClass();
               handled = false;
            }

            return handled;
         case 4:
            VendorItemsListView vendorItemsList = (VendorItemsListView)this.activity;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
               // The list view skips the lowercase step and passes 2 instead of 0 as the last
               // searchItems argument; after either the search or the toast it returns true
               // through handled.
               String query = vendorItemsList.searchEditText.getText().toString();
               vendorItemsList.searchEditText.clearFocus();
               vendorItemsList.loading = true;
               ((InputMethodManager)vendorItemsList.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(vendorItemsList.searchEditText.getWindowToken(), 0);
               if (vendorItemsList.progressBar.getVisibility() == View.GONE) {
                  vendorItemsList.showProgress(true);
                  (new ListDataListener(vendorItemsList, 1)).searchItems(vendorItemsList.vendor.getUserId(), vendorItemsList.vendor.getItemId(), query, 2);
               } else {
                  Toast.makeText(vendorItemsList, "Please wait", Toast.LENGTH_SHORT).show();
               }
            } else {
               String selectedCategory = VendorItemsListView.selectedCategory;
               vendorItemsList.getClass();
               handled = false;
            }

            return handled;
         case 5:
            Kitchens kitchens = (Kitchens)this.activity;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
               // The trimmed query goes straight to loadVendors once loadPending is set.
               String query = kitchens.searchEditText.getText().toString().trim();
               kitchens.searchEditText.clearFocus();
               ((InputMethodManager)kitchens.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(kitchens.searchEditText.getWindowToken(), 0);
               kitchens.loadPending = true;
               kitchens.loadVendors(query);
               return true;
            }

            int defaultOffset = Kitchens.DEFAULT_OFFSET;
            kitchens.getClass();
            handled = false;
            return handled;
         case 6:
            Logistics logistics = (Logistics)this.activity;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
               // The raw text is stored on the activity as searchQuery, with no trim, lowercase or
               // progress check, and loadBusinesses then runs without arguments.
               logistics.searchQuery = logistics.searchEditText.getText().toString();
               logistics.searchEditText.clearFocus();
               ((InputMethodManager)logistics.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(logistics.searchEditText.getWindowToken(), 0);
               logistics.hasPendingUpdate = true;
               logistics.loadBusinesses();
               return true;
            }

            int defaultFlags = Logistics.DEFAULT_FLAGS;
            logistics.getClass();
            handled = false;
            return handled;
         case 7:
            JobService jobService = (JobService)this.activity;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
               // The query is stored in sortOrder and searchQuery is emptied, then the adapter is
               // cleared and loadListings runs with the location, that query, an empty string and
               // serviceFilter; a visible progress bar only brings a toast, though reloadOnResume
               // is already set.
               String query = jobService.searchEditText.getText().toString();
               jobService.searchEditText.clearFocus();
               jobService.reloadOnResume = true;
               ((InputMethodManager)jobService.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(jobService.searchEditText.getWindowToken(), 0);
               if (jobService.progressBar.getVisibility() == View.GONE) {
                  jobService.sortOrder = query;
                  jobService.listAdapter.clear();
                  jobService.searchQuery = "";
                  jobService.loadListings(jobService.location, jobService.sortOrder, "", jobService.serviceFilter);
               } else {
                  Toast.makeText(jobService, "Please wait", Toast.LENGTH_SHORT).show();
               }
            } else {
               int defaultValue = JobService.DEFAULT_INDEX;
               jobService.getClass();
               handled = false;
            }

            return handled;
         case 8:
            Marketplace marketplace = (Marketplace)this.activity;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
               // The text sits in a one-element array whose element becomes category, while
               // keyword and sellerFilter are reset and the adapter is cleared before loadListings
               // runs.
               String[] query = new String[]{marketplace.searchEdit.getText().toString()};
               marketplace.searchEdit.clearFocus();
               marketplace.hasMore = true;
               ((InputMethodManager)marketplace.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(marketplace.searchEdit.getWindowToken(), 0);
               if (marketplace.progressBar.getVisibility() == View.GONE) {
                  marketplace.category = query[0];
                  marketplace.itemsAdapter.clear();
                  marketplace.keyword = "";
                  marketplace.sellerFilter = "";
                  marketplace.loadListings(marketplace.location, marketplace.category, "");
               } else {
                  Toast.makeText(marketplace, "Please wait", Toast.LENGTH_SHORT).show();
               }
            } else {
               int defaultValue = Marketplace.DEFAULT_VALUE;
               marketplace.getClass();
               handled = false;
            }

            return handled;
         case 9:
            NewMarketplace newMarketplace = (NewMarketplace)this.activity;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
               // searchQuery takes the raw text and filter and region are reset before
               // refreshCurrentTab; pending is set even when the progress bar blocks the search.
               String query = newMarketplace.searchEdit.getText().toString();
               newMarketplace.searchEdit.clearFocus();
               newMarketplace.pending = true;
               ((InputMethodManager)newMarketplace.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(newMarketplace.searchEdit.getWindowToken(), 0);
               if (newMarketplace.progressBar.getVisibility() == View.GONE) {
                  newMarketplace.searchQuery = query;
                  newMarketplace.filter = "";
                  newMarketplace.region = "";
                  newMarketplace.refreshCurrentTab();
               } else {
                  Toast.makeText(newMarketplace, "Please wait", Toast.LENGTH_SHORT).show();
               }
            } else {
               int defaultValue = NewMarketplace.DEFAULT_VALUE;
               newMarketplace.getClass();
               handled = false;
            }

            return handled;
         case 10:
            SeeVendorItemsGridView seeVendorItemsGrid = (SeeVendorItemsGridView)this.activity;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
               // Same pattern as case 1 for the official-store vendor items, using
               // VendorItemGridCallback with type 1 and loadPending as the flag.
               String query = seeVendorItemsGrid.searchEditText.getText().toString();
               seeVendorItemsGrid.searchEditText.clearFocus();
               seeVendorItemsGrid.loadPending = true;
               ((InputMethodManager)seeVendorItemsGrid.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(seeVendorItemsGrid.searchEditText.getWindowToken(), 0);
               query = query.toLowerCase();
               if (seeVendorItemsGrid.progressBar.getVisibility() == View.GONE) {
                  seeVendorItemsGrid.showProgress(true);
                  (new VendorItemGridCallback(seeVendorItemsGrid, 1)).searchItems(seeVendorItemsGrid.vendor.getUserId(), seeVendorItemsGrid.vendor.getItemId(), query, 0);
                  return true;
               }

               Toast.makeText(seeVendorItemsGrid, "Please wait", Toast.LENGTH_SHORT).show();
            } else {
               String selectedCategory = SeeVendorItemsGridView.selectedCategory;
               seeVendorItemsGrid.getClass();
               handled = false;
            }

            return handled;
         case 11:
            Pharmacies pharmacies = (Pharmacies)this.activity;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
               // Trimmed query, searchInProgress set, then loadVendors, with no progress check.
               String query = pharmacies.searchField.getText().toString().trim();
               pharmacies.searchField.clearFocus();
               ((InputMethodManager)pharmacies.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(pharmacies.searchField.getWindowToken(), 0);
               pharmacies.searchInProgress = true;
               pharmacies.loadVendors(query);
               return true;
            }

            int defaultFlag = Pharmacies.DEFAULT_FLAG;
            pharmacies.getClass();
            handled = false;
            return handled;
         case 12:
            PharmacyVendorItemsListView pharmacyItemsList = (PharmacyVendorItemsListView)this.activity;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
               // The pharmacy item list follows case 1: lowercased query, VendorItemsCallback with
               // type 1, and a toast while a load is already showing progress.
               String query = pharmacyItemsList.searchEdit.getText().toString();
               pharmacyItemsList.searchEdit.clearFocus();
               pharmacyItemsList.loading = true;
               ((InputMethodManager)pharmacyItemsList.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(pharmacyItemsList.searchEdit.getWindowToken(), 0);
               query = query.toLowerCase();
               if (pharmacyItemsList.progressBar.getVisibility() == View.GONE) {
                  pharmacyItemsList.showProgress(true);
                  (new VendorItemsCallback(pharmacyItemsList, 1)).searchItems(pharmacyItemsList.vendor.getUserId(), pharmacyItemsList.vendor.getItemId(), query, 0);
                  return true;
               }

               Toast.makeText(pharmacyItemsList, "Please wait", Toast.LENGTH_SHORT).show();
            } else {
               String selectedCategory = PharmacyVendorItemsListView.selectedCategory;
               pharmacyItemsList.getClass();
               handled = false;
            }

            return handled;
         case 13:
            RentalServices rentalServices = (RentalServices)this.activity;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
               // Like case 6: the raw text is saved as searchQuery, isRefreshing is set and
               // loadServices runs.
               rentalServices.searchQuery = rentalServices.searchEditText.getText().toString();
               rentalServices.searchEditText.clearFocus();
               ((InputMethodManager)rentalServices.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(rentalServices.searchEditText.getWindowToken(), 0);
               rentalServices.isRefreshing = true;
               rentalServices.loadServices();
               return true;
            }

            int zeroValue = RentalServices.zeroValue;
            rentalServices.getClass();
            handled = false;
            return handled;
         case 14:
            ElectricityBill electricityBill = (ElectricityBill)this.activity;
            // Only the done action counts here; an empty meter number skips fetchMeterDetails, but
            // the action is still reported as handled, so the framework's default done behaviour
            // does not run.
            if (actionId == 6) {
               String meterNumber = electricityBill.cardNoInput.getText().toString();
               if (!meterNumber.isEmpty()) {
                  electricityBill.fetchMeterDetails(meterNumber);
               }
            } else {
               int defaultIndex = ElectricityBill.DEFAULT_INDEX;
               electricityBill.getClass();
               handled = false;
            }

            return handled;
         default:
            // Any type not listed lands here and, as in case 14, looks up the card number on the
            // done action only when it is non-empty.
            CableTvSubscription cableTv = (CableTvSubscription)this.activity;
            if (actionId == 6) {
               String cardNumber = cableTv.cardNoInput.getText().toString();
               if (!cardNumber.isEmpty()) {
                  cableTv.fetchCardDetails(cardNumber);
               }
            } else {
               int defaultMode = CableTvSubscription.DEFAULT_MODE;
               cableTv.getClass();
               handled = false;
            }

            return handled;
      }
   }
}
