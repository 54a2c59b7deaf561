/*
 * Wraps Google Maps web calls for reverse geocoding, geocoding, place details and driving distance
 * as Play Services Task objects, served through one shared instance. Each method creates a
 * TaskCompletionSource and starts an asynchronous request on the shared GeoApiContext. It passes
 * the source to a callback object from the geocoding package and returns its task at once, before
 * the request finishes. The context is built on the first getInstance call, using the API key from
 * the app's string resources, so App.appContext must already be set by then. The place-details
 * callbacks also receive this client, and the static convertPlaceDetails exposes the private
 * extraction step to outside code.
 */
package com.fenrator.android.wagon.googlemap;

import androidx.annotation.Keep;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.maps.DistanceMatrixApi;
import com.google.maps.GeoApiContext;
import com.google.maps.GeocodingApi;
import com.google.maps.PlaceDetailsRequest;
import com.google.maps.PlacesApi;
import com.google.maps.model.AddressComponent;
import com.google.maps.model.GeocodingResult;
import com.google.maps.model.LatLng;
import com.google.maps.model.PlaceDetails;
import com.google.maps.model.TravelMode;

import geocoding.DistanceMatrixCallback;
import geocoding.GeocodeCallback;
import geocoding.PlaceDetailsCallback;
import geocoding.PlaceDetailsViewportCallback;
import geocoding.ReverseGeocodeCallback;

@Keep
public class GeocodingClient {
    /**
     * Static bridge to the private extractPlaceDetails, so code outside this class can build a
     * PlaceDetailsResult from a client instance.
     */
    public static PlaceDetailsResult convertPlaceDetails(GeocodingClient geocodingClient, PlaceDetails placeDetails) {
        return geocodingClient.extractPlaceDetails(placeDetails);
    }

    private static final String TAG = GeocodingClient.class.getSimpleName();
    private static GeocodingClient instance;
    /**
     * Shared by every request from this client; set once in the private constructor and never
     * replaced.
     */
    private final GeoApiContext geoApiContext;

    private GeocodingClient() {
        this.geoApiContext = new GeoApiContext.Builder().apiKey(com.fenrator.android.wagon.App.appContext.getString(com.fenrator.android.wagon.R.string.google_api_key)).build();
    }

    /**
     * Creates the single instance on the first call. Holding the class lock means concurrent first
     * calls cannot build two contexts.
     */
    public static synchronized GeocodingClient getInstance() {
        GeocodingClient geocodingClient;
        synchronized (GeocodingClient.class) {
            if (instance == null) {
                instance = new GeocodingClient();
            }
            geocodingClient = instance;
        }
        return geocodingClient;
    }

    public Task<GeocodingResult[]> reverseGeocodeLocation(LatLng location) {
        TaskCompletionSource<GeocodingResult[]> taskCompletionSource = new TaskCompletionSource<>();
        GeocodingApi.reverseGeocode(this.geoApiContext, location).setCallback(new ReverseGeocodeCallback(taskCompletionSource));
        return taskCompletionSource.getTask();
    }

    public Task<GeocodingResult[]> geocodeAddress(String address) {
        TaskCompletionSource<GeocodingResult[]> taskCompletionSource = new TaskCompletionSource<>();
        GeocodingApi.geocode(this.geoApiContext, address).setCallback(new GeocodeCallback(taskCompletionSource));
        return taskCompletionSource.getTask();
    }

    /**
     * Requests the same three fields as the two-argument overload, but completes through
     * PlaceDetailsCallback and has no address-component flag.
     */
    @Deprecated
    public Task<PlaceDetailsResult> getPlaceDetails(String placeId) {
        TaskCompletionSource<PlaceDetailsResult> taskCompletionSource = new TaskCompletionSource<>();
        PlacesApi.placeDetails(this.geoApiContext, placeId).fields(PlaceDetailsRequest.FieldMask.NAME, PlaceDetailsRequest.FieldMask.GEOMETRY, PlaceDetailsRequest.FieldMask.ADDRESS_COMPONENT).setCallback(new PlaceDetailsCallback(this, taskCompletionSource));
        return taskCompletionSource.getTask();
    }

    public Task<PlaceDetailsResult> getPlaceDetails(String placeId, boolean includeAddressComponent) {
        TaskCompletionSource<PlaceDetailsResult> taskCompletionSource = new TaskCompletionSource<>();
        // The ADDRESS_COMPONENT field is always requested. includeAddressComponent only reaches
        // the callback and does not change the request.
        PlacesApi.placeDetails(this.geoApiContext, placeId).fields(PlaceDetailsRequest.FieldMask.NAME, PlaceDetailsRequest.FieldMask.GEOMETRY, PlaceDetailsRequest.FieldMask.ADDRESS_COMPONENT).setCallback(new PlaceDetailsViewportCallback(this, includeAddressComponent, taskCompletionSource));
        return taskCompletionSource.getTask();
    }

    public Task<Long> calculateDistance(LatLng origin, LatLng destination) {
        TaskCompletionSource<Long> taskCompletionSource = new TaskCompletionSource<>();
        // Sends exactly one origin and one destination, always with DRIVING mode.
        DistanceMatrixApi.newRequest(this.geoApiContext).origins(origin).destinations(destination).mode(TravelMode.DRIVING).setCallback(new DistanceMatrixCallback(taskCompletionSource));
        return taskCompletionSource.getTask();
    }

    /**
     * Reads geometry and its viewport without null checks, so a response lacking either throws
     * NullPointerException here. The address components are passed on as they come, null included.
     */
    private PlaceDetailsResult extractPlaceDetails(PlaceDetails placeDetails) {
        String name = placeDetails.name;
        LatLng location = placeDetails.geometry.location;
        LatLng northeastViewport = placeDetails.geometry.viewport.northeast;
        LatLng southwestViewport = placeDetails.geometry.viewport.southwest;
        AddressComponent[] addressComponents = placeDetails.addressComponents;
        return new PlaceDetailsResult(name, location, northeastViewport, southwestViewport, addressComponents);
    }
}
