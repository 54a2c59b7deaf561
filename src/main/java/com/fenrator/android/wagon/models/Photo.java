/*
 * Describes one stored image by key, URL and storage path and exposes it as a ListItem, with key
 * serving as both its identity and its view id.
 */
package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;

import com.fenrator.android.widget.ListItem;

import java.util.Objects;

@Keep
public class Photo implements ListItem {
    private String key;
    private String url;
    private String storagePath;
    private int viewType;
    
    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Compares by key only: two photos with the same key but different URLs or storage paths
        // are equal.
        if (obj instanceof Photo) {
            Photo photo = (Photo) obj;
            return key.equals(photo.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }

    /**
     * Always null; this class stores no creation time.
     */
    public String getCreatedAt() {
        return null;
    }

    @Override
    public String getViewId() {
        return key;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    /**
     * Always true, so every photo can be selected in a list.
     */
    public boolean isSelectable() {
        return true;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
