/*
 * Generic keyed list entry with a name, a value and a selected flag, whose identity comes from its
 * key. getViewId copies key into viewId while viewId is empty, equals compares the two view ids,
 * and hashCode hashes the key directly.
 */
package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;

import com.fenrator.android.widget.ListItem;

import app.ui.AppUtils;

import app.firestore.KeyedItem;

import java.util.Objects;

@Keep
public class AnyItem implements ListItem, KeyedItem {

    /**
     * Read by getCreatedAt and written by setCreateAt; both names refer to this one field.
     */
    private String createAt;
    private String key;
    private String name;
    private boolean selected;

    private String value;
    /**
     * Filled from key by getViewId and never set otherwise; once it is non-empty, later setKey
     * calls no longer reach it.
     */
    private String viewId;

    private int viewType;

    @SuppressWarnings("unused")
    public AnyItem() {
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AnyItem)) {
            return false;
        }
        final AnyItem item = (AnyItem) o;
        // This compares both items through getViewId, so a cached viewId and a fresh key are
        // treated alike on either side.
        return Objects.equals(getViewId(), item.getViewId());
    }

    public String getCreatedAt() {
        return createAt;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getViewId() {
        if (AppUtils.isNonEmpty(viewId)) {
            return viewId;
        }
        viewId = key;
        return viewId;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    /**
     * Hashes key directly, so changing the key while the item sits in a hash-based set or map
     * leaves it under the old hash; a null key gives 31.
     */
    @Override
    public int hashCode() {
        return Objects.hash(key);
    }

    /**
     * Always true; the selection state itself lives in selected.
     */
    public boolean isSelectable() {
        return true;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
