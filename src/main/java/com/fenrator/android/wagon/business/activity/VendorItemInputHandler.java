/*
 * Handles text entered for a vendor item on the products screen. Action 0 reads the text as a
 * number of promotion days and turns the item into an ad listing. It then either asks the user to
 * confirm the charge or, when no price is set, posts the item straight to the server. Any other
 * action shows loading and looks the text up in the business's extras collection, with the result
 * handled by VendorItemCallback.
 */
package com.fenrator.android.wagon.business.activity;

import com.fenrator.android.wagon.activities.MultiDialogClickListener;
import com.fenrator.android.wagon.api.APIPostResult;
import com.fenrator.android.wagon.business.model.BusinessAPIRequest;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.models.Edible;

import app.format.NigerianFormats;
import app.ui.SubmitCallback;
import apirequests.ServerApi;
import androidx.appcompat.app.AlertDialog;

public final class VendorItemInputHandler implements SubmitCallback {
    public final int actionId;
    public final VendorProductItems items;
    /**
     * Item being promoted or looked up; action 0 changes its fields in place before it is sent.
     */
    public final VendorItem item;

    public VendorItemInputHandler(VendorProductItems items, VendorItem item, int actionId) {
        this.actionId = actionId;
        this.items = items;
        this.item = item;
    }

    @Override public void onSubmit(String input) {
        switch (actionId) {
            case 0:     // Promote Listing - number of days
                // Empty input does nothing. Non-numeric text, and
                // zero or negative days do nothing.
                if (!input.isEmpty()) {
                    int days;
                    try {
                        // Surrounding spaces are trimmed, so " 7 " gives 7 days, while "abc" or
                        // "1.5" fall to 0 and are ignored.
                        days = Integer.parseInt(input.trim());
                    } catch (NumberFormatException e) {
                        days = 0;
                    }
                    if (days > 0) {
                        // The ad fields are set before the price check, so the charged path and
                        // the direct post send the same prepared item.
                        item.setDestinationServerAction("WagonAdCreateVendorItem");
                        item.setViewType(4);
                        item.setVendorName(items.business.getName());
                        item.setVendorPhoto(items.business.getPhoto());
                        item.setNoOfDays(days);
                        item.setBusinessType("AdVendorItem");

                        // A static value on VendorProductItems, read once per submission; zero or
                        // less means the promotion is posted without a charge.
                        int promotionPrice = VendorProductItems.promotionPrice;
                        if (promotionPrice > 0) {
                            //Confirm the publishing charge
                            int debitAmount = promotionPrice * days;
                            AlertDialog.Builder builder = new AlertDialog.Builder(items);
                            builder.setMessage("You will be charged a publishing fee of " + NigerianFormats.formatAmount(debitAmount));
                            builder.setTitle("Attention");
                            // CONTINUE hands the amount and the prepared item to
                            // MultiDialogClickListener action 4; CANCEL uses DialogDismissListener
                            // 1, which dismisses.
                            builder.setPositiveButton("CONTINUE", new MultiDialogClickListener(items, debitAmount, item, 4));
                            builder.setNegativeButton("CANCEL", new DialogDismissListener(1));
                            builder.show();
                        } else {
                            // The free path wraps the item in a BusinessAPIRequest, copies its
                            // server action onto the request, and sends the reply to
                            // VendorProductItemsPostCallback mode 2.
                            VendorProductItemsPostCallback postCallback = new VendorProductItemsPostCallback(items, 2);
                            BusinessAPIRequest request = new BusinessAPIRequest();
                            request.setVendorItem(item);
                            request.setDestinationServerAction(item.getDestinationServerAction());
                            ServerApi.postJson(items, "https://api.example/dev/business/update", request, APIPostResult.class, postCallback);
                        }
                    }
                }
                break;
            default:
                VendorItemCallback callback = new VendorItemCallback(items, item, 1);
                items.setLoading(true);
                // ItemLookupCallback searches the extras under this business and its owner's user
                // id, carrying the entered text and the VendorItemCallback that receives the
                // outcome.
                new ItemLookupCallback(items, input, callback, 1).fetchNestedCollection(Edible.class, "users", items.business.getUserId(), "business", items.business.getItemId(), "extras", null, null, null, 0, null);
                break;
        }
    }
}
