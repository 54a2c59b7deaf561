/*
 * Holds the parameters of a paged business search and writes them into an OkHttp HttpUrl.Builder
 * when a caller runs toQueryParameters. The setters fill the fields in any order, and nothing is
 * sent until toQueryParameters is called, which reads the fields as they are at that moment. Some
 * parameters are written every time and others only when their field is set, so the query's shape
 * depends on which setters ran. The location parameters come from a single Location object and are
 * written as one group.
 */
package com.fenrator.android.wagon.kitchens.model;

import androidx.annotation.Keep;

import com.fenrator.android.wagon.models.Location;

import okhttp3.HttpUrl;

import apirequests.QueryParamsWriter;

@Keep
public class BusinessAPIRequest implements QueryParamsWriter {
    /**
     * The three region indices start at -1, so a request whose index setters were never called
     * still sends each of them with the value "-1".
     */
    private int currentLocalityIndex = -1;
    private int currentLGAIndex = -1;
    private int currentCityIndex = -1;
    /**
     * currentIndex starts at 0 and is always sent. BusinessAPIResponse has fields of the same
     * names, currentIndex and lastQueryKey, for the values a result page carries.
     */
    private int currentIndex;

    private String businessType;
    private String lastQueryKey;
    private String searchQuery;
    private String category;
    private String condition;

    private Location userLocation;

    public String getBusinessType() {
        return businessType;
    }

    public String getCategory() {
        return category;
    }

    public String getCondition() {
        return condition;
    }

    public int getCurrentCityIndex() {
        return currentCityIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getCurrentLGAIndex() {
        return currentLGAIndex;
    }

    public int getCurrentLocalityIndex() {
        return currentLocalityIndex;
    }

    public String getLastQueryKey() {
        return lastQueryKey;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public Location getUserLocation() {
        return userLocation;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setCurrentCityIndex(int currentCityIndex) {
        this.currentCityIndex = currentCityIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setCurrentLGAIndex(int currentLGAIndex) {
        this.currentLGAIndex = currentLGAIndex;
    }

    public void setCurrentLocalityIndex(int currentLocalityIndex) {
        this.currentLocalityIndex = currentLocalityIndex;
    }

    public void setLastQueryKey(String lastQueryKey) {
        this.lastQueryKey = lastQueryKey;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public void setUserLocation(Location userLocation) {
        this.userLocation = userLocation;
    }

    /**
     * Parameters are appended in a fixed order: the three region indices, then the optional
     * strings, then the location group, then businessType and currentIndex. Calling it twice on
     * one builder adds every parameter a second time.
     */
    @Override
    public void toQueryParameters (HttpUrl.Builder params) {
        // String.valueOf turns each int into decimal text, so an index of 3 is sent as "3" and the
        // default as "-1".
        params.addQueryParameter ("currentLocalityIndex", String.valueOf (currentLocalityIndex));
        params.addQueryParameter ("currentLGAIndex", String.valueOf (currentLGAIndex));
        params.addQueryParameter ("currentCityIndex", String.valueOf (currentCityIndex));

        // Each optional string is skipped only when it is null. An empty string is still added, as
        // a parameter with an empty value.
        if (lastQueryKey != null) {
            params.addQueryParameter ("lastQueryKey", lastQueryKey);
        }

        if (searchQuery != null) {
            params.addQueryParameter ("searchQuery", searchQuery);
        }

        if (category != null) {
            params.addQueryParameter ("category", category);
        }

        // All eight location parameters are added when a Location is present. Latitude and
        // longitude go through String.valueOf, and the six text fields are passed to
        // addQueryParameter exactly as the getters return them.
        if (userLocation != null) {
            params.addQueryParameter ("latitude", String.valueOf (userLocation.getLatitude ()));
            params.addQueryParameter ("longitude", String.valueOf (userLocation.getLongitude ()));
            params.addQueryParameter ("country", userLocation.getCountry ());
            params.addQueryParameter ("state", userLocation.getState ());
            params.addQueryParameter ("city", userLocation.getCity ());
            params.addQueryParameter ("locality", userLocation.getLocality ());
            params.addQueryParameter ("lga", userLocation.getLga ());
            params.addQueryParameter ("street", userLocation.getStreet ());
        }

        // businessType is added with no null check. OkHttp writes a null value as the bare
        // parameter name with no "=".
        params.addQueryParameter ("businessType", businessType);
        params.addQueryParameter ("currentIndex", String.valueOf (currentIndex));
    }
}
