package com.fenrator.android.wagon.dispatch.fragments;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.fenrator.android.wagon.dispatch.model.DispatchRequest;
import com.fenrator.android.wagon.kitchens.model.BusinessAPIRequest;
import com.fenrator.android.wagon.models.APIResult;
import com.fenrator.android.wagon.models.Location;

import apirequests.PostReplyListener;
import apirequests.ServerApi;
import app.ui.AppUtils;
import app.ui.ResultCallback3;
import app.ui.SuccessListener;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Dispatch requests on the server. Open requests near a location come a page at a time from the
 * business endpoint; every change of a request (new request, offer, acceptance, status) is posted
 * with its destinationServerAction. The server keeps the users' Firestore lists in step.
 */
public final class DispatchRequestService {

    /** Status the list keeps; empty keeps every status. */
    public String statusFilter = "Pending";
    /** Category asked for; null asks for all. */
    public String categoryFilter;
    /** Where the next page starts; null before the first page and after the last one. */
    public String pageCursor;

    public boolean hasNextPage() {
        return AppUtils.isNonEmpty(pageCursor);
    }

    /**
     * Loads the page that starts at pageCursor (null for the first page). listener gets the page's
     * list of DispatchRequest, or the error through onResult.
     */
    public void loadRequests(FragmentActivity activity, Location location, String statusFilter, String categoryFilter,
                             String pageCursor, SuccessListener listener) {
        this.statusFilter = statusFilter;
        this.categoryFilter = categoryFilter;
        BusinessAPIRequest request = new BusinessAPIRequest();
        request.setBusinessType("Dispatch");
        request.setUserLocation(location);
        request.setCategory(categoryFilter);
        request.setLastQueryKey(pageCursor);
        ServerApi.fetchBusinessesByFragment(activity, request, new PageListener(listener));
    }

    /**
     * Posts the request with the change its destinationServerAction names.
     */
    public void submitRequest(Activity activity, DispatchRequest request, ResultCallback3 callback) {
        ServerApi.updateDispatchRequest(activity, request, new PostReplyListener(callback, request.getDestinationServerAction()));
    }

    /**
     * Moves the request to status, e.g. "Completed" once the delivery code matched.
     */
    public void updateStatus(Activity activity, DispatchRequest request, String status, ResultCallback3 callback) {
        request.setStatus(status);
        request.setDestinationServerAction("DispatchUpdateStatus");
        submitRequest(activity, request, callback);
    }

    /**
     * Keeps the cursor of each page and hands on its requests of the filtered status.
     */
    private final class PageListener implements SuccessListener {
        private final SuccessListener listener;

        PageListener(SuccessListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(Object result) {
            APIResult<DispatchRequest> page = (APIResult<DispatchRequest>) result;
            ArrayList<DispatchRequest> requests = new ArrayList<>();
            pageCursor = null;
            if (page != null) {
                pageCursor = page.getLastQueryKey();
                if (page.getItems() != null) {
                    for (DispatchRequest request : page.getItems()) {
                        if (!AppUtils.isNonEmpty(statusFilter) || statusFilter.equalsIgnoreCase(request.getStatus())) {
                            requests.add(request);
                        }
                    }
                }
            }
            listener.onSuccess(requests);
        }

        @Override
        public void onResult(Serializable error) {
            listener.onResult(error);
        }
    }
}
