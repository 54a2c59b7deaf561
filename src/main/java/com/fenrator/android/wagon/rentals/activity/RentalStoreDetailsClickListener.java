/*
 * Dispatches the clicks of the RentalStoreDetails screen by mode. For the contact fields (modes 0
 * to 3), a user whose stored verified phone equals the business's user id gets an input dialog
 * that feeds RentalStoreDetailsInputCallback. Anyone else gets the matching action: dial,
 * WhatsApp, email or open the website. Mode 4 opens the store's reviews with interaction off, mode
 * 5 fetches the rentals listing fee, mode 6 toggles open or closed on the server, and any other
 * mode opens NewRentalProduct for this business.
 */
package com.fenrator.android.wagon.rentals.activity;

import prefs.PreferenceStore;

import android.content.Intent;
import android.view.View;

import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.models.AppInfo;
import com.fenrator.android.wagon.review.activity.ProductReviews;

import app.ui.AppUtils;

import apirequests.ServerApi;

public final class RentalStoreDetailsClickListener implements View.OnClickListener {
    public final int mode;
    public final RentalStoreDetails details;

    public RentalStoreDetailsClickListener(final RentalStoreDetails details, final int mode) {
        this.mode = mode;
        this.details = details;
    }

    @Override
    public void onClick(View view) {
        final RentalStoreDetails that = details;

        switch (mode) {
            case 0: {
                // The store owner edits the contact detail, anyone else uses it
                if (PreferenceStore.getString(that, "App", "verifiedPhone").equals(that.business.getUserId())) {
                    AppUtils.showAmountInputDialog(that, "Contact number", new RentalStoreDetailsInputCallback(that, 0));
                } else {
                    AppUtils.dialPhone(that, that.business.getPhone());
                }
                break;
            }
            case 1: {
                if (PreferenceStore.getString(that, "App", "verifiedPhone").equals(that.business.getUserId())) {
                    AppUtils.showAmountInputDialog(that, "WhatsApp number", new RentalStoreDetailsInputCallback(that, 1));
                } else {
                    AppUtils.openWhatsApp(that, that.business.getWhatsapp());
                }
                break;
            }
            case 2: {
                if (PreferenceStore.getString(that, "App", "verifiedPhone").equals(that.business.getUserId())) {
                    // Email uses input mode 3 and website uses mode 5, which lands in that
                    // callback's default website branch. Its mode 2 deletes the store and its mode
                    // 4 expects a fee, so these numbers are not interchangeable.
                    AppUtils.showAmountInputDialog(that, "Email address", new RentalStoreDetailsInputCallback(that, 3));
                } else {
                    AppUtils.sendEmail(that, that.business.getEmail());
                }
                break;
            }
            case 3: {
                if (PreferenceStore.getString(that, "App", "verifiedPhone").equals(that.business.getUserId())) {
                    AppUtils.showAmountInputDialog(that, "Website address", new RentalStoreDetailsInputCallback(that, 5));
                } else {
                    AppUtils.openUrl(that, that.business.getWebsite());
                }
                break;
            }
            case 4: {
                that.startActivity(new Intent(that, ProductReviews.class)
                    .putExtra("canInteractWithReview", false)
                    .putExtra("storeId", that.business.getKey())
                    .putExtra("storeOwnerId", that.business.getUserId())
                    .putExtra("storeName", that.business.getName()));
                break;
            }
            case 5: {
                // Fetch mode 1 reads app/info as AppInfo and passes the listing fee as text to
                // input mode 4, which asks the user to confirm the charge.
                RentalStoreDetailsInputCallback feeCallback = new RentalStoreDetailsInputCallback(that, 4);
                that.setLoading(true);
                new RentalStoreDetailsFetchCallback(that, feeCallback, 1).fetchDocument(AppInfo.class, "app", "info");
                break;
            }
            case 6: {
                Business business = that.business;
                // The flag is flipped before sending so the server gets the new value; result mode
                // 0 flips it back on failure and sets the button text on success.
                business.setOpen(!business.isOpen());
                that.setLoading(true);
                that.business.setDestinationServerAction("UpdateFields");
                ServerApi.updateBusiness(that, that.business, new RentalStoreDetailsResultCallback(that, 0));
                break;
            }
            default: {
                that.startActivity(new Intent(that, NewRentalProduct.class)
                    .putExtra("businessId", that.business.getKey())
                    .putExtra("businessName", that.business.getName()));
            }
        }
    }
}
