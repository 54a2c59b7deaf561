/*
 * Static helpers for location work. parseAddress maps Maps address components onto a Location with
 * filled-in fallbacks, searchPlaces runs a Places autocomplete query, and fetchLastLocation reads
 * the fused provider's last known location. Both query methods first call initClients, which
 * lazily creates the two shared static clients, and hand their results to listeners that report to
 * a ResultCallback3. The place-details and reverse-geocode listeners reuse parseAddress to build
 * their Location.
 */
package geocoding;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.maps.model.AddressComponent;
import com.google.maps.model.AddressComponentType;
import com.fenrator.android.wagon.models.Location;

import app.firestore.SuccessListener;
import androidx.appcompat.app.AppCompatActivity;
import app.ui.ResultCallback3;

public abstract class PlacesHelper {
    /**
     * Shared by all callers and null until initClients first runs.
     */
    public static PlacesClient placesClient;
    public static FusedLocationProviderClient locationClient;

    /**
     * A component's long name is applied once for every type it lists, so the outcome depends on
     * the order of the components. When components is null, the empty Location is returned without
     * any of the defaults below.
     */
    public static Location parseAddress(AddressComponent[] components) {
        Location location = new Location();

        if (components != null) {
            for (AddressComponent component : components) {
                AddressComponentType[] types = component.types;
                String longName = component.longName;

                for (AddressComponentType type : types) {
                    switch (type) {
                        case COUNTRY:
                            location.setCountry(longName);
                            break;

                        case ADMINISTRATIVE_AREA_LEVEL_1:
                            location.setState(longName);
                            break;

                        case ADMINISTRATIVE_AREA_LEVEL_2:
                            location.setLga(longName);
                            break;

                        case LOCALITY:
                            location.setCity(longName);
                            break;

                        case ROUTE:
                            // ROUTE appends to any street already set. STREET_NUMBER "12" followed
                            // by ROUTE "Allen Avenue" gives "12 Allen Avenue", while the reverse
                            // order gives "Allen Avenue", because a number is taken only when no
                            // street exists yet.
                            if (location.getStreet() == null) {
                                location.setStreet(longName);
                            } else {
                                location.setStreet(location.getStreet() + " " + longName);
                            }
                            break;

                        case STREET_NUMBER:
                            if (location.getStreet() == null) {
                                location.setStreet(longName);
                            }
                            break;

                        case SUBLOCALITY:
                        case NEIGHBORHOOD:
                            // The first sublocality or neighborhood wins, and later ones are
                            // ignored.
                            if (location.getLocality() == null) {
                                location.setLocality(longName);
                            }
                            break;

                        case ADMINISTRATIVE_AREA_LEVEL_3:
                            // When no street is known yet, the current locality (possibly null)
                            // moves into street and this area becomes the locality.
                            if (location.getStreet() == null) {
                                location.setStreet(location.getLocality());
                                location.setLocality(longName);
                            }
                            break;
                    }
                }
            }
            // The fallbacks run in a fixed order, and each one reads values already resolved. With
            // neither city nor locality found, city becomes "Unknown City" and locality then
            // copies that city. State, street and LGA fall back to the locality as it stands at
            // their step.
            location.setCountry(location.getCountry() != null ? location.getCountry() : "Unknown Country");
            String state = location.getState() != null ? location.getState() : location.getLocality() != null ? location.getLocality() : "Unknown State";
            location.setState(state);
            String city = location.getCity() != null ? location.getCity() : location.getLocality() != null ? location.getLocality() : "Unknown City";
            location.setCity(city);
            String street = location.getStreet() != null ? location.getStreet() : location.getLocality() != null ? location.getLocality() : "Unknown Street";
            location.setStreet(street);
            String locality = location.getLocality() != null ? location.getLocality() : location.getCity() != null ? location.getCity() : "Unknown Locality";
            location.setLocality(locality);
            String lga = location.getLga() != null ? location.getLga() : location.getLocality() != null ? location.getLocality() : "Unknown LGA";
            location.setLga(lga);
        } else {
            Log.e("WAGON", "No address components found.");
        }
        return location;
    }

    public static void searchPlaces(String query, AppCompatActivity context, ResultCallback3 callback) {
        // Queries shorter than two characters return without ever calling the callback.
        if (!query.isEmpty() && query.length() >= 2) {
            initClients(context);

            // A fresh token is made on every call, so each search is its own autocomplete session.
            AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();
            FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                    .setQuery(query)
                    .setCountry("NG")
                    .setSessionToken(token)
                    .build();

            // Kind 2 selects the prediction branch of PlacesTaskListener, which delivers a list of
            // LocationSuggestion.
            placesClient.findAutocompletePredictions(request)
                    .addOnCompleteListener(new PlacesTaskListener(callback, 2));
        }
    }

    public static void fetchLastLocation(Context context, ResultCallback3 callback) {
        // Either precise or approximate permission is enough; with neither, the method returns and
        // the callback is never called.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            initClients(context);

            locationClient.getLastLocation()
                    .addOnSuccessListener(new SuccessListener(3, context, callback));
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls create each client only once. Later
     * calls keep the existing instances, so a different context passed afterwards has no effect.
     */
    public static synchronized void initClients(Context context) {
        if (placesClient == null) {
            // The Places client is given the application context, so it does not keep the passed
            // activity.
            Context appContext = context.getApplicationContext();
            placesClient = Places.createClient(appContext);
        }

        if (locationClient == null) {
            locationClient = LocationServices.getFusedLocationProviderClient(context);
        }
    }
}
