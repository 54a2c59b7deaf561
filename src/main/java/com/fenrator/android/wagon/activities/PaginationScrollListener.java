/*
 * Starts loading the next page of a scrolling list once the user nears its end, for any of the
 * app's paged screens. The kind code picks a branch. That branch casts target and layoutManager to
 * the concrete screen and layout types, reads the adapter item count and the last visible
 * position, and treats a visible progress bar on the screen as the in-flight flag. When the list
 * is close enough to the end, nothing is loading, and that screen's own gates pass (network,
 * next-page token, a pending request object), the branch shows a progress bar and then calls the
 * screen's loader with a callback that receives the page. Showing the bar before the call is what
 * keeps later scroll events from starting duplicate requests.
 */
package com.fenrator.android.wagon.activities;

import app.ui.AppUtils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenrator.android.wagon.anywork.fragment.AnyworkRequestsFrag;
import com.fenrator.android.wagon.anywork.fragment.RequestResultCallback;
import com.fenrator.android.wagon.dispatch.fragments.DispatchListCallback;
import com.fenrator.android.wagon.dispatch.fragments.DispatchRequestsFrag;
import com.fenrator.android.wagon.fooddelivery.activity.KitchenItemsGridView;
import com.fenrator.android.wagon.fooddelivery.fragments.KitchensCallback;
import com.fenrator.android.wagon.fooddelivery.fragments.KitchensFragment;
import com.fenrator.android.wagon.fooddelivery.fragments.RestaurantsCallback;
import com.fenrator.android.wagon.fooddelivery.fragments.RestaurantsFragment;
import com.fenrator.android.wagon.grocery.activity.Groceries;
import com.fenrator.android.wagon.grocery.activity.GroceriesLoadCallback;
import com.fenrator.android.wagon.grocery.activity.VendorItemsGridView;
import com.fenrator.android.wagon.grocery.activity.VendorItemsListView;
import com.fenrator.android.wagon.kitchens.activity.Kitchens;
import com.fenrator.android.wagon.kitchens.activity.VendorLoadCallback;
import com.fenrator.android.wagon.logistics.activity.Logistics;
import com.fenrator.android.wagon.logistics.activity.LogisticsLoadCallback;
import com.fenrator.android.wagon.marketplace.activities.JobService;
import com.fenrator.android.wagon.marketplace.activities.Marketplace;
import com.fenrator.android.wagon.marketplace.activities.MarketplaceLoadCallback;
import com.fenrator.android.wagon.marketplace.activities.ProductDetail;
import com.fenrator.android.wagon.marketplace.activities.ProductLoadCallback;
import com.fenrator.android.wagon.marketplace.activities.JobServiceListingsCallback;
import com.fenrator.android.wagon.marketplace.fragment.BuyNowCallback;
import com.fenrator.android.wagon.marketplace.fragment.BuyNowFrag;
import com.fenrator.android.wagon.marketplace.fragment.ListingsCallback;
import com.fenrator.android.wagon.marketplace.fragment.ListingsFrag;
import com.fenrator.android.wagon.marketplace.fragment.OfficialStoresCallback;
import com.fenrator.android.wagon.marketplace.fragment.OfficialStoresFrag;
import com.fenrator.android.wagon.officialstores.activity.SeeVendorItemsGridView;
import com.fenrator.android.wagon.pharmacy.activity.Pharmacies;
import com.fenrator.android.wagon.pharmacy.activity.PharmacyResultCallback;
import com.fenrator.android.wagon.pharmacy.activity.PharmacyVendorItemsListView;
import com.fenrator.android.wagon.rentals.activity.RentalServices;
import com.fenrator.android.wagon.rentals.activity.RentalServicesLoadCallback;
import com.fenrator.android.wagon.restaurants.activity.RestaurantListCallback;
import com.fenrator.android.wagon.restaurants.activity.Restaurants;


import java.util.ArrayList;

/**
 * The kind passed at construction must match both the runtime class of target and the layout
 * manager type its branch expects, or the casts in onScrolled throw ClassCastException. Kinds 3,
 * 7, 14 and 17 need a StaggeredGridLayoutManager, and all other kinds need a LinearLayoutManager.
 */
public final class PaginationScrollListener extends RecyclerView.OnScrollListener {
    // selects which screen the target is and how it loads its next page
    public final int kind;
    /**
     * Typed as Object so one listener class can serve every screen. Each branch casts it and reads
     * its public fields (progress bars, loaders, location, search text) directly, so those fields
     * must be non-null before the first scroll event.
     */
    public final Object target;
    /**
     * The branches query this reference, not the RecyclerView's own layout manager, so it should
     * be the one attached to the scrolled list for the counts to describe that list.
     */
    public final RecyclerView.LayoutManager layoutManager;

    /**
     * Only stores the three values. The listener has no effect until it is added to a RecyclerView
     * with addOnScrollListener.
     */
    public PaginationScrollListener(Object target, RecyclerView.LayoutManager layoutManager, int kind) {
       this.kind = kind;
       this.target = target;
       this.layoutManager = layoutManager;
    }

    /**
     * RecyclerView calls this on each scroll step, and also with dx and dy of zero after some
     * layout passes. The end-of-list check can therefore run many times per gesture, even without
     * the user scrolling. dx and dy are ignored, so upward or sideways movement triggers the same
     * check.
     */
    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);
        // Declared once and assigned in every branch. first ends up holding the adapter item
        // count, not a position, and last holds the highest visible adapter position.
        LinearLayoutManager llm;
        StaggeredGridLayoutManager sglm;
        int first;
        int last;

        // Values 0 to 20 select a specific screen. Any other value, including a negative one,
        // falls to the default branch, which expects a Restaurants target.
        switch (kind) {
            case 0: {
                llm = (LinearLayoutManager) layoutManager;
                first = llm.getItemCount();
                last = llm.findLastVisibleItemPosition();

                GeneralHome discover = (GeneralHome) target;
                // On this screen only discoverProgress is checked, so it alone acts as the
                // in-flight flag.
                boolean isLoading = discover.discoverProgress.getVisibility() == View.VISIBLE ;

                // Loads when the count is at most the last visible position plus two. With 20
                // items, last visible 17 gives 20 <= 19, so no load; last visible 18 gives 20 <=
                // 20, so the request starts while one item is still unseen. An empty list reports
                // position -1, and 0 <= 1 also passes.
                if(!isLoading && first <= last + 2) {
                    if(AppUtils.isNetworkAvailable(discover)) {
                        // Shown before loadNextPage, so repeated onScrolled calls in the same
                        // gesture see isLoading true and start no second request while the page
                        // loads asynchronously.
                        discover.discoverProgress.setVisibility(View.VISIBLE);
                        // discover is passed both as the first argument and inside the callback,
                        // along with the stored currentLocation and an empty string.
                        discover.locationFetcher.loadNextPage(discover, discover.currentLocation, "", new AdsLoadCallback(discover, 2));
                    }
                }
                break;
            }
            case 1: {
                llm = (LinearLayoutManager) layoutManager;
                first = llm.getItemCount();
                last = llm.findLastVisibleItemPosition();
                int i2 = 2;
                AnyworkRequestsFrag grid = (AnyworkRequestsFrag) target;
                // Either the initial progressBar or loadingMoreBar being VISIBLE counts as
                // loading. No extra page is requested while the first load is still showing its
                // bar.
                boolean isLoading = grid.progressBar.getVisibility() == View.VISIBLE || grid.loadingMoreBar.getVisibility() == View.VISIBLE;
                if (!isLoading && first <= last + i2) {

                    // Network availability and requestService.hasNextPage must both hold. If
                    // either fails, nothing changes, and the next scroll event repeats the check.
                    if (AppUtils.isNetworkAvailable(grid.requireContext()) && grid.requestService.hasNextPage()) {
                        grid.loadingMoreBar.setVisibility(View.VISIBLE);
                        // activity, location and filter are read from the fragment at scroll time,
                        // so a filter changed since the first page is sent with this request.
                        grid.requestService.loadNextPage(grid.activity, grid.location, grid.filter, new RequestResultCallback(grid, 1));

                    }

                }
                break;
            }
            case 2: {
                llm = (LinearLayoutManager) layoutManager;
                first = llm.getItemCount();
                last = llm.findLastVisibleItemPosition();
                DispatchRequestsFrag frag = (DispatchRequestsFrag) target;
                boolean isLoading = frag.progressBar.getVisibility() == View.VISIBLE || frag.loadingMoreBar.getVisibility() == View.VISIBLE;
                if (!isLoading && first <= last + 2) {

                    if (AppUtils.isNetworkAvailable(frag.requireContext())) {
                        // The bar is shown before the page check. Both the real load and the
                        // empty-page path leave it VISIBLE until DispatchListCallback handles the
                        // result.
                        frag.loadingMoreBar.setVisibility(View.VISIBLE);
                        DispatchListCallback callback = new DispatchListCallback(frag, 1);
                        if (frag.dispatchLoader.hasNextPage()) {
                            // The status filter, category filter and page cursor are all read from
                            // dispatchLoader itself, so the loader rather than the fragment
                            // carries the paging state between calls.
                            frag.dispatchLoader.loadRequests(frag.activity, frag.location, frag.dispatchLoader.statusFilter, frag.dispatchLoader.categoryFilter, frag.dispatchLoader.pageCursor, callback);
                        } else {
                            // nothing more to load: hand back an empty page
                            callback.onSuccess(new ArrayList<>());
                        }
                    }

                }
                break;
            }
            case 3: {
                // A staggered grid has no single last visible position.
                // findLastVisibleItemPositions(null) allocates and returns one entry per span.
                sglm = (StaggeredGridLayoutManager) layoutManager;
                first = sglm.getItemCount();
                int[] last_items = sglm.findLastVisibleItemPositions(null);
                KitchenItemsGridView grid = (KitchenItemsGridView) target;
                // highest last-visible position over all spans
                last = last_items[0];
                // For spans reporting [14, 16, 15], last starts at 14, becomes 16, and stays 16.
                for (int i = 1; i < last_items.length; i++) {
                    if (last_items[i] > last)
                        last = last_items[i];
                }
                int i2 = 5;
                boolean isLoading =  grid.progressBar.getVisibility() == View.VISIBLE || grid.loadingProgress.getVisibility()  == View.VISIBLE ;
                // Grids use a threshold of five. With 40 items and a highest visible position of
                // 35, 40 <= 40 loads, which is earlier than the list screens because several items
                // share each row.
                if (!isLoading && first <= last + i2) {


                    // pendingLoader serves as the paging marker. A non-null value is handed to
                    // listenCategoryItems with the vendor's user id, item id and the instance's
                    // selectedCategory.
                    if(grid.pendingLoader !=null) {
                        grid.loadingProgress.setVisibility(View.VISIBLE);
                        grid.loader.listenCategoryItems(grid.vendor.getUserId(), grid.vendor.getItemId(), grid.selectedCategory, grid.pendingLoader);
                    }else{
                        // isLoading was false, so this bar was not VISIBLE; setting GONE here only
                        // turns an INVISIBLE bar into GONE.
                        grid.loadingProgress.setVisibility(View.GONE);
                    }


                }
                break;
            }
            case 4: {
                llm = (LinearLayoutManager) layoutManager;
                first = llm.getItemCount();
                last = llm.findLastVisibleItemPosition();
                KitchensFragment discover = (KitchensFragment) target;
                boolean isLoading = discover.progressBar.getVisibility() == View.VISIBLE ||  discover.loadingMoreBar.getVisibility() == View.VISIBLE;
                if(!isLoading && first <= last + 2) {
                    // Needs both network availability and vendorLoader.hasNextPage.
                    if(AppUtils.isNetworkAvailable(discover.requireContext()) && discover.vendorLoader.hasNextPage()){
                        discover.loadingMoreBar.setVisibility(View.VISIBLE);
                        // The search box is read and trimmed at scroll time, so the next page uses
                        // whatever query is typed now, together with hostActivity and location.
                        discover.vendorLoader.loadNextPage(discover.hostActivity, discover.location, discover.searchInput.getText().toString().trim(), new KitchensCallback(discover, 0));
                    }
                }
                break;
            }
            case 5: {
                llm = (LinearLayoutManager) layoutManager;
                first = llm.getItemCount();
                last = llm.findLastVisibleItemPosition();

                RestaurantsFragment discover = (RestaurantsFragment) target;
                boolean isLoading = discover.progressBar.getVisibility() == View.VISIBLE ||  discover.loadingMoreBar.getVisibility() == View.VISIBLE;
                // Threshold of three. With 30 items, last visible 27 gives 30 <= 30, which loads;
                // last visible 26 gives 30 <= 29, which does not.
                if(!isLoading && first <= last + 3 ){
                    // Only hasNextPage gates this branch; there is no network check.
                    if(discover.restaurantLoader.hasNextPage()){
                        discover.loadingMoreBar.setVisibility(View.VISIBLE);
                        // Passes activity, location, an empty string, and then the trimmed search
                        // text.
                        discover.restaurantLoader.loadNextPage(discover.activity, discover.location,"",discover.searchInput.getText().toString().trim(), new RestaurantsCallback(discover, 1));
                    }
                }
                break;
            }
            case 6: {
                llm = (LinearLayoutManager) layoutManager;
                first = llm.getItemCount();
                last = llm.findLastVisibleItemPosition();
                int ievented = 3;
                Groceries services = (Groceries) target;
                boolean isLoading = services.progressBar.getVisibility() == View.VISIBLE ||  services.loadingMoreBar.getVisibility() == View.VISIBLE;
                if(!isLoading && first <= last + ievented ){
                    // Paging is gated on AppUtils.isNonEmpty of vendorLoader.nextPageToken instead
                    // of a hasNextPage call. The token is not passed as an argument to
                    // loadVendors.
                    if( AppUtils.isNetworkAvailable(services) && AppUtils.isNonEmpty(services.vendorLoader.nextPageToken) ){


                        services.loadingMoreBar.setVisibility(View.VISIBLE);
                        // The category string is fixed to "Grocery". Case 18 calls loadVendors
                        // with "Pharmacy" in the same position.
                        services.vendorLoader.loadVendors(services, services.location,"Grocery", services.searchEditText.getText().toString().trim(),new GroceriesLoadCallback(services, 0));
                    }

                }
                break;
            }
            case 7: {
                sglm = (StaggeredGridLayoutManager) layoutManager;
                first = sglm.getItemCount();
                int[] last_items = sglm.findLastVisibleItemPositions(null);
                VendorItemsGridView grid = (VendorItemsGridView) target;
                // highest last-visible position over all spans
                last = last_items[0];
                // For spans reporting [8, 7], last stays 8, so a threshold of five fires once the
                // count is 13 or less.
                for (int i = 1; i < last_items.length; i++) {
                    if (last_items[i] > last)
                        last = last_items[i];
                }
                int i2 = 5;
                boolean isLoading = grid.progressBar.getVisibility() == View.VISIBLE || grid.loadingMoreBar.getVisibility() == View.VISIBLE;
                if (!isLoading && first <= last +i2) {

                    // pendingRequest acts as the paging marker. When it is null, no load starts
                    // and the bar is only reset.
                    if(grid.pendingRequest !=null) {
                        grid.loadingMoreBar.setVisibility(View.VISIBLE);
                        // selectedCategory is read through the class,
                        // VendorItemsGridView.selectedCategory, unlike case 3, which reads it from
                        // the instance.
                        grid.itemLoader.listenCategoryItems(grid.vendor.getUserId(), grid.vendor.getItemId(), VendorItemsGridView.selectedCategory, grid.pendingRequest);


                    }else{
                        grid.loadingMoreBar.setVisibility(View.GONE);
                    }

                }
                break;
            }
            case 8: {
                llm = (LinearLayoutManager) layoutManager;
                first = llm.getItemCount();
                last = llm.findLastVisibleItemPosition();
                int i2 = 3;
                VendorItemsListView grid = (VendorItemsListView) target;
                boolean isLoading = grid.progressBar.getVisibility() == View.VISIBLE || grid.loadingProgress.getVisibility() == View.VISIBLE;
                if (!isLoading && first <= last + i2) {

                    // A non-null pagination and network availability must both hold. With either
                    // missing, nothing is shown and nothing is reset.
                    if (AppUtils.isNetworkAvailable(grid) && grid.pagination != null) {
                        grid.loadingProgress.setVisibility(View.VISIBLE);
                        // pagination is passed as the paging argument, with the class-level
                        // VendorItemsListView.selectedCategory.
                        grid.vendorRequest.listenCategoryItems(grid.vendor.getUserId(), grid.vendor.getItemId(), VendorItemsListView.selectedCategory, grid.pagination);
                    }

                }
                break;
            }
            case 9: {
                llm = (LinearLayoutManager) layoutManager;
                first = llm.getItemCount();
                last = llm.findLastVisibleItemPosition();
                int i = 2;
                Kitchens services = (Kitchens) target;
                // This screen's second bar is loadingProgress. It is the same view shown on the
                // load path below, which is what makes the isLoading guard hold.
                boolean isLoading = services.progressBar.getVisibility() == View.VISIBLE ||  services.loadingProgress.getVisibility() == View.VISIBLE;
                if(!isLoading && first <= last + i ){
                    // Needs both network availability and vendorRepository.hasNextPage.
                    if( AppUtils.isNetworkAvailable(services) && services.vendorRepository.hasNextPage() ){
                        services.loadingProgress.setVisibility(View.VISIBLE);
                        // The trimmed search text and the stored location are read at scroll time
                        // for the next page.
                        services.vendorRepository.loadNextPage(services, services.location, services.searchEditText.getText().toString().trim(),new VendorLoadCallback(services, 0));
                    }

                }
                break;
            }
            case 10: {
                llm = (LinearLayoutManager) layoutManager;
                first = llm.getItemCount();
                last = llm.findLastVisibleItemPosition();
                int i3 = 3;
                Logistics grid = (Logistics) target;
                // Here the second in-flight flag is loadingIndicator, the same view shown before
                // loadNextPage.
                boolean isLoading = grid.progressBar.getVisibility() == View.VISIBLE || grid.loadingIndicator.getVisibility() == View.VISIBLE;
                if (!isLoading && first <= last + i3) {

                    // Only hasNextPage gates this branch; there is no network check.
                    if (grid.businessLoader.hasNextPage()) {
                        grid.loadingIndicator.setVisibility(View.VISIBLE);
                        // Passes the screen itself, its location and the trimmed search text.
                        grid.businessLoader.loadNextPage(grid, grid.location, grid.searchEditText.getText().toString().trim(), new LogisticsLoadCallback(grid, 1));
                    }

                }
                break;
            }
            case 11: {
                llm = (LinearLayoutManager) layoutManager;
                first = llm.getItemCount();
                last = llm.findLastVisibleItemPosition();
                int i3 = 3;
                JobService grid = (JobService) target;
                boolean isLoading = grid.progressBar.getVisibility() == View.VISIBLE || grid.loadingProgress.getVisibility() == View.VISIBLE;
                // Past the threshold with both bars hidden, the load starts with no further gate.
                // Neither a page check nor a network check applies here.
                if (!isLoading && first <= last + i3) {

                    grid.loadingProgress.setVisibility(View.VISIBLE);
                    // The sort order, search query and service filter come from the screen's
                    // fields, so each request repeats the current filters. The sixth argument is
                    // passed as null.
                    grid.listingLoader.loadListings(grid, grid.location, grid.sortOrder, grid.searchQuery, grid.serviceFilter, null, new JobServiceListingsCallback(grid, 0));


                }
                break;
            }
            case 12: {
                llm = (LinearLayoutManager) layoutManager;
                first = llm.getItemCount();
                last = llm.findLastVisibleItemPosition();
                int i3 = 2;
                Marketplace grid = (Marketplace) target;
                boolean isLoading = grid.progressBar.getVisibility() == View.VISIBLE || grid.loadingProgress.getVisibility() == View.VISIBLE;
                // As in case 11, only the threshold and the two bars gate this load.
                if (!isLoading && first <= last + i3) {


                        grid.loadingProgress.setVisibility(View.VISIBLE);
                        // Passes category, keyword, the literal "Product" and sellerFilter from
                        // the screen.
                        grid.productLoader.loadListings(grid, grid.location, grid.category, grid.keyword, "Product", grid.sellerFilter, new MarketplaceLoadCallback(grid, 0));



                }
                break;
            }
            case 13: {
                llm = (LinearLayoutManager) layoutManager;
                first = llm.getItemCount();
                last = llm.findLastVisibleItemPosition();
                int i3 = 2;
                ProductDetail grid = (ProductDetail) target;
                boolean isLoading =  grid.progressBar.getVisibility() == View.VISIBLE || grid.loadingProgress.getVisibility() == View.VISIBLE;
                if (!isLoading && first <= last + i3) {

                    // sellerListingsPresenter is the only gate. When it is null, nothing is shown
                    // and nothing loads.
                    if(grid.sellerListingsPresenter!=null) {
                        grid.loadingProgress.setVisibility(View.VISIBLE);
                        // Here the callback object runs the fetch itself through
                        // fetchApprovedListings, with the seller id and presenter, instead of a
                        // loader being called with the callback.
                        ProductLoadCallback c = new ProductLoadCallback(grid, 0);
                        c.fetchApprovedListings(grid.sellerId, grid.sellerListingsPresenter);
                    }


                }
                break;
            }
            case 14: {
                sglm = (StaggeredGridLayoutManager) layoutManager;
                first = sglm.getItemCount();
                int last_items[] = sglm.findLastVisibleItemPositions(null);
                BuyNowFrag grid = (BuyNowFrag) target;
                // highest last-visible position over all spans
                last = last_items[0];
                // For spans reporting [20, 22, 21], last becomes 22. With 27 items, 27 <= 27
                // loads.
                for (int i = 1; i < last_items.length; i++) {
                    if (last_items[i] > last)
                        last = last_items[i];
                }
                int i2 = 5;

                boolean isLoading = grid.progressBar.getVisibility() == View.VISIBLE || grid.loadingMoreBar.getVisibility() == View.VISIBLE;
                if (!isLoading && first <= last + i2) {


                        // Shown before the token check, so both the loadProducts path and the
                        // empty-page path leave the bar VISIBLE until BuyNowCallback handles the
                        // result.
                        grid.loadingMoreBar.setVisibility(View.VISIBLE);
                        BuyNowCallback callback = new BuyNowCallback(grid, 0);
                        if (AppUtils.isNonEmpty(grid.itemLoader.nextPageToken)) {
                            // The loader's own nextPageToken, pageSize and sortOrder are passed
                            // back into it, with the fragment's lastRegion, lastFilter and
                            // lastSearch, so the request repeats the fragment's last query
                            // settings.
                            grid.itemLoader.loadProducts(grid.requireActivity(), grid.getLocation(), grid.lastRegion, grid.lastFilter, grid.lastSearch, grid.itemLoader.nextPageToken, grid.itemLoader.pageSize, grid.itemLoader.sortOrder, callback);
                        } else {
                            // nothing more to load: hand back an empty page
                            callback.onSuccess(new ArrayList<>());
                        }


                }
                break;
            }
            case 15: {
                llm = (LinearLayoutManager) layoutManager;
                first = llm.getItemCount();
                last = llm.findLastVisibleItemPosition();
                int i2 = 2;
                ListingsFrag grid = (ListingsFrag) target;
                boolean isLoading = grid.progressBar.getVisibility() == View.VISIBLE || grid.loadingMoreBar.getVisibility() == View.VISIBLE;
                // Only the threshold and the two bars gate this branch.
                if (!isLoading && first <= last + i2) {

                    grid.loadingMoreBar.setVisibility(View.VISIBLE);
                    // Passes lastRegion, lastSearch, the literal "Product" and lastFilter, along
                    // with the activity and location.
                    grid.itemLoader.loadListings(grid.requireActivity(), grid.getLocation(),grid.lastRegion, grid.lastSearch, "Product", grid.lastFilter, new ListingsCallback(grid, 0));
                }
                break;
            }
            case 16: {
                llm = (LinearLayoutManager) layoutManager;
                first = llm.getItemCount();
                last = llm.findLastVisibleItemPosition();
                int i2 = 3;
                OfficialStoresFrag grid = (OfficialStoresFrag) target;
                boolean isLoading = grid.progressBar.getVisibility() == View.VISIBLE || grid.loadingMoreBar.getVisibility() == View.VISIBLE;
                if (!isLoading && first <= last + i2) {

                    // Only the network check gates this load; nothing here checks for a further page.
                    if (AppUtils.isNetworkAvailable(grid.requireActivity())) {
                        grid.loadingMoreBar.setVisibility(View.VISIBLE);
                        // Sends the category string "Store" and lastSearch with the activity and
                        // location.
                        grid.vendorLoader.loadVendors(grid.requireActivity(), grid.getLocation(),"Store", grid.lastSearch,  new OfficialStoresCallback(grid, 0));
                    }

                }
                break;
            }
            case 17: {
                sglm = (StaggeredGridLayoutManager) layoutManager;
                first = sglm.getItemCount();
                int[] last_items = sglm.findLastVisibleItemPositions(null);
                SeeVendorItemsGridView grid = (SeeVendorItemsGridView) target;
                // highest last-visible position over all spans
                last = last_items[0];
                // For spans reporting [3, 5], last becomes 5, so with a threshold of five any
                // count up to 10 loads.
                for (int i = 1; i < last_items.length; i++) {
                    if (last_items[i] > last)
                        last = last_items[i];
                }
                int i2 = 5;
                boolean isLoading = grid.progressBar.getVisibility() == View.VISIBLE || grid.loadingMoreProgress.getVisibility() == View.VISIBLE;
                if (!isLoading && first <= last +i2) {

                    // activeRequest acts as the paging marker and is passed straight to
                    // listenCategoryItems.
                    if(grid.activeRequest !=null) {
                        grid.loadingMoreProgress.setVisibility(View.VISIBLE);
                        grid.loader.listenCategoryItems(grid.vendor.getUserId(), grid.vendor.getItemId(), SeeVendorItemsGridView.selectedCategory, grid.activeRequest);


                    }else{
                        // With no active request, the bar is set GONE and no load starts.
                        grid.loadingMoreProgress.setVisibility(View.GONE);
                    }

                }
                break;
            }
            case 18: {
                llm = (LinearLayoutManager) layoutManager;
                first = llm.getItemCount();
                last = llm.findLastVisibleItemPosition();

                Pharmacies services = (Pharmacies) target;
                boolean isLoading = services.progressBar.getVisibility() == View.VISIBLE ||  services.loadingProgress.getVisibility() == View.VISIBLE;
                if(!isLoading && first <= last + 3 ){
                    // Same gate as case 6: network availability and AppUtils.isNonEmpty of
                    // vendorLoader.nextPageToken.
                    if( AppUtils.isNetworkAvailable(services) && AppUtils.isNonEmpty(services.vendorLoader.nextPageToken) ){

                        services.loadingProgress.setVisibility(View.VISIBLE);
                        // Uses the category string "Pharmacy" and the trimmed text of searchField,
                        // not a searchEditText.
                        services.vendorLoader.loadVendors(services, services.location,"Pharmacy", services.searchField.getText().toString().trim(),new PharmacyResultCallback(services, 0));
                    }

                }
                break;
            }
            case 19: {
                llm = (LinearLayoutManager) layoutManager;
                first = llm.getItemCount();
                last = llm.findLastVisibleItemPosition();
                int i2 = 3;

                PharmacyVendorItemsListView grid = (PharmacyVendorItemsListView) target;
                boolean isLoading = grid.progressBar.getVisibility() == View.VISIBLE || grid.loadingBar.getVisibility() == View.VISIBLE;
                if (!isLoading && first <= last + i2) {

                    // The network is checked first. When it fails, the bar is left unchanged, without the
                    // GONE reset below.
                    if (AppUtils.isNetworkAvailable(grid)) {
                        // pendingRequest is the paging marker and is passed with the class-level
                        // PharmacyVendorItemsListView.selectedCategory.
                        if (grid.pendingRequest != null) {
                            grid.loadingBar.setVisibility(View.VISIBLE);
                            grid.itemsLoader.listenCategoryItems(grid.vendor.getUserId(), grid.vendor.getItemId(), PharmacyVendorItemsListView.selectedCategory, grid.pendingRequest);
                        }else{
                            grid.loadingBar.setVisibility(View.GONE);
                        }

                    }

                }
                break;
            }
            case 20: {
                llm = (LinearLayoutManager) layoutManager;
                first = llm.getItemCount();
                last = llm.findLastVisibleItemPosition();
                RentalServices services = (RentalServices) target;
                boolean isLoading = services.progressBar.getVisibility() == View.VISIBLE ||  services.loadingProgress.getVisibility() == View.VISIBLE;
                // Threshold of three, as in cases 5, 6, 18 and the default.
                if(!isLoading && first <= last + 3){
                    // hasNextPage alone gates this branch; there is no network check.
                    if( services.dataLoader.hasNextPage()){
                        services.loadingProgress.setVisibility(View.VISIBLE);
                        // services.type is passed between location and the trimmed search text, so
                        // the next page is requested with the screen's current type.
                        services.dataLoader.loadNextPage(services, services.location,services.type,  services.searchEditText.getText().toString().trim(), new RentalServicesLoadCallback(services, 1));
                    }

                }
                break;
            }
            default: {
                // Reached for every kind outside 0 to 20. A target other than Restaurants, or a
                // staggered grid layout manager, fails at these casts.
                llm = (LinearLayoutManager) layoutManager;
                first = llm.getItemCount();
                last = llm.findLastVisibleItemPosition();
                int ipp = 3 ;
                Restaurants services = (Restaurants) target;
                boolean isLoading = services.progressBar.getVisibility() == View.VISIBLE ||  services.loadingMoreBar.getVisibility() == View.VISIBLE;
                if(!isLoading && first <= last + ipp ){

                    if(services.restaurantLoader.hasNextPage() ){
                        services.loadingMoreBar.setVisibility(View.VISIBLE);
                        // Passes currentLocation and two empty strings, so no search text is sent,
                        // unlike case 5, which sends the search box contents.
                        services.restaurantLoader.loadNextPage(services, services.currentLocation,"","", new RestaurantListCallback(services, 1));
                    }
                }
                break;
            }
        }

    }
}
