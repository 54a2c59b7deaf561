/*
 * Routes clicks from buttons of a PendingDispatchRequestFrag to that fragment, so one listener
 * class can serve several buttons through the action code fixed when each instance is made.
 */
package com.fenrator.android.wagon.dispatch.fragments;

import android.content.Intent;
import android.view.View;

import com.fenrator.android.wagon.dispatch.activity.NewDispatchRequest;

public final class DispatchClickListener implements View.OnClickListener {
    public final int action;
    public final PendingDispatchRequestFrag fragment;

    public DispatchClickListener(PendingDispatchRequestFrag fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (action){
            // Action 0 reloads the list, any other opens the new request screen
            case 0:
                fragment.loadRequests();
                break;

            default:
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached when the click arrives.
                fragment.startActivity(new Intent(fragment.requireActivity(), NewDispatchRequest.class));
        }
    }
}
