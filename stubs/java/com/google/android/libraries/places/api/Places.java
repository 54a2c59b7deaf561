// Stand-in for the not-served Places SDK (com.google.android.libraries.places:places).
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

/**
 * Entry point of the Places stand-in. Its clients answer from places.json, a small list of
 * Benin City and Lagos places shipped beside these classes (stubs/resources).
 */
public final class Places {

    private static volatile boolean initialized;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        if (apiKey == null || apiKey.isEmpty()) {
            throw new IllegalArgumentException("API Key must not be null or empty");
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** A client over the shipped places; the stand-in needs no API key, so initialize() is optional. */
    public static PlacesClient createClient(Context context) {
        return new LocalPlacesClient();
    }
}
