/*
 * Routes taps on the store's About screen to one action, picked by the integer code given at
 * construction. For codes 1 to 5 it first compares the verified phone kept in preferences with the
 * business's user id. On a match, the owner gets an input dialog, and the
 * AboutBusinessInputCallback code decides which field is saved; otherwise the stored value is
 * copied to the clipboard. Codes 0 and 6, and any code outside 0 to 7, open other screens. Code 7
 * either toggles the store open or closed on the server or starts the payment flow by fetching the
 * app info document.
 */
package com.fenrator.android.wagon.business.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.activities.DispatchForm;
import com.fenrator.android.wagon.kitchens.activity.NewKitchenItem;
import com.fenrator.android.wagon.models.AppInfo;
import com.fenrator.android.wagon.review.activity.ProductReviews;

import prefs.PreferenceStore;
import app.format.DateTimes;
import app.ui.AppUtils;
import apirequests.ServerApi;

public final class AboutBusinessClickListener implements View.OnClickListener {

    // Selects which view of the screen this listener handles
    public final int action;
    /**
     * Screen whose business object every action reads and which code 7 mutates in place.
     */
    public final AboutBusiness activity;

    public AboutBusinessClickListener(AboutBusiness activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (action) {
            case 0: {
                intent = new Intent(activity, DispatchForm.class);
                activity.startActivity(intent);
                break;
            }
            case 1: {
                // Ownership test: the verified phone string doubles as the user id, so only the
                // store's owner can edit, while anyone else just copies the phone number.
                if (PreferenceStore.getString(activity, "App", "verifiedPhone").equals(activity.business.getUserId())) {
                    AppUtils.showAmountInputDialog(activity, "Contact number", new AboutBusinessInputCallback(activity, 1));
                } else {
                    AppUtils.copyToClipboard(activity, activity.business.getPhone());
                    Toast.makeText(activity, "Phone number copied to clipboard", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 4: {
                //web page
                if (PreferenceStore.getString(activity, "App", "verifiedPhone").equals(activity.business.getUserId())) {
                    AppUtils.showAmountInputDialog(activity, "Website address", new AboutBusinessInputCallback(activity, 3));
                } else {
                    AppUtils.copyToClipboard(activity, activity.business.getWebsite());
                    Toast.makeText(activity, "Website address copied to clipboard", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 2: {
                if (PreferenceStore.getString(activity, "App", "verifiedPhone").equals(activity.business.getUserId())) {
                    // Code 6 has no case of its own in AboutBusinessInputCallback, so it lands in
                    // that class's default branch, which saves the WhatsApp number.
                    AppUtils.showAmountInputDialog(activity, "WhatsApp number", new AboutBusinessInputCallback(activity, 6));
                } else {
                    AppUtils.copyToClipboard(activity, activity.business.getWhatsapp());
                    Toast.makeText(activity, "WhatsApp number copied to clipboard", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 3: {
                if (PreferenceStore.getString(activity, "App", "verifiedPhone").equals(activity.business.getUserId())) {
                    AppUtils.showAmountInputDialog(activity, "Email address", new AboutBusinessInputCallback(activity, 5));
                } else {
                    AppUtils.copyToClipboard(activity, activity.business.getEmail());
                    Toast.makeText(activity, "Email address copied to clipboard", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 5: {
                //chat
                if (PreferenceStore.getString(activity, "App", "verifiedPhone").equals(activity.business.getUserId())) {
                    // Only the owner reaches this; for other users the tap does nothing, since no
                    // else branch copies a chat value.
                    AppUtils.showAmountInputDialog(activity, "Chat number", new AboutBusinessInputCallback(activity, 0));
                }
                break;
            }
            case 6: {
                //store reviews
                intent = new Intent(activity, ProductReviews.class)
                        .putExtra("canInteractWithReview", false)
                        .putExtra("storeId", activity.business.getKey())
                        .putExtra("storeOwnerId", activity.business.getUserId())
                        .putExtra("storeName",activity.business.getName());
                // The reviews screen opens with interaction disabled, keyed by the store's key,
                // owner id and name.
                activity.startActivity(intent);
                break;
            }
            // The default label sits before case 7, but Java matches case labels exactly wherever
            // they appear, so only codes outside 0 to 7, such as 8, reach this add-item screen.
            default: {
                //add item
                intent = new Intent(activity, NewKitchenItem.class).putExtra("storeId", activity.business.getKey());
                activity.startActivity(intent);
                break;
            }
            case 7: {

                boolean createPaymentLayout = true;
                // An expiry of zero or less skips the date check and goes straight to the payment
                // flow.
                if (activity.business.getExpiresAt() > 0) {
                    String dateString = AppUtils.formatTimestamp(activity.business.getExpiresAt());
                    // A true result from the check against the stored key value takes the toggle
                    // path below; false keeps the payment flow.
                    boolean isDateBefore = DateTimes.isBefore2(AboutBusiness.storedKeyName, dateString);
                    if (isDateBefore) {
                        createPaymentLayout = false;
                    }
                }
                if (createPaymentLayout) {
                    // Code 4 in AboutBusinessInputCallback parses a subscription amount and asks
                    // for confirmation; it is handed along with the callback that receives the app
                    // info document.
                    AboutBusinessInputCallback callback = new AboutBusinessInputCallback(activity, 4);
                    activity.setLoading(true);
                    AboutBusinessCallback callback1 = new AboutBusinessCallback(activity, callback, 2);
                    callback1.fetchDocument(AppInfo.class, "app", "info");
                } else {
                    // The open flag is flipped locally before the request, so the object already
                    // holds the new state while the update with the "Update" action is in flight.
                    activity.business.setOpen(!activity.business.isOpen());
                    activity.setLoading(true);
                    activity.business.setDestinationServerAction("Update");
                    ServerApi.updateBusiness(activity, activity.business, new BusinessUpdateCallback(activity, 0));
                }
                break;
            }
        }
    }
}
