/*
 * Holds one grocery item as a bean, with a no-argument constructor and a getter and setter for
 * each field, and serves as both a list item and a keyed item. Its identity comes from getViewId,
 * which falls back from viewId to itemId to key. equals and hashCode both rely on that id, so two
 * instances with the same view id are equal whatever their other fields hold.
 */
package com.fenrator.android.wagon.grocery.model;

import androidx.annotation.Keep;

import com.fenrator.android.wagon.models.DeliveryZone;
import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.widget.ListItem;

import app.firestore.KeyedItem;
import app.ui.AppUtils;

import java.util.List;
import java.util.Objects;

@Keep
public class GroceryItem implements ListItem, KeyedItem {
    private String destinationServerAction;
    private String businessType;
    private String vendorEta;
    private String deliveryEta;
    private String userId;
    private String description;
    private String name;
    /**
     * Prices and oldPrice are whole ints, and this class applies no unit or scale to them.
     */
    private int oldPrice;
    private List<DeliveryZone> deliveryZones;
    private List<String> tags;

    public String getBusinessId() {
        return businessId;
    }

    private String category;

    public String getBusinessType() {
        return businessType;
    }

    private String itemId;
    private String businessId;
    private int price;
    private int quantity;
    private int maxQuantity;
    private Photo photo;
    private DeliveryZone selectedDeliveryOption;
    private String key;
    private String vendorName;
    private String status;
    private String viewId;
    /**
     * This field is read through getCreatedAt and written through setCreateAt.
     */
    private String createAt;
    private int viewType;
    private int itemsTotal;
    private String uniqueId;

    /**
     * The no-argument constructor leaves every field at its default: null for references and zero
     * for ints, so viewType starts at 0.
     */
    public GroceryItem() {
        super();
    }

    /**
     * Identity is the view id of both sides: viewId, else itemId, else key, so the result does
     * not depend on which side is asked. If this item has neither viewId nor itemId, key must be
     * non-null.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        // A null argument fails instanceof, so equals(null) returns false without calling
        // getViewId. Subclass instances pass the check.
        boolean equals = object instanceof GroceryItem;
        if (equals == false) {
            return false;
        }

        GroceryItem another = (GroceryItem) object;

        return getViewId().equals(another.getViewId());
    }

    public String getCategory() {
        return category;
    }

    public String getCreatedAt() {
        return createAt;
    }

    public String getDeliveryEta() {
        return deliveryEta;
    }

    public List<DeliveryZone> getDeliveryZones() {
        return deliveryZones;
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

    public int getItemsTotal() {
        return itemsTotal;
    }

    public String getKey() {
        return key;
    }

    public int getMaxQuantity() {
        return maxQuantity;
    }

    public String getName() {
        return name;
    }

    public int getOldPrice() {
        return oldPrice;
    }

    public Photo getPhoto() {
        return photo;
    }

    public int getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public DeliveryZone getSelectedDeliveryOption() {
        return selectedDeliveryOption;
    }

    public String getStatus() {
        return status;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getUserId() {
        return userId;
    }

    public String getVendorEta() {
        return vendorEta;
    }

    public String getVendorName() {
        return vendorName;
    }

    @Override
    public String getViewId() {
        // Only the key fallback is cached. An itemId result is returned without being stored,
        // while the key is written into viewId.
        if (AppUtils.isNonEmpty(viewId)) {
            return viewId;
        }

        if (AppUtils.isNonEmpty(itemId)) {
            return itemId;
        }

        // Example: when isNonEmpty rejects viewId and itemId and key is "k1", the first call
        // stores and returns "k1". After a later setKey("k2"), it still returns "k1".
        viewId = key;
        return viewId;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    /**
     * Hashes the view id that decides equality. If it is null it gives the fixed value 31.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getViewId());
    }

    /**
     * Every grocery item reports itself selectable, and no field turns this off.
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

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * The value is stored in createAt, the field that getCreatedAt reads.
     */
    public void setCreateAt(String createdAt) {
        this.createAt = createdAt;
    }

    public void setDeliveryEta(String deliveryEta) {
        this.deliveryEta = deliveryEta;
    }

    public void setDeliveryZones(List<DeliveryZone> deliveryZones) {
        this.deliveryZones = deliveryZones;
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

    public void setItemsTotal(int itemsTotal) {
        this.itemsTotal = itemsTotal;
    }

    /**
     * Once viewId has been cached from the key, changing the key here no longer changes getViewId.
     */
    @Override
    public void setKey(String key) {
        this.key = key;
    }

    public void setMaxQuantity(int maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOldPrice(int oldPrice) {
        this.oldPrice = oldPrice;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSelectedDeliveryOption(DeliveryZone selectedDeliveryOption) {
        this.selectedDeliveryOption = selectedDeliveryOption;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVendorEta(String vendorEta) {
        this.vendorEta = vendorEta;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    /**
     * getViewType returns whatever was last set here, and 0 if it was never set.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
