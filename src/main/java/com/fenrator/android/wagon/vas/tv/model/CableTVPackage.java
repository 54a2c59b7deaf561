/*
 * A list row for a cable TV package, holding plain data that ItemAdapter can show, find and
 * replace through the ListItem methods. The view id serves as identity: getViewId falls back to
 * key and stores it, and equals and hashCode both build on that value, so a package set up only
 * with a key matches one whose view id equals that key.
 */
package com.fenrator.android.wagon.vas.tv.model;

import androidx.annotation.Keep;

import com.fenrator.android.widget.ListItem;

import app.ui.AppUtils;

import java.util.Objects;
import java.util.UUID;

@Keep
public class CableTVPackage
        implements ListItem {
    /**
     * A new random value for each instance, left out of equals and hashCode, so two copies of the
     * same package differ here yet still compare equal.
     */
    private final String id = UUID.randomUUID().toString();

    private String key;

    private String name;

    private String createAt;

    private String variationCode;

    private String variationAmount;

    private boolean selected;

    /**
     * Starts at 0, and a registry filled through ViewTypeRegistry.register never holds 0, so until
     * setViewType is called, ItemAdapter's add and insert methods skip this package.
     */
    private int viewType;
    private String viewId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof CableTVPackage) {
            CableTVPackage ctvp = ((CableTVPackage) o);
            // Reads the field directly, so the key branch runs only until getViewId or hashCode
            // has copied key into viewId. The other package's id is read through getViewId, which
            // may fill its own field.
            if (this.viewId != null)
                return this.viewId.equals(ctvp.getViewId());
            else
                return this.key.equals(ctvp.key);
        }
        return false;
    }

    public String getCreatedAt() {
        return createAt;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getVariationAmount() {
        return variationAmount;
    }

    public String getVariationCode() {
        return variationCode;
    }

    @Override
    public String getViewId() {
        // When AppUtils.isNonEmpty rejects viewId, key is written into viewId and returned. Once a
        // value it accepts has been copied, later setKey calls no longer change the view id.
        if (AppUtils.isNonEmpty(viewId))
            return viewId;
        else
            return viewId = key;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public int hashCode() {
        // Hashes the value returned by getViewId(), which falls back to key; a null result gives
        // Objects.hash(null) = 31.
        return Objects.hash(getViewId());
    }

    public boolean isSelectable() {
        return true;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setVariationAmount(String variationAmount) {
        this.variationAmount = variationAmount;
    }

    public void setVariationCode(String variationCode) {
        this.variationCode = variationCode;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public String toString() {
        return "CableTVPackage{" +
                "id='" + id + '\'' +
                ", variationCode='" + variationCode + '\'' +
                ", name='" + name + '\'' +
                ", variationAmount='" + variationAmount + '\'' +
                '}';
    }

}
