/*
 * Lists marketplace product listings vertically inside the NewMarketplace activity, each row
 * carrying a swipeable photo pager that opens ProductDetail when a photo is tapped. Search,
 * filter, region and location come live from the hosting activity. loadItems stores them in the
 * last* fields and asks ListingLoader for listings of type "Product", with results going to a
 * ListingsCallback, and onResume reloads when any stored value differs from the activity's current
 * one. Row taps are handled inside ItemHolder itself, and formatPrice turns a listing's price
 * fields into the shown text.
 */
package com.fenrator.android.wagon.marketplace.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import locator.ServiceLocator;
import app.firestore.FirestoreDataHandler;
import app.format.NigerianFormats;
import listings.ListingLoader;
import prefs.PreferenceStore;
import app.ui.AppUtils;
import app.ui.MixedContentAdapter;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.PaginationScrollListener;
import com.fenrator.android.wagon.marketplace.activities.ListingActionClickListener;
import com.fenrator.android.wagon.marketplace.activities.NewMarketplace;
import com.fenrator.android.wagon.marketplace.activities.ProductDetail;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ViewTypeRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * No selection listener is set on the adapter; navigation starts from the photo pager's tap
 * handler in ItemHolder.
 */
public class ListingsFrag extends Fragment {
    public static final int initialPage = 0;
    public ListingLoader itemLoader;
    public ItemAdapter adapter;
    /**
     * Values of the last request, compared by onResume; lastLocality holds the AppUtils.orEmpty
     * result.
     */
    public String lastSearch, lastLocality, lastRegion, lastFilter;
    public ProgressBar loadingMoreBar, progressBar;
    public RecyclerView recyclerView;
    public TextView emptyText, errorText;
    public LinearLayout noInternetLayout;
    /**
     * Set in onCreateView and onResume, cleared in onDestroy.
     */
    public boolean active;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.my_listings, container, false);
        active = true;
        // A new loader is made for each view creation.
        itemLoader = new ListingLoader(1);

        loadingMoreBar = v.findViewById(R.id.loadingMore);
        progressBar = v.findViewById(R.id.progress);
        recyclerView = v.findViewById(R.id.list_view);
        emptyText = v.findViewById(R.id.noContent);
        Button retry = v.findViewById(R.id.retry);
        noInternetLayout = v.findViewById(R.id.no_internet_con);
        errorText = v.findViewById(R.id.errorMsg);
        retry.setOnClickListener(new ListingActionClickListener(this, 3));
        recyclerView.setHasFixedSize(false);
        // A plain vertical list with one listing per row, unlike the two-column grid of the
        // buy-now tab.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new PaginationScrollListener(this, layoutManager, 15));

        ViewTypeRegistry registry = new ViewTypeRegistry();
        // registerAndCreate maps view type 1 to ItemHolder with item_marketplace and returns the
        // adapter in one call.
        adapter = ItemAdapter.registerAndCreate(registry, (byte) 1, ItemHolder.class,
                R.layout.item_marketplace);
        recyclerView.setAdapter(adapter);
        // The first load uses the activity's current values; requireActivity throws if the
        // fragment is detached.
        loadItems(getLocation(), getSearchQuery(), getRegion(), getFilter());
        return v;
    }

    @Override
    public final void onDestroy() {
        active = false;
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        active = true;
        // The chained checks act as one OR, so several changed values still cause a single reload.
        // Example: if only the locality moved from "Yaba" to "Ikeja", the first three checks find
        // no change and the last one reloads with all current values.
        if (!Objects.equals(lastSearch, getSearchQuery()))
            loadItems(getLocation(), getSearchQuery(), getRegion(), getFilter());
        else if (!Objects.equals(lastFilter, getFilter()))
            loadItems(getLocation(), getSearchQuery(), getRegion(), getFilter());
        else if (!Objects.equals(lastRegion, getRegion()))
            loadItems(getLocation(), getSearchQuery(), getRegion(), getFilter());
        else if (!Objects.equals(lastLocality, AppUtils.orEmpty(getLocation().getLocality())))
            loadItems(getLocation(), getSearchQuery(), getRegion(), getFilter());

        ((NewMarketplace) requireActivity()).onTabResumed();
    }

    /**
     * The getters read NewMarketplace fields on each call; nothing is cached here.
     */
    public final String getSearchQuery() {
        return ((NewMarketplace) requireActivity()).searchQuery;
    }

    public final String getFilter() {
        return ((NewMarketplace) requireActivity()).filter;
    }

    public final String getRegion() {
        return ((NewMarketplace) requireActivity()).region;
    }

    public final Location getLocation() {
        return ((NewMarketplace) requireActivity()).location;
    }

    public final void loadItems(Location location, String searchQuery, String region, String filter) {
        // The progress bar shows at request time; setLoading(false) is not called from this class.
        setLoading(true);
        // Recorded before the request completes, so even a failed request updates what onResume
        // compares against.
        lastSearch = searchQuery;
        lastRegion = region;
        lastFilter = filter;
        lastLocality = AppUtils.orEmpty(location.getLocality());
        // region is the category filter and searchQuery the typed search, in loadListings' order.
        // The listing type is fixed to "Product". lastFilter equals the filter argument, since it
        // was just assigned.
        itemLoader.loadListings(requireActivity(), location, region, searchQuery, "Product", lastFilter,
                null, -1, -1, new ListingsCallback(this, 1));
    }

    /**
     * Switches only between GONE and VISIBLE; an INVISIBLE bar is left untouched, and repeated
     * calls with the same value do nothing.
     */
    public final void setLoading(boolean loading) {
        if (loading) {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Keep
    public static class ItemHolder extends Holders.BaseDataViewHolder<MarketplaceItem> {

        private final ViewPager2 vpImages;
        private final TextView currentImageCount;
        private final TextView description;
        private final TextView price;
        private final TextView location;
        /**
         * The page listener from the latest bind, kept so it can be unregistered before the next
         * bind.
         */
        private ViewPager2.OnPageChangeCallback pageCallback;

        public ItemHolder(View itemView) {
            super(itemView);
            vpImages = itemView.findViewById(R.id.vpImages);
            currentImageCount = itemView.findViewById(R.id.currentImageCount);
            description = itemView.findViewById(R.id.description);
            price = itemView.findViewById(R.id.price);
            location = itemView.findViewById(R.id.location);
        }

        /**
         * Static accessor that lets code outside the holder reach the private counter view.
         */
        public static TextView getCurrentImageCount(ItemHolder holder) {
            return holder.currentImageCount;
        }

        @Override
        public void onBind(MarketplaceItem item) {
            // Example: city "Lagos" and locality "Yaba" show "Lagos, Yaba".
            location.setText(item.getCity() + ", " + item.getLocality());
            // A null from formatPrice means neither the fixed price nor the minimum price is above
            // zero; INVISIBLE keeps the price's space, and formatPrice runs a second time to get
            // the text.
            if (formatPrice(item) == null) {
                price.setVisibility(View.INVISIBLE);
            } else {
                price.setVisibility(View.VISIBLE);
                price.setText(formatPrice(item));
            }
            // The description uses GONE, so rows without one collapse.
            if (AppUtils.isNonEmpty(item.getDescription())) {
                description.setVisibility(View.VISIBLE);
                description.setText(item.getDescription());
            } else {
                description.setVisibility(View.GONE);
            }

            // Without unregistering, the old listener would stay on the reused pager and keep
            // acting for the previous photo list alongside the new one.
            if (pageCallback != null) {
                vpImages.unregisterOnPageChangeCallback(pageCallback);
                pageCallback = null;
            }
            if (item.getPhotos() != null && !item.getPhotos().isEmpty()) {
                // Collects the URLs and then reverses them, so the last photo in the item's list
                // is shown first; photos A, B, C appear as C, B, A.
                ArrayList<String> photos = new ArrayList<>();
                for (Photo photo : item.getPhotos())
                    photos.add(photo.getUrl());
                Collections.reverse(photos);
                // The counter is hidden for a single photo and shown for two or more.
                if (photos.size() == 1)
                    currentImageCount.setVisibility(View.INVISIBLE);
                else
                    currentImageCount.setVisibility(View.VISIBLE);
                // The tap handler ignores the position and always opens the item bound here; the
                // lambda captures this item, so each bind needs its own adapter.
                MixedContentAdapter adapter = new MixedContentAdapter(photos, App.appContext,
                        position -> {
                    // The context comes from the pager view, as the holder holds no reference to a
                    // fragment or activity.
                    Context ctx = vpImages.getContext();
                    // The item is stored in ServiceLocator under "marketplaceItem" before the
                    // activity starts.
                    ServiceLocator.instance.put(item, "marketplaceItem");
                    // justProduct is true when the seller id equals, ignoring case, the
                    // "verifiedPhone" string stored in the "App" preferences; showMoreFromSeller
                    // is always true.
                    ctx.startActivity(new Intent(ctx, ProductDetail.class)
                            .putExtra("justProduct", item.getSellerId().equalsIgnoreCase(
                                    PreferenceStore.getString(ctx, "App", "verifiedPhone")))
                            .putExtra("sellerId", item.getSellerId())
                            .putExtra("itemId", item.getItemId())
                            .putExtra("showMoreFromSeller", true)
                    );
                    // Each tap also increments numberOfViews on the listing entry under the
                    // seller's listings through FirestoreDataHandler, after startActivity has been
                    // called.
                    FirestoreDataHandler.incrementUserField(item.getSellerId(),
                            "listings", item.getItemId(), "numberOfViews");
                }
                );
                vpImages.setAdapter(adapter);
                // The listener gets this holder and the reversed list, so its page positions match
                // the order shown.
                pageCallback = new PageCounterListener(this, photos);
                vpImages.registerOnPageChangeCallback(pageCallback);
            } else {
                // Clearing the adapter removes pages left over from a previously bound item.
                vpImages.setAdapter(null);
                currentImageCount.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A fixed price above zero wins; otherwise a minimum price above zero gives a range ending at
     * the maximum price; otherwise the result is null. Example: price 0, minimum 5000 and maximum
     * 8000 give the formatted 5000, then " - ", then the formatted 8000. The maximum price is
     * formatted as given, with no check of its own.
     */
    public static String formatPrice(MarketplaceItem item) {
        if (item.getPrice() > 0)
            return NigerianFormats.formatAmount(item.getPrice());
        if (item.getMinimumPrice() > 0)
            return NigerianFormats.formatAmount(item.getMinimumPrice()) +
                    " - " +
                    NigerianFormats.formatAmount(item.getMaximumPrice());
        return null;
    }
}
