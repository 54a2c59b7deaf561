/*
 * Holds one restaurant's record as plain mutable fields, with a public no-argument constructor and
 * a get/set pair for most fields, so callers build it through setters and read it through getters.
 * It plays two roles. As a KeyedItem it receives its key through setKey, and as a ListItem it
 * reports a view type and a view id. The key ties these roles together: equality, hashing and the
 * list view id all come from it. Set the key before instances are compared, placed in hash
 * collections or shown in a list.
 */
package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;

import com.fenrator.android.widget.ListItem;

import app.firestore.KeyedItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Keep
public class Restaurant implements KeyedItem, ListItem {

    /**
     * Identity of the record, read by equals, hashCode and getViewId. Changing it while the object
     * sits in a HashSet or HashMap leaves the object in the wrong bucket.
     */
    private String key;
    private String userId;
    private String avatarUrl;
    private String address;
    private String area;
    private List<String> categories;
    private String name;
    private String closingTime;
    private String openingTime;
    /**
     * Creation time kept as a String. Both getCreateAt and getCreatedAt return it, and only
     * setCreateAt writes it.
     */
    private String createAt;
    private String details;
    private String handlerId;
    private String handler;
    private String vendorWalletId;
    /**
     * The setters store these ArrayList references as given, so edits made through a getter change
     * this object's own lists.
     */
    private ArrayList<Edible> offers;
    private ArrayList<String> itemsInDiscoverKeys;
    private ArrayList<String> deliveryWindows;
    private boolean closed;
    /**
     * Not derived from any other field; it stays 0 until setViewType is called.
     */
    private int viewType;
    private boolean sameDayDelivery;
    private int maxTimeToDelivery;
    private boolean newModelRes;
    private int priority;
    private boolean hasPackageTypes;
    private int earnings;
    private boolean supportsPickup;

    public Restaurant() {
    }

    /**
     * Two restaurants are equal when their keys match, whatever the other fields hold, so the same
     * key with a different name still counts as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof Restaurant) {
            Restaurant objTemp = (Restaurant) obj;
            // this.key must be non-null here, or the call throws NullPointerException. A null key
            // on the other object simply gives false.
            return key.equals(objTemp.key);
        } else {
            return false;
        }
    }

    /**
     * Consistent with equals because it hashes only key. Objects.hash(k) equals 31 + k.hashCode(),
     * and a null key gives 31 instead of throwing.
     */
    @Override
    public int hashCode() {
        return Objects.hash(key);
    }

    /**
     * Always true, whatever closed or any other field holds.
     */
    public boolean isSelectable() {
        return true;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public List<String> getCategories() {
        return categories;
    }

    public String getClosingTime() {
        return closingTime;
    }

    public String getCreateAt() {
        return createAt;
    }

    /**
     * Alias of getCreateAt that reads the same field; there is no matching setCreatedAt.
     */
    public String getCreatedAt() {
        return createAt;
    }

    public String getDetails() {
        return details;
    }

    public ArrayList<String> getDeliveryWindows() {
        return deliveryWindows;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setClosingTime(String closingTime) {
        this.closingTime = closingTime;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setDeliveryWindows(ArrayList<String> deliveryWindows) {
        this.deliveryWindows = deliveryWindows;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isSameDayDelivery() {
        return sameDayDelivery;
    }

    public void setSameDayDelivery(boolean sameDayDelivery) {
        this.sameDayDelivery = sameDayDelivery;
    }

    public int getMaxTimeToDelivery() {
        return maxTimeToDelivery;
    }

    public void setMaxTimeToDelivery(int maxTimeToDelivery) {
        this.maxTimeToDelivery = maxTimeToDelivery;
    }

    public boolean isNewModelRes() {
        return newModelRes;
    }

    public void setNewModelRes(boolean newModelRes) {
        this.newModelRes = newModelRes;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isHasPackageTypes() {
        return hasPackageTypes;
    }

    public void setHasPackageTypes(boolean hasPackageTypes) {
        this.hasPackageTypes = hasPackageTypes;
    }

    public String getHandlerId() {
        return handlerId;
    }

    public void setHandlerId(String handlerId) {
        this.handlerId = handlerId;
    }

    public String getHandler() {
        return handler;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    public ArrayList<Edible> getOffers() {
        return offers;
    }

    public void setOffers(ArrayList<Edible> offers) {
        this.offers = offers;
    }

    public ArrayList<String> getItemsInDiscoverKeys() {
        return itemsInDiscoverKeys;
    }

    public void setItemsInDiscoverKeys(ArrayList<String> itemsInDiscoverKeys) {
        this.itemsInDiscoverKeys = itemsInDiscoverKeys;
    }

    public int getEarnings() {
        return earnings;
    }

    public void setEarnings(int earnings) {
        this.earnings = earnings;
    }

    public boolean isSupportsPickup() {
        return supportsPickup;
    }

    public void setSupportsPickup(boolean supportsPickup) {
        this.supportsPickup = supportsPickup;
    }

    public String getVendorWalletId() {
        return vendorWalletId;
    }

    public void setVendorWalletId(String vendorWalletId) {
        this.vendorWalletId = vendorWalletId;
    }

    /**
     * Returns the key, so a row's list identity matches this object's equals identity.
     */
    @Override
    public String getViewId() {
        return key;
    }
}
