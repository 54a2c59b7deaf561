/*
 * Gathers the inputs of one business-related API request into a single mutable bean. It holds one
 * optional payload object for each product area, plus an action string, a label, a search query,
 * the user's location, a position index with a last query key, and a verified-vendors flag.
 * Nothing here requires that exactly one payload is set. Unset references stay null, currentIndex
 * stays 0 and verifiedVendors stays false. Getters return the stored references and setters
 * replace them without copying, so later changes to a payload object show through this request.
 */
package com.fenrator.android.wagon.business.model;

import androidx.annotation.Keep;

import com.fenrator.android.wagon.ads.model.Ad;
import com.fenrator.android.wagon.anywork.model.AnyworkRequest;
import com.fenrator.android.wagon.dispatch.model.DispatchRequest;
import com.fenrator.android.wagon.grocery.model.GroceryItem;
import com.fenrator.android.wagon.kitchens.model.MarketplaceFoodItem;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.wagon.rentals.model.RentalProduct;

@Keep
public class BusinessAPIRequest {

    private RestaurantBusiness restaurantBusiness;
    private MarketplaceItem marketplaceItem;
    private GroceryItem groceryItem;
    private MarketplaceFoodItem kitchenItem;
    private DispatchRequest dispatchRequest;
    private RentalProduct rentalItem;
    private AnyworkRequest anyworkRequest;
    private Ad ad;
    private Business business;
    private VendorItem vendorItem;
    private Edible edible;
    /**
     * Business has its own destinationServerAction; this class does not read it from the business
     * field, so the two are set independently.
     */
    private String destinationServerAction, label;
    private String searchQuery;
    private Location userLocation;
    /**
     * currentIndex and lastQueryKey are plain values; nothing here advances or resets them between
     * requests.
     */
    private int currentIndex;
    private String lastQueryKey;
    /**
     * false unless setVerifiedVendors(true) is called.
     */
    private boolean verifiedVendors;

    /**
     * The only constructor; it leaves every field at its default, and callers fill the request
     * through the setters.
     */
    public BusinessAPIRequest() {
    }

    public RestaurantBusiness getRestaurantBusiness() {
        return restaurantBusiness;
    }

    public void setRestaurantBusiness(RestaurantBusiness restaurantBusiness) {
        this.restaurantBusiness = restaurantBusiness;
    }

    public MarketplaceItem getMarketplaceItem() {
        return marketplaceItem;
    }

    public void setMarketplaceItem(MarketplaceItem marketplaceItem) {
        this.marketplaceItem = marketplaceItem;
    }

    public DispatchRequest getDispatchRequest() {
        return dispatchRequest;
    }

    public void setDispatchRequest(DispatchRequest dispatchRequest) {
        this.dispatchRequest = dispatchRequest;
    }

    public Business getBusiness() {
        return business;
    }

    /**
     * Stores the reference, so later changes to that Business show through this request.
     */
    public void setBusiness(Business business) {
        this.business = business;
    }

    public VendorItem getVendorItem() {
        return vendorItem;
    }

    public void setVendorItem(VendorItem vendorItem) {
        this.vendorItem = vendorItem;
    }

    public Edible getEdible() {
        return edible;
    }

    public void setEdible(Edible edible) {
        this.edible = edible;
    }

    public String getDestinationServerAction() {
        return destinationServerAction;
    }

    public void setDestinationServerAction(String destinationServerAction) {
        this.destinationServerAction = destinationServerAction;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public GroceryItem getGroceryItem() {
        return groceryItem;
    }

    public void setGroceryItem(GroceryItem groceryItem) {
        this.groceryItem = groceryItem;
    }

    /**
     * The kitchen payload is typed as MarketplaceFoodItem but kept separate from marketplaceItem,
     * so both can be set at once.
     */
    public MarketplaceFoodItem getKitchenItem() {
        return kitchenItem;
    }

    public void setKitchenItem(MarketplaceFoodItem kitchenItem) {
        this.kitchenItem = kitchenItem;
    }

    public Ad getAd() {
        return ad;
    }

    public void setAd(Ad ad) {
        this.ad = ad;
    }

    public AnyworkRequest getAnyworkRequest() {
        return anyworkRequest;
    }

    public void setAnyworkRequest(AnyworkRequest anyworkRequest) {
        this.anyworkRequest = anyworkRequest;
    }

    /**
     * The rental payload is a RentalProduct held in the field rentalItem, and its getter and
     * setter follow the field name.
     */
    public RentalProduct getRentalItem() {
        return rentalItem;
    }

    public void setRentalItem(RentalProduct rentalItem) {
        this.rentalItem = rentalItem;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public Location getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(Location userLocation) {
        this.userLocation = userLocation;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public String getLastQueryKey() {
        return lastQueryKey;
    }

    public void setLastQueryKey(String lastQueryKey) {
        this.lastQueryKey = lastQueryKey;
    }

    /**
     * Standard boolean getter with the is prefix, so a getter-based mapper sees the property
     * verifiedVendors.
     */
    public boolean isVerifiedVendors() {
        return verifiedVendors;
    }

    public void setVerifiedVendors(boolean verifiedVendors) {
        this.verifiedVendors = verifiedVendors;
    }
}
