/*
 * Data model for one anywork request, used as a KeyedItem for Firestore data and as a list item in
 * the pending requests adapter. Beyond plain getters and setters, it carries identity logic.
 * equals compares viewId, then itemId, then the key. getViewId fills viewId from itemId or key on
 * first use, so the adapter can match the same request across updates. Callers set
 * destinationServerAction to name the server operation for a submission, and copy fareOffer into
 * fare when the main fare changes.
 */
package com.fenrator.android.wagon.anywork.model;

import androidx.annotation.Keep;

import com.fenrator.android.wagon.models.AnyItem;
import com.fenrator.android.widget.ListItem;

import app.firestore.KeyedItem;
import app.ui.AppUtils;

import java.util.List;
import java.util.Objects;

@Keep
public class AnyworkRequest implements ListItem, KeyedItem {
    private String businessType;
    private String category;
    private String city;
    private boolean completed;
    private String contactNumber;
    private String country;
    private String createAt;
    /**
     * Server operation chosen by the caller just before submitting, for example
     * "AnyworkUpdateMainFare" or "AnyworkCounterProviderOfferFare".
     */
    private String destinationServerAction;
    /**
     * Whole amounts. FareOfferListener fills fareOffer from Integer.parseInt and copies it into
     * fare when the main fare is updated; action 0 computes its charge as a percentage of fare.
     */
    private int fare;
    private int fareOffer;
    private String itemId;
    /**
     * Key given through setKey; it is the last fallback for both equality and the view id.
     */
    private String key;
    private double latitude;
    private String lga;
    private String locality;
    private String locationName;
    private double longitude;
    private int noOfOffers;
    private boolean nonNegotiable;
    private List<AnyItem> offers;
    private String provider;
    private String providerCallLine;
    private String providerId;
    private String recipientId;
    private String recipientName;
    private String startTime;
    private boolean started;
    private String state;
    private String status;
    private String street;
    private String task;
    private String uniqueId;
    /**
     * May be unset until getViewId fills it from itemId or key.
     */
    private String viewId;
    private int viewType;

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;

        if ((obj instanceof AnyworkRequest)) {

            AnyworkRequest request = (AnyworkRequest) obj;

            // A non-null viewId on this object decides alone. It is compared with the other
            // object's getViewId, which may fill in that object's viewId as a side effect. The
            // fields used are therefore not symmetric: this side reads its raw viewId, while the
            // other side goes through getViewId.
            if (viewId != null) {
                return viewId.equals(request.getViewId());
            } else if (itemId != null) {
                return itemId.equals(request.getItemId());
            }

            // Reached when both viewId and itemId are null on this object; this branch needs a
            // non-null key.
            return key.equals(request.key);
        }

        return false;
    }

    public String getBusinessType() {
        return this.businessType;
    }

    public String getCategory() {
        return this.category;
    }

    public String getCity() {
        return this.city;
    }

    public String getContactNumber() {
        return this.contactNumber;
    }

    public String getCountry() {
        return this.country;
    }

    public String getCreateAt() {
        return this.createAt;
    }

    /**
     * Returns the same createAt field as getCreateAt.
     */
    public String getCreatedAt() {
        return this.createAt;
    }

    public String getDestinationServerAction() {
        return this.destinationServerAction;
    }

    public int getFare() {
        return this.fare;
    }

    public int getFareOffer() {
        return this.fareOffer;
    }

    public String getItemId() {
        return this.itemId;
    }

    public String getKey() {
        return this.key;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public String getLga() {
        return this.lga;
    }

    public String getLocality() {
        return this.locality;
    }

    public String getLocationName() {
        return this.locationName;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public int getNoOfOffers() {
        return this.noOfOffers;
    }

    public List<AnyItem> getOffers() {
        return this.offers;
    }

    public String getProvider() {
        return this.provider;
    }

    public String getProviderCallLine() {
        return this.providerCallLine;
    }

    public String getProviderId() {
        return this.providerId;
    }

    public String getRecipientId() {
        return this.recipientId;
    }

    public String getRecipientName() {
        return this.recipientName;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public String getState() {
        return this.state;
    }

    public String getStatus() {
        return this.status;
    }

    public String getStreet() {
        return this.street;
    }

    public String getTask() {
        return this.task;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    @Override
    public String getViewId() {

        // Without a view id, use the item id if set, else the key
        if (AppUtils.isNonEmpty(viewId)) {
            return viewId;
        } else {
            // Once viewId passes the isNonEmpty check, it is returned unchanged. Later setItemId
            // or setKey calls therefore do not change the view id, unless setViewId resets it.
            viewId = key;
            if (AppUtils.isNonEmpty(itemId)) {
                viewId = itemId;
            }
        }

        return viewId;
    }

    @Override
    public int getViewType() {
        return this.viewType;
    }

    public boolean hasOffers() {
        // True only with two or more entries. A list holding one offer, or a null list, gives
        // false.
        return this.getOffers() != null && this.getOffers().size() > 1;
    }

    /**
     * The constant keeps equal requests hashing alike, but it puts every request in the same
     * bucket of any hash-based collection.
     */
    @Override
    public int hashCode() {
        // equals may match on viewId, itemId or key, so no single field can be hashed safely
        return 0;
    }

    public boolean isCompleted() {
        return this.completed;
    }

    public boolean isNonNegotiable() {
        return this.nonNegotiable;
    }

    /**
     * Always true; no request is excluded from selection.
     */
    public boolean isSelectable() {
        return true;
    }

    public boolean isStarted() {
        return this.started;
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

    public void setDestinationServerAction(String destinationServerAction) {
        this.destinationServerAction = destinationServerAction;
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

    public void setTask(String task) {
        this.task = task;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Setting a value that fails AppUtils.isNonEmpty makes the next getViewId derive the id again
     * from itemId or key.
     */
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    /**
     * Set through the fragment's assignViewType before the request is added to or replaced in the
     * adapter.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
