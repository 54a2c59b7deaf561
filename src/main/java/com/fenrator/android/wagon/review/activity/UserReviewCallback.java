/*
 * Reacts to the edit dialog and to server replies for one review on the UserReviews screen. Kind 0
 * is the dialog: on success it copies the new rating and text onto the listed review and sends the
 * edit; its errors are ignored. Other kinds end loading and show a toast. On success they also
 * remove the review from the list. Both do this only while the activity is not destroyed.
 */
package com.fenrator.android.wagon.review.activity;

import android.widget.Toast;

import com.fenrator.android.wagon.review.model.Review;

import app.ui.ResultCallback3;
import app.ui.SuccessListener;

import app.callback.ActivityCallback;

import apirequests.ServerApi;

import java.io.Serializable;

public final class UserReviewCallback implements SuccessListener, ResultCallback3 {
   public final int kind;
   public final UserReviews userReviews;
   public final Review review;

   public UserReviewCallback(UserReviews userReviews, Review review, int kind) {
      this.kind = kind;
      this.userReviews = userReviews;
      this.review = review;
   }

   @Override
   public final void onResult(Serializable error) {
      // Results that arrive as a Serializable are treated as error strings and share onError's
      // handling.
      onError((String) error);
   }

   @Override
   public final void onError(String error) {
      switch(kind) {
         case 0:
            break;
         default: {
   
            // The destroyed check keeps a late reply from touching a closed screen.
            if(!userReviews.destroyed) {
               userReviews.setLoading(false);
               Toast.makeText(userReviews, "An error has occurred, please try again.", Toast.LENGTH_SHORT).show();
            }
            break;
         }
      }
   }

   @Override
   public final void onSuccess(Object data) {
      switch(kind) {
         case 0: {
            final Review newReview = (Review) data;
            review.setRating(newReview.getRating());
            review.setReviewText(newReview.getReviewText());
            review.setDestinationServerAction("Update");
            userReviews.setLoading(true);
            // The dialog's review is the one sent, while the listed review keeps the copied rating
            // and text.
            ServerApi.updateReview(
                  userReviews,
                  newReview,
                  new ActivityCallback(this, 3));
            break;
         }
         default:
            String s = (String) data;
            if(!userReviews.destroyed) {
               userReviews.setLoading(false);
               Toast.makeText(userReviews, "Review deleted", Toast.LENGTH_SHORT).show();
               // Removal happens only on success, so a failed delete leaves the row in place.
               userReviews.adapter.removeItem(review);
            }
            break;
      }
   }
}
