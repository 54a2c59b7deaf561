/*
 * Lists vendors of type "Store" around the hosting NewMarketplace activity's location, filtered
 * only by its search query. loadVendors records the query and locality, then asks VendorLoader for
 * vendors, with results going to an OfficialStoresCallback; onResume reloads when either recorded
 * value no longer matches the activity. Tapping a row opens SeeVendorItemsGridView for that
 * vendor, and tapping its more button opens a popup of contact choices handled by a TaggedHandler.
 * VendorViewHolder binds each Vendor, including a cover for vendors whose status is not open.
 */
package com.fenrator.android.wagon.marketplace.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.view.Menu;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import locator.ServiceLocator;
import app.format.NigerianFormats;
import handlers.TaggedHandler;
import app.ui.AppUtils;
import loader.VendorLoader;

import com.bumptech.glide.Glide;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.PaginationScrollListener;
import com.fenrator.android.wagon.business.model.Vendor;
import com.fenrator.android.wagon.marketplace.activities.ListingActionClickListener;
import com.fenrator.android.wagon.marketplace.activities.NewMarketplace;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.wagon.officialstores.activity.SeeVendorItemsGridView;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import java.util.Objects;

/**
 * Acts as the adapter's listener both for row selection and for clicks on views inside a row.
 */
public class OfficialStoresFrag extends Fragment implements ItemClickCallback, ItemSelectionCallback {
    public static final int initialPage = 0;
    public ItemAdapter adapter;
    public VendorLoader vendorLoader;
    /**
     * Only the query and the locality are tracked; the activity's region and filter play no part
     * in this tab.
     */
    public String lastSearch, lastLocality;
    public ProgressBar loadingMoreBar, progressBar;
    public RecyclerView recyclerView;
    public TextView emptyText, errorText;
    public LinearLayout noInternetLayout;
    /**
     * True from view creation and after each resume, false after onDestroy.
     */
    public boolean active;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.my_listings, container, false);
        active = true;
        vendorLoader = new VendorLoader();

        loadingMoreBar = v.findViewById(R.id.loadingMore);
        progressBar = v.findViewById(R.id.progress);
        recyclerView = v.findViewById(R.id.list_view);
        emptyText = v.findViewById(R.id.noContent);
        Button retry = v.findViewById(R.id.retry);
        noInternetLayout = v.findViewById(R.id.no_internet_con);
        errorText = v.findViewById(R.id.errorMsg);
        retry.setOnClickListener(new ListingActionClickListener(this, 4));
        recyclerView.setHasFixedSize(false);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new PaginationScrollListener(this, layoutManager, 16));

        ViewTypeRegistry registry = new ViewTypeRegistry();
        // View type 1 maps to VendorViewHolder with the item_grocery_vendor layout.
        adapter = ItemAdapter.registerAndCreate(registry, (byte) 1, VendorViewHolder.class,
                R.layout.item_grocery_vendor);
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        // The first load passes an empty query instead of the activity's. onResume then reloads if
        // the activity's query is not "", including when it is null, because Objects.equals treats
        // "" and null as different.
        loadVendors(getLocation(), "");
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
        // The query is checked first and the locality second; at most one reload runs, and it
        // always uses the activity's current query.
        if (!Objects.equals(lastSearch, ((NewMarketplace) requireActivity()).searchQuery))
            loadVendors(getLocation(), ((NewMarketplace) requireActivity()).searchQuery);
        else if (!Objects.equals(lastLocality, AppUtils.orEmpty(getLocation().getLocality())))
            loadVendors(getLocation(), ((NewMarketplace) requireActivity()).searchQuery);

        ((NewMarketplace) requireActivity()).onTabResumed();
    }

    public final Location getLocation() {
        return ((NewMarketplace) requireActivity()).location;
    }

    /**
     * The progress bar is shown, then the query and the normalised locality are recorded at send
     * time, so a failed request still counts as the latest for onResume.
     */
    public final void loadVendors(Location location, String searchQuery) {
        setLoading(true);
        lastSearch = searchQuery;
        lastLocality = AppUtils.orEmpty(location.getLocality());
        // Only vendors of type "Store" are requested.
        vendorLoader.loadVendors(requireActivity(), location, "Store", searchQuery,
                null, -1, -1, new OfficialStoresCallback(this, 1));
    }

    /**
     * Switches only between GONE and VISIBLE; an INVISIBLE bar is left as it is.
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

    @Override
    public final void onItemSelected(ListItem item) {
        // Throws ClassCastException if a ListItem other than Vendor arrives.
        Vendor vendor = (Vendor) item;
        ServiceLocator locator = ServiceLocator.instance;
        // The cart and the vendor go into ServiceLocator under "cartHandler" and "vendor" before
        // SeeVendorItemsGridView is started.
        locator.put(((NewMarketplace) requireActivity()).cart, "cartHandler");
        locator.put(vendor, "vendor");
        startActivity(new Intent(requireActivity(), SeeVendorItemsGridView.class));
    }

    /**
     * Lint flags a switch on resource ids because ids in library modules are not constants; the
     * annotation silences that warning.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public final void onItemClick(View view, ListItem iitem) {
        Vendor item = (Vendor) iitem;
        // Only the more button is handled; clicks on any other view id fall through and do
        // nothing.
        switch (view.getId()) {
            case R.id.more:
                PopupMenu popupMenu = new PopupMenu(requireContext(), view);
                // Icons are forced on, although the three items added below are given titles only.
                popupMenu.setForceShowIcon(true);
                Menu menu = popupMenu.getMenu();
                menu.add("Call");
                menu.add("Chat");
                menu.add("WhatsApp");
                // Menu choices go to a TaggedHandler given this fragment, the popup and the
                // clicked vendor.
                popupMenu.setOnMenuItemClickListener(new TaggedHandler(this, popupMenu, item, 29));
                popupMenu.show();
                break;
        }
    }

    @Keep
    public static class VendorViewHolder extends Holders.BaseDataViewHolder<Vendor> {

        private final ImageView vendorPhoto;
        private final TextView vendorName;
        private final TextView description;
        private final TextView closedCover;
        private final TextView deliveryEta;

        public VendorViewHolder(View itemView) {
            super(itemView);
            vendorPhoto = itemView.findViewById(R.id.avatar);
            description = itemView.findViewById(R.id.description);
            deliveryEta = itemView.findViewById(R.id.deliveryEta);
            vendorName = itemView.findViewById(R.id.name);
            closedCover = itemView.findViewById(R.id.closedCover);
        }

        @Override
        public void onBind(Vendor item) {
            // An empty status counts as open; any other value that is not "open", ignoring case,
            // shows the closed cover.
            if (AppUtils.isNonEmpty(item.getStatusLower()) && !item.getStatusLower().equalsIgnoreCase("open")) {
                closedCover.setVisibility(View.VISIBLE);
            } else {
                closedCover.setVisibility(View.GONE);
            }
            vendorName.setText(item.getName());
            // The local deliveryEta shadows the field of the same name, hence this.deliveryEta
            // below.
            String deliveryEta = item.getDeliveryEta();
            // An ETA becomes " | " followed by its text; a missing or empty one becomes an empty
            // suffix.
            if (!AppUtils.isNonEmpty(deliveryEta))
                deliveryEta = "";
            else
                deliveryEta = " | " + deliveryEta;
            // Example: city "Lagos", locality "Yaba", base fee 500 and ETA "30 mins" give "Lagos,
            // Yaba | From ", then the formatted 500, then " | 30 mins"; with a fee of 0 and no ETA
            // the line is just "Lagos, Yaba".
            if (item.getBaseFee() > 0)
                this.deliveryEta.setText(item.getCity() + ", " + item.getLocality() +
                        " | From " + NigerianFormats.formatAmount(item.getBaseFee()) + deliveryEta);
            else
                this.deliveryEta.setText(item.getCity() + ", " + item.getLocality() + deliveryEta);

            // A missing description is cleared to an empty string rather than hidden.
            if (AppUtils.isNonEmpty(item.getDescription())) {
                description.setText(item.getDescription());
            } else {
                description.setText("");
            }

            // The placeholder shows while the photo loads; loading through App.appContext ties the
            // request to the application rather than to the row's screen.
            Glide.with(App.appContext)
                    .load(item.getPhoto().getUrl())
                    .placeholder(R.drawable.image_placeholder)
                    .into(vendorPhoto);
        }
    }
}
