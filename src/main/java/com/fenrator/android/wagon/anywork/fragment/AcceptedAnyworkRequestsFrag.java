/*
 * onCreateView builds the list and starts loading at once. Each load drops the previous listener,
 * clears the adapter and shows progress before reading the user's accepted requests ordered by
 * date. onItemClick routes taps by view id. The more button opens a Call/Chat popup handled by
 * TaggedHandler kind 13. The primary button moves a request to Started and then to Completed, and
 * the secondary one cancels it after confirmation. Each status change goes through updateStatus
 * with progress shown. isActive and the listener follow the view's lifetime, not the fragment's.
 */
package com.fenrator.android.wagon.anywork.fragment;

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
import com.fenrator.android.wagon.anywork.activity.NewAnyworkRequest;
import com.fenrator.android.wagon.anywork.model.AnyworkRequest;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.firestore.FirestoreDataHandler;
import app.ui.AppUtils;
import app.ui.ResultCallback3;
import app.ui.actions.ClickDispatcher2;
import handlers.TaggedHandler;

/**
 * Anywork requests that were accepted, the user's own and those they took on as provider: start,
 * complete or cancel them (AcceptedRequestActionCallback), or call or chat with the other side.
 * The list is users/{phone}/acceptedAnyworkRequests: a first load, then a live listener
 * (AcceptedRequestsListener kinds 0 and 1).
 */
public class AcceptedAnyworkRequestsFrag extends Fragment implements ItemClickCallback {

    public FragmentActivity activity;
    public Context hostContext;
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
        hostContext = context;
        // The activity is taken on attach because updateStatus and the confirm dialog need it
        // after the view exists.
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
        recyclerView.setLayoutManager(new LinearLayoutManager(hostContext));
        // Only one view type is registered, which is why onItemClick can cast every item to
        // AnyworkRequest.
        adapter = new ItemAdapter(ViewTypeRegistry.of((byte) 1, RequestHolder.class, R.layout.item_request));
        // All three buttons share this fragment as their listener; onItemClick tells them apart by
        // the clicked view's id.
        adapter.setClickListener(R.id.primaryAction, this);
        adapter.setClickListener(R.id.secondaryAction, this);
        adapter.setClickListener(R.id.more, this);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.retry).setOnClickListener(new ClickDispatcher2(this, 11));
        view.findViewById(R.id.action).setOnClickListener(
                v -> startActivity(new Intent(requireActivity(), NewAnyworkRequest.class)));
        // The flag is set before the first load so that its result is not dropped as arriving too
        // late.
        isActive = true;
        loadAcceptedRequests();
        return view;
    }

    @Override
    public void onDestroyView() {
        isActive = false;
        // Removing the live listener here keeps it from writing into views that no longer exist.
        stopListening();
        super.onDestroyView();
    }

    /**
     * Loads the list afresh; the live listener starts once the first load arrived.
     */
    public void loadAcceptedRequests() {
        // Stopping first means a retry does not leave two listeners on the same collection.
        stopListening();
        adapter.clear();
        noInternetContainer.setVisibility(View.GONE);
        errorMessage.setVisibility(View.VISIBLE);
        showProgress(true);
        // Reads users/{verified phone}/acceptedAnyworkRequests ordered by the date field; the
        // result goes to the listener object, not back to this method.
        new AcceptedRequestsListener(this, 0).fetchSubcollection(AnyworkRequest.class, "users",
                AppUtils.getVerifiedPhone(hostContext), "acceptedAnyworkRequests", null, null, "date", 3, null);
    }

    private void stopListening() {
        if (loader != null) {
            // The listener is removed by the same collection name the fetch used, and the field is
            // nulled so a second call does nothing.
            loader.removeListener("acceptedAnyworkRequests");
            loader = null;
        }
    }

    /**
     * Besides showing progress, this visibility serves as the busy flag that onItemClick and any
     * retry rely on.
     */
    public void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(View view, ListItem item) {
        AnyworkRequest request = (AnyworkRequest) item;
        // The more menu is checked before the busy test, so Call and Chat stay available while a
        // status update is pending.
        if (view.getId() == R.id.more) {
            PopupMenu popup = new PopupMenu(hostContext, view);
            popup.getMenu().add("Call");
            popup.getMenu().add("Chat");
            popup.setOnMenuItemClickListener(new TaggedHandler(this, popup, request, 13));
            popup.show();
        } else if (progressBar.getVisibility() == View.VISIBLE) {
            Toast.makeText(hostContext, "Please wait...", Toast.LENGTH_SHORT).show();
        } else if (view.getId() == R.id.primaryAction) {
            // A request that has not started goes to Started (kind 1) on the first tap and to
            // Completed (kind 0) on the next; started stays true once completed.
            if (request.isStarted()) {
                request.setCompleted(true);
                updateStatus(request, "Completed", 0);
            } else {
                request.setStarted(true);
                updateStatus(request, "Started", 1);
            }
        } else {
            // The request is left untouched until the user confirms; dismissing reaches onError,
            // which does nothing.
            AppUtils.showConfirmDialog(activity, "Confirm", "Cancel this anywork request?", new ResultCallback3() {
                @Override
                public void onSuccess(Object result) {
                    updateStatus(request, "Canceled", 2);
                }

                @Override
                public void onError(String error) {
                }
            });
        }
    }

    /**
     * Posts the request's new status; kind picks the AcceptedRequestActionCallback message.
     */
    private void updateStatus(AnyworkRequest request, String status, int kind) {
        // The item is changed in place before the server replies, so the list's object already
        // holds the new status whatever the outcome.
        request.setStatus(status);
        request.setDestinationServerAction("AnyworkUpdateStatus");
        showProgress(true);
        // The activity, not the fragment, is passed to the service, and the progress bar stays
        // visible until the callback handles the reply.
        requestService.submitRequest(activity, request, new AcceptedRequestActionCallback(this, kind));
    }
}
