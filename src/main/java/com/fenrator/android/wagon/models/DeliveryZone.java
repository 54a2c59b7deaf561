/*
 * Describes a named delivery zone with an int fee, a Location and a key. It is exposed to list
 * widgets through ListItem and to keyed storage through KeyedItem. Its view id falls back to the
 * key the first time it is requested.
 */
package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;

import com.fenrator.android.widget.ListItem;

import app.ui.AppUtils;

import app.firestore.KeyedItem;

@Keep
public class DeliveryZone implements ListItem, KeyedItem {
    private String createAt;
    private int deliveryFee;
    private String key;
    private Location location;
    private String name;
    private String viewId;
    private int viewType;

    public String getCreatedAt() {
        return this.createAt;
    }

    public int getDeliveryFee() {
        return this.deliveryFee;
    }

    public String getKey() {
        return this.key;
    }

    public Location getLocation() {
        return this.location;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String getViewId() {
        if (AppUtils.isNonEmpty(this.viewId)) {
            return this.viewId;
        }
        
        this.viewId = this.key;
        return this.viewId;
    }

    @Override
    public int getViewType() {
        return this.viewType;
    }

    /**
     * Always returns true, so every zone can be chosen in a list.
     */
    public boolean isSelectable() {
        return true;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setDeliveryFee(int deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
