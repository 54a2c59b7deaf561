// Stand-in for the not-served Places SDK (com.google.android.libraries.places:places).
package com.google.android.libraries.places.api.model;

import java.util.UUID;

/** Groups the requests of one search session. */
public final class AutocompleteSessionToken {

    private final String token;

    private AutocompleteSessionToken(String token) {
        this.token = token;
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken(UUID.randomUUID().toString());
    }

    @Override
    public String toString() {
        return token;
    }
}
