/*
 * Holds one review as a plain bean for list display: ListItem supplies getViewId and getViewType,
 * and KeyedItem's setKey receives the key that getViewId falls back to. The thumbs counts and the
 * current user's vote are separate fields, and nothing in the class keeps them in step.
 */
package com.fenrator.android.wagon.review.model;

import androidx.annotation.Keep;
import app.firestore.KeyedItem;
import app.ui.AppUtils;
import com.fenrator.android.widget.ListItem;

/**
 * A user's review of a store, keyed by the reviewer's id. userVote is the current user's vote on
 * it: 1 for thumbs up, 0 for thumbs down, -1 for no vote.
 */
@Keep
public class Review implements ListItem, KeyedItem {
    private String destinationServerAction;
    private String itemId;
    private String itemName;
    private String key;
    private int rating;
    private String reviewText;
    /**
     * setUserVote leaves these counts unchanged.
     */
    private int thumbsdownCount;
    private int thumbsupCount;
    private String timestamp;
    private String userAvatar;
    private String userName;
    /**
     * Starts at -1, so a Review built without a vote reads as no vote rather than thumbs down.
     */
    private int userVote = -1;
    private String vendorId;
    private String viewId;
    /**
     * 0 until setViewType is called.
     */
    private int viewType;

    public String getDestinationServerAction() {
        return destinationServerAction;
    }

    public void setDestinationServerAction(String destinationServerAction) {
        this.destinationServerAction = destinationServerAction;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getKey() {
        return key;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getReviewText() {
        return reviewText;
    }

    public void setReviewText(String reviewText) {
        this.reviewText = reviewText;
    }

    public int getThumbsdownCount() {
        return thumbsdownCount;
    }

    public void setThumbsdownCount(int thumbsdownCount) {
        this.thumbsdownCount = thumbsdownCount;
    }

    public int getThumbsupCount() {
        return thumbsupCount;
    }

    public void setThumbsupCount(int thumbsupCount) {
        this.thumbsupCount = thumbsupCount;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserVote() {
        return userVote;
    }

    public void setUserVote(int userVote) {
        this.userVote = userVote;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    /**
     * A non-empty value set here is returned by getViewId in place of the key.
     */
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * The cached viewId, or else the key, which is then cached.
     */
    @Override
    public String getViewId() {
        // Once filled, viewId stays: a later setKey does not change it, so the key used is the one
        // present at the first call with an empty viewId.
        if (!AppUtils.isNonEmpty(viewId)) viewId = key;
        return viewId;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }
}
