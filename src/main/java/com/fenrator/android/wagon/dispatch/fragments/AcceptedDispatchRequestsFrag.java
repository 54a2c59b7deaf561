/*
 * Lists the dispatch requests the signed-in user has accepted or had accepted, with each row typed
 * by the user's role in it. onCreateView builds the adapter and starts loadAcceptedRequests, which
 * swaps whatever listener is in loader for a one-shot AcceptedListener; that first load sets only
 * the empty or non-empty state and then installs a live AcceptedListener, whose item events add,
 * replace and remove rows. Both phases share the loader field, so stopListening, called on reload
 * and in onDestroyView, always detaches the current one. Row clicks open a call/chat menu, a
 * delivery-code check, or the rider's order screen.
 */
package com.fenrator.android.wagon.dispatch.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.anywork.fragment.RequestHolder;
import com.fenrator.android.wagon.anywork.fragment.RequestService;
import com.fenrator.android.wagon.chat.ChatDelegate;
import com.fenrator.android.wagon.dispatch.activity.NewDispatchRequest;
import com.fenrator.android.wagon.dispatch.activity.ProductOrderDetailActivityForRider;
import com.fenrator.android.wagon.dispatch.activity.RestaurantOrderDetailActivityForRider;
import com.fenrator.android.wagon.dispatch.model.DispatchRequest;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.ui.AppUtils;
import app.ui.actions.ClickDispatcher2;
import handlers.TaggedHandler;
import json.JsonUtils;

import java.util.ArrayList;

/**
 * Dispatch requests that were accepted: as rider (view type 4) the user completes the delivery
 * with the customer's delivery code, and opens the order of a vendor order; as requester (5) they
 * see the code to hand over. Both can call or chat with the other side. The list is
 * users/{phone}/acceptedDispatchRequests, loaded once and then followed live.
 */
public class AcceptedDispatchRequestsFrag extends Fragment implements ItemClickCallback {

    /** Request code of the order screens opened from this list. */
    public static final int REQUEST_CODE = 2024;

    public FragmentActivity activity;
    public Context hostContext;
    public ProgressBar progressBar;
    public LinearLayout newListingTab, noInternetLayout;
    public TextView noContentView, errorMessage;
    public ItemAdapter adapter;
    public final RequestService dispatchService = new RequestService("Dispatch", "Pending");
    /** The live listener of the list, kept so it can be removed. */
    public AcceptedListener loader;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        hostContext = context;
        // Kept so callbacks such as AcceptedDispatchActionCallback can still show toasts through
        // the activity after the view is gone.
        activity = requireActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_requests, container, false);
        progressBar = view.findViewById(R.id.progress);
        newListingTab = view.findViewById(R.id.new_listing_tab);
        noContentView = view.findViewById(R.id.no_content);
        noInternetLayout = view.findViewById(R.id.no_internet_con);
        errorMessage = view.findViewById(R.id.errorMsg);
        RecyclerView recyclerView = view.findViewById(R.id.list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostContext));
        // Both view types use the same holder and layout; only the number differs, 4 for rider
        // rows and 5 for requester rows (see assignViewType).
        ViewTypeRegistry types = ViewTypeRegistry.of((byte) 4, RequestHolder.class, R.layout.item_request);
        adapter = ItemAdapter.registerAndCreate(types, (byte) 5, RequestHolder.class, R.layout.item_request);
        // Only these three ids are wired, so onItemClick's final else branch handles
        // secondaryAction.
        adapter.setClickListener(R.id.primaryAction, this);
        adapter.setClickListener(R.id.secondaryAction, this);
        adapter.setClickListener(R.id.more, this);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.retry).setOnClickListener(new ClickDispatcher2(this, 23));
        view.findViewById(R.id.action).setOnClickListener(
                v -> startActivity(new Intent(requireActivity(), NewDispatchRequest.class)));
        // Runs each time the view is created; onDestroyView removes the listener, so every view
        // has exactly one.
        loadAcceptedRequests();
        return view;
    }

    @Override
    public void onDestroyView() {
        stopListening();
        super.onDestroyView();
    }

    /**
     * Loads the list afresh; the live listener starts once the first load arrived.
     */
    public void loadAcceptedRequests() {
        // Detaching first keeps a retry from leaving an older live listener still adding rows
        // alongside the new one.
        stopListening();
        adapter.clear();
        noInternetLayout.setVisibility(View.GONE);
        errorMessage.setVisibility(View.VISIBLE);
        setLoading(true);
        // Non-live: its onListLoaded decides the empty state and hands over to the live listener;
        // it ignores item events.
        loader = new AcceptedListener(false);
        loader.fetchSubcollection(DispatchRequest.class, "users", AppUtils.getVerifiedPhone(hostContext),
                "acceptedDispatchRequests", null, null, "date", 3, null);
    }

    private void stopListening() {
        if (loader != null) {
            loader.removeListener("acceptedDispatchRequests");
            loader = null;
        }
    }

    public void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * 4 when the user is the rider of the request, 5 when they made it.
     */
    private void assignViewType(DispatchRequest request) {
        // A matching providerId makes the user the rider (4); a different or null providerId gives
        // 5, since equals(null) is false.
        boolean rider = AppUtils.getVerifiedPhone(hostContext).equals(request.getProviderId());
        request.setViewType(rider ? 4 : 5);
    }

    @Override
    public void onItemClick(View view, ListItem item) {
        DispatchRequest request = (DispatchRequest) item;
        // The call/chat menu opens even during loading; TaggedHandler kind 22 receives the chosen
        // "Call" or "Chat" item together with the request.
        if (view.getId() == R.id.more) {
            PopupMenu popup = new PopupMenu(hostContext, view);
            popup.getMenu().add("Call");
            popup.getMenu().add("Chat");
            popup.setOnMenuItemClickListener(new TaggedHandler(this, popup, request, 22));
            popup.show();
        } else if (progressBar.getVisibility() == View.VISIBLE) {
            Toast.makeText(hostContext, "Please wait...", Toast.LENGTH_SHORT).show();
        } else if (view.getId() == R.id.primaryAction) {
            // The customer gives the rider the delivery code on delivery; ChatDelegate kind 1 checks it.
            AppUtils.showAmountInputDialog(activity, "Enter delivery code", new ChatDelegate(1, this, request));
        } else {
            // Reached only from secondaryAction.
            openOrder(request);
        }
    }

    /**
     * Opens the rider's screen of the vendor order the request carries: a product order when it
     * has vendor products, else a restaurant order.
     */
    private void openOrder(DispatchRequest request) {
        if (request.getOrderData() == null) {
            Toast.makeText(hostContext, "Order not found", Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: orderData with a non-null vendorProductOrder opens
        // ProductOrderDetailActivityForRider; null there opens the restaurant screen.
        Class<?> screen = request.getOrderData().getVendorProductOrder() != null
                ? ProductOrderDetailActivityForRider.class : RestaurantOrderDetailActivityForRider.class;
        // The whole request goes as JSON in "dispatchRequest", which the order screen parses back
        // into a DispatchRequest in setupContent.
        startActivityForResult(new Intent(hostContext, screen).putExtra("dispatchRequest", JsonUtils.toJson(request)),
                REQUEST_CODE);
    }

    /**
     * First load (live false) of the accepted requests, then, as live, their changes.
     */
    public final class AcceptedListener extends FirestoreDataHandler {
        private final boolean live;

        AcceptedListener(boolean live) {
            this.live = live;
        }

        @Override
        public void onListLoaded(ArrayList list) {
            // Each listener acts only in its own phase, and not at all once the view is destroyed,
            // since the fields below would point at dead views.
            if (live || getView() == null) return;
            setLoading(false);
            if (list.isEmpty()) {
                newListingTab.setVisibility(View.VISIBLE);
                noContentView.setText("Accepted dispatch requests appear here");
            } else {
                newListingTab.setVisibility(View.GONE);
            }
            // Stored in loader before fetching so stopListening reaches the live listener; the
            // last argument is the same name removeListener uses.
            loader = new AcceptedListener(true);
            loader.fetchSubcollection(DispatchRequest.class, "users", AppUtils.getVerifiedPhone(hostContext),
                    "acceptedDispatchRequests", null, null, "date", 3, "acceptedDispatchRequests");
        }

        @Override
        public void onError(Exception e) {
            // The base handling runs before the phase and view checks, so it also happens for live
            // errors and after the view is gone.
            super.onError(e);
            // Only a failed first load shows the no-internet layout; live errors leave the list as
            // it is.
            if (live || getView() == null) return;
            setLoading(false);
            noInternetLayout.setVisibility(View.VISIBLE);
            newListingTab.setVisibility(View.GONE);
            errorMessage.setText("An unknown error has occurred, please try again.");
        }

        @Override
        public void onItemAdded(KeyedItem item) {
            if (!live || getView() == null) return;
            DispatchRequest request = (DispatchRequest) item;
            // A row now exists, so neither the empty tab nor the no-internet layout may stay
            // visible.
            newListingTab.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.GONE);
            // Role is computed per item as it arrives, because the holder picks its layout by view
            // type.
            assignViewType(request);
            adapter.addItem(request);
        }

        @Override
        public void onItemChanged(KeyedItem item) {
            if (!live || getView() == null) return;
            DispatchRequest request = (DispatchRequest) item;
            // The changed copy is a fresh object, so its view type must be set again before it
            // replaces the old row.
            assignViewType(request);
            // Rows are matched by view id, so a change for a request that has no row does not add
            // one.
            adapter.replaceItemById(request.getViewId(), request);
        }

        @Override
        public void onItemRemoved(KeyedItem item) {
            if (!live || getView() == null) return;
            // Removal needs no view type; the view id alone finds the row.
            adapter.removeItemById(((DispatchRequest) item).getViewId());
        }
    }
}
