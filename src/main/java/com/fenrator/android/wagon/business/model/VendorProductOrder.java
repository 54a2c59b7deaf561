package com.fenrator.android.wagon.business.model;

import androidx.annotation.Keep;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The store part of an order, split by vendor key: each vendor's items, its delivery and service
 * fees and its total. Each map starts empty and the getters return the map itself, so callers fill it
 * in place.
 */
@Keep
public class VendorProductOrder {
    private Map<String, Integer> deliveryFees = new HashMap<>();
    private Map<String, List<VendorItem>> items = new HashMap<>();
    private Map<String, Integer> serviceFees = new HashMap<>();
    private Map<String, Integer> totals = new HashMap<>();
    private Map<String, Vendor> vendors = new HashMap<>();

    public Map<String, Integer> getDeliveryFees() {
        return deliveryFees;
    }

    public void setDeliveryFees(Map<String, Integer> deliveryFees) {
        this.deliveryFees = deliveryFees;
    }

    public Map<String, List<VendorItem>> getItems() {
        return items;
    }

    public void setItems(Map<String, List<VendorItem>> items) {
        this.items = items;
    }

    public Map<String, Integer> getServiceFees() {
        return serviceFees;
    }

    public void setServiceFees(Map<String, Integer> serviceFees) {
        this.serviceFees = serviceFees;
    }

    public Map<String, Integer> getTotals() {
        return totals;
    }

    public void setTotals(Map<String, Integer> totals) {
        this.totals = totals;
    }

    public Map<String, Vendor> getVendors() {
        return vendors;
    }

    public void setVendors(Map<String, Vendor> vendors) {
        this.vendors = vendors;
    }

}
