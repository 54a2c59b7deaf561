/*
 * Shows one store's reviews in a list and lets the user like or dislike them. setupContent reads
 * the store from the launching Intent, builds the RecyclerView with a single review row type, and
 * starts an asynchronous fetch that is given the no_content view. Taps on the like and dislike
 * buttons reach onItemClick. It changes the counts and the user's vote locally, redraws the row,
 * and then sends the review to the server with a ReviewSaveCallback.
 */
package com.fenrator.android.wagon.review.activity;

import com.google.gson.Gson;

import prefs.PreferenceStore;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.MultiModeCallback;
import com.fenrator.android.wagon.marketplace.activities.ListingActionClickListener;
import com.fenrator.android.wagon.review.model.Review;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.ui.AppUtils;

import apirequests.ServerApi;

import app.format.DateTimes;

/**
 * Fields are public so that ReviewSaveCallback can read storeName, storeId, userId, storeOwnerId
 * and adapter when it builds the user's own review.
 */
public class ProductReviews extends BaseActivity implements ItemClickCallback {
   public static final int NONE = 0;
   public String storeId;
   public String userId;
   public String storeOwnerId;
   public String storeName;
   public RecyclerView recyclerView;
   public ItemAdapter adapter;
   /**
    * Set to true in onDestroy and back to false in onResume, so it tells whether the screen has
    * been torn down.
    */
   public boolean destroyed;
   public boolean canInteractWithReview;

   @Override
   public final void setupContent() {
      Intent intent = getIntent();
      // Defaults to false when the extra is absent, which leaves the customer service button
      // hidden and makes like and dislike taps do nothing.
      canInteractWithReview = intent.getBooleanExtra("canInteractWithReview", false);
      storeId = intent.getStringExtra("storeId");
      storeOwnerId = intent.getStringExtra("storeOwnerId");
      storeName = intent.getStringExtra("storeName");

      setToolbarTitle(storeName);
      Button btnCustomerServices = findViewById(R.ViewIds.customerService);
      // Only the visibility depends on the flag; the click listener below is attached either way.
      if (canInteractWithReview) {
         btnCustomerServices.setVisibility(View.VISIBLE);
      }

      btnCustomerServices.setOnClickListener(new ListingActionClickListener(this, 6));
      Gson json = AppUtils.gson;
      // The verified phone number serves as the user id. ReviewSaveCallback uses it as the key of
      // the user's own review.
      userId = PreferenceStore.getString(this, "App", "verifiedPhone");

      recyclerView = findViewById(R.ViewIds.list_view);
      recyclerView.setHasFixedSize(false);

      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
      linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
      // Reverse layout puts adapter position 0 at the bottom of the list rather than the top.
      linearLayoutManager.setReverseLayout(true);
      linearLayoutManager.setStackFromEnd(true);

      recyclerView.setLayoutManager(linearLayoutManager);
      ViewTypeRegistry r = new ViewTypeRegistry();
      // Only view type 1 is registered, so every row is bound by ReviewHolder with the item_review
      // layout.
      r.register((byte) 1, ReviewHolder.class, R.layout.item_review);
      adapter = new ItemAdapter(r);
      // Only these two buttons get click listeners, so onItemClick sees one of them; any view that
      // is not the dislike button is handled as a like.
      adapter.setClickListener(R.ViewIds.like_button, this);
      adapter.setClickListener(R.ViewIds.dislike_button, this);
      recyclerView.setAdapter(adapter);

      setLoading(true);
      TextView viewById = findViewById(R.ViewIds.no_content);
       MultiModeCallback multiModeCallback = new MultiModeCallback(21, this, viewById);
       // Loads users/{storeOwnerId}/business/{storeId}/reviews ordered by "timestamp". Loading stays on
       // until the callback ends it, and no_content is handed over for the empty case.
       multiModeCallback.fetchNestedCollection(Review.class, "users", storeOwnerId, "business", storeId, "reviews", null, null, "timestamp", 0, null);
   }

   @Override
   public final boolean shouldShowBackButton() {
      return true;
   }

   @Override
   public final int getLayoutId() {
      return R.layout.activity_list_view;
   }

   @Override
   public final String getScreenTitle() {
      return "Reviews";
   }

   @Override
   public final String getToolbarSubtitle() {
      return null;
   }

   @Override
   public final void onDestroy() {
      destroyed = true;
      super.onDestroy();
   }

   @Override
   public final void onResume() {
      super.onResume();
      destroyed = false;
   }

   @Keep
   public static class ReviewHolder extends Holders.BaseDataViewHolder<Review> {

      private final ImageView avatar;
      private final TextView username;
      private final RatingBar ratingBar;
      private final TextView reviewText;
      private final TextView timestamp;
      private final TextView dislike_count;
      private final TextView like_count;

      public ReviewHolder(View itemView) {
         super(itemView);

         avatar = itemView.findViewById(R.ViewIds.avatar);
         username = itemView.findViewById(R.ViewIds.username);
         ratingBar = itemView.findViewById(R.ViewIds.ratingBar);
         reviewText = itemView.findViewById(R.ViewIds.reviewText);
         timestamp = itemView.findViewById(R.ViewIds.timestamp);
         dislike_count = itemView.findViewById(R.ViewIds.dislike_count);
         like_count = itemView.findViewById(R.ViewIds.like_count);


      }

      @Override
      public void onBind(Review review) {
         // The avatar loads from the review's URL using the application context, not the activity.
         AppUtils.loadImageFromUrl(App.appContext, review.getUserAvatar(), avatar);
         ratingBar.setRating(review.getRating());
         username.setText(review.getUserName());
         reviewText.setText(review.getReviewText());
         reviewText.setText(review.getReviewText());
         // Counts are numbers turned into text by concatenating an empty string; a bare int passed
         // to setText would be read as a resource id.
         dislike_count.setText(review.getThumbsdownCount() + "");
         like_count.setText(review.getThumbsupCount() + "");
         // The relative time follows the device's 12 or 24 hour setting.
         timestamp.setText(DateTimes.formatRelativeDateTime(review.getTimestamp(), DateFormat.is24HourFormat(App.appContext)));
      }
   }

   @Override
   public final void onItemClick(View view, ListItem element) {
      // Vote values as used below: 1 is a like, 0 a dislike and -1 no vote.
      Review r = (Review) element;
      if (canInteractWithReview) {
         // The count goes down when the user's current vote matches the pressed button
         if (view.getId() == R.ViewIds.dislike_button) {
            // Example: vote 0 with 5 dislikes gives reset true, 4 dislikes and vote -1; a vote of
            // -1 or 1 gives 6 dislikes and vote 0.
            boolean reset = r.getUserVote() == 0;
            r.setDestinationServerAction("Update");
            if (reset) {
               r.setThumbsdownCount(r.getThumbsdownCount() - 1);
            } else {
               r.setThumbsdownCount(r.getThumbsdownCount() + 1);
            }
            // A second tap takes the dislike back.
            r.setUserVote(reset ? -1 : 0);
            // The row is redrawn before the request, so the new count shows without waiting for
            // the server.
            adapter.replaceItemById(r.getViewId(), r);

            // Kind 1 tells ReviewSaveCallback the result belongs to a dislike update.
            ServerApi.updateReview(this, r, new ReviewSaveCallback(this, 1));
         } else {
            // Example: vote 1 with 3 likes ends at 2 likes and vote -1; any other vote ends at 4
            // likes and vote 1.
            boolean reset = r.getUserVote() == 1;
            r.setDestinationServerAction("Update");
            if (reset) {
               r.setThumbsupCount(r.getThumbsupCount() - 1);
            } else {
               r.setThumbsupCount(r.getThumbsupCount() + 1);
            }
            // A second tap takes the like back.
            r.setUserVote(reset ? -1 : 1);
            adapter.replaceItemById(r.getViewId(), r);

            // Kind 2 marks the result as belonging to a like update.
            ServerApi.updateReview(this, r, new ReviewSaveCallback(this, 2));
         }
      }
   }
}
