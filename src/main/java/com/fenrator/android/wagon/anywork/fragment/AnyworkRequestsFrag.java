/*
 * Lists open anywork requests near the user's stored location so a provider can accept one or make
 * an offer. onCreateView builds the list, reads the location and calls loadRequests, which shows
 * the progress bar and asks requestService for the first page under filter. A tap on a row goes to
 * onItemClick, which runs RequestFailureHandler for an accept or opens an amount dialog for an
 * offer. updateRequest fills in the provider's details and posts the acceptance. The progress
 * bar's visibility doubles as the busy flag that blocks further taps.
 */
package com.fenrator.android.wagon.anywork.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.PaginationScrollListener;
import com.fenrator.android.wagon.anywork.model.AnyworkRequest;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.ui.AppUtils;
import app.ui.actions.ClickDispatcher2;
import prefs.PreferenceStore;

/**
 * Open anywork requests near the user's location, for providers, optionally of one sub-category
 * (filter, chosen from the menu): a page at a time from the server, results through
 * RequestResultCallback. A provider can accept a request, paying the anywork commission from the
 * wallet, or make an offer (AnyworkOfferCallback).
 */
public class AnyworkRequestsFrag extends Fragment implements ItemClickCallback {

    /** Page of this list in AnyworkActivity. */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Set in onAttach, so they are ready before onCreateView and every load or post below.
     */
    public FragmentActivity activity;
    public Context context;
    /** True once the views are gone; results arriving later are dropped. */
    public boolean isDestroyed;
    public ProgressBar progressBar, loadingMoreBar;
    public LinearLayout noInternetContainer;
    public TextView noContentText, noInternetText;
    public ItemAdapter adapter;
    /**
     * Read once per view creation and sent with every page request.
     */
    public Location location;
    /** Sub-category the list is limited to; empty lists every one. */
    public String filter = "";
    /**
     * The empty status filter makes the service's page listener keep rows of every status.
     */
    public final RequestService requestService = new RequestService("Anywork", "");

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        activity = requireActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request_list, container, false);
        progressBar = view.findViewById(R.id.progress);
        loadingMoreBar = view.findViewById(R.id.loadingMore);
        noInternetContainer = view.findViewById(R.id.no_internet_con);
        noInternetText = view.findViewById(R.id.errorMsg);
        noContentText = view.findViewById(R.id.no_content);
        RecyclerView recyclerView = view.findViewById(R.id.list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Only view type 1 is registered, so every row is laid out as an open request with Accept
        // and Make offer.
        adapter = new ItemAdapter(ViewTypeRegistry.of((byte) 1, RequestHolder.class, R.layout.item_request));
        // Both buttons report to onItemClick, which tells them apart by the clicked view's id.
        adapter.setClickListener(R.id.primaryAction, this);
        adapter.setClickListener(R.id.secondaryAction, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new PaginationScrollListener(this, layoutManager, 1));
        view.findViewById(R.id.retry).setOnClickListener(new ClickDispatcher2(this, 12));
        // The location is read before loadRequests because the first request sends it.
        location = AppUtils.getLocation(context);
        // Reset because the same fragment can get a new view after an earlier onDestroyView set
        // the flag.
        isDestroyed = false;
        loadRequests();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tied to the view's lifecycle owner at RESUMED, so the menu shows only while the fragment
        // is resumed and is removed with the view.
        requireActivity().addMenuProvider(new MenuActionHandler(this, 0), getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public void onDestroyView() {
        // Set before super so callbacks that arrive during teardown already see the fragment as
        // gone.
        isDestroyed = true;
        super.onDestroyView();
    }

    /**
     * Loads the first page for the current filter; RequestResultCallback kind 0 replaces the rows.
     */
    public void loadRequests() {
        showProgress(true);
        // With an empty filter the service sets no category on the request.
        requestService.loadRequests(activity, location, filter, new RequestResultCallback(this, 0));
    }

    public void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(View view, ListItem item) {
        AnyworkRequest request = (AnyworkRequest) item;
        // A visible progress bar means a load or post is still running, so a second action is
        // refused.
        if (progressBar.getVisibility() == View.VISIBLE) {
            Toast.makeText(context, "Please wait...", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both actions need a verified account; the dialog replaces the action.
        if (!AppUtils.isUserVerified(activity)) {
            AppUtils.showVerifyAccountDialog(activity);
            return;
        }
        if (view.getId() == R.id.primaryAction) {
            // The commission on the fare comes from app/info; AnyworkOfferCallback kind 1 charges it.
            showProgress(true);
            new RequestFailureHandler(this, activity, new AnyworkOfferCallback(this, request, 1), 0).execute();
        } else {
            // Any view other than primaryAction, which here means the secondary button, opens the
            // offer dialog.
            AppUtils.showAmountInputDialog(activity, "Your offer", new AnyworkOfferCallback(this, request, 0));
        }
    }

    /**
     * The provider takes the request at its fare.
     */
    public void updateRequest(AnyworkRequest request) {
        // The provider's name, id and call line come from the local account, not from the request.
        request.setProvider(AppUtils.getUserNameOrDefault(activity));
        request.setProviderId(PreferenceStore.getString(activity, "App", "verifiedPhone"));
        request.setProviderCallLine(AppUtils.getPublicContactOrPhone(activity));
        request.setDestinationServerAction("AnyworkAcceptRequest");
        showProgress(true);
        // updateAnyworkRequest makes the same post as submitRequest; kind 3 tells the callback
        // this was an acceptance.
        requestService.updateAnyworkRequest(activity, request, new RequestResultCallback(this, 3));
    }
}
