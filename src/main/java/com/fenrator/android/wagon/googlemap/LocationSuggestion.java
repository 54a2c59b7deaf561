/*
 * A selectable list row for a place suggestion. It holds the text shown to the user and the place
 * id that identifies the place. It also carries a view id and a view type, which it reports
 * through ListItem. It has no creation time.
 */
package com.fenrator.android.wagon.googlemap;

import androidx.annotation.Keep;

import com.fenrator.android.widget.ListItem;

@Keep
public class LocationSuggestion implements ListItem {
    private String description;
    private String viewId;
    private int viewType;
    private String placeId;

    /**
     * Leaves every string null and viewType 0 until the setters run.
     */
    public LocationSuggestion() {}

    public String getDescription() {
        return this.description;
    }

    public String getPlaceId() {
        return this.placeId;
    }

    public boolean isSelectable() {
        return true;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    @Override
    public String getViewId() {
        return this.viewId;
    }

    @Override
    public int getViewType() {
        return this.viewType;
    }

    /**
     * Always null, because a suggestion stores no timestamp.
     */
    public String getCreatedAt() {
        return null;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Sets only the text and the place id; viewId stays null and viewType stays 0.
     */
    public LocationSuggestion(String description, String placeId) {
        this.description = description;
        this.placeId = placeId;
    }
}
