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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.anywork.model.AnyworkRequest;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.firestore.FirestoreDataHandler;
import app.ui.AppUtils;
import app.ui.ResultCallback3;
import prefs.PreferenceStore;

/**
 * The user's pending anywork requests: those they made (new fare, cancel) and those they made an
 * offer on as provider (accept, counter offer; FareOfferListener). The list is
 * users/{phone}/anywork: a first load, then a live listener (PendingRequestsListener actions 0 and
 * 1). Changes are posted through requestService and reported by OfferUpdateCallback.
 */
public class PendingAnyworkRequestFrag extends Fragment implements ItemClickCallback {

    /** Page of this list in AnyworkActivity. */
    public static final int DEFAULT_INDEX = 1;

    public FragmentActivity activity;
    public Context context;
    /** True while the fragment has its views; results arriving later are dropped. */
    public boolean isActive;
    public ProgressBar progressBar;
    public LinearLayout newListingTab, noInternetContainer;
    public TextView noContentText, errorMessage;
    public ItemAdapter adapter;
    /** The live listener of the list, kept so it can be removed. */
    public FirestoreDataHandler loader;
    public final RequestService requestService = new RequestService("Anywork", "");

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
        noContentText = view.findViewById(R.id.no_content);
        noInternetContainer = view.findViewById(R.id.no_internet_con);
        errorMessage = view.findViewById(R.id.errorMsg);
        RecyclerView recyclerView = view.findViewById(R.id.list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // 2: the user's own request, 3: a request they made an offer on (see assignViewType).
        ViewTypeRegistry types = ViewTypeRegistry.of((byte) 2, RequestHolder.class, R.layout.item_request);
        adapter = ItemAdapter.registerAndCreate(types, (byte) 3, RequestHolder.class, R.layout.item_request);
        adapter.setClickListener(R.id.primaryAction, this);
        adapter.setClickListener(R.id.secondaryAction, this);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.retry).setOnClickListener(new PendingRequestClickListener(this, 0));
        view.findViewById(R.id.action).setOnClickListener(new PendingRequestClickListener(this, 1));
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
        noInternetContainer.setVisibility(View.GONE);
        errorMessage.setVisibility(View.VISIBLE);
        showProgress(true);
        new PendingRequestsListener(this, 0).fetchSubcollection(AnyworkRequest.class, "users",
                AppUtils.getVerifiedPhone(context), "anywork", null, null, "date", 3, null);
    }

    private void stopListening() {
        if (loader != null) {
            loader.removeListener("pendingAnyworkRequests");
            loader = null;
        }
    }

    public void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Gives the row the view type of the user's side: 2 when they made the request, 3 when they
     * made an offer on it.
     */
    public static void assignViewType(PendingAnyworkRequestFrag fragment, AnyworkRequest request) {
        boolean own = AppUtils.getVerifiedPhone(fragment.context).equals(request.getRecipientId());
        request.setViewType(own ? 2 : 3);
    }

    @Override
    public void onItemClick(View view, ListItem item) {
        AnyworkRequest request = (AnyworkRequest) item;
        if (progressBar.getVisibility() == View.VISIBLE) {
            Toast.makeText(context, "Please wait...", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean own = request.getViewType() == 2;
        if (view.getId() == R.id.primaryAction && !own) {
            // The commission on the fare comes from app/info; FareOfferListener action 0 charges it.
            showProgress(true);
            new RequestFailureHandler(this, activity, new FareOfferListener(this, request, 0), 1).execute();
        } else if (view.getId() == R.id.primaryAction || !own) {
            AppUtils.showAmountInputDialog(activity, own ? "New fare" : "Your offer", new FareOfferListener(this, request, 1));
        } else {
            AppUtils.showConfirmDialog(activity, "Confirm", "Cancel this anywork request?", new ResultCallback3() {
                @Override
                public void onSuccess(Object result) {
                    showProgress(true);
                    request.setDestinationServerAction("AnyworkCancelRequest");
                    requestService.submitRequest(activity, request, new OfferUpdateCallback(PendingAnyworkRequestFrag.this, 3));
                }

                @Override
                public void onError(String error) {
                }
            });
        }
    }

    /**
     * The provider takes the request at its fare.
     */
    public void acceptRequest(AnyworkRequest request) {
        request.setProvider(AppUtils.getUserNameOrDefault(activity));
        request.setProviderId(PreferenceStore.getString(activity, "App", "verifiedPhone"));
        request.setProviderCallLine(AppUtils.getPublicContactOrPhone(activity));
        request.setDestinationServerAction("AnyworkAcceptRequest");
        showProgress(true);
        requestService.submitRequest(activity, request, new OfferUpdateCallback(this, 2));
    }
}
