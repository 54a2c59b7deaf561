/*
 * Holds the data of one item for sale as a mutable bean, with price, vendor, restaurant, variant
 * and availability fields. No constructor is declared, so Java supplies a public no-arg one, and
 * every field has a getter and a setter, so instances start empty and are filled field by field.
 * For list display and keyed storage it supplies getViewId, getViewType, getKey and setKey.
 * Identity rests on two ids that interact: getViewId copies key into viewId the first time it
 * finds viewId empty, equals prefers viewId when both sides have one and otherwise compares keys,
 * and hashCode uses key alone. Lists returned by getters are the item's own objects, not copies.
 */
package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;

import com.fenrator.android.widget.ListItem;

import app.ui.AppUtils;

import app.firestore.KeyedItem;

import java.util.ArrayList;
import java.util.Objects;

@Keep
public class Edible implements ListItem, KeyedItem{
    /**
     * Unset fields keep Java defaults: Strings, Photo and lists start null, ints 0 and booleans
     * false, so an item filled without a price, limit or maxOrder reports 0 rather than failing.
     */
    private String name;
    private String description;
    private String eta;
    private String instructions;
    private String vendorHandler;
    private String vendorHandlerID;
    private String vendorWalletId;
    private String details;
    private Photo photo;
    private String label;
    private String labelKey;
    /**
     * daysAvailable and days are separate lists with their own accessors, and neither is created
     * on demand the way additionArrayKeys is in getAdditionKeys, so both getters can return null.
     */
    private ArrayList<String> daysAvailable;
    private ArrayList<String> days;
    private boolean unAvailable;
    private String day;
    private int quantityLeft;
    private int maxOrder;
    private int priority;
    private boolean inDiscover;
    private ArrayList<String> categories;
    private String restaurantArea;
    private String userId;
    /**
     * key feeds getKey, hashCode, the fallback branch of equals, and the first getViewId call made
     * while viewId is empty.
     */
    private String key;
    private String uniqueId;
    private int price;
    private String avatarUrl;
    private int orderQuantity;
    private int vendorCommissionFee;
    private String createAt;
    /**
     * viewId is either set through setViewId or filled from key by getViewId; once filled it
     * stays, even if key later changes through setKey.
     */
    private String viewId;
    private int viewType;
    private boolean hasVariants;
    private String restaurantKey;
    private String restaurantAddress;
    private ArrayList<String> additionKeys;
    private String variantRestaurantKey;
    private String restaurant;
    private String variantDescription;
    private boolean singleProduct;
    private String businessId;
    private String businessType;
    private String variantHolderKey;
    private int limit;
    private boolean hasAdditions;
    private int minToDelWindow;
    private int position;

    /**
     * Compares by view id when both have one set, otherwise by key.
     * @param o Other object to compare.
     * @return true if equal, false otherwise.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof Edible) {
            Edible edible = (Edible) o;
            // Raw fields on both sides, so the result is the same either way round. An item whose
            // viewId was never set or cached matches by key, as a freshly loaded extra does the
            // cart's copy that carries a custom view id.
            if (AppUtils.isNonEmpty(viewId) && AppUtils.isNonEmpty(edible.viewId))
                return viewId.equals(edible.viewId);
            // A null key on both sides counts as equal.
            return Objects.equals(key, edible.key);
        }
        return false;
    }

    public ArrayList<String> getAdditionKeys() {
        // A null list is replaced by a new empty list that is kept, so adding to the result
        // changes this item's own list.
        return additionKeys == null ? (additionKeys = new ArrayList<>()) : additionKeys;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getBusinessType() {
        return businessType;
    }

    /**
     * Returns the stored list itself, or null if none was set; changes made to the result change
     * this item.
     */
    public ArrayList<String> getCategories() {
        return categories;
    }

    public String getCreateAt() {
        return createAt;
    }

    /**
     * Reads the same createAt field as getCreateAt, so under bean naming the one field appears as
     * two read properties, createAt and createdAt, with a setter only for createAt.
     */
    public String getCreatedAt() {
        return createAt;
    }

    public String getDay() {
        return day;
    }

    public ArrayList<String> getDays() {
        return days;
    }

    public ArrayList<String> getDaysAvailable() {
        return daysAvailable;
    }

    public String getDescription() {
        return description;
    }

    public String getDetails() {
        return details;
    }

    public String getEta() {
        return eta;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public String getLabelKey() {
        return labelKey;
    }

    public int getLimit() {
        return limit;
    }

    public int getMaxOrder() {
        return maxOrder;
    }

    public int getMinToDelWindow() {
        return minToDelWindow;
    }

    public String getName() {
        return name;
    }

    public int getOrderQuantity() {
        return orderQuantity;
    }

    public Photo getPhoto() {
        return photo;
    }

    public int getPosition() {
        return position;
    }

    public int getPrice() {
        return price;
    }

    public int getPriority() {
        return priority;
    }

    public int getQuantityLeft() {
        return quantityLeft;
    }

    public String getRestaurant() {
        return restaurant;
    }

    public String getRestaurantAddress() {
        return restaurantAddress;
    }

    public String getRestaurantArea() {
        return restaurantArea;
    }

    public String getRestaurantKey() {
        return restaurantKey;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getUserId() {
        return userId;
    }

    public String getVariantDescription() {
        return variantDescription;
    }

    public String getVariantHolderKey() {
        return variantHolderKey;
    }

    public String getVariantRestaurantKey() {
        return variantRestaurantKey;
    }

    public int getVendorCommissionFee() {
        return vendorCommissionFee;
    }

    public String getVendorHandler() {
        return vendorHandler;
    }

    public String getVendorHandlerID() {
        return vendorHandlerID;
    }

    public String getVendorWalletId() {
        return vendorWalletId;
    }

    /**
     * Returns viewId when AppUtils.isNonEmpty accepts it; otherwise writes key into viewId and
     * returns it, so this getter changes the item. Example: with viewId unset and key "k1", the
     * first call stores and returns "k1", and from then on equals against another item that has a
     * view id compares view ids. If key is null, null is stored and the next call takes the
     * fallback again.
     */
    @Override
    public String getViewId() {
        if (AppUtils.isNonEmpty(viewId))
            return viewId;
        return viewId = key;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    /**
     * Only key feeds the hash and viewId plays no part; a null key hashes to 31 because
     * Objects.hash wraps it in a one-element array.
     */
    @Override
    public int hashCode() {
        return Objects.hash(key);
    }

    /**
     * Boolean getters use the is prefix, so under bean naming isHasAdditions and setHasAdditions
     * form the property hasAdditions, and isUnAvailable pairs with setUnAvailable.
     */
    public boolean isHasAdditions() {
        return hasAdditions;
    }

    public boolean isHasVariants() {
        return hasVariants;
    }

    public boolean isInDiscover() {
        return inDiscover;
    }

    /**
     * Always true for every item; no field or setter sits behind it.
     */
    public boolean isSelectable() {
        return true;
    }

    public boolean isSingleProduct() {
        return singleProduct;
    }

    public boolean isUnAvailable() {
        return unAvailable;
    }

    /**
     * Stores the caller's list as it is; null is accepted and makes the next getAdditionKeys call
     * install a fresh empty list.
     */
    public void setAdditionKeys(ArrayList<String> additionKeys) {
        this.additionKeys = additionKeys;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setCategories(ArrayList<String> categories) {
        this.categories = categories;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDays(ArrayList<String> days) {
        this.days = days;
    }

    public void setDaysAvailable(ArrayList<String> daysAvailable) {
        this.daysAvailable = daysAvailable;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setEta(String eta) {
        this.eta = eta;
    }

    public void setHasAdditions(boolean hasAdditions) {
        this.hasAdditions = hasAdditions;
    }

    public void setHasVariants(boolean hasVariants) {
        this.hasVariants = hasVariants;
    }

    public void setInDiscover(boolean inDiscover) {
        this.inDiscover = inDiscover;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    /**
     * Changing key changes hashCode, so an item already held in a hash-based set or map under its
     * old key will not be found there; a viewId already cached from the old key is kept.
     */
    @Override
    public void setKey(String key) {
        this.key = key;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelKey(String labelKey) {
        this.labelKey = labelKey;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setMaxOrder(int maxOrder) {
        this.maxOrder = maxOrder;
    }

    public void setMinToDelWindow(int minToDelWindow) {
        this.minToDelWindow = minToDelWindow;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderQuantity(int orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    /**
     * position is a plain stored int with no part in equals or hashCode; it reads 0 until set.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * No range check is made: any int, including 0 or a negative value, is stored unchanged.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setQuantityLeft(int quantityLeft) {
        this.quantityLeft = quantityLeft;
    }

    public void setRestaurant(String restaurant) {
        this.restaurant = restaurant;
    }

    public void setRestaurantAddress(String restaurantAddress) {
        this.restaurantAddress = restaurantAddress;
    }

    public void setRestaurantArea(String restaurantArea) {
        this.restaurantArea = restaurantArea;
    }

    public void setRestaurantKey(String restaurantKey) {
        this.restaurantKey = restaurantKey;
    }

    public void setSingleProduct(boolean singleProduct) {
        this.singleProduct = singleProduct;
    }

    public void setUnAvailable(boolean unAvailable) {
        this.unAvailable = unAvailable;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVariantDescription(String variantDescription) {
        this.variantDescription = variantDescription;
    }

    public void setVariantHolderKey(String variantHolderKey) {
        this.variantHolderKey = variantHolderKey;
    }

    public void setVariantRestaurantKey(String variantRestaurantKey) {
        this.variantRestaurantKey = variantRestaurantKey;
    }

    public void setVendorCommissionFee(int vendorCommissionFee) {
        this.vendorCommissionFee = vendorCommissionFee;
    }

    public void setVendorHandler(String vendorHandler) {
        this.vendorHandler = vendorHandler;
    }

    public void setVendorHandlerID(String vendorHandlerID) {
        this.vendorHandlerID = vendorHandlerID;
    }

    public void setVendorWalletId(String vendorWalletId) {
        this.vendorWalletId = vendorWalletId;
    }

    /**
     * A non-empty viewId on both items makes equals compare viewIds instead of keys.
     */
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    /**
     * viewType is stored as given and returned by getViewType; nothing here derives it from other
     * fields.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
