/*
 * Click handler for the pending requests screen. Its action code decides the effect: 0 reloads the
 * list through the fragment's loadRequests, and any other value opens the NewAnyworkRequest
 * activity.
 */
package com.fenrator.android.wagon.anywork.fragment;

import android.content.Intent;
import android.view.View;

import com.fenrator.android.wagon.anywork.activity.NewAnyworkRequest;

public final class PendingRequestClickListener implements View.OnClickListener {
    public final int action;
    public final PendingAnyworkRequestFrag fragment;

    public PendingRequestClickListener(PendingAnyworkRequestFrag pendingAnyworkRequestFrag, int action) {
        this.action = action;
        this.fragment = pendingAnyworkRequestFrag;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        PendingAnyworkRequestFrag pendingAnyworkRequestFrag = this.fragment;
        switch (action) {
            case 0:
                int index = PendingAnyworkRequestFrag.DEFAULT_INDEX;
                pendingAnyworkRequestFrag.loadRequests();
                break;
            default:
                int defaultIndex = PendingAnyworkRequestFrag.DEFAULT_INDEX;
                pendingAnyworkRequestFrag.getClass();
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached to an activity when the click arrives.
                pendingAnyworkRequestFrag.startActivity(new Intent(pendingAnyworkRequestFrag.requireActivity(), NewAnyworkRequest.class));
                break;
        }
    }
}
