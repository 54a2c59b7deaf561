package com.fenrator.android.wagon.vas.transfer.model;

import androidx.annotation.Keep;

import app.ui.AppUtils;

import com.fenrator.android.widget.ListItem;

import java.util.Objects;

@Keep
public class Bank implements ListItem {

    private String code;

    private String currency;

    private String key;

    private String name;

    private String type;

    private String createAt;

    private String viewId;

    private int viewType;

    /**
     * Equality compares the viewIds returned by getViewId, which fall back to key when viewId is
     * null or empty. getViewId fills viewId on both banks as a side effect.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj instanceof Bank) {
            Bank other = (Bank) obj;

            return Objects.equals(getViewId(), other.getViewId());
        }

        return false;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreatedAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    /**
     * Lazily copies key into viewId when viewId is null or empty. Calling this mutates the object.
     */
    @Override
    public String getViewId() {
        if (AppUtils.isNonEmpty(viewId)) {
            return this.viewId;
        }

        this.viewId = key;

        return this.viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Every bank can be selected in the list.
     */
    public boolean isSelectable() {
        return true;
    }

    /**
     * The viewId returned by getViewId feeds the hash, as it does equality.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getViewId());
    }
}
