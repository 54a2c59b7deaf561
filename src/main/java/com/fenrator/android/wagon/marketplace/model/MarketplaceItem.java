/*
 * Holds one marketplace listing as a mutable bean. It is filled either by the no-argument
 * constructor and the setters, or by the JSONObject constructor, which reads each field under its
 * own name. Identity rests on getViewId, which copies itemId into viewId whenever viewId is empty,
 * with key as the fallback. equals compares view ids when either side has one and keys otherwise,
 * and hashCode picks the view id or the key the same way for a single item. Because getViewId
 * writes to viewId, comparing or hashing an item can change it, so the itemId present at the first
 * such call is the one that sticks once it is non-empty. @Keep stops code shrinking from removing
 * the class.
 */
package com.fenrator.android.wagon.marketplace.model;

import androidx.annotation.Keep;

import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.widget.ListItem;

import app.ui.AppUtils;

import app.firestore.KeyedItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class MarketplaceItem implements ListItem, KeyedItem {
    private boolean approved;

    private String businessType;

    private String category;
    private String city;
    private String condition;

    private String country;
    private String createdAt;

    private String description;

    private String destinationServerAction;
    private String errorMessage;

    /**
     * Only reachable through its setter and getter, so an item built from JSON keeps 0 here.
     */
    private long expiresAt;

    private int hashKey;

    /**
     * Source for viewId: getViewId copies this value across each time it finds viewId empty, so a
     * change here is seen only until a non-empty id has been cached.
     */
    private String itemId;

    /**
     * Second identity, consulted by equals only when neither side has a view id and by hashCode
     * only when this item has none. The JSON constructor stores "" when the key is absent, while
     * an item built through setters may hold null.
     */
    private String key;

    private double latitude;

    private String lga;

    private int listingFee;

    private String listingType;
    private String locality;

    private String locationName;

    private double longitude;

    private int maximumPrice;

    private int minBuyerWalletBal;

    private int minimumPrice;

    private int noOfDays;

    private int numberOfViews;

    /**
     * Stays null unless setPhotos runs or the JSON carries a photos array, so readers must handle
     * null as well as an empty list.
     */
    private List<Photo> photos;
    private int price;
    private String primaryKey;

    private int priority;
    private boolean published;
    private boolean rejected;
    private boolean saved;
    private String seller;
    private String sellerCallNumber;
    private String sellerId;
    private String sellerWhatsappNumber;
    private boolean sold;
    private String state;
    private String status;
    private String street;
    /**
     * Null unless setTags runs or the JSON has a tags array; an empty JSON array gives an empty
     * list, not null.
     */
    private List<String> tags;
    private String title;
    private String uniqueId;
    private String vendorName;
    private Photo vendorPhoto;
    private boolean verifiedSeller;
    /**
     * Cached identity filled lazily from itemId by getViewId. The JSON constructor never sets it,
     * so it stays null until the first getViewId call.
     */
    private String viewId;
    /**
     * Returned through the ListItem getter; the JSON constructor never sets it, so JSON-built
     * items report 0.
     */
    private int viewType;

    /**
     * Leaves every field at its Java default: null strings, lists and photo, zero numbers and
     * false flags, so both identity fields start out null.
     */
    @SuppressWarnings("unused")
    public MarketplaceItem() {
    }

    /**
     * Two items are equal by viewId when either one has a viewId, otherwise by key. A null key on
     * both sides counts as equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MarketplaceItem)) {
            return false;
        }
        final MarketplaceItem item = (MarketplaceItem) o;
        // Calling getViewId on either item may cache its itemId into its viewId as a side effect.
        final String id = getViewId();
        // Both ids are fetched first so that either side's itemId can supply an id. For example, A
        // with viewId "x" and B with viewId unset but itemId "x" compare equal.
        final String otherId = item.getViewId();
        // If only one side has an id, Objects.equals fails against the other's null or empty
        // value, so key never decides that case. With ids "x" and "" the items are unequal even
        // when their keys match.
        if (AppUtils.isNonEmpty(id) || AppUtils.isNonEmpty(otherId)) {
            return Objects.equals(id, otherId);
        }
        // Reached only when neither id passes isNonEmpty; a JSON-built item always has a non-null
        // key here, while a setter-built one may have null.
        return Objects.equals(key, item.key);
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

    public String getCondition() {
        return condition;
    }

    public String getCountry() {
        return country;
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

    public String getErrorMessage() {
        return errorMessage;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public int getHashKey() {
        return hashKey;
    }

    public String getItemId() {
        return itemId;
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

    public int getListingFee() {
        return listingFee;
    }

    public String getListingType() {
        return listingType;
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

    public int getMaximumPrice() {
        return maximumPrice;
    }

    public int getMinBuyerWalletBal() {
        return minBuyerWalletBal;
    }

    public int getMinimumPrice() {
        return minimumPrice;
    }

    public int getNoOfDays() {
        return noOfDays;
    }

    public int getNumberOfViews() {
        return numberOfViews;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public int getPrice() {
        return price;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public int getPriority() {
        return priority;
    }

    public String getSeller() {
        return seller;
    }

    public String getSellerCallNumber() {
        return sellerCallNumber;
    }

    public String getSellerId() {
        return sellerId;
    }

    public String getSellerWhatsappNumber() {
        return sellerWhatsappNumber;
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

    public List<String> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getVendorName() {
        return vendorName;
    }

    public Photo getVendorPhoto() {
        return vendorPhoto;
    }

    @Override
    public String getViewId() {
        // A cached id wins even if itemId has changed since it was stored.
        if (AppUtils.isNonEmpty(viewId)) {
            return viewId;
        }
        // The copy happens even when itemId is null or empty, so the next call tries again and
        // picks up any itemId set in between.
        viewId = itemId;
        return viewId;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    /**
     * Uses viewId when present, otherwise key. Changing either while the item sits in a hash-based
     * set or map leaves it under the old hash.
     */
    @Override
    public int hashCode() {
        // Worked case: with viewId and itemId both empty and key null, the result is
        // Objects.hash(null), which is 31; with viewId "x" it is 31 + "x".hashCode().
        final String id = getViewId();
        return AppUtils.isNonEmpty(id) ? Objects.hash(id) : Objects.hash(key);
    }

    public boolean isApproved() {
        return approved;
    }

    public boolean isPublished() {
        return published;
    }

    public boolean isRejected() {
        return rejected;
    }

    public boolean isSaved() {
        return saved;
    }

    /**
     * Always true for every marketplace item; no field backs it.
     */
    public boolean isSelectable() {
        return true;
    }

    public boolean isSold() {
        return sold;
    }

    public boolean isVerifiedSeller() {
        return verifiedSeller;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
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

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDestinationServerAction(String destinationServerAction) {
        this.destinationServerAction = destinationServerAction;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setHashKey(int hashKey) {
        this.hashKey = hashKey;
    }

    /**
     * Reaches viewId only while getViewId has not yet cached a non-empty id, so set it before the
     * item is compared or hashed.
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * A new key changes equals and hashCode only for items whose view id is empty.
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

    public void setListingFee(int listingFee) {
        this.listingFee = listingFee;
    }

    public void setListingType(String listingType) {
        this.listingType = listingType;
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

    public void setMaximumPrice(int maximumPrice) {
        this.maximumPrice = maximumPrice;
    }

    public void setMinBuyerWalletBal(int minBuyerWalletBal) {
        this.minBuyerWalletBal = minBuyerWalletBal;
    }

    public void setMinimumPrice(int minimumPrice) {
        this.minimumPrice = minimumPrice;
    }

    public void setNoOfDays(int noOfDays) {
        this.noOfDays = noOfDays;
    }

    public void setNumberOfViews(int numberOfViews) {
        this.numberOfViews = numberOfViews;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public void setRejected(boolean rejected) {
        this.rejected = rejected;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public void setSellerCallNumber(String sellerCallNumber) {
        this.sellerCallNumber = sellerCallNumber;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setSellerWhatsappNumber(String sellerWhatsappNumber) {
        this.sellerWhatsappNumber = sellerWhatsappNumber;
    }

    public void setSold(boolean sold) {
        this.sold = sold;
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

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public void setVendorPhoto(Photo vendorPhoto) {
        this.vendorPhoto = vendorPhoto;
    }

    public void setVerifiedSeller(boolean verifiedSeller) {
        this.verifiedSeller = verifiedSeller;
    }

    /**
     * Setting this to null or empty makes the next getViewId copy itemId again. Setting it to a
     * value replaces the identity used by equals and hashCode.
     */
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Reads each field under its own name with optString, optInt and optBoolean, so a missing key
     * gives "", 0 or false instead of throwing. Fields with no key read here keep their Java
     * defaults: businessType, createdAt, expiresAt, latitude, longitude, noOfDays, primaryKey,
     * vendorName, vendorPhoto, viewId and viewType.
     */
    public MarketplaceItem(final JSONObject o) {
        //noinspection ConstantConditions
        key = o.optString("key", "");
        //noinspection ConstantConditions
        hashKey = o.optInt("hashKey", 0);
        //noinspection ConstantConditions
        itemId = o.optString("itemId", "");
        //noinspection ConstantConditions
        title = o.optString("title", "");
        //noinspection ConstantConditions
        seller = o.optString("seller", "");
        //noinspection ConstantConditions
        description = o.optString("description", "");
        //noinspection ConstantConditions
        sellerWhatsappNumber = o.optString("sellerWhatsappNumber", "");
        //noinspection ConstantConditions
        sellerCallNumber = o.optString("sellerCallNumber", "");
        //noinspection ConstantConditions
        sellerId = o.optString("sellerId", "");
        //noinspection ConstantConditions
        category = o.optString("category", "");
        //noinspection ConstantConditions
        condition = o.optString("condition", "");
        //noinspection ConstantConditions
        uniqueId = o.optString("uniqueId", "");
        //noinspection ConstantConditions
        destinationServerAction = o.optString("destinationServerAction", "");
        //noinspection ConstantConditions
        published = o.optBoolean("published", false);
        //noinspection ConstantConditions
        saved = o.optBoolean("saved", false);
        //noinspection ConstantConditions
        sold = o.optBoolean("sold", false);
        //noinspection ConstantConditions
        approved = o.optBoolean("approved", false);
        //noinspection ConstantConditions
        rejected = o.optBoolean("rejected", false);
        //noinspection ConstantConditions
        verifiedSeller = o.optBoolean("verifiedSeller", false);
        //noinspection ConstantConditions
        price = o.optInt("price", 0);
        //noinspection ConstantConditions
        minimumPrice = o.optInt("minimumPrice", 0);
        //noinspection ConstantConditions
        maximumPrice = o.optInt("maximumPrice", 0);
        //noinspection ConstantConditions
        numberOfViews = o.optInt("numberOfViews", 0);
        //noinspection ConstantConditions
        minBuyerWalletBal = o.optInt("minBuyerWalletBal", 0);
        //noinspection ConstantConditions
        listingFee = o.optInt("listingFee", 0);
        //noinspection ConstantConditions
        country = o.optString("country", "");
        //noinspection ConstantConditions
        state = o.optString("state", "");
        //noinspection ConstantConditions
        locality = o.optString("locality", "");
        //noinspection ConstantConditions
        lga = o.optString("lga", "");
        //noinspection ConstantConditions
        city = o.optString("city", "");
        //noinspection ConstantConditions
        locationName = o.optString("locationName", "");
        //noinspection ConstantConditions
        street = o.optString("street", "");
        //noinspection ConstantConditions
        status = o.optString("status", "");
        //noinspection ConstantConditions
        errorMessage = o.optString("errorMessage", "");
        //noinspection ConstantConditions
        listingType = o.optString("listingType", "");
        //noinspection ConstantConditions
        priority = o.optInt("priority", 0);
        // optJSONArray gives null when the key is missing or holds something other than an array;
        // tags then stays null rather than becoming an empty list.
        final JSONArray tagsArray = o.optJSONArray("tags");
        if (null != tagsArray) {
            tags = new ArrayList<>();
            // Each index adds exactly one entry, using "" where optString finds nothing, so the
            // list is as long as the array.
            for (int i = 0; i < tagsArray.length(); i++) {
                //noinspection ConstantConditions
                final String value = tagsArray.optString(i, "");
                tags.add(value);
            }
        }
        final JSONArray photosArray = o.optJSONArray("photos");
        if (null != photosArray) {
            photos = new ArrayList<>();
            for (int i = 0; i < photosArray.length(); i++) {
                // Entries that are not JSON objects come back null and are skipped, so photos can
                // be shorter than the array. For [{...}, "x", {...}] it holds two photos.
                final JSONObject value = photosArray.optJSONObject(i);
                if (null != value) {
                    // Only storagePath, url and key are copied into each Photo, each defaulting to
                    // "" when missing.
                    final Photo photo = new Photo();
                    //noinspection ConstantConditions
                    photo.setStoragePath(value.optString("storagePath", ""));
                    //noinspection ConstantConditions
                    photo.setUrl(value.optString("url", ""));
                    //noinspection ConstantConditions
                    photo.setKey(value.optString("key", ""));
                    photos.add(photo);
                }
            }
        }
    }
}
