/*
 * Holds one user account record: contact and device details, counters for orders, notifications,
 * referrals and pending deliveries, role and permission flags, and the list of vendors assigned to
 * the user. Its two Date fields carry Firestore's @ServerTimestamp, so when either is null at
 * write time Firestore fills it with the server's time. Unlike Restaurant and Transaction, it
 * keeps Object's identity-based equals and hashCode. Its list view id is a separate viewId field
 * rather than the key, so the two must be set independently.
 */
package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;

import com.fenrator.android.widget.ListItem;

import app.firestore.KeyedItem;

import java.util.Date;
import java.util.List;

import com.google.firebase.firestore.ServerTimestamp;

@Keep
public class User implements KeyedItem, ListItem {

    private String key;
    private String contactNumber;
    private String deviceId;
    private String device;
    private String email;
    private String whatsAppNumber;
    private String name;
    private String pin;
    private String phoneNumber;
    private String fcmToken;
    private String username;
    private int viewType;
    private String profilePicUrl;
    private int noOfOrders;
    /**
     * If lastActive is null when the object is written, Firestore stores the server time. A
     * non-null value is written as given.
     */
    @ServerTimestamp
    private Date lastActive;
    private String onlineTimestamp;
    private String marketplaceSubExpiryDate;
    /**
     * Same server-filled rule as lastActive. This field, not getCreatedAt, carries the account's
     * creation time.
     */
    @ServerTimestamp
    private Date createAtDateTime;
    private boolean canBeReferred;
    /**
     * Its accessors are isVendor() and setVendor(boolean), so JavaBeans naming sees a property
     * called vendor rather than isVendor.
     */
    private boolean isVendor;
    private boolean online;
    private boolean canVerifyUsers;
    private boolean accountVerified;
    /**
     * Counters are plain ints that default to 0. Their setters accept any value, including
     * negatives, and nothing here increments them.
     */
    private int noOfNotifications;
    private int referrals;
    private int noOfPendingDelivery;
    /**
     * Stored by reference, so the list passed to setAssignedVendors is the same list
     * getAssignedVendors returns.
     */
    private List<String> assignedVendors;
    /**
     * Independent of key. getViewId returns this field, so the view id stays null until setViewId
     * is called, even when key is set.
     */
    private String viewId;

    /**
     * Always returns null, whatever else is set; the creation time lives in createAtDateTime.
     */
    public String getCreatedAt() {
        return null;
    }

    public List<String> getAssignedVendors() {
        return assignedVendors;
    }

    public void setAssignedVendors(List<String> assignedVendors) {
        this.assignedVendors = assignedVendors;
    }

    /**
     * Reads viewId, not key, so list code sees whatever setViewId last stored.
     */
    @Override
    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    /**
     * Always true, whatever the account's flags hold.
     */
    public boolean isSelectable() {
        return true;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public boolean isAccountVerified() {
        return accountVerified;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getDevice() {
        return device;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEmail() {
        return email;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public String getKey() {
        return key;
    }

    public Date getLastActive() {
        return lastActive;
    }

    public String getMarketplaceSubExpiryDate() {
        return marketplaceSubExpiryDate;
    }

    public String getName() {
        return name;
    }

    public int getNoOfNotifications() {
        return noOfNotifications;
    }

    public int getNoOfOrders() {
        return noOfOrders;
    }

    public int getNoOfPendingDelivery() {
        return noOfPendingDelivery;
    }

    public String getOnlineTimestamp() {
        return onlineTimestamp;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPin() {
        return pin;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public Date getCreateAtDateTime() {
        return createAtDateTime;
    }

    public int getReferrals() {
        return referrals;
    }

    public String getUsername() {
        return username;
    }

    public String getWhatsAppNumber() {
        return whatsAppNumber;
    }

    public boolean isCanBeReferred() {
        return canBeReferred;
    }

    public boolean isCanVerifyUsers() {
        return canVerifyUsers;
    }

    public boolean isVendor() {
        return isVendor;
    }

    public boolean isOnline() {
        return online;
    }

    public void setAccountVerified(boolean accountVerified) {
        this.accountVerified = accountVerified;
    }

    /**
     * Writes the isVendor field; the parameter name drops the is prefix.
     */
    public void setVendor(boolean vendor) {
        isVendor = vendor;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    public void setLastActive(Date lastActive) {
        this.lastActive = lastActive;
    }

    public void setMarketplaceSubExpiryDate(String marketplaceSubExpiryDate) {
        this.marketplaceSubExpiryDate = marketplaceSubExpiryDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoOfNotifications(int noOfNotifications) {
        this.noOfNotifications = noOfNotifications;
    }

    public void setNoOfOrders(int noOfOrders) {
        this.noOfOrders = noOfOrders;
    }

    public void setNoOfPendingDelivery(int noOfPendingDelivery) {
        this.noOfPendingDelivery = noOfPendingDelivery;
    }

    public void setOnlineTimestamp(String onlineTimestamp) {
        this.onlineTimestamp = onlineTimestamp;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public void setCreateAtDateTime(Date createAtDateTime) {
        this.createAtDateTime = createAtDateTime;
    }

    public void setReferrals(int referrals) {
        this.referrals = referrals;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setWhatsAppNumber(String whatsAppNumber) {
        this.whatsAppNumber = whatsAppNumber;
    }

    public void setCanBeReferred(boolean canBeReferred) {
        this.canBeReferred = canBeReferred;
    }

    public void setCanVerifyUsers(boolean canVerifyUsers) {
        this.canVerifyUsers = canVerifyUsers;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

}
