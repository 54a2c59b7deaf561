/*
 * Holds one vendor record as a mutable bean, with a public no-argument constructor and a getter
 * and setter per field, usable both as a keyed item and as a list item. Its view id resolves to a
 * non-empty stored viewId first, then itemId, then key, and the result is cached in viewId. equals
 * and hashCode follow that same viewId, itemId, key order, so itemId and key should be set before
 * an instance is compared or hashed. Fee, rating and coordinate fields are stored as given with no
 * checks.
 */
package com.fenrator.android.wagon.business.model;

import androidx.annotation.Keep;

import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.widget.ListItem;

import app.ui.AppUtils;

import app.firestore.KeyedItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The androidx Keep annotation keeps this class from being removed or renamed by code shrinking,
 * as with the other model of the same bean shape.
 */
@Keep
public class Vendor implements ListItem, KeyedItem {
    private String address;
    private int baseFee;
    private String businessId;
    private List<String> categories;
    private String chatId;
    private String city;
    private String createAt;
    private String deliveryEta;
    private String description;
    private String itemId;
    private String key;
    private double latitude;
    private String locality;
    private double longitude;
    private String name;
    private String phone;
    private Photo photo;
    private int pricePerKm;
    private double rating;
    private int reviewsCount;
    /**
     * Plain int that defaults to 0; nothing here checks it against the size of vendorItems.
     */
    private int selectedItem;
    /**
     * serviceFee is a double while baseFee and pricePerKm are ints; values are kept without
     * rounding or range checks.
     */
    private double serviceFee;
    private String state;
    private String status;
    /**
     * Kept apart from status; setStatus does not update it, so the two change only through their
     * own setters.
     */
    private String statusLower;
    private List<String> tags;
    private String userId;
    /**
     * Returned and stored by reference through its getter and setter, with no copy.
     */
    private List<VendorItem> vendorItems;
    private String vendorWalletId;
    private String viewId;
    private int viewType;
    private String whatsapp;

    /**
     * Starts vendorItems, tags and categories as empty lists so a fresh instance can be iterated
     * without null checks.
     */
    public Vendor() {
        vendorItems = new ArrayList<>();
        tags = new ArrayList<>();
        categories = new ArrayList<>();
    }

    public String getAddress() {
        return address;
    }

    public int getBaseFee() {
        return baseFee;
    }

    public String getBusinessId() {
        return businessId;
    }

    public List<String> getCategories() {
        return categories;
    }

    public String getChatId() {
        return chatId;
    }

    public String getCity() {
        return city;
    }

    public String getCreateAt() {
        return createAt;
    }

    /**
     * Alias of getCreateAt over the same createAt field.
     */
    public String getCreatedAt() {
        return createAt;
    }

    public String getDeliveryEta() {
        return deliveryEta;
    }

    public String getDescription() {
        return description;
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

    public String getLocality() {
        return locality;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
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

    public double getRating() {
        return rating;
    }

    public int getReviewsCount() {
        return reviewsCount;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public double getServiceFee() {
        return serviceFee;
    }

    public String getState() {
        return state;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusLower() {
        return statusLower;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getUserId() {
        return userId;
    }

    public List<VendorItem> getVendorItems() {
        return vendorItems;
    }

    public String getVendorWalletId() {
        return vendorWalletId;
    }

    /**
     * Example: viewId empty, key "k" and itemId "i" give "i", which is then cached; with itemId
     * empty the result is "k". Once cached, later setItemId or setKey calls do not change it until
     * setViewId replaces it.
     */
    @Override
    public String getViewId() {
        if (AppUtils.isNonEmpty(viewId)) return viewId;
        viewId = key;
        if (AppUtils.isNonEmpty(itemId)) viewId = itemId;
        return viewId;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    @Override
    public int hashCode() {
        // Uses the view id, which follows itemId before key as equals does.
        return Objects.hash(getViewId());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Vendor)) return false;
        Vendor other = (Vendor) o;
        // Reads the viewId field directly, so this object's cache is not filled here, while the
        // other object's may be. If this object has a non-null viewId, it is matched against the
        // other's view id; otherwise itemId is compared with the other's itemId, and only when
        // itemId is null are the keys compared.
        return viewId != null ?
            viewId.equals(other.getViewId()) :
            itemId != null ? itemId.equals(other.getItemId()) : key.equals(other.key);
    }

    public boolean isSelectable() {
        return true;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBaseFee(int baseFee) {
        this.baseFee = baseFee;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setDeliveryEta(String deliveryEta) {
        this.deliveryEta = deliveryEta;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Stores the key only; an id already cached by getViewId stays as it was.
     */
    @Override
    public void setKey(String key) {
        this.key = key;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setReviewsCount(int reviewsCount) {
        this.reviewsCount = reviewsCount;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setServiceFee(double serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusLower(String statusLower) {
        this.statusLower = statusLower;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVendorItems(List<VendorItem> vendorItems) {
        this.vendorItems = vendorItems;
    }

    public void setVendorWalletId(String vendorWalletId) {
        this.vendorWalletId = vendorWalletId;
    }

    /**
     * Replaces the cached id; equals takes its first branch whenever this field is non-null, even
     * if it is empty.
     */
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setWhatsapp(String whatsapp) {
        this.whatsapp = whatsapp;
    }
}
