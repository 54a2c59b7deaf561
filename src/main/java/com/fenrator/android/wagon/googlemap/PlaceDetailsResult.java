/*
 * Holds the parts of a place lookup that are kept: the name, the centre location, the viewport's
 * northeast and southwest corners, and the address components. GeocodingClient fills it through
 * the five-argument constructor from a PlaceDetails response. The no-argument constructor and the
 * setters let it be built one field at a time. Getters hand back the stored references themselves,
 * so changing a returned array or LatLng changes this object too.
 */
package com.fenrator.android.wagon.googlemap;

import androidx.annotation.Keep;

import com.google.maps.model.AddressComponent;
import com.google.maps.model.LatLng;

@Keep
public class PlaceDetailsResult {
    private AddressComponent[] addressComponents;
    private LatLng location;
    private String name;
    /**
     * Together with southwestViewport, marks the opposite corners of the place's viewport
     * rectangle.
     */
    private LatLng northeastViewport;
    private LatLng southwestViewport;

    /**
     * Leaves every field null until the setters are called.
     */
    public PlaceDetailsResult() {}

    public AddressComponent[] getAddressComponents() {
        return this.addressComponents;
    }

    public LatLng getLocation() {
        return this.location;
    }

    public String getName() {
        return this.name;
    }

    public LatLng getNortheastViewport() {
        return this.northeastViewport;
    }

    public LatLng getSouthwestViewport() {
        return this.southwestViewport;
    }

    public void setAddressComponents(AddressComponent[] addressComponents) {
        this.addressComponents = addressComponents;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNortheastViewport(LatLng northeastViewport) {
        this.northeastViewport = northeastViewport;
    }

    public void setSouthwestViewport(LatLng southwestViewport) {
        this.southwestViewport = southwestViewport;
    }

    /**
     * Stores each argument as given, with no checks or copies, so any of them may be null.
     */
    public PlaceDetailsResult(String name, LatLng location, LatLng northeastViewport, LatLng southwestViewport, AddressComponent[] addressComponents) {
        this.name = name;
        this.location = location;
        this.northeastViewport = northeastViewport;
        this.southwestViewport = southwestViewport;
        this.addressComponents = addressComponents;
    }
}
