package com.fenrator.android.wagon.dispatch.fragments;

import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.dispatch.model.DispatchRequest;

import app.ui.SuccessListener;

import java.io.Serializable;
import java.util.List;

/**
 * A page of dispatch requests for DispatchRequestsFrag, like RequestResultCallback for anywork.
 * kind 1, the only one in use, appends a further page below the list and hides the load-more bar.
 */
public final class DispatchListCallback implements SuccessListener {
    public final DispatchRequestsFrag fragment;
    public final int kind;

    public DispatchListCallback(DispatchRequestsFrag fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    /**
     * An empty list means there was no further page.
     */
    @Override
    public final void onSuccess(Object data) {
        DispatchRequestsFrag fragment = this.fragment;
        if (fragment.isPaused) return;
        fragment.loadingMoreBar.setVisibility(View.GONE);
        for (DispatchRequest request : (List<DispatchRequest>) data) {
            request.setViewType(1);
            fragment.adapter.addItem(request);
        }
    }

    /**
     * A failed further page keeps the rows already shown.
     */
    @Override
    public final void onResult(Serializable data) {
        DispatchRequestsFrag fragment = this.fragment;
        if (fragment.isPaused) return;
        fragment.loadingMoreBar.setVisibility(View.GONE);
        Toast.makeText(fragment.activity, "An unknown error has occurred", Toast.LENGTH_SHORT).show();
    }
}
