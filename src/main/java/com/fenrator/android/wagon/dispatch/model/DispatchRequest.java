/*
 * Holds one dispatch request as a plain bean, so a mapper given DispatchRequest.class, as the
 * fetch in PendingRequestsCallback is, can fill it through its getters and setters. @Keep stops
 * code shrinking from removing or renaming those members. Besides the stored fields, it gives the
 * list layer an identity through getViewId, which prefers an explicit viewId, then itemId, then
 * key, and caches the choice. equals and hashCode build on that identity, so two instances
 * carrying the same id compare equal even when other fields differ, and that lets the adapter
 * replace or remove a row by id.
 */
package com.fenrator.android.wagon.dispatch.model;

import androidx.annotation.Keep;

import com.fenrator.android.wagon.models.AnyItem;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.widget.ListItem;

import app.ui.AppUtils;

import app.firestore.KeyedItem;

import java.util.List;
import java.util.Objects;

@Keep
public class DispatchRequest implements ListItem, KeyedItem {
    /**
     * These flags default to false when never set, and nothing here keeps them consistent with
     * status.
     */
    private boolean completed, started, vendorOrder, nonNegotiable;
    private String businessType, contactNumber, country, state, locality, city, lga, street, createAt,
            deliveryCode, key, itemId, locationName, provider, providerCallLine, providerId, startTime,
            status, uniqueId, recipientName, recipientId, customerId, orderReference, dispatchDetails,
            destinationServerAction;
    /**
     * These values default to 0 when never set, so an unset fare and a zero fare look the same.
     */
    private int fare, fareOffer, amountSpent, noOfOffers;
    private double latitude, longitude;
    private List<AnyItem> offers;
    private Order orderData;
    /**
     * This field stays null until getViewId fills it on first call, and setViewId can force a
     * value that overrides both itemId and key.
     */
    private String viewId;
    private int viewType;

    @Override
    public boolean equals(Object o){
        if (this == o)
            return true;
        if(o instanceof DispatchRequest){
            DispatchRequest request = (DispatchRequest) o;
            // When the viewId field is null, the check falls back to itemId and then to key, which
            // must then be non-null or this throws NullPointerException. The field is read
            // directly, so once getViewId or hashCode has cached a value, comparison switches to
            // that cached value.
            return viewId != null ? viewId.equals(request.getViewId()) : itemId != null ? itemId.equals(request.getItemId()) :  key.equals(request.key);
        }
        return false;
    }

    public int getAmountSpent() {
        return amountSpent;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getCity() {
        return city;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getCountry() {
        return country;
    }

    public String getCreateAt() {
        return createAt;
    }

    /**
     * Reads the same createAt field as getCreateAt, so both names expose one stored value, and
     * createAt has no second setter.
     */
    public String getCreatedAt() {
        return createAt;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getDeliveryCode() {
        return deliveryCode;
    }

    public String getDestinationServerAction() {
        return destinationServerAction;
    }

    public String getDispatchDetails() {
        return dispatchDetails;
    }

    public int getFare() {
        return fare;
    }

    public int getFareOffer() {
        return fareOffer;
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

    public String getLocality() {
        return locality;
    }

    public String getLocationName() {
        return locationName;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getNoOfOffers() {
        return noOfOffers;
    }

    public List<AnyItem> getOffers() {
        return offers;
    }

    public Order getOrderData() {
        return orderData;
    }

    public String getOrderReference() {
        return orderReference;
    }

    public String getProvider() {
        return provider;
    }

    public String getProviderCallLine() {
        return providerCallLine;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getStartTime() {
        return startTime;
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

    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getViewId() {
        // A cached or explicit value wins. Otherwise key is taken and then replaced by itemId when
        // itemId passes AppUtils.isNonEmpty. For key k1 and itemId i9 the result is i9, which
        // stays cached even if itemId later changes. If the stored value fails the check, the next
        // call derives it again.
        if(AppUtils.isNonEmpty(viewId)) return viewId;
        viewId = key;
        if(AppUtils.isNonEmpty(itemId)){
            viewId = itemId;
        }
        return viewId;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    /**
     * Looks only at the offers list and not at noOfOffers, so a non-zero count with a null or
     * empty list still yields false.
     */
    public boolean hasOffers(){
        return (getOffers() != null && getOffers().size() > 0);
    }

    @Override
    public int hashCode() {
        // The hash depends on the same identity as getViewId, which is cached on first use, so
        // later changes to key or itemId do not change it.
        return Objects.hash(getViewId());
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isNonNegotiable() {
        return nonNegotiable;
    }

    /**
     * Every request reports itself selectable, whatever its status or completion flags.
     */
    public boolean isSelectable(){
        return true;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isVendorOrder() {
        return vendorOrder;
    }

    public void setAmountSpent(int amountSpent) {
        this.amountSpent = amountSpent;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setDeliveryCode(String deliveryCode) {
        this.deliveryCode = deliveryCode;
    }

    public void setDestinationServerAction(String destinationServerAction) {
        this.destinationServerAction = destinationServerAction;
    }

    public void setDispatchDetails(String dispatchDetails) {
        this.dispatchDetails = dispatchDetails;
    }

    public void setFare(int fare) {
        this.fare = fare;
    }

    public void setFareOffer(int fareOffer) {
        this.fareOffer = fareOffer;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Changing key after getViewId has cached an identity does not change that identity, equals or
     * hashCode.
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

    public void setNoOfOffers(int noOfOffers) {
        this.noOfOffers = noOfOffers;
    }

    public void setNonNegotiable(boolean nonNegotiable) {
        this.nonNegotiable = nonNegotiable;
    }

    public void setOffers(List<AnyItem> offers) {
        this.offers = offers;
    }

    public void setOrderData(Order orderData) {
        this.orderData = orderData;
    }

    public void setOrderReference(String orderReference) {
        this.orderReference = orderReference;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setProviderCallLine(String providerCallLine) {
        this.providerCallLine = providerCallLine;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStarted(boolean started) {
        this.started = started;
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

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setVendorOrder(boolean vendorOrder) {
        this.vendorOrder = vendorOrder;
    }

    /**
     * Passing null, or a value that fails AppUtils.isNonEmpty, makes the next getViewId call
     * derive the id from itemId or key again.
     */
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
