/*
 * Lists the current user's own reviews and lets them edit or delete each one. setupContent reads
 * the user id from stored preferences, builds the list with a single review row type, and starts
 * two fetches of the user's reviews. One goes through a MultiModeCallback given the no_content
 * view, and the other is kept on an ItemEventHandler under the name myReviews. Tapping a row opens
 * a review dialog whose result goes to UserReviewCallback kind 0. Tapping delete marks the review
 * Delete and sends it with kind 1.
 */
package com.fenrator.android.wagon.review.activity;

import com.google.gson.Gson;

import prefs.PreferenceStore;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.ItemEventHandler;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.MultiModeCallback;
import com.fenrator.android.wagon.review.model.Review;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.ui.AppUtils;

import apirequests.ServerApi;

import app.format.DateTimes;

/**
 * Fields are public so that UserReviewCallback can check destroyed and reach adapter.
 */
public class UserReviews extends BaseActivity implements ItemSelectionCallback, ItemClickCallback {
   /**
    * Kept so that onDestroy can remove the myReviews listener it registered.
    */
   public ItemEventHandler myReviewsRequest;
   public String userId;
   public RecyclerView recyclerView;
   public ItemAdapter adapter;
   /**
    * Set in onDestroy and cleared in onResume; UserReviewCallback skips all UI work while it is
    * true.
    */
   public boolean destroyed;

   @Override
   public final void setupContent() {
      Gson json = AppUtils.gson;
      // The verified phone number is the user id and the document id under users for both fetches.
      userId = PreferenceStore.getString(this, "App", "verifiedPhone");

      recyclerView = findViewById(R.ViewIds.list_view);
      recyclerView.setHasFixedSize(false);

      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
      linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
      linearLayoutManager.setReverseLayout(true);
      linearLayoutManager.setStackFromEnd(true);

      recyclerView.setLayoutManager(linearLayoutManager);
      ViewTypeRegistry r = new ViewTypeRegistry();
      // This screen uses my_review_item and its own ReviewHolder, which shows the item name
      // instead of the reviewer.
      r.register((byte) 1, ReviewHolder.class, R.layout.my_review_item);
      adapter = new ItemAdapter(r);
      // Edits arrive through onItemSelected via this selection listener.
      adapter.listener = this;
      // Delete is the only view with a click listener, so every onItemClick is a delete.
      adapter.setClickListener(R.ViewIds.delete, this);
      recyclerView.setAdapter(adapter);

      setLoading(true);
      TextView viewById = findViewById(R.ViewIds.no_content);
      MultiModeCallback multiModeCallback = new MultiModeCallback(22, this, viewById);
      multiModeCallback.fetchLimitedSubcollection(Review.class, "users", userId, "reviews", "timestamp", null, 2);

      myReviewsRequest = new ItemEventHandler(this, 28);
       // Registered under myReviews, the same name that onDestroy removes.
       myReviewsRequest.fetchSubcollection(Review.class, "users", userId, "reviews", null, null, "timestamp", 3, "myReviews");
   }

   @Override
   public final String getScreenTitle() {
      return "My Reviews";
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
   public final String getToolbarSubtitle() {
      return null;
   }

   @Override
   public final void onDestroy() {
      destroyed = true;
      // The null check covers a destroy before setupContent ran; clearing the field drops the
      // activity's hold on the handler.
      if (myReviewsRequest != null) {
         myReviewsRequest.removeListener("myReviews");
         myReviewsRequest = null;
      }
      super.onDestroy();
   }

   @Override
   public final void onResume() {
      super.onResume();
      destroyed = false;
   }

   @Keep
   public static class ReviewHolder extends Holders.BaseDataViewHolder<Review> {

      private final TextView name;
      private final RatingBar ratingBar;
      private final TextView reviewText;
      private final TextView timestamp;
      private final TextView dislike_count;
      private final TextView like_count;

      public ReviewHolder(View itemView) {
         super(itemView);

         name = itemView.findViewById(R.ViewIds.name);
         ratingBar = itemView.findViewById(R.ViewIds.ratingBar);
         reviewText = itemView.findViewById(R.ViewIds.reviewText);
         timestamp = itemView.findViewById(R.ViewIds.timestamp);
         dislike_count = itemView.findViewById(R.ViewIds.dislike_count);
         like_count = itemView.findViewById(R.ViewIds.like_count);


      }

      @Override
      public void onBind(Review review) {
         ratingBar.setRating(review.getRating());
         // Shows the item name, which ReviewSaveCallback sets to the store's name when it saves a
         // review.
         name.setText(review.getItemName());
         reviewText.setText(review.getReviewText());
         reviewText.setText(review.getReviewText());
         dislike_count.setText(review.getThumbsdownCount() + "");
         like_count.setText(review.getThumbsupCount() + "");
         timestamp.setText(DateTimes.formatRelativeDateTime(review.getTimestamp(), DateFormat.is24HourFormat(App.appContext)));
      }
   }


   @Override
   public final void onItemSelected(ListItem item) {
      Review r = (Review) item;
      // The dialog reports to UserReviewCallback kind 0 with the tapped review, so the edit lands
      // on this same list item.
      AppUtils.showReviewDialog(this, r, new UserReviewCallback(this, r, 0));
   }

   @Override
   public final void onItemClick(View view, ListItem element) {
      Review r = (Review) element;
      // The action is set on the listed item itself; kind 1 removes that item from the adapter
      // once the server reports success.
      r.setDestinationServerAction("Delete");
      // Loading stays on until UserReviewCallback turns it off on success or error.
      setLoading(true);
      ServerApi.updateReview(this, r, new UserReviewCallback(this, r, 1));
   }

}
