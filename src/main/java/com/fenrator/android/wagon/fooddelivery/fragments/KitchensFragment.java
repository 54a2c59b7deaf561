package com.fenrator.android.wagon.fooddelivery.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.PaginationScrollListener;
import com.fenrator.android.wagon.anywork.fragment.MenuActionHandler;
import com.fenrator.android.wagon.business.model.Vendor;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.fooddelivery.activity.FoodDelivery;
import com.fenrator.android.wagon.fooddelivery.activity.KitchenItemsGridView;
import com.fenrator.android.wagon.grocery.activity.Groceries;
import com.fenrator.android.wagon.grocery.activity.VendorCart;
import com.fenrator.android.wagon.kitchens.activity.Kitchens;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.commerce.VendorCart2;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import loader.VendorLoader;
import locator.ServiceLocator;

/**
 * Page 1 of FoodDelivery: kitchens near the chosen location, loaded a page at a time, with the
 * host's search box. Kitchens with items show them in a pager with add-to-cart and buy-now; the
 * cart is summed up in the host's footer and opens from it or from the cart menu item.
 */
public class KitchensFragment extends Fragment implements ItemClickCallback, ItemSelectionCallback {

    /** Set by the pager adapter, and again by FoodDelivery when the locality changes. */
    public Location location;
    public FoodDelivery hostActivity;
    public TextInputEditText searchInput;
    public RecyclerView recyclerView;
    public ItemAdapter adapter;
    public ProgressBar progressBar;
    public ProgressBar loadingMoreBar;
    public LinearLayout noInternetLayout;
    public TextView noInternetText;
    public TextView noContentText;
    public VendorLoader vendorLoader;
    public VendorCart2 cartHandler;
    /** Set once the view is gone, so late replies leave the views alone. */
    public boolean destroyed = false;

    public KitchensFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kitchens, container, false);
        hostActivity = (FoodDelivery) requireActivity();
        searchInput = hostActivity.searchEditText;
        if (location == null) {
            location = hostActivity.location;
        }
        destroyed = false;
        vendorLoader = new VendorLoader();
        if (cartHandler == null) {
            cartHandler = new VendorCart2();
        }

        progressBar = view.findViewById(R.id.progress);
        loadingMoreBar = view.findViewById(R.id.loadingMore);
        noInternetLayout = view.findViewById(R.id.no_internet_con);
        noInternetText = view.findViewById(R.id.no_internet_text);
        noContentText = view.findViewById(R.id.no_content);
        Button retry = view.findViewById(R.id.retry);
        retry.setOnClickListener(v -> {
            noInternetLayout.setVisibility(View.GONE);
            loadVendors(searchInput.getText().toString().trim());
        });

        recyclerView = view.findViewById(R.id.list_view);
        LinearLayoutManager layoutManager = AppUtils.verticalLayoutManager(recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new PaginationScrollListener(this, layoutManager, 4));
        // Type 1: a kitchen with items in a pager; type 2: a kitchen with none (see KitchensCallback).
        ViewTypeRegistry registry = new ViewTypeRegistry();
        registry.register((byte) 1, Kitchens.VendorViewHolder.class, R.layout.item_vendor_with_items);
        adapter = ItemAdapter.registerAndCreate(registry, (byte) 2, Groceries.VendorViewHolder.class, R.layout.item_grocery_vendor);
        adapter.setClickListener(R.id.btnAddToCart, this);
        adapter.setClickListener(R.id.btnBuyNow, this);
        adapter.listener = this;
        recyclerView.setAdapter(adapter);

        hostActivity.footer.setOnClickListener(v -> openCart());
        requireActivity().addMenuProvider(new MenuActionHandler(this, 5), getViewLifecycleOwner(), Lifecycle.State.RESUMED);

        loadVendors(searchInput.getText().toString().trim());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateCartSummary();
    }

    @Override
    public void onDestroyView() {
        destroyed = true;
        super.onDestroyView();
    }

    public void showLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads the first page for query; KitchensCallback replaces the rows shown.
     */
    public void loadVendors(String query) {
        showLoading(true);
        vendorLoader.loadVendors(hostActivity, location, "Kitchen", query, null, -1, -1, new KitchensCallback(this, 1));
    }

    @Override
    public void onItemSelected(ListItem item) {
        Vendor vendor = (Vendor) item;
        // A closed kitchen ignores the tap.
        if (isVendorOpen(vendor)) {
            ServiceLocator.instance.put(cartHandler, "cart");
            ServiceLocator.instance.put(vendor, "vendor");
            startActivity(new Intent(requireContext(), KitchenItemsGridView.class).putExtra("vendorKey", vendor.getItemId()));
        }
    }

    @Override
    public void onItemClick(View view, ListItem item) {
        Vendor vendor = (Vendor) item;
        if (!isVendorOpen(vendor)) {
            return;
        }
        // The item shown in the row's pager.
        VendorItem vendorItem = vendor.getVendorItems().get(vendor.getSelectedItem());
        if (vendorItem.getMaxQuantity() <= 0) {
            Toast.makeText(requireContext(), "Out of stock", Toast.LENGTH_SHORT).show();
        } else if (view.getId() == R.id.btnAddToCart) {
            cartHandler.addItem(vendorItem, vendor);
            updateCartSummary();
        } else if (view.getId() == R.id.btnBuyNow) {
            // A cart of this one item, so the shown cart stays as it is.
            VendorCart2 buyNow = new VendorCart2();
            buyNow.addItem(vendorItem, vendor);
            ServiceLocator.instance.put(buyNow, "cart");
            startActivity(new Intent(requireContext(), VendorCart.class));
        }
    }

    public void openCart() {
        if (cartHandler.hasItems()) {
            ServiceLocator.instance.put(cartHandler, "cart");
            startActivity(new Intent(requireContext(), VendorCart.class));
        }
    }

    /**
     * Shows the cart's item count and total in the host's footer, which is hidden while the cart
     * is empty.
     */
    public void updateCartSummary() {
        int numberOfItems = cartHandler.getItemQuantity();
        int cartTotal = cartHandler.getCartTotal();
        if (numberOfItems > 0) {
            hostActivity.footer.setVisibility(View.VISIBLE);
            hostActivity.noOfItems.setText(numberOfItems + (numberOfItems > 1 ? " items | " : " item | ")
                    + NigerianFormats.formatAmount(cartTotal));
        } else {
            hostActivity.footer.setVisibility(View.GONE);
            hostActivity.noOfItems.setText("0 item");
        }
    }

    /**
     * Open when the status is missing or empty, or "open" in any case.
     */
    public boolean isVendorOpen(Vendor vendor) {
        return !AppUtils.isNonEmpty(vendor.getStatusLower()) || vendor.getStatusLower().equalsIgnoreCase("open");
    }
}
