package com.fenrator.android.wagon.anywork.fragment;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.fenrator.android.wagon.anywork.model.AnyworkRequest;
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
 * Anywork requests on the server. Open requests near a location, optionally of one sub-category,
 * come a page at a time from the business endpoint; every change of a request is posted with its
 * destinationServerAction. The server keeps the users' Firestore lists in step.
 */
public final class AnyworkRequestService {

    /** Where the next page starts; null before the first page and after the last one. */
    public String lastQueryKey;

    public boolean hasNextPage() {
        return AppUtils.isNonEmpty(lastQueryKey);
    }

    /**
     * Loads the first page. listener gets the page's list of AnyworkRequest, or the error through
     * onResult.
     */
    public void loadRequests(FragmentActivity activity, Location location, String filter, SuccessListener listener) {
        lastQueryKey = null;
        loadNextPage(activity, location, filter, listener);
    }

    /**
     * Loads the page after the last one received.
     */
    public void loadNextPage(FragmentActivity activity, Location location, String filter, SuccessListener listener) {
        BusinessAPIRequest request = new BusinessAPIRequest();
        request.setBusinessType("Anywork");
        request.setUserLocation(location);
        if (AppUtils.isNonEmpty(filter)) {
            request.setCategory(filter);
        }
        request.setLastQueryKey(lastQueryKey);
        ServerApi.fetchBusinessesForFragment(activity, request, new PageListener(listener));
    }

    /**
     * Posts the request with the change its destinationServerAction names.
     */
    public void submitRequest(Activity activity, AnyworkRequest request, ResultCallback3 callback) {
        ServerApi.updateAnyworkRequest(activity, request, new PostReplyListener(callback, request.getDestinationServerAction()));
    }

    /**
     * The same post, as the request list sends its offers and acceptances.
     */
    public void updateAnyworkRequest(Activity activity, AnyworkRequest request, ResultCallback3 callback) {
        submitRequest(activity, request, callback);
    }

    /**
     * Keeps the key of each page and hands its requests on; an empty page gives an empty list.
     */
    private final class PageListener implements SuccessListener {
        private final SuccessListener listener;

        PageListener(SuccessListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(Object result) {
            APIResult<AnyworkRequest> page = (APIResult<AnyworkRequest>) result;
            ArrayList<AnyworkRequest> requests = new ArrayList<>();
            lastQueryKey = null;
            if (page != null) {
                lastQueryKey = page.getLastQueryKey();
                if (page.getItems() != null) {
                    requests.addAll(page.getItems());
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
