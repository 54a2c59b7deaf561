/*
 * Decides whether the user's wallet covers a fee once the balance arrives as text, continuing the
 * flow started by FeeConfirmListener. Kind 0 sends a subscription update through
 * ServerApi.updateBusiness, and kind 1 or any other value posts a BusinessAPIRequest for a
 * promotion. A short balance shows the same insufficient-balance alert in both cases.
 */
package com.fenrator.android.wagon.business.fragments;

import androidx.fragment.app.FragmentActivity;

import com.fenrator.android.wagon.api.APIPostResult;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.business.model.BusinessAPIRequest;

import apirequests.ServerApi;
import app.ui.AppUtils;
import app.ui.SubmitCallback;

public final class SubscriptionBalanceCallback implements SubmitCallback {
    public final int kind;
    public final MyBusinessFragment fragment;
    public final int fee;
    public final Business business;

    public SubscriptionBalanceCallback(MyBusinessFragment fragment, int fee, Business business, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.fee = fee;
        this.business = business;
    }

    @Override // app.ui.SubmitCallback
    public void onSubmit(String value) {
        int kind = this.kind;
        Business business = this.business;
        int fee = this.fee;
        MyBusinessFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                String userPhone = MyBusinessFragment.userPhone;
                // The trimmed value must be at least the fee. With a fee of 1500, "1500"
                // subscribes and "1499" raises the alert. Non-numeric text makes parseInt throw
                // NumberFormatException.
                int balance = Integer.parseInt(value.trim());
                if (balance >= fee) {
                    // The user id is set to the verified phone before sending, and the result goes
                    // to BusinessUpdateResultCallback of kind 0. Unlike the promotion branch, no
                    // loading state is turned on here.
                    business.setDestinationServerAction("Subscribe");
                    business.setUserId(AppUtils.getVerifiedPhone(fragment.requireContext()));
                    FragmentActivity activity = fragment.requireActivity();
                    fragment.requireContext();
                    BusinessUpdateResultCallback bCallback = new BusinessUpdateResultCallback(fragment, business, 0);
                    ServerApi.updateBusiness(activity, business, bCallback);
                } else {
                    AppUtils.showAlertDialog(fragment.requireContext(), "Attention", "You have insufficient balance in your wallet.");
                }
                return;
            default:
                String userPhone2 = MyBusinessFragment.userPhone;
                int balance2 = Integer.parseInt(value.trim());
                if (balance2 >= fee) {
                    fragment.showLoading(true);
                    FragmentActivity activity = fragment.requireActivity();
                    fragment.requireContext();
                    // The request reuses the server action that BusinessUpdateCallback set earlier
                    // on the business, and PromoteResultCallback of kind 1 reports the outcome.
                    PromoteResultCallback promoteCallback = new PromoteResultCallback(fragment, 1);
                    BusinessAPIRequest request = new BusinessAPIRequest();
                    request.setBusiness(business);
                    request.setDestinationServerAction(business.getDestinationServerAction());
                    ServerApi.postJson(activity, "https://backend.example/dev/business/update", request, APIPostResult.class, promoteCallback);
                } else {
                    AppUtils.showAlertDialog(fragment.requireContext(), "Attention", "You have insufficient balance in your wallet.");
                }
                return;
        }
    }
}
