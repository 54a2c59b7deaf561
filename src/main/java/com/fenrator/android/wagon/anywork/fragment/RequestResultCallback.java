/*
 * Reports the results of `AnyworkRequestsFrag`'s list loads and request actions back to its views.
 * Kind 0 is a first or repeated load that replaces the adapter contents and manages the
 * empty-state text. Kind 1 appends a further page and hides the loading-more bar. Kind 2 confirms
 * a sent offer, and other kinds confirm an accepted request. Failures arriving through `onResult`
 * become a toast when items are already listed, or the full offline container when the list is
 * empty.
 */
package com.fenrator.android.wagon.anywork.fragment;

import android.view.View;
import android.widget.Toast;

import app.ui.ResultCallback3;
import app.ui.SuccessListener;

import com.fenrator.android.wagon.anywork.model.AnyworkRequest;

import java.io.Serializable;
import java.util.List;

public final class RequestResultCallback implements SuccessListener, ResultCallback3 {
    public final AnyworkRequestsFrag fragment;
    /**
     * 0 replaces the list, 1 appends a page, 2 reports an offer action, and any other value
     * reports an accept action.
     */
    public final int kind;

    public RequestResultCallback(AnyworkRequestsFrag fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    /**
     * The payload must be a List for kinds 0 and 1 and a String for every other kind, or the cast
     * throws ClassCastException.
     */
    public void onSuccess(Object data) {

        switch (kind){
            case 0: {
                addRequests((List) data);
                break;
            }

            case 1:{
                addRequests((List) data);
                break;
            }

            case 2:{
                onActionSucceeded((String) data);
                break;
            }

            default:
                onActionSucceeded((String) data);
        }

    }

    /**
     * Every kind does the same thing. The progress reset is skipped once the fragment is
     * destroyed, but the toast is still shown through `fragment.activity`.
     */
    public void onError(String errorMessage) {

        switch (kind){
            case 2:{
                if (!fragment.isDestroyed) {
                    fragment.showProgress(false);
                }
                Toast.makeText(fragment.activity, errorMessage == null ? "An unknown error has occurred" : errorMessage, Toast.LENGTH_SHORT).show();
                break;
            }

            default:
                if (!fragment.isDestroyed) {
                    fragment.showProgress(false);
                }
                Toast.makeText(fragment.activity, errorMessage == null ? "An unknown error has occurred" : errorMessage, Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onResult(Serializable data) {
        switch (kind){
            case 0: {
                List<AnyworkRequest> garbage = (List) data;
                showLoadError();
                break;
            }

            default: {
               List<AnyworkRequest> garbage = (List) data;
                showLoadError();
                break;
            }
        }
    }

    public void showLoadError(){
        switch (kind) {
            case 0: {
                if (!fragment.isDestroyed) {
                    fragment.showProgress(false);
                    // With items already listed, a toast reports the error and the rows stay
                    // visible. With none, the offline container shows the message instead.
                    if (fragment.adapter.getItemCount() > 0) {
                        Toast.makeText(fragment.requireContext(), "An unknown error has occurred", Toast.LENGTH_SHORT).show();
                    } else {
                        fragment.noInternetContainer.setVisibility(View.VISIBLE);
                        fragment.noInternetText.setText("An unknown error has occurred");
                    }
                }
                break;
            }

            default:{
                if (!fragment.isDestroyed) {
                    // Paging kinds hide the loading-more bar rather than the main progress
                    // indicator.
                    fragment.loadingMoreBar.setVisibility(View.GONE);
                    if (fragment.adapter.getItemCount() > 0) {
                        Toast.makeText(fragment.activity, "An unknown error has occurred", Toast.LENGTH_SHORT).show();
                    } else {
                        fragment.noInternetContainer.setVisibility(View.VISIBLE);
                        fragment.noInternetText.setText("An unknown error has occurred");
                    }
                }
            }

        }
    }

    public void onActionSucceeded(String message){
        switch (kind){
            // Kind 2 is the one `AnyworkOfferCallback` creates when sending an offer.
            case 2:{
                if (!fragment.isDestroyed) {
                    fragment.showProgress(false);
                    Toast.makeText(fragment.activity, "Offer sent", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            default:
                if (!fragment.isDestroyed) {
                    fragment.showProgress(false);
                    Toast.makeText(fragment.activity, "Request accepted", Toast.LENGTH_SHORT).show();

            }
        }
    }

    public void addRequests(List<AnyworkRequest> results){

        switch (kind) {
            case 0: {
                if (!fragment.isDestroyed) {
                    // Clearing first makes a repeated kind 0 load replace the old rows instead of
                    // appending to them.
                    fragment.adapter.clear();
                    fragment.showProgress(false);
                    fragment.noInternetContainer.setVisibility(View.GONE);

                    if (results.isEmpty()) {
                        // An empty result shows the "none found" text. A non-empty one hides it,
                        // so text left over from an earlier empty load does not linger.
                        fragment.noContentText.setVisibility(View.VISIBLE);
                        fragment.noContentText.setText("No anywork request found within your location.");
                    } else {
                        fragment.noContentText.setVisibility(View.GONE);
                    }

                    for (AnyworkRequest request : results) {
                        request.setViewType(1);
                        // Each request's key is set from its item id, and view type 1 is set
                        // before it is added.
                        request.setKey(request.getItemId());
                        fragment.adapter.addItem(request);


                    }

                }
                break;
            }
            default:{
                if (!fragment.isDestroyed) {
                    // Paging neither clears the list nor touches the empty-state text, so an empty
                    // page leaves the list unchanged.
                    fragment.loadingMoreBar.setVisibility(View.GONE);

                    for (AnyworkRequest request : results) {
                        request.setViewType(1);
                        request.setKey(request.getItemId());
                        fragment.adapter.addItem(request);
                    }
                }
            }
        }
    }
}
