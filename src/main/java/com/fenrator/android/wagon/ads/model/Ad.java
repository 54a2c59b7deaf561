/*
 * Plain data record for an ad listing, holding seller, location, pricing, status, contact and
 * display fields. Each field is read and written through a getter and setter that store and return
 * values without checks; setters keep references as given, and list getters return the live list.
 * @Keep stops code shrinking from removing or renaming its members, so they keep the names written
 * here at run time. Identity for lists and equality comes from viewId, itemId or key, in that
 * order. getViewId fills viewId from key on first read, equals compares on whichever of the three
 * this side has, and hashCode is constant so it cannot disagree with that choice.
 */
package com.fenrator.android.wagon.ads.model;

import androidx.annotation.Keep;

import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.models.DeliveryZone;
import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.widget.ListItem;

import app.ui.AppUtils;

import app.firestore.KeyedItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * An ad listing.
 */
@Keep
public class Ad implements ListItem, KeyedItem {
  /**
   * key is written through setKey from KeyedItem. It is the last fallback in equals and the value
   * getViewId copies when viewId is empty.
   */
  private String key;
  private String primaryKey;
  private String name;
  private String seller;
  private String title;
  private String address;
  private String businessId;
  private String businessType;
  private String category;
  private String description;
  private String sellerId;
  private String sellerWhatsappNumber;
  private String sellerCallNumber;
  private String status;
  private String statusLower;
  private String createdAt;
  private String createAt;
  private String locationName;
  private String street;
  private String locality;
  private String lga;
  private String city;
  private String state;
  private String country;
  /**
   * Coordinates default to 0.0 until set, like every primitive field here, so an unset value
   * cannot be told apart from a real zero.
   */
  private double latitude;
  private double longitude;
  /**
   * Status flags start false. Nothing here keeps approved, rejected and paused consistent with one
   * another or with status and statusLower.
   */
  private boolean approved;
  private boolean rejected;
  private boolean paused;
  private int priority;
  private int noOfDays;
  private String errorMessage;
  /**
   * expiresAt is a long, while createdAt and createAt are strings. Those two string fields are
   * independent, and setting one leaves the other unchanged.
   */
  private long expiresAt;
  private int itemsTotal;
  private int adObjective;
  private String objective;
  private String entityType;

  /**
   * whatsapp and phone are separate from sellerWhatsappNumber and sellerCallNumber; setting one
   * never changes its counterpart.
   */
  private String whatsapp;
  private String phone;
  private String chatId;
  private String websiteAddress;
  private String appStoreDownloadUrl;
  private String playStoreDownloadUrl;
  private boolean verifiedSeller;
  private boolean saved;
  private boolean published;
  /**
   * Prices and fees are whole ints. No setter checks that minimumPrice stays at or below
   * maximumPrice, or that any value is non-negative.
   */
  private int price;
  private int minimumPrice;
  private int maximumPrice;
  private int discountPrice;
  private boolean sold;
  private int baseFee;
  private int listingFee;
  private String userId;
  private String uniqueId;
  private int quantity;
  private int pricePerKm;
  private boolean newModelRes;
  /**
   * photo and photos start null, unlike tags and categories below, so callers of getPhotos must
   * handle null.
   */
  private Photo photo;
  private List<Photo> photos;
  private String condition;
  private String weight;
  /**
   * serviceFee is a double, while every other fee here is an int.
   */
  private double serviceFee;
  private int adClicks;
  private int adViews;
  private int maxQuantity;
  private String itemId;
  private String listingType;
  private int minBuyerWalletBal; //Minimum balance for buyers to buy.
  private double rating;
  /**
   * Two int fields share this declaration, and both start at 0.
   */
  private int reviewsCount,deliveryFee;
  /**
   * deliveryZones also starts null until setDeliveryZones is called.
   */
  private List<DeliveryZone> deliveryZones;
  /**
   * tags and categories start as empty lists, but their setters accept any list. Passing null
   * replaces the default, so the getters can then return null.
   */
  private List<String> tags = new ArrayList<>();
  private List<String> categories = new ArrayList<>();

  /**
   * Display fields read by the list widgets: getViewType returns viewType unchanged, and getViewId
   * fills viewId lazily.
   */
  private int selectedItem;
  private int hashKey;
  private int numberOfViews;
  /**
   * viewId comes first in the equality order. Once filled from key, it stays fixed even if key
   * changes later.
   */
  private String viewId;
  private int viewType;
  private Photo vendorPhoto;
  private String vendorKey;
  private String vendorName;
  private String destinationServerAction;
  private String vendorEta;
  private String deliveryEta;
  /**
   * vendorItems also starts empty and is replaced wholesale by setVendorItems.
   */
  private List<VendorItem> vendorItems = new ArrayList<>();

  public int getAdClicks() {
    return adClicks;
  }

  public int getAdObjective() {
    return adObjective;
  }

  public int getAdViews() {
    return adViews;
  }

  public String getAddress() {
    return address;
  }

  public String getAppStoreDownloadUrl() {
    return appStoreDownloadUrl;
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

  /**
   * Returns the stored list itself, not a copy, so adding to it changes this Ad. The same holds
   * for every list getter here.
   */
  public List<String> getCategories() {
    return categories;
  }

  public String getCategory() {
    return category;
  }

  public String getChatId() {
    return chatId;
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

  public String getCreateAt() {
    return createAt;
  }

  public String getCreatedAt() {
    return createdAt;
  }

  public String getDeliveryEta() {
    return deliveryEta;
  }

  public int getDeliveryFee() {
    return deliveryFee;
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

  public int getDiscountPrice() {
    return discountPrice;
  }

  public String getEntityType() {
    return entityType;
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

  public int getItemsTotal() {
    return itemsTotal;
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

  public int getMaxQuantity() {
    return maxQuantity;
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

  public String getName() {
    return name;
  }

  public int getNoOfDays() {
    return noOfDays;
  }

  public int getNumberOfViews() {
    return numberOfViews;
  }

  public String getObjective() {
    return objective;
  }

  public String getPhone() {
    return phone;
  }

  public Photo getPhoto() {
    return photo;
  }

  /**
   * Null when no photos list was ever set.
   */
  public List<Photo> getPhotos() {
    return photos;
  }

  public String getPlayStoreDownloadUrl() {
    return playStoreDownloadUrl;
  }

  public int getPrice() {
    return price;
  }

  public int getPricePerKm() {
    return pricePerKm;
  }

  public String getPrimaryKey() {
    return primaryKey;
  }

  public int getPriority() {
    return priority;
  }

  public int getQuantity() {
    return quantity;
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

  public String getUserId() {
    return userId;
  }

  public String getVendorEta() {
    return vendorEta;
  }

  public List<VendorItem> getVendorItems() {
    return vendorItems;
  }

  public String getVendorKey() {
    return vendorKey;
  }

  public String getVendorName() {
    return vendorName;
  }

  public Photo getVendorPhoto() {
    return vendorPhoto;
  }

  // Falls back to the key when no view id is set.
  public @Override
  String getViewId() {
      // The getter writes as well as reads. Example: with viewId null and key "k1", the call
      // stores "k1" in viewId and returns it; a later setKey("k2") still leaves this returning
      // "k1" until setViewId resets it. With key also null, it stores and returns null.
      return AppUtils.isNonEmpty(viewId) ? viewId : (viewId = key);
  }

  public @Override
  int getViewType() {
    return viewType;
  }

  public String getWebsiteAddress() {
    return websiteAddress;
  }

  public String getWeight() {
    return weight;
  }

  public String getWhatsapp() {
    return whatsapp;
  }

  @Override
  public int hashCode() {
    // equals matches on viewId, itemId or key, whichever this side has, so no field's hash agrees
    // with it for every pair of equal ads. A fixed hash keeps equal ads in one bucket.
    return 0;
  }

  public boolean isApproved() {
    return approved;
  }

  public boolean isNewModelRes() {
    return newModelRes;
  }

  public boolean isPaused() {
    return paused;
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
   * Always true, whatever the status, flags or sold state.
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

  @Override
  public boolean equals(Object object) {
    // The same instance is equal to itself. Any non-Ad, including null, is not equal.
    if (this == object) return true;
    if (!(object instanceof Ad)) return false;
    // Example: this has viewId "v1", while item has viewId null and key "v1"; item.getViewId()
    // stores and returns "v1", so the two match. If this had no viewId but itemId "i9", item must
    // report itemId "i9". With neither set, two Ads whose keys are both null are equal.
    Ad item = (Ad) object;
    // item.getViewId() may copy item's key into its viewId. When both viewId and itemId are null
    // here, keys are compared null-safely.
    return      viewId != null   ? viewId.equals(item.getViewId()) :
                itemId != null   ? itemId.equals(item.getItemId()) : Objects.equals(key, item.key);
  }

  public void setAdClicks(int adClicks) {
    this.adClicks = adClicks;
  }

  public void setAdObjective(int adObjective) {
    this.adObjective = adObjective;
  }

  public void setAdViews(int adViews) {
    this.adViews = adViews;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public void setAppStoreDownloadUrl(String appStoreDownloadUrl) {
    this.appStoreDownloadUrl = appStoreDownloadUrl;
  }

  public void setApproved(boolean approved) {
    this.approved = approved;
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

  /**
   * Stores the given reference, so later changes to the caller's list show up in this Ad.
   */
  public void setCategories(List<String> categories) {
    this.categories = categories;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public void setChatId(String chatId) {
    this.chatId = chatId;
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

  public void setCreateAt(String createAt) {
    this.createAt = createAt;
  }

  public void setCreatedAt(String createdAt) {
    this.createdAt = createdAt;
  }

  public void setDeliveryEta(String deliveryEta) {
    this.deliveryEta = deliveryEta;
  }

  public void setDeliveryFee(int deliveryFee) {
    this.deliveryFee = deliveryFee;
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

  public void setDiscountPrice(int discountPrice) {
    this.discountPrice = discountPrice;
  }

  public void setEntityType(String entityType) {
    this.entityType = entityType;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public void setExpiresAt(long expiresAt) {
    this.expiresAt = expiresAt;
  }

  /**
   * hashKey is only stored. hashCode does not read it and always returns 0.
   */
  public void setHashKey(int hashKey) {
    this.hashKey = hashKey;
  }

  public void setItemId(String itemId) {
    this.itemId = itemId;
  }

  public void setItemsTotal(int itemsTotal) {
    this.itemsTotal = itemsTotal;
  }

  /**
   * Changing the key does not refresh a viewId that getViewId already copied from the old key.
   */
  public @Override
  void setKey(String key) {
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

  public void setMaxQuantity(int maxQuantity) {
    this.maxQuantity = maxQuantity;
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

  public void setName(String name) {
    this.name = name;
  }

  public void setNewModelRes(boolean newModelRes) {
    this.newModelRes = newModelRes;
  }

  public void setNoOfDays(int noOfDays) {
    this.noOfDays = noOfDays;
  }

  public void setNumberOfViews(int numberOfViews) {
    this.numberOfViews = numberOfViews;
  }

  public void setObjective(String objective) {
    this.objective = objective;
  }

  public void setPaused(boolean paused) {
    this.paused = paused;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setPhoto(Photo photo) {
    this.photo = photo;
  }

  /**
   * Passing null leaves getPhotos returning null.
   */
  public void setPhotos(List<Photo> photos) {
    this.photos = photos;
  }

  public void setPlayStoreDownloadUrl(String playStoreDownloadUrl) {
    this.playStoreDownloadUrl = playStoreDownloadUrl;
  }

  public void setPrice(int price) {
    this.price = price;
  }

  public void setPricePerKm(int pricePerKm) {
    this.pricePerKm = pricePerKm;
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

  public void setQuantity(int quantity) {
    this.quantity = quantity;
  }

  public void setRating(double rating) {
    this.rating = rating;
  }

  public void setRejected(boolean rejected) {
    this.rejected = rejected;
  }

  public void setReviewsCount(int reviewsCount) {
    this.reviewsCount = reviewsCount;
  }

  public void setSaved(boolean saved) {
    this.saved = saved;
  }

  public void setSelectedItem(int selectedItem) {
    this.selectedItem = selectedItem;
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

  public void setServiceFee(double serviceFee) {
    this.serviceFee = serviceFee;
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

  public void setStatusLower(String statusLower) {
    this.statusLower = statusLower;
  }

  public void setStreet(String street) {
    this.street = street;
  }

  /**
   * A null argument replaces the initial empty list, so getTags can then return null.
   */
  public void setTags(List<String> tags) {
    this.tags = tags;
  }

  public void setTitle(String title) {
    this.title = title;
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

  public void setVendorItems(List<VendorItem> vendorItems) {
    this.vendorItems = vendorItems;
  }

  public void setVendorKey(String vendorKey) {
    this.vendorKey = vendorKey;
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
   * Setting null, or any value AppUtils.isNonEmpty rejects, makes the next getViewId copy key in
   * again. equals tests viewId only for null, so an empty viewId set here is compared as-is until
   * getViewId runs on this Ad.
   */
  public void setViewId(String viewId) {
    this.viewId = viewId;
  }

  /**
   * Ad puts no range on viewType; it starts at 0 and getViewType returns whatever was set.
   */
  public void setViewType(int viewType) {
    this.viewType = viewType;
  }

  public void setWebsiteAddress(String websiteAddress) {
    this.websiteAddress = websiteAddress;
  }

  public void setWeight(String weight) {
    this.weight = weight;
  }

  /**
   * Sets only whatsapp; sellerWhatsappNumber keeps its own value.
   */
  public void setWhatsapp(String whatsapp) {
    this.whatsapp = whatsapp;
  }
}
