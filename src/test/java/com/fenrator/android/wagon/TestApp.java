package com.fenrator.android.wagon;

import android.provider.Settings;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;

/**
 * The App as a phone's process start gives it, for the tests and StartApp (Robolectric takes Test + the
 * manifest's application class by that name): the device has an ANDROID_ID, and the manifest's
 * FirebaseInitProvider, which Robolectric does not start, starts the default FirebaseApp before the
 * application is created.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c41d07e9a36");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, getPackageName() + ".firebaseinitprovider");
        super.onCreate();
    }
}
