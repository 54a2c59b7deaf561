package com.fenrator.android.wagon.dispatch.fragments;

import android.widget.Toast;

import app.ui.ResultCallback3;

/**
 * Result of a status change of an accepted dispatch request, like AcceptedRequestActionCallback
 * for anywork. kind 1 follows "Completed" (the delivery code matched).
 */
public final class AcceptedDispatchActionCallback implements ResultCallback3 {
    public final AcceptedDispatchRequestsFrag fragment;
    public final int kind;

    public AcceptedDispatchActionCallback(AcceptedDispatchRequestsFrag fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    /**
     * Only kind 1 is in use. The views are touched only while the fragment is added; the toast
     * goes through its activity.
     */
    @Override
    public final void onSuccess(Object data) {
        if (fragment.isAdded()) {
            fragment.setLoading(false);
        }
        Toast.makeText(fragment.activity, "Request completed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onError(String errorMessage) {
        if (fragment.isAdded()) {
            fragment.setLoading(false);
        }
        Toast.makeText(fragment.activity, errorMessage == null ? "An unknown error has occurred" : errorMessage,
                Toast.LENGTH_SHORT).show();
    }
}
