/*
 * Handles the results of review requests started from ProductReviews, branching on the kind given
 * at construction. For kinds other than 0, results are only cast to String, and onError ignores
 * every error. Kind 0 takes a Review and fills in the store and the current user's details from
 * the activity. It picks Save or Update and sends the review on with a SwitchCallback.
 */
package com.fenrator.android.wagon.review.activity;

import com.fenrator.android.wagon.review.model.Review;

import app.ui.ResultCallback3;
import app.ui.SuccessListener;

import app.ui.AppUtils;

import app.format.DateTimes;

import apirequests.ServerApi;

import app.callbacks2.SwitchCallback;

import java.io.Serializable;

public final class ReviewSaveCallback implements ResultCallback3, SuccessListener {
    /**
     * Chosen by the creator; ProductReviews passes 1 for dislike taps and 2 for like taps.
     */
    public final int kind;
    public final ProductReviews reviewsActivity;

    public ReviewSaveCallback(ProductReviews reviewsActivity, int kind) {
        this.kind = kind;
        this.reviewsActivity = reviewsActivity;
    }

    @Override
    public final void onResult(Serializable error) {
        switch (kind) {
            case 1: {
                String s = (String) error;
                return;
            }
            default: {
                String s = (String) error;
                return;
            }
        }
    }

    @Override
    public final void onError(String error) {
    }

    @Override
    public final void onSuccess(Object data) {
        switch (kind) {
            case 1: {
                String s = (String) data;
                break;
            }
            case 0: {
                final Review review = (Review) data;
                ProductReviews pr = reviewsActivity;
                review.setItemName(pr.storeName);
                review.setItemId(pr.storeId);
                review.setUserAvatar(AppUtils.getProfilePic(pr));
                // The key is the user id, the same value looked up in the adapter below to choose
                // between Save and Update.
                review.setKey(pr.userId);
                review.setUserName(AppUtils.getUserNameOrDefault(pr));
                // Example: if the adapter already holds an item whose id is the user's phone
                // number, the action becomes Update, otherwise Save.
                if (pr.adapter.getItemById(pr.userId) != null) {
                    review.setDestinationServerAction("Update");
                } else {
                    review.setDestinationServerAction("Save");
                }
                // The timestamp is set to the current time on every send, including updates.
                review.setTimestamp(DateTimes.nowDateTime());
                review.setVendorId(pr.storeOwnerId);

                // Loading turns on before the request starts.
                pr.setLoading(true);
                ServerApi.updateReview(
                      pr,
                      review,
                      new SwitchCallback(27, pr, review));
                break;
            }
            default: {
                String s = (String) data;
                break;
            }
        }
    }
}
