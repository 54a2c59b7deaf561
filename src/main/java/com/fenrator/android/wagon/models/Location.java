/*
 * Describes a place as a mutable bean: address parts, a point given by latitude and longitude, and
 * a bounding box given by northeast and southwest corners, plus a key and view fields for list
 * display. The box can be set corner by corner through four setters or all at once from two LatLng
 * values with setBoundingBox, and read back as LatLng through getNortheastLatLng and
 * getSouthwestLatLng. getViewId falls back to key and caches it, as Edible does. No equals or
 * hashCode is declared, so two Location objects are equal only when they are the same instance.
 */
package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;

import com.google.maps.model.LatLng;
import com.fenrator.android.widget.ListItem;

import app.ui.AppUtils;

import app.firestore.KeyedItem;

@Keep
public class Location implements ListItem, KeyedItem {
    private String locality;
    private String lga;
    private String street;
    private String city;
    private String state;
    private String country;
    private String name;
    private String area;
    /**
     * Coordinates are doubles that start at 0.0; isPolygon reads exact 0.0 in two box fields as a
     * signal, so a box corner lying exactly on latitude or longitude 0 affects its answer.
     */
    private double latitude;
    private double longitude;
    private double northeastLatitude;
    private double northeastLongitude;
    private double southwestLatitude;
    private double southwestLongitude;
    private String key;
    private String viewId;
    private int viewType;
    private String createAt;
    private boolean school;


    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Reads createAt, whose setter is setCreateAt, so under bean naming the read property is
     * createdAt and the written one is createAt.
     */
    public String getCreatedAt() {
        return createAt;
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

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    /**
     * Builds a new LatLng from the two stored doubles on every call; changing the returned object
     * does not change this Location.
     */
    public LatLng getNortheastLatLng() {
        return new LatLng(northeastLatitude, northeastLongitude);
    }

    public double getNortheastLatitude() {
        return northeastLatitude;
    }

    public double getNortheastLongitude() {
        return northeastLongitude;
    }

    public LatLng getSouthwestLatLng() {
        return new LatLng(southwestLatitude, southwestLongitude);
    }

    public double getSouthwestLatitude() {
        return southwestLatitude;
    }

    public double getSouthwestLongitude() {
        return southwestLongitude;
    }

    public String getState() {
        return state;
    }

    public String getStreet() {
        return street;
    }

    @Override
    public String getViewId() {
        if (AppUtils.isNonEmpty(viewId))
            return viewId;
        return viewId = key;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    /**
     * Tests only northeastLatitude and southwestLongitude for exact zero. Example: a box never set
     * leaves both at 0.0 and gives true; after setBoundingBox with northeast (6.6, 3.5) and
     * southwest (6.4, 3.3) it gives false.
     */
    public boolean isPolygon() {
        return northeastLatitude == 0 && southwestLongitude == 0;
    }

    public boolean isSchool() {
        return school;
    }

    public boolean isSelectable() {
        return true;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * Both arguments must be non-null, since their lat and lng fields are read directly; the four
     * box fields are overwritten together.
     */
    public void setBoundingBox(LatLng northeast, LatLng southwest) {
        this.northeastLatitude = northeast.lat;
        this.northeastLongitude = northeast.lng;
        this.southwestLatitude = southwest.lat;
        this.southwestLongitude = southwest.lng;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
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

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNortheastLatitude(double northeastLatitude) {
        this.northeastLatitude = northeastLatitude;
    }

    public void setNortheastLongitude(double northeastLongitude) {
        this.northeastLongitude = northeastLongitude;
    }

    public void setSchool(boolean school) {
        this.school = school;
    }

    public void setSouthwestLatitude(double southwestLatitude) {
        this.southwestLatitude = southwestLatitude;
    }

    public void setSouthwestLongitude(double southwestLongitude) {
        this.southwestLongitude = southwestLongitude;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Prints the address parts and the four box values, each in quotes; name, area, latitude,
     * longitude, key and school are left out.
     */
    @Override
    public String toString() {
        return "Location{" +
                "locality='" + locality + '\'' +
                ", lga='" + lga + '\'' +
                ", street='" + street + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", country='" + country + '\'' +
                ", northeastLatitude='" + northeastLatitude + '\'' +
                ", northeastLongitude='" + northeastLongitude + '\'' +
                ", southwestLatitude='" + southwestLatitude + '\'' +
                ", southwestLongitude='" + southwestLongitude + '\'' +
                '}';
    }
}
