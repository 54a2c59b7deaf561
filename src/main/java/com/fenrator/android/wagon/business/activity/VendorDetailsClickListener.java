/*
 * Click handler for the business details screen, with one instance per control and an action
 * number fixed at construction. Editable fields open an input dialog whose text goes to
 * InputResultHandler under a matching number. Orders and products start other screens, passing the
 * business identifiers as extras. The open/close toggle and the subscription renewal set the
 * loading state and start a server call or a document fetch. The default action opens the delivery
 * fee screen, but only when two guards pass.
 */
package com.fenrator.android.wagon.business.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.models.AppInfo;

import app.ui.AppUtils;
import apirequests.ServerApi;

public final class VendorDetailsClickListener implements View.OnClickListener {
    /**
     * Click numbers map to InputResultHandler numbers: 0 gives 0, 1 gives 7, 4 gives 3, 5 gives 1,
     * 6 gives 6, 7 gives 8, 9 gives 5, 11 gives 4, and 10 gives 2 by way of WalletInfoCallback.
     */
    public final int actionId;
    public final VendorProductBusinessDetails details;

    public VendorDetailsClickListener(VendorProductBusinessDetails details, int actionId) {
        this.actionId = actionId;
        this.details = details;
    }

    @Override public void onClick(View v) {
        switch (actionId) {
            case 0:
                // Contact number, WhatsApp and service fee use the prefilled dialog with an empty
                // prefill; the other fields use the plain input dialog.
                AppUtils.showPrefilledAmountDialog(details, "Contact number", "", new InputResultHandler(details, 0));
                break;
            case 1:
                AppUtils.showAmountInputDialog(details, "New Tag", new InputResultHandler(details, 7));
                break;
            case 2:     // Orders
                // Orders receives the business key as storeId, while Products below receives the
                // same key as businessId.
                Intent intent = new Intent(details, VendorProductOrders.class);
                intent.putExtra("storeId", details.business.getKey());
                intent.putExtra("userId", details.business.getUserId());
                intent.putExtra("businessName", details.business.getName());
                intent.putExtra("businessType", details.business.getBusinessType());
                details.startActivity(intent);
                break;
            case 3:     // Products
                Intent intent2 = new Intent(details, VendorProductItems.class);
                intent2.putExtra("businessId", details.business.getKey());
                intent2.putExtra("userId", details.business.getUserId());
                intent2.putExtra("businessName", details.business.getName());
                intent2.putExtra("businessType", details.business.getBusinessType());
                details.startActivity(intent2);
                break;
            case 4:
                AppUtils.showPrefilledAmountDialog(details, "WhatsApp number", "", new InputResultHandler(details, 3));
                break;
            case 5:
                AppUtils.showAmountInputDialog(details, "Email address", new InputResultHandler(details, 1));
                break;
            case 6:
                AppUtils.showAmountInputDialog(details, "Website address", new InputResultHandler(details, 6));
                break;
            case 7:
                AppUtils.showAmountInputDialog(details, "Chat number", new InputResultHandler(details, 8));
                break;
            case 8:     // Open\Close
                // Pharmacy and Store businesses, matched ignoring case, cannot change open state
                // until a positive base fee is set; other types skip this check.
                if ((details.business.getBusinessType().equalsIgnoreCase("Pharmacy")
                        || details.business.getBusinessType().equalsIgnoreCase("Store"))
                        && details.business.getBaseFee() <= 0) {
                    details.showAlertDialog("Attention!!!", "Please set a delivery fee for your business first.");
                    return;
                }

                // For restaurants the current open flag is passed as the closed value before
                // flipping, so it equals the new closed state: closing an open restaurant passes
                // true.
                if (details.business.getBusinessType().equalsIgnoreCase("Restaurant")) {
                    boolean closed = details.business.isOpen();
                    AppUtils.setClosedById(details.business.getItemId(), closed);
                }
                // The flag is flipped before the request and closed is kept as its inverse;
                // ApiResultHandler action 2 flips it back if the request fails.
                details.business.setOpen(!details.business.isOpen());
                details.business.setClosed(!details.business.isOpen());
                details.setLoading(true);
                details.business.setDestinationServerAction("UpdateFields");
                ServerApi.updateBusiness(details, details.business, new ApiResultHandler(details,2));
                break;
            case 9:
                AppUtils.showPrefilledAmountDialog(details, "Service Fee", "", new InputResultHandler(details, 5));
                break;
            case 10:    // Renew subscription
                //Get the subscription fee from app info
                InputResultHandler feeHandler = new InputResultHandler(details, 2);
                details.setLoading(true);
                new WalletInfoCallback(details, feeHandler, 0).fetchDocument(AppInfo.class, "app", "info");
                break;
            case 11:
                AppUtils.showAmountInputDialog(details, "Delivery ETA", new InputResultHandler(details, 4));
                break;
            default:    // Delivery fee
                // A visible progress bar means a request is still running, so the click is
                // refused; a delivery ETA must also exist before a fee can be entered.
                if (details.progressBar.getVisibility() == View.VISIBLE)
                    Toast.makeText(details, "Please wait...", Toast.LENGTH_SHORT).show();
                else if (!AppUtils.isNonEmpty(details.business.getDeliveryEta()))
                    Toast.makeText(details, "Please add delivery ETA first", Toast.LENGTH_SHORT).show();
                else {
                    details.pendingFeeUpdate = true;
                    details.startActivity(new Intent(details, EnterDeliveryFee.class));
                }
                break;
        }
    }
}
