/*
 * Checks a wallet balance, received as text, against a fee before charging for a listing action.
 * Code 0 posts a business update request to the backend, carrying the item and its own server
 * action, and the reply is handled by response code 2. Other codes record the fee on the item and
 * hand it to the fragment's promoteItem.
 */
package com.fenrator.android.wagon.business.fragments;

import androidx.fragment.app.FragmentActivity;

import com.fenrator.android.wagon.api.APIPostResult;
import com.fenrator.android.wagon.business.model.BusinessAPIRequest;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;

import apirequests.ServerApi;
import app.ui.AppUtils;
import app.ui.SubmitCallback;

public final class WalletBalanceCallback implements SubmitCallback {
    public final int action;
    public final MarketplaceListingFragment fragment;
    public final int fee;
    public final MarketplaceItem item;

    public WalletBalanceCallback(MarketplaceListingFragment fragment, int fee, MarketplaceItem item, int action) {
        this.action = action;
        this.fragment = fragment;
        this.fee = fee;
        this.item = item;
    }

    @Override
    public void onSubmit(String value) {
        int i = this.action;
        MarketplaceItem item = this.item;
        int fee = this.fee;
        MarketplaceListingFragment fragment = this.fragment;
        switch(i) {
            case 0: {
                // The balance string is trimmed and parsed as an int, so text that is not a whole
                // number throws NumberFormatException. Equal amounts pass: a balance of 100 with a
                // fee of 100 proceeds, while 99 shows the insufficient balance alert.
                if (Integer.parseInt(value.trim()) >= fee) {
                    fragment.showProgress(true);
                    FragmentActivity activity = fragment.requireActivity();
                    // throws if the fragment is no longer attached
                    fragment.requireContext();
                    MarketplaceResponseCallback callback = new MarketplaceResponseCallback(fragment, 2);
                    BusinessAPIRequest request = new BusinessAPIRequest();
                    request.setMarketplaceItem(item);
                    request.setDestinationServerAction(item.getDestinationServerAction());
                    ServerApi.postJson(activity, "https://api.backend.example/dev/business/update",
                            request, APIPostResult.class, callback);
                } else {
                    // Code 0 uses the app-wide alert helper, while other codes use the fragment's
                    // own showDialog. Neither path touches progress.
                    AppUtils.showAlertDialog(fragment.requireContext(), "Attention", "You have insufficient balance in your wallet.");
                }
                return;
            }

            default: {
                if (Integer.parseInt(value.trim()) >= fee) {
                    item.setListingFee(fee);
                    fragment.promoteItem(item);
                } else {
                    fragment.showDialog("Attention", "You have insufficient balance in your wallet.");
                }
                return;
            }
        }
    }
}
