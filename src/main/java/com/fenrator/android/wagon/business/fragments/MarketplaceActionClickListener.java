/*
 * Runs one of three marketplace actions from a dialog button, always closing the dialog first.
 * Code 0 renews all of the user's listings in one request when a subscription is active. Code 1
 * opens identity verification. Any other code posts a marketplace subscription request for the
 * user's verified phone.
 */
package com.fenrator.android.wagon.business.fragments;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.fenrator.android.wagon.api.APIPostResult;
import com.fenrator.android.wagon.kyc.ActivityKYC;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;

import apirequests.ServerApi;
import app.callbacks2.SwitchCallback;
import app.ui.AppUtils;
import listings.ListingLoader;

import java.util.HashMap;

public final class MarketplaceActionClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final MarketplaceListingFragment fragment;

    public MarketplaceActionClickListener(MarketplaceListingFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int btn) {
        int i = this.action;
        MarketplaceListingFragment fragment = this.fragment;
        switch(i) {
            case 0: {
                dialog.dismiss();
                if (fragment.subscriptionActive) {
                    // A new item carries only the PublishAll action and the seller id. Its result
                    // goes to response code 4, which falls to the default success text saying the
                    // request is being processed.
                    MarketplaceItem item = new MarketplaceItem();
                    item.setDestinationServerAction("PublishAll");
                    item.setSellerId(MarketplaceListingFragment.userId);
                    fragment.showProgress(true);
                    FragmentActivity activity = fragment.requireActivity();
                    // throws if the fragment is no longer attached
                    fragment.requireContext();
                    ListingLoader.updateListing(activity, item, new MarketplaceResponseCallback(fragment, 4));
                } else {
                    // Without an active subscription, no request is made and progress is not
                    // shown.
                    fragment.showDialog("Attention", "You need a marketplace subscription to be able to renew all items at once");
                }
                return;
            }

            case 1: {
                dialog.dismiss();
                fragment.startActivity(new Intent(fragment.requireContext(), ActivityKYC.class));
                return;
            }

            default: {
                dialog.dismiss();
                fragment.showProgress(true);
                // The verified phone number serves as the user id, both in the request body and
                // for the SwitchCallback with code 5 that handles the reply.
                String userId = AppUtils.getVerifiedPhone(fragment.requireContext());
                HashMap<String, String> body = new HashMap<>();
                body.put("userId", userId);
                FragmentActivity activity = fragment.requireActivity();
                // throws if the fragment is no longer attached
                fragment.requireContext();
                ServerApi.postJson(activity,
                        "https://api.backend.example/dev/user/subscribe/marketplace",
                        body, APIPostResult.class, new SwitchCallback(5, fragment, userId));
                return;
            }
        }
    }
}
