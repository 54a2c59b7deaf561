/*
 * Holds one restaurant business record as a plain mutable bean, with a public no-argument
 * constructor and one getter and setter per field. Instances act both as keyed items, whose key
 * arrives through setKey, and as list items, whose view id and view type drive display and
 * comparison. getViewId, equals and hashCode share one view id that is filled from key on first
 * use and then cached, so the key should be set before the object is compared or placed in a
 * hashed collection. No method checks or links its fields; counts, flags and coordinates are
 * stored exactly as given.
 */
package com.fenrator.android.wagon.business.model;

import androidx.annotation.Keep;

import com.fenrator.android.wagon.models.AnyItem;
import com.fenrator.android.wagon.models.DeliveryZone;
import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.widget.ListItem;

import app.ui.AppUtils;

import app.firestore.KeyedItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The androidx Keep annotation stops code shrinking from removing or renaming this class, which
 * matters when it is built and filled by reflection through its no-argument constructor and
 * setters.
 */
@Keep
public class RestaurantBusiness implements ListItem, KeyedItem {
    private String address;
    private String area;
    private int baseFee;
    private String businessId;
    private String businessType;
    private String category;
    private String city;
    private String closingTime;
    private String country;
    private String createAt;
    private String deliveryEta;
    private String description;
    private String destinationServerAction;
    private int earnings;
    private String email;
    private String handler;
    private String handlerId;
    private String itemId;
    /**
     * Identifier supplied through setKey; it is also the fallback source for viewId.
     */
    private String key;
    /**
     * Latitude and longitude default to 0.0 when never set, so by value alone an unset location
     * cannot be told apart from the point 0,0.
     */
    private double latitude;
    private String lga;
    private String locality;
    private String locationName;
    private double longitude;
    private int maxTimeToDelivery;
    private String name;
    private String openingTime;
    private String phone;
    private Photo photo;
    private int pricePerKm;
    private int priority;
    /**
     * Defaults to 0.0 alongside reviewsCount 0, so a new business reads as unrated with no
     * reviews.
     */
    private double rating;
    private int reviewsCount;
    private String state;
    private String status;
    private String street;
    private String subExpiryDate;
    private String type;
    private String userId;
    private String vendorWalletId;
    /**
     * Cached display id. getViewId writes key into it whenever it is not already non-empty, so
     * once filled it no longer follows later changes to key.
     */
    private String viewId;
    /**
     * Returned unchanged by getViewType; it stays 0 until setViewType is called.
     */
    private int viewType;
    private String website;
    private String whatsapp;
    private List<String> itemNames;
    private List<String> tags;
    private List<AnyItem> items;
    /**
     * Starts as an empty list at declaration, while tags, itemNames and items are created in the
     * constructor; either way a new instance holds no null list until a setter passes null.
     */
    private List<DeliveryZone> deliveryZones = new ArrayList<>();
    /**
     * Stored count set through setItemsCount; nothing here recomputes it from items, so it can
     * differ from items.size().
     */
    private int itemsCount = 0;
    private boolean active;
    private boolean closed;
    private boolean hasPackageTypes;
    private boolean newModelRes;
    private int newOrdersCount;
    /**
     * open and closed are independent flags; no code here keeps them opposite, so both may be true
     * or both false.
     */
    private boolean open;
    private boolean sameDayDelivery;
    private boolean supportsPickup;
    private boolean verified;

    /**
     * Creating the lists here lets callers add to or iterate tags, itemNames and items on a fresh
     * instance without a null check.
     */
    public RestaurantBusiness() {
        tags = new ArrayList<>();
        itemNames = new ArrayList<>();
        items = new ArrayList<>();
    }

    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }

    public int getBaseFee() {
        return baseFee;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getCategory() {
        return category;
    }

    public String getCity() {
        return city;
    }

    public String getClosingTime() {
        return closingTime;
    }

    public String getCountry() {
        return country;
    }

    public String getCreateAt() {
        return createAt;
    }

    /**
     * Second accessor over the same createAt field, so getCreateAt and getCreatedAt always agree.
     */
    public String getCreatedAt() {
        return createAt;
    }

    public String getDeliveryEta() {
        return deliveryEta;
    }

    /**
     * Returns the list held by this object, not a copy, so changes the caller makes to it change
     * this business's zones.
     */
    public List<DeliveryZone> getDeliveryZones() {
        return deliveryZones;
    }

    public String getDescription() {
        return description;
    }

    public String getDestinationServerAction() {
        return destinationServerAction;
    }

    public int getEarnings() {
        return earnings;
    }

    public String getEmail() {
        return email;
    }

    public String getHandler() {
        return handler;
    }

    public String getHandlerId() {
        return handlerId;
    }

    public String getItemId() {
        return itemId;
    }

    public List<String> getItemNames() {
        return itemNames;
    }

    public List<AnyItem> getItems() {
        return items;
    }

    public int getItemsCount() {
        return itemsCount;
    }

    public String getKey() {
        return key;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLga() {
        return lga;
    }

    public String getLocality() {
        return locality;
    }

    public String getLocationName() {
        return locationName;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getMaxTimeToDelivery() {
        return maxTimeToDelivery;
    }

    public String getName() {
        return name;
    }

    public int getNewOrdersCount() {
        return newOrdersCount;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public String getPhone() {
        return phone;
    }

    public Photo getPhoto() {
        return photo;
    }

    public int getPricePerKm() {
        return pricePerKm;
    }

    public int getPriority() {
        return priority;
    }

    public double getRating() {
        return rating;
    }

    public int getReviewsCount() {
        return reviewsCount;
    }

    public String getState() {
        return state;
    }

    public String getStatus() {
        return status;
    }

    public String getStreet() {
        return street;
    }

    public String getSubExpiryDate() {
        return subExpiryDate;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getVendorWalletId() {
        return vendorWalletId;
    }

    /**
     * Example: with viewId null and key "r1", the first call stores "r1" in viewId and returns it;
     * a later setKey("r2") leaves the result at "r1" until setViewId replaces it. If key is also
     * null the result is null, and the fallback runs again on the next call.
     */
    @Override
    public String getViewId() {
        if (AppUtils.isNonEmpty(viewId)) return viewId;
        return viewId = key;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public String getWebsite() {
        return website;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    @Override
    public int hashCode() {
        // Uses the value of getViewId, the same value equals compares. Every instance whose view id
        // and key are both null lands in one bucket.
        return Objects.hash(getViewId());
    }

    @Override
    public boolean equals(Object o) {
        // The same reference returns true at once, before any view id is computed.
        if (this == o) return true;
        // Only another RestaurantBusiness or a subclass can match, so a Vendor with the same key
        // never equals a RestaurantBusiness.
        if (!(o instanceof RestaurantBusiness)) return false;
        RestaurantBusiness other = (RestaurantBusiness) o;
        // Compares the getViewId values of both objects, which fills each one's cache from its key
        // when it has no non-empty viewId. Two null values count as equal.
        return Objects.equals(getViewId(), other.getViewId());
    }

    public boolean isActive() {
        return active;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isHasPackageTypes() {
        return hasPackageTypes;
    }

    public boolean isNewModelRes() {
        return newModelRes;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isSameDayDelivery() {
        return sameDayDelivery;
    }

    /**
     * Constant true: every restaurant business can be selected, whatever its active, open or
     * closed flags say.
     */
    public boolean isSelectable() {
        return true;
    }

    public boolean isSupportsPickup() {
        return supportsPickup;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBaseFee(int baseFee) {
        this.baseFee = baseFee;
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

    public void setCity(String city) {
        this.city = city;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setClosingTime(String closingTime) {
        this.closingTime = closingTime;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setDeliveryEta(String deliveryEta) {
        this.deliveryEta = deliveryEta;
    }

    /**
     * Replaces the default empty list with the given reference; passing null leaves
     * getDeliveryZones returning null.
     */
    public void setDeliveryZones(List<DeliveryZone> deliveryZones) {
        this.deliveryZones = deliveryZones;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDestinationServerAction(String destinationServerAction) {
        this.destinationServerAction = destinationServerAction;
    }

    public void setEarnings(int earnings) {
        this.earnings = earnings;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    public void setHandlerId(String handlerId) {
        this.handlerId = handlerId;
    }

    public void setHasPackageTypes(boolean hasPackageTypes) {
        this.hasPackageTypes = hasPackageTypes;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemNames(List<String> itemNames) {
        this.itemNames = itemNames;
    }

    public void setItems(List<AnyItem> items) {
        this.items = items;
    }

    public void setItemsCount(int itemsCount) {
        this.itemsCount = itemsCount;
    }

    /**
     * Only stores the key; a viewId already cached from an earlier key is not refreshed, so
     * equality and hash code keep following the old value.
     */
    @Override
    public void setKey(String key) {
        this.key = key;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLga(String lga) {
        this.lga = lga;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMaxTimeToDelivery(int maxTimeToDelivery) {
        this.maxTimeToDelivery = maxTimeToDelivery;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewModelRes(boolean newModelRes) {
        this.newModelRes = newModelRes;
    }

    public void setNewOrdersCount(int newOrdersCount) {
        this.newOrdersCount = newOrdersCount;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public void setPricePerKm(int pricePerKm) {
        this.pricePerKm = pricePerKm;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setReviewsCount(int reviewsCount) {
        this.reviewsCount = reviewsCount;
    }

    public void setSameDayDelivery(boolean sameDayDelivery) {
        this.sameDayDelivery = sameDayDelivery;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setSubExpiryDate(String subExpiryDate) {
        this.subExpiryDate = subExpiryDate;
    }

    public void setSupportsPickup(boolean supportsPickup) {
        this.supportsPickup = supportsPickup;
    }

    /**
     * Like the other list setters, keeps the caller's list itself, so later edits by the caller
     * show up through getTags.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVendorWalletId(String vendorWalletId) {
        this.vendorWalletId = vendorWalletId;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /**
     * Overrides the key-derived id; setting a value that AppUtils.isNonEmpty rejects makes the
     * next getViewId fall back to key again.
     */
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setWhatsapp(String whatsapp) {
        this.whatsapp = whatsapp;
    }
}
