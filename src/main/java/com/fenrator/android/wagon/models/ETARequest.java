/*
 * Bundles the inputs for an ETA lookup: a restaurant key and area, the user's area, an items
 * total, a cart count and three boolean flags. It can be created only through its eight-argument
 * constructor, since there is no no-arg constructor. After that, setters change single fields.
 */
package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;

@Keep
public class ETARequest {
    private int itemsTotal;
    private boolean isPartyModeOn;
    private boolean restaurantsAreNoAllInUniben;
    private String userArea;
    private String resArea;
    private boolean hasRestaurantFromDifferentRegions;
    private int noOfCarts;
    private String resKey;

    /**
     * Arguments come in a different order from the field declarations: resKey first and noOfCarts
     * last. userArea and resArea are adjacent Strings, and the three booleans share one type, so
     * swapping two of them compiles without error. For example, passing isPartyModeOn where
     * restaurantsAreNoAllInUniben belongs goes unnoticed.
     */
    public ETARequest(String resKey, int itemsTotal, boolean isPartyModeOn, boolean restaurantsAreNoAllInUniben, String userArea, String resArea, boolean hasRestaurantFromDifferentRegions, int noOfCarts) {
        this.resKey = resKey;
        this.itemsTotal = itemsTotal;
        this.isPartyModeOn = isPartyModeOn;
        this.restaurantsAreNoAllInUniben = restaurantsAreNoAllInUniben;
        this.userArea = userArea;
        this.resArea = resArea;
        this.hasRestaurantFromDifferentRegions = hasRestaurantFromDifferentRegions;
        this.noOfCarts = noOfCarts;
    }

    public int getItemsTotal() {
        return this.itemsTotal;
    }

    public int getNoOfCarts() {
        return this.noOfCarts;
    }

    public String getResArea() {
        return this.resArea;
    }

    public String getResKey() {
        return this.resKey;
    }

    public String getUserArea() {
        return this.userArea;
    }

    public boolean isHasRestaurantFromDifferentRegions() {
        return this.hasRestaurantFromDifferentRegions;
    }

    /**
     * The getter keeps the field's name, isPartyModeOn, while the setter is setPartyModeOn, so the
     * two do not form a matching pair by name.
     */
    public boolean isPartyModeOn() {
        return this.isPartyModeOn;
    }

    public boolean isRestaurantsAreNoAllInUniben() {
        return this.restaurantsAreNoAllInUniben;
    }

    public void setHasRestaurantFromDifferentRegions(boolean hasRestaurantFromDifferentRegions) {
        this.hasRestaurantFromDifferentRegions = hasRestaurantFromDifferentRegions;
    }

    public void setItemsTotal(int itemsTotal) {
        this.itemsTotal = itemsTotal;
    }

    public void setNoOfCarts(int noOfCarts) {
        this.noOfCarts = noOfCarts;
    }

    public void setPartyModeOn(boolean isPartyModeOn) {
        this.isPartyModeOn = isPartyModeOn;
    }

    public void setResArea(String resArea) {
        this.resArea = resArea;
    }

    public void setResKey(String resKey) {
        this.resKey = resKey;
    }

    public void setRestaurantsAreNoAllInUniben(boolean restaurantsAreNoAllInUniben) {
        this.restaurantsAreNoAllInUniben = restaurantsAreNoAllInUniben;
    }

    public void setUserArea(String userArea) {
        this.userArea = userArea;
    }
}
