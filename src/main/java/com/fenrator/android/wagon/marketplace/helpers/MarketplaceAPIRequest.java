/*
 * Holds the filters of a marketplace search and writes them into an OkHttp URL as query
 * parameters. Callers fill the fields through the setters and then pass a URL builder to
 * toQueryParameters. The two indices and the coordinates are written on every call. Each text
 * field is written only when it is non-null, so an unset filter is left out of the URL rather than
 * sent empty.
 */
package com.fenrator.android.wagon.marketplace.helpers;

import androidx.annotation.Keep;

import okhttp3.HttpUrl;

import apirequests.QueryParamsWriter;

@Keep
public class MarketplaceAPIRequest implements QueryParamsWriter {

    /**
     * Both indices start at -1 and are sent as the string -1 until a setter changes them.
     */
    private int currentLGAIndex = -1;
    private int currentStateIndex = -1;

    /**
     * The coordinates default to 0.0 and are sent as 0.0 even when never set.
     */
    private double latitude;
    private double longitude;

    /**
     * A text field left null is dropped from the URL. An empty string is not null, so it is still
     * sent as a parameter with an empty value.
     */
    private String lastQueryKey;
    private String searchQuery;

    private String category;
    private String street;
    private String locality;
    private String state;
    private String lga;
    private String city;
    private String country;
    private String condition;
    private String listingType;


    /**
     * The accessors below only read and write fields and do no checks.
     */
    public String getCategory() {
        return category;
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

    public int getCurrentLGAIndex() {
        return currentLGAIndex;
    }

    public int getCurrentStateIndex() {
        return currentStateIndex;
    }

    public String getLastQueryKey() {
        return lastQueryKey;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLga() {
        return lga;
    }

    public String getListingType() {
        return listingType;
    }

    public String getLocality() {
        return locality;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public String getState() {
        return state;
    }

    public String getStreet() {
        return street;
    }

    public void setCategory(String category) {
        this.category = category;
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

    public void setCurrentLGAIndex(int currentLGAIndex) {
        this.currentLGAIndex = currentLGAIndex;
    }

    public void setCurrentStateIndex(int currentStateIndex) {
        this.currentStateIndex = currentStateIndex;
    }

    public void setLastQueryKey(String lastQueryKey) {
        this.lastQueryKey = lastQueryKey;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLga(String lga) {
        this.lga = lga;
    }

    public void setListingType(String listingType) {
        this.listingType = listingType;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    @Override
    public void toQueryParameters(HttpUrl.Builder mutator) {
        // Each value goes through addQueryParameter, which encodes it, so spaces or ampersands in
        // a search query do not break the URL. Calling this method twice on the same builder adds
        // every parameter twice, because addQueryParameter appends rather than replaces.
        mutator.addQueryParameter("currentLGAIndex", String.valueOf(currentLGAIndex));
        mutator.addQueryParameter("currentStateIndex", String.valueOf(currentStateIndex));
        // String.valueOf on a double gives Java's decimal form, so 6.45 becomes 6.45 and a whole 3
        // becomes 3.0.
        mutator.addQueryParameter("latitude", String.valueOf(latitude));
        mutator.addQueryParameter("longitude", String.valueOf(longitude));

        if (lastQueryKey != null) mutator.addQueryParameter("lastQueryKey", lastQueryKey);
        if (searchQuery != null) mutator.addQueryParameter("searchQuery", searchQuery);
        if (category != null) mutator.addQueryParameter("category", category);

        // The address parts are independent: any subset may be set, and each non-null one is sent
        // on its own.
        if (street != null) mutator.addQueryParameter("street", street);
        if (locality != null) mutator.addQueryParameter("locality", locality);
        if (state != null) mutator.addQueryParameter("state", state);
        if (lga != null) mutator.addQueryParameter("lga", lga);
        if (city != null) mutator.addQueryParameter("city", city);
        if (country != null) mutator.addQueryParameter("country", country);

        // Condition and listing type follow the same rule and are sent only when set.
        if (condition != null) mutator.addQueryParameter("condition", condition);
        if (listingType != null) mutator.addQueryParameter("listingType", listingType);
    }
}
