/*
 * Acts on text entered in MyBusinessFragment's business dialogs, with kind naming the field. Kinds
 * 0 and 1 start a paid subscription or an ad promotion: a positive fee leads to a confirmation
 * dialog with FeeConfirmListener, and otherwise the request goes straight to the server. Kind 2
 * adds a business holder through Firestore writes. Kinds 3, 4 and any other value change one field
 * and send an "UpdateFields" update whose result comes back to BusinessUpdateResultCallback. The
 * Business passed in is changed in place before any request.
 */
package com.fenrator.android.wagon.business.fragments;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenrator.android.wagon.api.APIPostResult;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.business.model.BusinessAPIRequest;

import apirequests.ServerApi;
import app.firestore.FirestoreDataHandler;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import app.ui.SubmitCallback;
import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

public final class BusinessUpdateCallback implements SubmitCallback {
    public final int kind;
    public final MyBusinessFragment fragment;
    public final Business business;

    public BusinessUpdateCallback(MyBusinessFragment fragment, Business business, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.business = business;
    }

    @Override // app.ui.SubmitCallback
    public void onSubmit(String value) {
        int kind = this.kind;
        Business business = this.business;
        MyBusinessFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                String userPhone = MyBusinessFragment.userPhone;
                // The value is taken as the subscription fee. Spaces are trimmed, and a
                // non-numeric string makes parseInt throw NumberFormatException.
                String centsString = value.trim();
                int fee = Integer.parseInt(centsString);
                // Only a fee above zero needs confirming. The FeeConfirmListener built with
                // (fragment, fee, business) gets kind 0, the subscription path. Example: "1500"
                // shows "You will be charged a subscription fee of" followed by 1500 as formatted
                // by NigerianFormats.formatAmount.
                if (fee > 0) {
                    String feeMessage = "You will be charged a subscription fee of " + NigerianFormats.formatAmount(fee);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    builder.setMessage(feeMessage);
                    builder.setTitle("Attention");
                    builder.setPositiveButton("CONTINUE", new FeeConfirmListener(fragment, fee, business));
                    builder.setNegativeButton("CANCEL", new DismissDialogListener(3));
                    builder.show();
                } else {
                    // A fee of zero or less subscribes at once, setting the user id to the
                    // verified phone, and no loading state is turned on.
                    // BusinessUpdateResultCallback gets kind 1 here, while the paid path through
                    // SubscriptionBalanceCallback uses kind 0.
                    business.setDestinationServerAction("Subscribe");
                    business.setUserId(AppUtils.getVerifiedPhone(fragment.requireContext()));
                    FragmentActivity activity = fragment.requireActivity();
                    fragment.requireContext();
                    BusinessUpdateResultCallback bCallback = new BusinessUpdateResultCallback(fragment, business, 1);
                    ServerApi.updateBusiness(activity, business, bCallback);
                }
                return;
            case 1:
                String userPhone2 = MyBusinessFragment.userPhone;
                // An empty string skips the promotion, and so does a day count of zero or less. A
                // string of only spaces passes this check and reaches parseInt as an empty string,
                // which throws NumberFormatException.
                if (!value.isEmpty()) {
                    String daysString = value.trim();
                    int days = Integer.parseInt(daysString);
                    if (days > 0) {
                        // The business is turned into a vendor ad: view type 2, the verified phone
                        // as secondary user id, and the entered day count.
                        business.setDestinationServerAction("WagonAdCreateVendor");
                        business.setViewType(2);
                        business.setSecondaryUserId(AppUtils.getVerifiedPhone(fragment.requireContext()));
                        business.setNoOfDays(days);
                        String businessType = business.getBusinessType();
                        // Each of the five listed types gets an "Ad" prefix, so "Store" becomes
                        // "AdStore". Any other type is left unchanged, including one that already
                        // has the prefix. A null type makes the string switch throw
                        // NullPointerException.
                        switch (businessType) {
                            case "Store":
                                business.setBusinessType("AdStore");
                                break;
                            case "Pharmacy":
                                business.setBusinessType("AdPharmacy");
                                break;
                            case "Restaurant":
                                business.setBusinessType("AdRestaurant");
                                break;
                            case "Kitchen":
                                business.setBusinessType("AdKitchen");
                                break;
                            case "Grocery":
                                business.setBusinessType("AdGrocery");
                                break;
                        }
                        // The static per-day publishing fee is multiplied by the days in int
                        // arithmetic, so 7 days at 200 gives 1400. The FeeConfirmListener built
                        // with (fragment, business, amount) gets kind 1, the promotion path.
                        int fee2 = MyBusinessFragment.adPublishingFee;
                        if (fee2 > 0) {
                            int amount = days * fee2;
                            String feeMessage2 = "You will be charged a publishing fee of " + NigerianFormats.formatAmount(amount);
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(fragment.requireContext());
                            builder2.setMessage(feeMessage2);
                            builder2.setTitle("Attention");
                            builder2.setPositiveButton("CONTINUE", new FeeConfirmListener(fragment, business, amount));
                            builder2.setNegativeButton("CANCEL", new DismissDialogListener(4));
                            builder2.show();
                        } else {
                            // With no fee, the business is wrapped in a BusinessAPIRequest that
                            // carries the same server action and is posted directly.
                            // PromoteResultCallback of kind 2 handles the APIPostResult, while the
                            // paid path uses kind 1.
                            fragment.showLoading(true);
                            FragmentActivity activity = fragment.requireActivity();
                            fragment.requireContext();
                            PromoteResultCallback promoteCallback = new PromoteResultCallback(fragment, 2);
                            BusinessAPIRequest request = new BusinessAPIRequest();
                            request.setBusiness(business);
                            request.setDestinationServerAction(business.getDestinationServerAction());
                            ServerApi.postJson(activity, "https://backend.example/dev/business/update", request, APIPostResult.class, promoteCallback);
                        }
                    }
                }
                return;
            case 2:
                String userPhone3 = MyBusinessFragment.userPhone;
                if (AppUtils.isNonEmpty(value)) {
                    // normalizePhone is applied both when adding to the holder list and when
                    // naming the holder's document, so the two forms of the number stay alike.
                    business.getBusinessHolders().add(NigerianFormats.normalizePhone(value));
                    // The updated holder list goes to the users document keyed by the business's
                    // user id through mergeDocument. The whole business is then written under the
                    // holder's number with setDocument, and "Done" is shown once both calls
                    // return.
                    HashMap dictionary = new HashMap<>();
                    dictionary.put("businessHolders", business.getBusinessHolders());
                    FirestoreDataHandler.mergeDocument(dictionary, "users", business.getUserId());
                    FirestoreDataHandler.setDocument(business, "users", NigerianFormats.normalizePhone(value));
                    Toast.makeText(fragment.requireContext(), "Done", Toast.LENGTH_SHORT).show();
                }
                return;
            case 3:
                String userPhone4 = MyBusinessFragment.userPhone;
                if (AppUtils.isNonEmpty(value)) {
                    // The commission percentage is parsed without trimming, so surrounding spaces
                    // make parseInt throw. The reply goes to BusinessUpdateResultCallback of kind
                    // 5.
                    business.setCommissionPercentage(Integer.parseInt(value));
                    business.setDestinationServerAction("UpdateFields");
                    fragment.showLoading(true);
                    FragmentActivity activity = fragment.requireActivity();
                    fragment.requireContext();
                    BusinessUpdateResultCallback bCallback2 = new BusinessUpdateResultCallback(fragment, business, 5);
                    ServerApi.updateBusiness(activity, business, bCallback2);
                }
                return;
            case 4:
                String userPhone5 = MyBusinessFragment.userPhone;
                if (AppUtils.isNonEmpty(value)) {
                    // The normalized number is stored both as the vendor wallet id and as the
                    // wallet id. The update reports to BusinessUpdateResultCallback of kind 3.
                    business.setVendorWalletId(NigerianFormats.normalizePhone(value));
                    business.setWalletId(NigerianFormats.normalizePhone(value));
                    business.setDestinationServerAction("UpdateFields");
                    fragment.showLoading(true);
                    FragmentActivity activity = fragment.requireActivity();
                    fragment.requireContext();
                    BusinessUpdateResultCallback bCallback3 = new BusinessUpdateResultCallback(fragment, business, 3);
                    ServerApi.updateBusiness(activity, business, bCallback3);
                }
                return;
            default:
                String userPhone6 = MyBusinessFragment.userPhone;
                if (AppUtils.isNonEmpty(value)) {
                    // This branch is reached for kind 5 from CommissionDialogListener and for any
                    // other unlisted kind. The fee is parsed untrimmed, and the update reports to
                    // BusinessUpdateResultCallback of kind 4.
                    business.setExpressCommissionFee(Integer.parseInt(value));
                    business.setDestinationServerAction("UpdateFields");
                    fragment.showLoading(true);
                    FragmentActivity activity = fragment.requireActivity();
                    fragment.requireContext();
                    BusinessUpdateResultCallback bCallback4 = new BusinessUpdateResultCallback(fragment, business, 4);
                    ServerApi.updateBusiness(activity, business, bCallback4);
                }
                return;
        }
    }
}
