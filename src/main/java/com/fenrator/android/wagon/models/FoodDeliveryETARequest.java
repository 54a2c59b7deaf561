/*
 * Carries the inputs for a delivery-time query: vendor keys, the user's Location, an order total
 * and a user id, all fixed at construction and changeable later through setters.
 */
package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class FoodDeliveryETARequest{
    private List<String> vendorKeys;
    private Location userLocation;
    private int orderTotal;
    private String userId;

    /**
     * The only constructor needs all four values; the list and Location are stored as passed, not
     * copied, so later changes made by the caller show through.
     */
    public FoodDeliveryETARequest(List<String> vendorKeys, Location userLocation, int orderTotal, String userId) {
        this.vendorKeys = vendorKeys;
        this.userLocation = userLocation;
        this.orderTotal = orderTotal;
        this.userId = userId;
    }

    public int getOrderTotal() {
        return orderTotal;
    }

    public String getUserId() {
        return userId;
    }

    public Location getUserLocation() {
        return userLocation;
    }

    public List<String> getVendorKeys() {
        return vendorKeys;
    }

    public void setOrderTotal(int orderTotal) {
        this.orderTotal = orderTotal;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserLocation(Location userLocation) {
        this.userLocation = userLocation;
    }

    public void setVendorKeys(List<String> vendorKeys) {
        this.vendorKeys = vendorKeys;
    }
}
