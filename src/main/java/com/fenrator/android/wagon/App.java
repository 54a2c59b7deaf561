package com.fenrator.android.wagon;

import android.app.Application;
import android.content.Context;

import co.paystack.android.PaystackSdk;
import repository.AppRepository;

/**
 * The application. Its context is kept in statics for the classes that have no context of their
 * own; several of them read preferences in static initialisers, so onCreate sets these first.
 */
public class App extends Application {
    public static App instance;
    public static Context context;
    public static Context appContext;

    /**
     * The food screens' shopping session (carts, party mode), read through getApplication().
     */
    public final AppRepository appHelper = new AppRepository();

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        appContext = getApplicationContext();
        // The card form (PaystackPayActivity) charges through the Paystack SDK, which reads its public
        // key from the manifest (co.paystack.android.PublicKey).
        PaystackSdk.initialize(getApplicationContext());
    }
}
