/*
 * Groups one food order into four maps, each keyed by a String: the food items, the vendor, the
 * delivery zone and an integer total. Every map starts out empty, so the getters return a non-null
 * map until a setter replaces it. The getters return the maps themselves, so a caller that adds
 * entries changes this order directly.
 */
package com.fenrator.android.wagon.kitchens.model;

import androidx.annotation.Keep;

import com.fenrator.android.wagon.models.DeliveryZone;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class FoodMarketplaceOrder {
    private Map <String, List <MarketplaceFoodItem>> items = new HashMap <> ();
    private Map <String, MarketplaceVendor> vendors = new HashMap<> ();
    private Map <String, DeliveryZone> deliveryZones = new HashMap<> ();
    /**
     * Totals are stored as Integer values, so a key with no entry gives null from get, not 0.
     */
    private Map <String, Integer> totals = new HashMap<> ();

    public Map <String, DeliveryZone> getDeliveryZones () {
        return deliveryZones;
    }

    public Map <String, List <MarketplaceFoodItem>> getItems () {
        return this.items;
    }

    public Map<String, Integer> getTotals () { return totals; }

    public Map<String, MarketplaceVendor> getVendors () { return vendors; }

    public void setDeliveryZones (Map<String, DeliveryZone> deliveryZones) {
        this.deliveryZones = deliveryZones;
    }

    public void setItems (Map<String, List<MarketplaceFoodItem>> items) {
        this.items = items;
    }

    public void setTotals (Map<String, Integer> totals) {
        this.totals = totals;
    }

    public void setVendors (Map <String, MarketplaceVendor> vendors) {
        this.vendors = vendors;
    }

}
