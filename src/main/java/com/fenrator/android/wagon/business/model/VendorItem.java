/*
 * Holds one vendor item as a plain bean of getters and setters, and lets it appear as a list row
 * through ListItem and carry a storage key through KeyedItem. A row's identity comes from
 * getViewId, which fills the viewId field on first use from itemId or key. equals and hashCode
 * choose among the same three fields, so view id, equality and hashing all follow one order.
 * Nothing is validated or derived on set: numbers stay 0 and references stay null until a setter
 * or mapper fills them.
 */
package com.fenrator.android.wagon.business.model;

import androidx.annotation.Keep;
import app.firestore.KeyedItem;
import app.ui.AppUtils;
import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.widget.ListItem;
import java.util.List;
import java.util.Objects;

/**
 * An item a vendor sells (grocery, pharmacy, store, kitchen or ad item), stored under
 * users/{userId}/business/{businessId}/items and sent to the business server with a
 * destinationServerAction. In a cart, quantity counts the units picked and itemsTotal the group's sum.
 */
@Keep
public class VendorItem implements ListItem, KeyedItem {
    private String businessId;
    private String businessType;
    private String category;
    private String city;
    private String country;
    private String deliveryEta;
    private int deliveryFee;
    private String description;
    private String destinationServerAction;
    /**
     * Kept apart from price. Nothing here checks that it is below price or above zero, so callers
     * decide which of the two applies.
     */
    private int discountPrice;
    private boolean hasAdditions;
    private boolean hasVariants;
    private String itemId;
    /**
     * Set by callers, never computed here. For example, quantity 3 at price 500 does not itself
     * make itemsTotal 1500; some caller has to store that sum.
     */
    private int itemsTotal;
    /**
     * Written through the KeyedItem setKey override. It is the last fallback for the view id,
     * equality and hashing.
     */
    private String key;
    private String label;
    /**
     * Doubles default to 0.0, so an item whose location was never set reads as 0,0 rather than as
     * missing.
     */
    private double latitude;
    private String lga;
    private String locality;
    private String locationName;
    private double longitude;
    private int maxQuantity;
    /** The most one order may take, which the food cart (app.cart.Cart) keeps to. */
    private int maxOrder;
    private String name;
    private int noOfDays;
    private Photo photo;
    private List<Photo> photos;
    private int price;
    private int priority;
    private int quantity;
    private int quantityLeft;
    private int serviceFee;
    private String state;
    private String street;
    private List<String> tags;
    private String uniqueId;
    private String userId;
    private String vendorName;
    private Photo vendorPhoto;
    /**
     * Lazy cache filled by getViewId unless setViewId stored a value first. A non-empty value here
     * outranks itemId and key everywhere identity is decided.
     */
    private String viewId;
    /**
     * Stays 0 unless setViewType is called, and getViewType returns it unchanged.
     */
    private int viewType;
    private String weight;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDeliveryEta() {
        return deliveryEta;
    }

    public void setDeliveryEta(String deliveryEta) {
        this.deliveryEta = deliveryEta;
    }

    public int getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(int deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDestinationServerAction() {
        return destinationServerAction;
    }

    public void setDestinationServerAction(String destinationServerAction) {
        this.destinationServerAction = destinationServerAction;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    /**
     * The is-prefix on hasAdditions gives bean-style mappers a property named hasAdditions, which
     * pairs with setHasAdditions. The same holds for isHasVariants.
     */
    public boolean isHasAdditions() {
        return hasAdditions;
    }

    public void setHasAdditions(boolean hasAdditions) {
        this.hasAdditions = hasAdditions;
    }

    public boolean isHasVariants() {
        return hasVariants;
    }

    public void setHasVariants(boolean hasVariants) {
        this.hasVariants = hasVariants;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getItemsTotal() {
        return itemsTotal;
    }

    public void setItemsTotal(int itemsTotal) {
        this.itemsTotal = itemsTotal;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getLga() {
        return lga;
    }

    public void setLga(String lga) {
        this.lga = lga;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(int maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public void setMaxOrder(int maxOrder) {
        this.maxOrder = maxOrder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNoOfDays() {
        return noOfDays;
    }

    public void setNoOfDays(int noOfDays) {
        this.noOfDays = noOfDays;
    }

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    /**
     * Returns the held list reference, so a caller adding to it changes this item's photos. The
     * same holds for getTags.
     */
    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getQuantityLeft() {
        return quantityLeft;
    }

    public void setQuantityLeft(int quantityLeft) {
        this.quantityLeft = quantityLeft;
    }

    public int getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(int serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public Photo getVendorPhoto() {
        return vendorPhoto;
    }

    public void setVendorPhoto(Photo vendorPhoto) {
        this.vendorPhoto = vendorPhoto;
    }

    /**
     * Storing null or an empty string lets the next getViewId derive the id again from itemId or
     * key.
     */
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    @Override
    public String getViewId() {
        // A non-empty cached viewId wins; otherwise itemId, then key, is cached as the view id.
        if (AppUtils.isNonEmpty(viewId)) return viewId;
        // Once cached, the value does not follow later changes. With itemId "a", a call returns
        // "a" and stores it; a later setItemId("b") still leaves getViewId returning "a" until
        // setViewId clears or replaces it.
        viewId = AppUtils.isNonEmpty(itemId) ? itemId : key;
        return viewId;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public void setKey(String key) {
        // If the view id was already cached from key, changing key here leaves the cached view id
        // on the old key.
        this.key = key;
    }

    /**
     * Same order as Vendor: this object's viewId field, then itemId, then key, which must then be
     * non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VendorItem)) return false;
        VendorItem other = (VendorItem) o;
        // This side reads the raw viewId field, which is null until cached or set, but the other
        // side goes through getViewId and may cache there. With both viewIds null and both itemIds
        // "a", the itemId branch returns true. An empty but non-null viewId still takes the first
        // branch.
        return viewId != null ?
            viewId.equals(other.getViewId()) :
            itemId != null ? itemId.equals(other.getItemId()) : key.equals(other.key);
    }

    @Override
    public int hashCode() {
        // Unlike equals, empty strings are skipped here, and no caching happens because the fields
        // are read directly. If all three are null, Objects.hash of a single null element gives
        // 31.
        return Objects.hash(AppUtils.isNonEmpty(viewId) ? viewId : AppUtils.isNonEmpty(itemId) ? itemId : key);
    }
}
