/*
 * Holds an offer's title, detail text and key for display as a list item. It is a ListItem but not
 * a KeyedItem, so setKey here is an ordinary setter.
 */
package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;

import com.fenrator.android.widget.ListItem;

@Keep
public class WagonOffer implements ListItem{

    private String createAt;
    private String title;
    private String detail;
    private String key;
    private int viewType;

    public WagonOffer() {
    }

    /**
     * Uses key as the view id; after the no-argument constructor this stays null until setKey is
     * called.
     */
    @Override
    public String getViewId() {
        return key;
    }

    /**
     * Sets every field except createAt, which stays null until setCreateAt, so getCreatedAt
     * returns null for offers built this way.
     */
    public WagonOffer(String title, String detail, int viewType, String key) {
        this.title = title;
        this.detail = detail;
        this.viewType = viewType;
        this.key = key;
    }

    public boolean isSelectable() {
        return true;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public String getCreatedAt() {
        return createAt;
    }

    public String getDetail() {
        return detail;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
