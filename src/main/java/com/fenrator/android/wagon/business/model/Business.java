/*
 * Holds one business listing as a mutable bean: identity, location, hours, fees, ratings,
 * subscription fields and several lists, each reached through a plain getter and setter. It serves
 * as both a ListItem and a KeyedItem. Its identity for equals and hashCode is the view id, which
 * getViewId fills from the key on first use. The list fields start as empty ArrayLists, and the
 * getters hand out the live lists, so callers that add to them change this object.
 * BusinessUpdateResultCallback sets active and inverts open on instances of this class in place,
 * and uses vendorWalletId as a document id.
 */
package com.fenrator.android.wagon.business.model;

import androidx.annotation.Keep;

import com.fenrator.android.wagon.models.AnyItem;
import com.fenrator.android.wagon.models.DeliveryZone;
import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.widget.ListItem;

import app.firestore.KeyedItem;
import app.ui.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Keep
public class Business implements ListItem, KeyedItem {
    /**
     * Starts false; BusinessUpdateResultCallback sets it true after a successful renewal.
     */
    private boolean active;
    private String address;
    /**
     * Numeric fields start at 0 and booleans at false when never set, and no setter here checks
     * range or sign.
     */
    private int baseFee;
    private String businessId;
    private String businessType;
    private String category;
    private String chatId;
    private String city;
    private boolean closed;
    private String closingTime;
    private int commissionPercentage;
    private String country;
    /**
     * createAt backs two getters, getCreateAt and getCreatedAt, but has only one setter.
     */
    private String createAt;
    private String deliveryEta;
    private String description;
    private String destinationServerAction;
    private int earnings;
    private String email;
    /**
     * expiresAt is a long while subExpiryDate is a String; they are separate fields and neither
     * setter updates the other.
     */
    private long expiresAt;
    private int expressCommissionFee;
    private String handler;
    private String handlerId;
    private boolean hasPackageTypes;
    private String itemId;
    /**
     * The key is the fallback identity that getViewId copies into viewId.
     */
    private String key;
    /**
     * latitude and longitude are 0.0 when never set, which is also a valid coordinate, so the
     * value alone cannot show whether they were set.
     */
    private double latitude;
    private String lga;
    private String locality;
    private String locationName;
    private double longitude;
    private int maxTimeToDelivery;
    private String name;
    private boolean newModelRes;
    private int newOrdersCount;
    private int noOfDays;
    /**
     * open and closed are independent; setOpen does not change closed, and setClosed does not
     * change open.
     */
    private boolean open;
    private String openingTime;
    private String phone;
    private Photo photo;
    private int pricePerKm;
    private int priority;
    private double rating;
    private int reviewsCount;
    private boolean sameDayDelivery;
    private String secondaryUserId;
    private double serviceFee;
    private String state;
    private String status;
    private String street;
    private String subExpiryDate;
    private String type;
    private String userId;
    private String vendorWalletId;
    private boolean verified;
    /**
     * The cached identity used by equals and hashCode; it stays as set by setViewId, or as copied
     * from key by getViewId.
     */
    private String viewId;
    private int viewType;
    private String walletId;
    private String website;
    private String whatsapp;
    /**
     * The lists start empty rather than null, but their setters accept any reference, including
     * null, which the getters then return.
     */
    private List<DeliveryZone> deliveryZones = new ArrayList<>();
    private List<String> tags = new ArrayList<>();
    private List<String> itemNames = new ArrayList<>();
    private List<String> businessHolders = new ArrayList<>();
    private List<AnyItem> items = new ArrayList<>();
    /**
     * itemsCount is kept apart from items, so setItems does not update it; setting a list of three
     * items leaves itemsCount at 0 until setItemsCount(3) is called.
     */
    private int itemsCount = 0;
    private List<String> categories = new ArrayList<>();

    /**
     * Two distinct instances are equal only when this object's view id, or its key fallback, is
     * set and equals the other's view id. When both are null the result is false even if every
     * other field matches.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Business)) {
            return false;
        }
        Business business = (Business) obj;
        // Calling getViewId on both objects can copy each one's key into its viewId, so equals may
        // change the cached identity of either object.
        String viewId = getViewId();
        if (viewId != null) {
            return viewId.equals(business.getViewId());
        }
        // With no view id and no key, an instance is equal only to itself, through the == check
        // above.
        return false;
    }

    public String getCreateAt() {
        return this.createAt;
    }

    /**
     * Reads the same field as getCreateAt, so a mapper that reads getters sees createAt and
     * createdAt with one value.
     */
    public String getCreatedAt() {
        return this.createAt;
    }

    /**
     * The only setter for createAt, so both getters follow it.
     */
    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    /**
     * Returns the live list, not a copy; adding to it changes this business.
     */
    public List<AnyItem> getItems() {
        return this.items;
    }

    public String getKey() {
        return this.key;
    }

    // Falls back to the key when no view id is set
    @Override
    public String getViewId() {
        // When AppUtils.isNonEmpty rejects viewId, the key is stored into viewId and returned, so
        // a later setKey no longer changes the result.
        if (AppUtils.isNonEmpty(this.viewId)) {
            return this.viewId;
        }
        String fallback = this.key;
        // Storing the key makes getViewId a mutator: the first call fixes the identity used by
        // equals and hashCode. A null key is stored as null, and the next call checks again.
        this.viewId = fallback;
        return fallback;
    }

    @Override
    public int getViewType() {
        return this.viewType;
    }

    @Override
    public int hashCode() {
        // Hashes the view id, which falls back to the key. Objects.hash with a null value gives 31.
        return Objects.hash(getViewId());
    }

    /**
     * Always true for every business; no field stands behind it.
     */
    public boolean isSelectable() {
        return true;
    }

    /**
     * Stores the given reference without recomputing itemsCount.
     */
    public void setItems(List<AnyItem> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return this.itemsCount;
    }

    public void setItemsCount(int itemsCount) {
        this.itemsCount = itemsCount;
    }

    /**
     * Changing the key does not update a view id already cached by getViewId; if none is cached it
     * changes hashCode. Set it before placing the object in a hash-based collection.
     */
    @Override
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Overrides the key fallback. Changing it while the object is in a HashSet, or used as a
     * HashMap key, changes its hashCode and the entry can no longer be found.
     */
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    /**
     * Plain state that getViewType hands to the list.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getDestinationServerAction() {
        return this.destinationServerAction;
    }

    public void setDestinationServerAction(String destinationServerAction) {
        this.destinationServerAction = destinationServerAction;
    }

    /**
     * Live list, as with the other list getters.
     */
    public List<String> getBusinessHolders() {
        return this.businessHolders;
    }

    public void setBusinessHolders(List<String> businessHolders) {
        this.businessHolders = businessHolders;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBusinessId() {
        return this.businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getCountry() {
        return this.country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<DeliveryZone> getDeliveryZones() {
        return this.deliveryZones;
    }

    public void setDeliveryZones(List<DeliveryZone> deliveryZones) {
        this.deliveryZones = deliveryZones;
    }

    public String getDeliveryEta() {
        return this.deliveryEta;
    }

    public void setDeliveryEta(String deliveryEta) {
        this.deliveryEta = deliveryEta;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Photo getPhoto() {
        return this.photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    /**
     * rating is a double, so unlike reviewsCount it can hold fractions.
     */
    public double getRating() {
        return this.rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public List<String> getItemNames() {
        return this.itemNames;
    }

    public void setItemNames(List<String> itemNames) {
        this.itemNames = itemNames;
    }

    public boolean isOpen() {
        return this.open;
    }

    /**
     * BusinessUpdateResultCallback inverts this flag in place when a request for variant 2 or
     * above fails.
     */
    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isVerified() {
        return this.verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getChatId() {
        return this.chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBusinessType() {
        return this.businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getHandlerId() {
        return this.handlerId;
    }

    public void setHandlerId(String handlerId) {
        this.handlerId = handlerId;
    }

    public String getHandler() {
        return this.handler;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    /**
     * BusinessUpdateResultCallback variant 3 uses this id as the document id for both a "wallets"
     * and a "users" record, and as the user's phone number.
     */
    public String getVendorWalletId() {
        return this.vendorWalletId;
    }

    public void setVendorWalletId(String vendorWalletId) {
        this.vendorWalletId = vendorWalletId;
    }

    public String getWalletId() {
        return this.walletId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public int getEarnings() {
        return this.earnings;
    }

    public void setEarnings(int earnings) {
        this.earnings = earnings;
    }

    public List<String> getCategories() {
        return this.categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public String getState() {
        return this.state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLga() {
        return this.lga;
    }

    public void setLga(String lga) {
        this.lga = lga;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSecondaryUserId() {
        return this.secondaryUserId;
    }

    public void setSecondaryUserId(String secondaryUserId) {
        this.secondaryUserId = secondaryUserId;
    }

    public int getNoOfDays() {
        return this.noOfDays;
    }

    public void setNoOfDays(int noOfDays) {
        this.noOfDays = noOfDays;
    }

    public int getNewOrdersCount() {
        return this.newOrdersCount;
    }

    public void setNewOrdersCount(int newOrdersCount) {
        this.newOrdersCount = newOrdersCount;
    }

    public String getLocality() {
        return this.locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSameDayDelivery() {
        return this.sameDayDelivery;
    }

    public void setSameDayDelivery(boolean sameDayDelivery) {
        this.sameDayDelivery = sameDayDelivery;
    }

    public long getExpiresAt() {
        return this.expiresAt;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getOpeningTime() {
        return this.openingTime;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public String getClosingTime() {
        return this.closingTime;
    }

    public void setClosingTime(String closingTime) {
        this.closingTime = closingTime;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getReviewsCount() {
        return this.reviewsCount;
    }

    public void setReviewsCount(int reviewsCount) {
        this.reviewsCount = reviewsCount;
    }

    public int getCommissionPercentage() {
        return this.commissionPercentage;
    }

    public void setCommissionPercentage(int commissionPercentage) {
        this.commissionPercentage = commissionPercentage;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLocationName() {
        return this.locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getSubExpiryDate() {
        return this.subExpiryDate;
    }

    public void setSubExpiryDate(String subExpiryDate) {
        this.subExpiryDate = subExpiryDate;
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Changes only this flag; expiresAt and subExpiryDate are not touched.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isClosed() {
        return this.closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * Under JavaBeans naming, the is prefix maps this getter to the property hasPackageTypes;
     * isNewModelRes maps to newModelRes the same way.
     */
    public boolean isHasPackageTypes() {
        return this.hasPackageTypes;
    }

    public void setHasPackageTypes(boolean hasPackageTypes) {
        this.hasPackageTypes = hasPackageTypes;
    }

    public int getMaxTimeToDelivery() {
        return this.maxTimeToDelivery;
    }

    public void setMaxTimeToDelivery(int maxTimeToDelivery) {
        this.maxTimeToDelivery = maxTimeToDelivery;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Live list; setTags replaces the reference.
     */
    public List<String> getTags() {
        return this.tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getItemId() {
        return this.itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * serviceFee is a double, while baseFee, pricePerKm and expressCommissionFee are ints, so only
     * serviceFee can carry fractions.
     */
    public double getServiceFee() {
        return this.serviceFee;
    }

    public void setServiceFee(double serviceFee) {
        this.serviceFee = serviceFee;
    }

    public int getBaseFee() {
        return this.baseFee;
    }

    public void setBaseFee(int baseFee) {
        this.baseFee = baseFee;
    }

    public int getExpressCommissionFee() {
        return this.expressCommissionFee;
    }

    public void setExpressCommissionFee(int expressCommissionFee) {
        this.expressCommissionFee = expressCommissionFee;
    }

    public String getWhatsapp() {
        return this.whatsapp;
    }

    public void setWhatsapp(String whatsapp) {
        this.whatsapp = whatsapp;
    }

    public String getWebsite() {
        return this.website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getStreet() {
        return this.street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public boolean isNewModelRes() {
        return this.newModelRes;
    }

    public void setNewModelRes(boolean newModelRes) {
        this.newModelRes = newModelRes;
    }

    public int getPricePerKm() {
        return this.pricePerKm;
    }

    public void setPricePerKm(int pricePerKm) {
        this.pricePerKm = pricePerKm;
    }
}
