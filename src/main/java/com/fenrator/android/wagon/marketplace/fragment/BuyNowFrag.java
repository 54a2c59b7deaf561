/*
 * Shows vendor items as a two-column staggered grid inside the NewMarketplace activity and opens a
 * product detail screen when one is picked. The search query, filter, region and location are read
 * from the hosting NewMarketplace on each call, so the fragment only works while attached to that
 * activity. loadItems records those four values in the last* fields and hands the request to
 * VendorLoader with a BuyNowCallback. onResume compares the recorded values with the activity's
 * current ones and reloads when any differ. ItemHolder binds each VendorItem to its row view.
 */
package com.fenrator.android.wagon.marketplace.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import locator.ServiceLocator;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import loader.VendorLoader;

import com.bumptech.glide.Glide;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.PaginationScrollListener;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.marketplace.activities.ListingActionClickListener;
import com.fenrator.android.wagon.marketplace.activities.NewMarketplace;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.wagon.officialstores.activity.StoreProductDetail;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import java.util.Objects;

/**
 * Registered as the adapter's listener, so a picked item comes back through onItemSelected.
 */
public class BuyNowFrag extends Fragment implements ItemSelectionCallback {
    public static final int initialPage = 0;
    public ItemAdapter adapter;
    public VendorLoader itemLoader;
    /**
     * Values of the last request sent, which onResume compares against to decide whether the list
     * is stale; lastLocality holds the AppUtils.orEmpty result, matching how onResume normalises
     * the current locality.
     */
    public String lastSearch, lastLocality, lastRegion, lastFilter;
    public ProgressBar loadingMoreBar, progressBar;
    public RecyclerView recyclerView;
    public TextView emptyText, errorText;
    public LinearLayout noInternetLayout;
    /**
     * True from view creation and after each resume, false once onDestroy runs.
     */
    public boolean active;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every view below is looked up in the shared my_listings layout, so those ids must exist
        // there.
        View v = inflater.inflate(R.layout.my_listings, container, false);
        active = true;
        // A new loader is made for each view creation, so a recreated view does not reuse the
        // previous one.
        itemLoader = new VendorLoader();

        loadingMoreBar = v.findViewById(R.id.loadingMore);
        progressBar = v.findViewById(R.id.progress);
        recyclerView = v.findViewById(R.id.list_view);
        emptyText = v.findViewById(R.id.noContent);
        Button retry = v.findViewById(R.id.retry);
        noInternetLayout = v.findViewById(R.id.no_internet_con);
        errorText = v.findViewById(R.id.errorMsg);
        retry.setOnClickListener(new ListingActionClickListener(this, 2));
        recyclerView.setHasFixedSize(false);
        // Two columns laid out vertically; the setOrientation call repeats the orientation already
        // given to the constructor.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new PaginationScrollListener(this, layoutManager, 14));
        //to prevent updating the items from blinking
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Only SimpleItemAnimator exposes setSupportsChangeAnimations; with it off, a changed item
        // is rebound in place instead of cross-faded between an old and a new view.
        if (animator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);

        // View type 1 maps to ItemHolder, inflated from item_verified_vendor_item.
        ViewTypeRegistry registry = ViewTypeRegistry.of((byte) 1,
                ItemHolder.class, R.layout.item_verified_vendor_item);
        adapter = new ItemAdapter(registry);
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        // The first load runs as soon as the view exists, using the activity's current values;
        // requireActivity throws if the fragment is not attached.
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
        // The chained checks act as one OR, so at most one reload runs even when several values
        // changed. Example: the last request used search "shoes"; if the activity now holds
        // "bags", the first check fires and the reload reads all four current values, so the later
        // checks are never reached.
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
     * Each getter reads the NewMarketplace field live, with nothing cached here; the cast fails if
     * the fragment sits in another activity.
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

    @Override
    public final void onItemSelected(ListItem item) {
        // Throws ClassCastException if a ListItem other than VendorItem arrives.
        VendorItem vendorItem = (VendorItem) item;
        ServiceLocator locator = ServiceLocator.instance;
        // The activity's cart and the chosen item are stored in the ServiceLocator under
        // "cartHandler" and "vendorItem" before the activity starts, so both are in place when
        // StoreProductDetail is launched.
        locator.put(((NewMarketplace) requireActivity()).cart, "cartHandler");
        locator.put(vendorItem, "vendorItem");
        startActivity(new Intent(requireActivity(), StoreProductDetail.class));
    }

    public final void loadItems(Location location, String searchQuery, String region, String filter) {
        // The progress bar is shown first; hiding it again needs setLoading(false), which this
        // class never calls itself.
        setLoading(true);
        // The last* values are recorded when the request is sent, not when it succeeds, so a
        // failed request still counts as current for onResume.
        lastSearch = searchQuery;
        lastRegion = region;
        lastFilter = filter;
        lastLocality = AppUtils.orEmpty(location.getLocality());
        // Results go to a new BuyNowCallback bound to this fragment.
        itemLoader.loadVendorItems(requireActivity(), location, region, searchQuery, filter, null,
                -1, -1, new BuyNowCallback(this, 1));
    }

    /**
     * Switches only between GONE and VISIBLE; a bar set to INVISIBLE is left as it is in both
     * directions, and a repeated call with the same value does nothing.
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
    public static class ItemHolder extends Holders.BaseDataViewHolder<VendorItem> {

        private final ImageView avatar;
        private final TextView title;
        private final TextView oldPrice;
        private final TextView discountPercent;
        private final TextView price;
        private final TextView outOfStock;
        private final TextView location;

        public ItemHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            oldPrice = itemView.findViewById(R.id.oldPrice);
            location = itemView.findViewById(R.id.location);
            discountPercent = itemView.findViewById(R.id.discountPercent);
            outOfStock = itemView.findViewById(R.id.outOfStock);
        }

        @Override
        public void onBind(VendorItem item) {
            // Out of stock means a max quantity of zero or less, and the label is hidden with
            // INVISIBLE rather than GONE, so it keeps its space in the layout.
            title.setText(item.getName());
            // Shows AppUtils.effectivePrice rather than getPrice, so the headline price can differ
            // from the struck-through old price below.
            price.setText(NigerianFormats.formatAmount(AppUtils.effectivePrice(item)));
            // Example: city "Lagos" and locality "Yaba" give "Lagos, Yaba".
            location.setText(item.getCity() + ", " + item.getLocality());
            //show/hide the outOfStock view
            if (item.getMaxQuantity() <= 0)
                outOfStock.setVisibility(View.VISIBLE);
            else
                outOfStock.setVisibility(View.INVISIBLE);

            //show/hide the oldPrice view and set the discount text
            if (AppUtils.hasDiscount(item)) {
                // The old price is the undiscounted getPrice.
                oldPrice.setVisibility(View.VISIBLE);
                oldPrice.setText(NigerianFormats.formatAmount(item.getPrice()));
                // The strike-through flag is OR'ed onto the existing flags and not removed later;
                // it only shows while the view is visible, which happens only in this branch.
                oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // The text is an en dash followed by whatever AppUtils.discountPercentage returns
                // for the price and the discount price.
                discountPercent.setText("–" + AppUtils.discountPercentage(item.getPrice(), item.getDiscountPrice()));
                discountPercent.setVisibility(View.VISIBLE);
            } else {
                // Both discount views use GONE, so the row collapses around the price when there
                // is no discount.
                oldPrice.setVisibility(View.GONE);
                discountPercent.setVisibility(View.GONE);
            }

            // The last photo in the list is the thumbnail; the avatar is cleared when the list is null
            // or empty.
            if (item.getPhotos() != null && !item.getPhotos().isEmpty()) {
                // The image loads through App.appContext rather than the row's own context.
                AppUtils.loadImageFromUrl(App.appContext, item.getPhotos().get(item.getPhotos().size() - 1).getUrl(), avatar);
            } else {
                // Clearing matters for recycled holders: without it the avatar would keep the
                // picture of the item bound before.
                Glide.with(App.appContext).clear(avatar);
            }
        }
    }
}
