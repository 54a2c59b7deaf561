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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.MultiDialogClickListener;
import com.fenrator.android.wagon.anywork.fragment.RequestFailureHandler;
import com.fenrator.android.wagon.anywork.fragment.RequestHolder;
import com.fenrator.android.wagon.anywork.fragment.RequestService;
import com.fenrator.android.wagon.dispatch.model.DispatchRequest;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.dialogs.DismissDialogListener;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import app.ui.ResultCallback3;
import prefs.PreferenceStore;
import androidx.appcompat.app.AlertDialog;

/**
 * The user's pending dispatch requests: those they made (new fare, cancel) and those they made an
 * offer on as a rider (accept, counter offer). The list is users/{phone}/dispatch: a first load,
 * then a live listener (PendingRequestsCallback modes 0 and 1). Changes are posted through
 * dispatchService and reported by OfferResultCallback.
 */
public class PendingDispatchRequestFrag extends Fragment implements ItemClickCallback {

    public FragmentActivity activity;
    public Context context;
    /** True while the fragment has its views; results arriving later are dropped. */
    public boolean isActive;
    public ProgressBar progressBar;
    public LinearLayout newListingTab, noInternetLayout;
    public TextView noContentView, errorMessage;
    public ItemAdapter adapter;
    /** The live listener of the list, kept so it can be removed. */
    public PendingRequestsCallback pendingRequestsCallback;
    public final RequestService dispatchService = new RequestService("Dispatch", "Pending");

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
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
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // 2: the user's own request, 3: a request they made an offer on (see displayRequest).
        ViewTypeRegistry types = ViewTypeRegistry.of((byte) 2, RequestHolder.class, R.layout.item_request);
        adapter = ItemAdapter.registerAndCreate(types, (byte) 3, RequestHolder.class, R.layout.item_request);
        adapter.setClickListener(R.id.primaryAction, this);
        adapter.setClickListener(R.id.secondaryAction, this);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.retry).setOnClickListener(new DispatchClickListener(this, 0));
        view.findViewById(R.id.action).setOnClickListener(new DispatchClickListener(this, 1));
        isActive = true;
        loadRequests();
        return view;
    }

    @Override
    public void onDestroyView() {
        isActive = false;
        stopListening();
        super.onDestroyView();
    }

    /**
     * Loads the list afresh; the live listener starts once the first load arrived.
     */
    public void loadRequests() {
        stopListening();
        adapter.clear();
        noInternetLayout.setVisibility(View.GONE);
        errorMessage.setVisibility(View.VISIBLE);
        showProgress(true);
        new PendingRequestsCallback(this, 0).fetchSubcollection(DispatchRequest.class, "users",
                AppUtils.getVerifiedPhone(context), "dispatch", null, null, "date", 3, null);
    }

    private void stopListening() {
        if (pendingRequestsCallback != null) {
            pendingRequestsCallback.removeListener("pendingDispatchRequests");
            pendingRequestsCallback = null;
        }
    }

    public void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Gives the row the view type of the user's side: 2 when they made the request, 3 when they
     * made an offer on it.
     */
    public static void displayRequest(PendingDispatchRequestFrag fragment, DispatchRequest request) {
        boolean own = AppUtils.getVerifiedPhone(fragment.context).equals(request.getRecipientId());
        request.setViewType(own ? 2 : 3);
    }

    @Override
    public void onItemClick(View view, ListItem item) {
        DispatchRequest request = (DispatchRequest) item;
        if (progressBar.getVisibility() == View.VISIBLE) {
            Toast.makeText(context, "Please wait...", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean own = request.getViewType() == 2;
        if (view.getId() == R.id.primaryAction) {
            if (own) {
                AppUtils.showAmountInputDialog(activity, "New fare", amount -> changeFare(request, amount));
            } else {
                // The rider pays the dispatch commission on the fare to accept.
                showProgress(true);
                new RequestFailureHandler(this, activity, commission -> confirmCharge(request, commission), 3).execute();
            }
        } else if (own) {
            AppUtils.showConfirmDialog(activity, "Confirm", "Cancel this dispatch request?", new ResultCallback3() {
                @Override
                public void onSuccess(Object result) {
                    showProgress(true);
                    request.setDestinationServerAction("DispatchCancelRequest");
                    dispatchService.submitRequest(activity, request, new OfferResultCallback(PendingDispatchRequestFrag.this, 3));
                }

                @Override
                public void onError(String error) {
                }
            });
        } else {
            AppUtils.showAmountInputDialog(activity, "Your offer", amount -> changeFare(request, amount));
        }
    }

    /**
     * The requester's new fare becomes the fare at once; a rider's amount is a counter offer.
     */
    private void changeFare(DispatchRequest request, String amount) {
        if (amount.isEmpty() || !TextUtils.isDigitsOnly(amount)) {
            Toast.makeText(context, "Enter a whole amount", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            request.setFareOffer(Integer.parseInt(amount));
        } catch (NumberFormatException e) {
            Toast.makeText(context, "Enter a whole amount", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress(true);
        if (request.getViewType() == 2) {
            request.setFare(request.getFareOffer());
            request.setDestinationServerAction("DispatchUpdateMainFare");
            dispatchService.submitRequest(activity, request, new OfferResultCallback(this, 0));
        } else {
            request.setDestinationServerAction("DispatchCounterProviderOfferFare");
            dispatchService.submitRequest(activity, request, new OfferResultCallback(this, 1));
        }
    }

    /**
     * commission is the percentage of the fare charged from the rider's wallet; a charge above
     * zero is confirmed and checked against the wallet first.
     */
    private void confirmCharge(DispatchRequest request, String commission) {
        int charge = commission.isEmpty() ? 0 : AppUtils.percentageOf(request.getFare(), Double.parseDouble(commission));
        if (charge > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("You will be charged " + NigerianFormats.formatAmount(charge) + " to accept this request.");
            builder.setTitle("Attention");
            builder.setPositiveButton("CONTINUE", new MultiDialogClickListener(this, charge, request, 7));
            builder.setNegativeButton("CANCEL", new DismissDialogListener(21));
            builder.show();
        } else {
            acceptRequest(request);
        }
    }

    /**
     * The rider takes the request at its fare.
     */
    public void acceptRequest(DispatchRequest request) {
        request.setProvider(AppUtils.getUserNameOrDefault(activity));
        request.setProviderId(PreferenceStore.getString(activity, "App", "verifiedPhone"));
        request.setProviderCallLine(AppUtils.getPublicContactOrPhone(activity));
        request.setDestinationServerAction("DispatchAcceptRequest");
        showProgress(true);
        dispatchService.submitRequest(activity, request, new OfferResultCallback(this, 2));
    }
}
