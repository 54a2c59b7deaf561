package com.fenrator.android.wagon.anywork.fragment;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.fenrator.android.wagon.anywork.model.AnyworkRequest;
import com.fenrator.android.wagon.dispatch.model.DispatchRequest;
import com.fenrator.android.wagon.kitchens.model.BusinessAPIRequest;
import com.fenrator.android.wagon.models.APIResult;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.widget.ListItem;

import apirequests.PostReplyListener;
import apirequests.ServerApi;
import app.ui.AppUtils;
import app.ui.ResultCallback3;
import app.ui.SuccessListener;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Dispatch or anywork requests on the server, as businessType names them. Open requests near a location,
 * optionally of one category, come a page at a time from the business endpoint; every change of a request
 * (new request, offer, acceptance, status) is posted with its destinationServerAction. The server keeps the
 * users' Firestore lists in step.
 */
public final class RequestService {

    private final String businessType;
    /** Status the list keeps; empty keeps every status. */
    public String statusFilter;
    /** Category asked for; null or empty asks for all. */
    public String categoryFilter;
    /** Where the next page starts; null before the first page and after the last one. */
    public String pageCursor;

    /** businessType "Dispatch" or "Anywork"; statusFilter the status its lists keep, empty for all. */
    public RequestService(String businessType, String statusFilter) {
        this.businessType = businessType;
        this.statusFilter = statusFilter;
    }

    public boolean hasNextPage() {
        return AppUtils.isNonEmpty(pageCursor);
    }

    /**
     * Loads the page that starts at pageCursor (null for the first page). listener gets the page's
     * list of requests, or the error through onResult.
     */
    public void loadRequests(FragmentActivity activity, Location location, String statusFilter, String categoryFilter,
                             String pageCursor, SuccessListener listener) {
        this.statusFilter = statusFilter;
        this.categoryFilter = categoryFilter;
        BusinessAPIRequest request = new BusinessAPIRequest();
        request.setBusinessType(businessType);
        request.setUserLocation(location);
        if (AppUtils.isNonEmpty(categoryFilter)) {
            request.setCategory(categoryFilter);
        }
        request.setLastQueryKey(pageCursor);
        if ("Dispatch".equals(businessType)) {
            ServerApi.fetchBusinessesByFragment(activity, request, new PageListener(listener));
        } else {
            ServerApi.fetchBusinessesForFragment(activity, request, new PageListener(listener));
        }
    }

    /** Loads the first page of category (empty for all). */
    public void loadRequests(FragmentActivity activity, Location location, String category, SuccessListener listener) {
        loadRequests(activity, location, statusFilter, category, null, listener);
    }

    /** Loads the page after the last one received. */
    public void loadNextPage(FragmentActivity activity, Location location, String category, SuccessListener listener) {
        loadRequests(activity, location, statusFilter, category, pageCursor, listener);
    }

    /**
     * Posts the request with the change its destinationServerAction names.
     */
    public void submitRequest(Activity activity, DispatchRequest request, ResultCallback3 callback) {
        ServerApi.updateDispatchRequest(activity, request, new PostReplyListener(callback, request.getDestinationServerAction()));
    }

    public void submitRequest(Activity activity, AnyworkRequest request, ResultCallback3 callback) {
        ServerApi.updateAnyworkRequest(activity, request, new PostReplyListener(callback, request.getDestinationServerAction()));
    }

    /**
     * The same post, as the anywork request list sends its offers and acceptances.
     */
    public void updateAnyworkRequest(Activity activity, AnyworkRequest request, ResultCallback3 callback) {
        submitRequest(activity, request, callback);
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
     * Keeps the cursor of each page and hands on its requests of the filtered status; an empty page gives an
     * empty list.
     */
    private final class PageListener implements SuccessListener {
        private final SuccessListener listener;

        PageListener(SuccessListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(Object result) {
            APIResult<ListItem> page = (APIResult<ListItem>) result;
            ArrayList<ListItem> requests = new ArrayList<>();
            pageCursor = null;
            if (page != null) {
                pageCursor = page.getLastQueryKey();
                if (page.getItems() != null) {
                    for (ListItem request : page.getItems()) {
                        String status = request instanceof DispatchRequest ? ((DispatchRequest) request).getStatus()
                                : ((AnyworkRequest) request).getStatus();
                        if (!AppUtils.isNonEmpty(statusFilter) || statusFilter.equalsIgnoreCase(status)) {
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
