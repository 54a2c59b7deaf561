// Stand-in for the not-served Places SDK (com.google.android.libraries.places:places).
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

/**
 * Entry point of the Places stand-in. Its clients answer from places.json, a small list of
 * Benin City and Lagos places shipped beside these classes (stubs/resources).
 */
public final class Places {

    private Places() {
    }

    /** A client over the shipped places; the stand-in needs no API key. */
    public static PlacesClient createClient(Context context) {
        return new LocalPlacesClient();
    }
}
