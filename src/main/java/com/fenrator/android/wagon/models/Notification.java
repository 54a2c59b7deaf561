/*
 * Holds one notification as plain data with accessors. It serves both as a list row, through the
 * ListItem view id and view type, and as a stored item whose key is handed in through setKey
 * rather than read from the other fields.
 */
package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;
import app.firestore.KeyedItem;
import com.fenrator.android.widget.ListItem;

/**
 * A notification kept under users/{phone}/notifications. seen turns true once the user has
 * opened the list after it arrived.
 */
@Keep
public class Notification implements ListItem, KeyedItem {
    private String date;
    private String key;
    private String message;
    private boolean seen;
    private String title;
    /**
     * The list adapter reads these two through the ListItem overrides below. Until setViewId and
     * setViewType are called they stay null and zero.
     */
    private String viewId;
    private int viewType;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getKey() {
        return key;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public String getViewId() {
        return viewId;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    /**
     * KeyedItem's setter, and the only way key is assigned here.
     */
    @Override
    public void setKey(String key) {
        this.key = key;
    }
}
