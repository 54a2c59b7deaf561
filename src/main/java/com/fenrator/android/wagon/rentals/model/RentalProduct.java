/*
 * Holds one rental listing as stored in the database, and also serves as a row for the app's list
 * adapter. Its identity for equals, hashCode and adapter lookups is the view id, which falls back
 * to the database key the first time it is asked for.
 */
package com.fenrator.android.wagon.rentals.model;

import androidx.annotation.Keep;

import app.firestore.KeyedItem;
import app.ui.AppUtils;

import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.widget.ListItem;

import java.util.List;
import java.util.Objects;

@Keep
public class RentalProduct implements ListItem, KeyedItem {

    private String businessId;
    private String businessType;
    private String createdAt;
    private String destinationServerAction;
    private String description;

    private String itemId;
    private String key;
    private int maximumPrice;
    private int minimumPrice;
    private String name;

    private List<Photo> photos;
    private String userId;
    private String viewId;
    /**
     * Callers set this before the item goes to the adapter; RentalStoreDetailsCallback always uses
     * 1.
     */
    private int viewType;

    public String getBusinessId() {
        return businessId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public String getDestinationServerAction() {
        return destinationServerAction;
    }

    public String getItemId() {
        return itemId;
    }

    public String getKey() {
        return key;
    }

    public int getMaximumPrice() {
        return maximumPrice;
    }

    public int getMinimumPrice() {
        return minimumPrice;
    }

    public String getName() {
        return name;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public String getUserId() {
        return userId;
    }

    // Falls back to the key when no view id has been set
    @Override
    public String getViewId() {
        // isNonEmpty treats an empty string as unset, so a view id of "" also falls back to the
        // key.
        if (AppUtils.isNonEmpty(viewId)) {
            return viewId;
        }

        // The getter caches the key into viewId. With viewId null and key "k1" it returns "k1" and
        // keeps it, so a later setKey no longer changes the id.
        viewId = key;
        return viewId;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    /**
     * The hash depends only on the view id.
     */
    @Override
    public int hashCode() {
        // Calling getViewId here may fill in viewId from the key as a side effect.
        return Objects.hash(getViewId());
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object instanceof RentalProduct) {
            RentalProduct rentalProduct = (RentalProduct) object;
            // This reads the field, not the getter. If this object's id was never set or fetched,
            // keys are compared, while the other side's id goes through getViewId.
            String viewId = this.viewId;
            return viewId != null
                    ? viewId.equals(rentalProduct.getViewId())
                    : key.equals(rentalProduct.key);
        }

        return false;
    }

    public boolean isSelectable() {
        return true;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setCreateAt(String createAt) {
        createdAt = createAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDestinationServerAction(String destinationServerAction) {
        this.destinationServerAction = destinationServerAction;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    public void setMaximumPrice(int maximumPrice) {
        this.maximumPrice = maximumPrice;
    }

    public void setMinimumPrice(int minimumPrice) {
        this.minimumPrice = minimumPrice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * An explicit id overrides the key fallback unless it is empty.
     */
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
