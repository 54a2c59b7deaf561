/*
 * Lists open dispatch requests near the user's stored location for a rider to accept or bid on.
 * onCreateView wires the views and starts loadRequests, which replaces the rows with the first
 * page. Further pages come through PaginationScrollListener and DispatchListCallback, which read
 * this fragment's public fields. A tap on a row runs onItemClick; accepting goes through the
 * commission lookup and confirmCharge to acceptDispatch, and an offer goes through makeOffer. Both
 * post with dispatchLoader and report through ActionResult, which removes the row on success. The
 * isPaused flag, set in onDestroyView, makes every later result skip the views.
 */
package com.fenrator.android.wagon.dispatch.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.fenrator.android.wagon.activities.MultiDialogClickListener;
import com.fenrator.android.wagon.activities.PaginationScrollListener;
import com.fenrator.android.wagon.anywork.fragment.MenuActionHandler;
import com.fenrator.android.wagon.anywork.fragment.RequestFailureHandler;
import com.fenrator.android.wagon.anywork.fragment.RequestHolder;
import com.fenrator.android.wagon.anywork.fragment.RequestService;
import com.fenrator.android.wagon.dispatch.model.DispatchRequest;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.dialogs.DismissDialogListener;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import app.ui.ResultCallback3;
import app.ui.SuccessListener;
import app.ui.actions.ClickDispatcher2;
import prefs.PreferenceStore;
import androidx.appcompat.app.AlertDialog;

import java.io.Serializable;
import java.util.List;

/**
 * Open dispatch requests near the user's location, for riders: a page at a time from the server
 * (further pages through PaginationScrollListener kind 2 and DispatchListCallback). A rider can
 * accept a request, paying the dispatch commission from the wallet, or make an offer.
 */
public class DispatchRequestsFrag extends Fragment implements ItemClickCallback {

    /**
     * Set in onAttach and kept past onDestroyView, so results that come back after the views are
     * gone can still show toasts through it.
     */
    public FragmentActivity activity;
    public Context context;
    /** True once the views are gone; results arriving later are dropped. */
    public boolean isPaused;
    public ProgressBar progressBar, loadingMoreBar;
    public LinearLayout noInternetLayout;
    public TextView noContentText, noInternetText;
    public ItemAdapter adapter;
    public Location location;
    /**
     * Built once per fragment instance; loadRequests passes its statusFilter and categoryFilter
     * back into its own loadRequests call.
     */
    public final RequestService dispatchLoader = new RequestService("Dispatch", "Pending");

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
        noInternetLayout = view.findViewById(R.id.no_internet_con);
        noInternetText = view.findViewById(R.id.errorMsg);
        noContentText = view.findViewById(R.id.no_content);
        RecyclerView recyclerView = view.findViewById(R.id.list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Every row is registered as view type 1, so each DispatchRequest added to this adapter
        // must be given setViewType(1) first, as both loaders do.
        adapter = new ItemAdapter(ViewTypeRegistry.of((byte) 1, RequestHolder.class, R.layout.item_request));
        adapter.setClickListener(R.id.primaryAction, this);
        adapter.setClickListener(R.id.secondaryAction, this);
        recyclerView.setAdapter(adapter);
        // The listener is given this fragment and its layout manager, so it can read the rows'
        // positions and reach fragment state when it asks for the next page.
        recyclerView.addOnScrollListener(new PaginationScrollListener(this, layoutManager, 2));
        view.findViewById(R.id.retry).setOnClickListener(new ClickDispatcher2(this, 24));
        // The location is read only here, before loadRequests, so the first page and later pages
        // all use this value until the view is created again.
        location = AppUtils.getLocation(context);
        // Reset because a fragment whose view was destroyed can build a new one, and the flag
        // would otherwise still drop every result.
        isPaused = false;
        loadRequests();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tied to the view's lifecycle owner, so the menu is removed with the view and is shown
        // only while the fragment is resumed.
        requireActivity().addMenuProvider(new MenuActionHandler(this, 4), getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public void onDestroyView() {
        // Set before the view is torn down, so any callback that arrives afterwards returns early
        // instead of touching views that are gone.
        isPaused = true;
        super.onDestroyView();
    }

    /**
     * Loads the first page again, replacing the rows.
     */
    public void loadRequests() {
        setLoading(true);
        noContentText.setVisibility(View.GONE);
        dispatchLoader.loadRequests(activity, location, dispatchLoader.statusFilter, dispatchLoader.categoryFilter, null,
                new SuccessListener() {
                    @Override
                    public void onSuccess(Object result) {
                        if (isPaused) return;
                        setLoading(false);
                        noInternetLayout.setVisibility(View.GONE);
                        // The old rows are cleared only when a new page arrives, so they stay on
                        // screen while loading and after a failed reload.
                        adapter.clear();
                        List<DispatchRequest> requests = (List<DispatchRequest>) result;
                        // An empty page leaves the adapter empty and shows the no-content message
                        // instead.
                        if (requests.isEmpty()) {
                            noContentText.setVisibility(View.VISIBLE);
                            noContentText.setText("No dispatch request found within your location.");
                        }
                        for (DispatchRequest request : requests) {
                            request.setViewType(1);
                            adapter.addItem(request);
                        }
                    }

                    @Override
                    public void onResult(Serializable error) {
                        if (isPaused) return;
                        setLoading(false);
                        // Rows already shown stay; an empty list gets the retry view.
                        if (adapter.getItemCount() > 0) {
                            Toast.makeText(activity, "An unknown error has occurred", Toast.LENGTH_SHORT).show();
                        } else {
                            noInternetLayout.setVisibility(View.VISIBLE);
                            noInternetText.setText("An unknown error has occurred");
                        }
                    }
                });
    }

    /**
     * The main progress bar also serves as the busy flag that onItemClick checks.
     */
    public void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Behaves the same as setLoading.
     */
    public void showProgress(boolean show) {
        setLoading(show);
    }

    @Override
    public void onItemClick(View view, ListItem item) {
        DispatchRequest request = (DispatchRequest) item;
        // Taps are refused while the main progress bar shows, whether from a page load or a
        // submission. The load-more bar is not checked.
        if (progressBar.getVisibility() == View.VISIBLE) {
            Toast.makeText(context, "Please wait...", Toast.LENGTH_SHORT).show();
            return;
        }
        // Unverified users get the verification dialog; nothing is posted for them.
        if (!AppUtils.isUserVerified(activity)) {
            AppUtils.showVerifyAccountDialog(activity);
            return;
        }
        // Any other clicked view is the secondary action, which opens the offer dialog.
        if (view.getId() == R.id.primaryAction) {
            // The rider pays the dispatch commission on the fare to accept.
            setLoading(true);
            // The progress bar goes up before the commission lookup, so further taps are refused
            // until a result or a new submission resets it.
            new RequestFailureHandler(this, activity, commission -> confirmCharge(request, commission), 2).execute();
        } else {
            AppUtils.showAmountInputDialog(activity, "Your offer", amount -> makeOffer(request, amount));
        }
    }

    /**
     * commission is the percentage of the fare charged from the rider's wallet; a charge above
     * zero is confirmed and checked against the wallet first.
     */
    private void confirmCharge(DispatchRequest request, String commission) {
        // An empty commission gives a charge of 0, so the request is accepted at once with no
        // dialog.
        int charge = commission.isEmpty() ? 0 : AppUtils.percentageOf(request.getFare(), Double.parseDouble(commission));
        // Only a positive charge asks the rider to confirm; a zero charge skips the dialog.
        if (charge > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("You will be charged " + NigerianFormats.formatAmount(charge) + " to accept this request.");
            builder.setTitle("Attention");
            builder.setPositiveButton("CONTINUE", new MultiDialogClickListener(this, charge, request, 6));
            // Cancel only dismisses the dialog; nothing is submitted.
            builder.setNegativeButton("CANCEL", new DismissDialogListener(21));
            builder.show();
        } else {
            acceptDispatch(request);
        }
    }

    /**
     * Marks the current user as the provider from stored values, with the provider id taken from
     * "verifiedPhone" under "App". It must run before any submission.
     */
    private void setProvider(DispatchRequest request) {
        request.setProvider(AppUtils.getUserNameOrDefault(activity));
        request.setProviderId(PreferenceStore.getString(activity, "App", "verifiedPhone"));
        request.setProviderCallLine(AppUtils.getPublicContactOrPhone(activity));
    }

    /**
     * The rider takes the request at its fare; it leaves this list.
     */
    public void acceptDispatch(DispatchRequest request) {
        setProvider(request);
        // Accepting and offering share submitRequest and differ only in this action name and the
        // message passed to ActionResult.
        request.setDestinationServerAction("DispatchAcceptRequest");
        setLoading(true);
        dispatchLoader.submitRequest(activity, request, new ActionResult(request, "Request accepted"));
    }

    private void makeOffer(DispatchRequest request, String amount) {
        // TextUtils.isDigitsOnly returns true for an empty string, so an empty amount gets past
        // this check and is caught by parseInt below.
        if (!TextUtils.isDigitsOnly(amount)) {
            Toast.makeText(context, "Enter a whole amount", Toast.LENGTH_SHORT).show();
            return;
        }
        int offer;
        try {
            // An empty amount, or a digit string too big for an int such as "99999999999", throws
            // here and gets the same toast.
            offer = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            Toast.makeText(context, "Enter a whole amount", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the offered amount is set; the request's fare is left as it was.
        request.setFareOffer(offer);
        setProvider(request);
        request.setDestinationServerAction("DispatchNewProviderOffer");
        setLoading(true);
        dispatchLoader.submitRequest(activity, request, new ActionResult(request, "Offer sent"));
    }

    /**
     * Reports an accepted request or a sent offer; either way the request moves to the rider's
     * other lists, so its row goes.
     */
    private final class ActionResult implements ResultCallback3 {
        private final DispatchRequest request;
        private final String message;

        ActionResult(DispatchRequest request, String message) {
            this.request = request;
            this.message = message;
        }

        @Override
        public void onSuccess(Object result) {
            if (!isPaused) {
                setLoading(false);
                // The row is removed only while the views exist; the toast is still shown after
                // the view is gone.
                adapter.removeItemById(request.getViewId());
            }
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(String error) {
            if (!isPaused) {
                setLoading(false);
            }
            // A null error is replaced with the generic message.
            Toast.makeText(activity, error == null ? "An unknown error has occurred" : error, Toast.LENGTH_SHORT).show();
        }
    }
}
