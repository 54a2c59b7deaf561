/*
 * Carries the data for one marketplace food item, which a list shows as a row and a store keeps
 * under a key. Identity comes from viewId, then itemId, then key: equals and getViewId both check
 * the fields in that order. getViewId copies key into viewId the first time it falls back to it.
 * From then on, viewId decides both the row id and equality. hashCode gives every item the same
 * value, so in a HashMap or HashSet all items share one bucket and are told apart only by equals.
 */
package com.fenrator.android.wagon.kitchens.model;

import androidx.annotation.Keep;

import com.fenrator.android.wagon.models.DeliveryZone;
import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.widget.ListItem;

import app.ui.AppUtils;

import app.firestore.KeyedItem;

import java.util.List;
import java.util.Objects;

/**
 * An item shown as a list row (ListItem) that carries a stored key (KeyedItem). hashCode
 * reads no fields, as equals may compare different fields for each item.
 */
@Keep
public class MarketplaceFoodItem implements ListItem, KeyedItem {
    private String itemId;
    private String uniqueId;
    private String name;
    private String description;
    private String photoUrl;
    private String status;

    /**
     * Written by both setCreateAt and setCreatedAt and read by getCreatedAt, so either spelling of
     * the property fills the same field, and the last call wins.
     */
    private String createAt;
    private String destinationServerAction;
    private String userId;
    private String deliveryEta;
    private int itemsTotal;
    /**
     * Set through setKey from KeyedItem. It is used for identity only when viewId and itemId give
     * no answer.
     */
    private String key;
    private int maxQuantity;
    private int price;
    private int position;
    private int quantity;
    private Photo photo;
    private List<String> tags;
    /**
     * Returned by getViewType for the list. It is 0 unless setViewType is called.
     */
    private int viewType;
    private String vendorName;
    private String viewId;
    private String vendorEta;
    private String businessId;
    private String businessType;

    private List <DeliveryZone> deliveryZones;
    /**
     * Held apart from the deliveryZones list. Nothing in this type checks that the chosen option
     * is one of those zones.
     */
    private DeliveryZone selectedDeliveryOption;

    @Override
    public boolean equals (Object obj) {
        if (this == obj) {
            return true;
        }

        // The cast is safe because only MarketplaceFoodItem instances reach it. Any other type,
        // and null, fall through to false.
        if (obj instanceof MarketplaceFoodItem) {
            MarketplaceFoodItem item = (MarketplaceFoodItem) obj;
            // The viewId field is read directly, not through getViewId, so an empty but non-null
            // viewId still decides here. The other side goes through getViewId, so an item with
            // viewId "a" equals one whose viewId is null and whose itemId is "a".
            if (viewId != null) {
                return viewId.equals (item.getViewId());
            } else if (itemId != null) {
                // itemId is compared with the other item's raw itemId, with no fallback to its
                // key.
                return itemId.equals (item.getItemId());
            }

            // Reached only when both viewId and itemId are null. A null key here makes the
            // items unequal.
            return key != null && key.equals(item.key);
        }

        return false;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getCreatedAt () {
        return createAt;
    }

    public String getDeliveryEta () {
        return deliveryEta;
    }

    public List <DeliveryZone> getDeliveryZones () {
        return deliveryZones;
    }

    public String getDescription () {
        return description;
    }

    public String getDestinationServerAction () {
        return destinationServerAction;
    }

    public String getItemId () {
        return itemId;
    }

    public int getItemsTotal () {
        return itemsTotal;
    }

    public String getKey () {
        return key;
    }

    public int getMaxQuantity () {
        return maxQuantity;
    }

    public String getName () {
        return name;
    }

    public Photo getPhoto () {
        return photo;
    }

    public String getPhotoUrl () {
        return photoUrl;
    }

    public int getPosition () {
        return position;
    }

    public int getPrice () {
        return price;
    }

    public int getQuantity () {
        return quantity;
    }

    public DeliveryZone getSelectedDeliveryOption () {
        return selectedDeliveryOption;
    }

    public String getStatus () {
        return status;
    }

    public List <String> getTags () {
        return tags;
    }

    public String getUniqueId () {
        return uniqueId;
    }

    public String getUserId () {
        return userId;
    }

    public String getVendorEta() {
        return vendorEta;
    }

    public String getVendorName() {
        return vendorName;
    }

    // Prefers the view id, then the item id; otherwise caches the key as the view id.
    @Override
    public String getViewId () {
        // When viewId passes this check it wins over itemId, even if itemId was set later.
        if (AppUtils.isNonEmpty (viewId)) {
            return viewId;
        } else if (AppUtils.isNonEmpty (itemId)) {
            return itemId;
        } else {
            // Caching the key here means later calls take the first branch once the key passes the
            // check. A later setKey does not change the cached viewId. If key is null, viewId
            // stays null and this branch runs again on the next call.
            viewId = key;

            return viewId;
        }
    }

    @Override
    public int getViewType () {
        return viewType;
    }

    /**
     * A constant keeps the hash consistent with equals whichever of viewId, itemId or key equals
     * ends up comparing, since items that are equal always share a hash.
     */
    @Override
    public int hashCode () {
        return 0;
    }

    /**
     * Every item reports that it can be selected. No field affects the answer.
     */
    public boolean isSelectable() {
        return true;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setCreateAt (String createAt) {
        this.createAt = createAt;
    }

    /**
     * Writes the same field as setCreateAt, so both names fill createAt.
     */
    public void setCreatedAt (String createdAt) {
        this.createAt = createdAt;
    }

    public void setDeliveryEta (String deliveryEta) {
        this.deliveryEta = deliveryEta;
    }

    public void setDeliveryZones (List<DeliveryZone> deliveryZones) {
        this.deliveryZones = deliveryZones;
    }

    public void setDescription (String description) {
        this.description = description;
    }

    public void setDestinationServerAction (String destinationServerAction) {
        this.destinationServerAction = destinationServerAction;
    }

    public void setItemId (String itemId) {
        this.itemId = itemId;
    }

    public void setItemsTotal (int itemsTotal) {
        this.itemsTotal = itemsTotal;
    }

    /**
     * Changing the key after getViewId has cached it as viewId leaves the cached id unchanged.
     */
    @Override
    public void setKey (String key) {
        this.key = key;
    }

    public void setMaxQuantity (int maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public void setName (String name) {
        this.name = name;
    }

    public void setPhoto (Photo photo) {
        this.photo = photo;
    }

    public void setPhotoUrl (String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setPosition (int position) {
        this.position = position;
    }

    public void setPrice (int price) {
        this.price = price;
    }

    /**
     * No check is made against maxQuantity, so quantity can be set above it or below zero.
     */
    public void setQuantity (int quantity) {
        this.quantity = quantity;
    }

    public void setSelectedDeliveryOption (DeliveryZone selectedDeliveryOption) {
        this.selectedDeliveryOption = selectedDeliveryOption;
    }

    public void setStatus (String status) {
        this.status = status;
    }

    public void setTags (List<String> tags) {
        this.tags = tags;
    }

    public void setUniqueId (String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUserId (String userId) {
        this.userId = userId;
    }

    public void setVendorEta(String vendorEta) {
        this.vendorEta = vendorEta;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public void setViewType (int viewType) {
        this.viewType = viewType;
    }
}
