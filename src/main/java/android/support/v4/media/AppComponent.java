/*
 * Acts as a dependency holder whose Object fields are filled in one of three ways, depending on
 * the constructor. The int constructor leaves every field null. The module constructor stores
 * factories from the remote and logger modules. It wraps the logger service, Gson and remote
 * repository in di.CachedProvider, and the repository is built from the other providers. The
 * context constructor instead fills the same fields with styles loaded from calendar theme
 * attributes and a Paint. Because the fields are untyped, each getter and createEventLogger casts
 * them, and the casts only succeed for objects of the matching kind.
 */
package android.support.v4.media;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;

import com.flutterwave.raveandroid.R;
import com.flutterwave.raveandroid.rave_java_commons.NetworkRequestExecutor;
import com.flutterwave.raveandroid.rave_java_commons.NetworkRequestExecutor_Factory;
import com.flutterwave.raveandroid.rave_logger.EventLogger;
import com.flutterwave.raveandroid.rave_logger.LoggerService;
import com.flutterwave.raveandroid.rave_logger.di.EventLoggerModule;
import com.flutterwave.raveandroid.rave_logger.di.EventLoggerModule_ProvidesLoggerServiceFactory;
import com.flutterwave.raveandroid.rave_remote.RemoteRepository_Factory;
import com.flutterwave.raveandroid.rave_remote.di.RemoteModule;
import com.flutterwave.raveandroid.rave_remote.di.RemoteModule_GsonFactory;
import com.flutterwave.raveandroid.rave_remote.di.RemoteModule_ProvidesApiServiceFactory;
import com.flutterwave.raveandroid.rave_remote.di.RemoteModule_ProvidesBarterApiServiceFactory;
import com.flutterwave.raveandroid.rave_remote.di.RemoteModule_ProvidesBarterRetrofitFactory;
import com.flutterwave.raveandroid.rave_remote.di.RemoteModule_ProvidesRetrofitFactory;
import com.google.android.material.datepicker.k_2;
import com.google.gson.Gson;

import javax.inject.Provider;

import persistence.PersistenceLayer;

import sync.SyncCoordinator;

import equality.EqualityUtils;

import layout.LayoutUtils;

public class AppComponent {

    public Object apiServiceProvider;
    public Object barterApiServiceProvider;
    public Object barterRetrofitProvider;
    public Object gsonProvider;
    public Object loggerServiceProvider;
    public Object remoteRepositoryProvider;

    public Object retrofitProvider;

    public Object networkExecutorFactory;

    public final EventLogger createEventLogger(){
        // Calls get on both providers on every call, so this needs the module constructor; fields
        // left null or set by the context constructor cannot be cast to Provider.
        return new EventLogger((LoggerService) ((Provider) this.loggerServiceProvider).get(), new NetworkRequestExecutor((Gson) ((Provider) this.gsonProvider).get()));
    }

    public final store.LocalDataStore getLocalStore() {
        // Reads the gsonProvider field as the store; checkNotNull raises the given message when
        // the field is still null.
        store.LocalDataStore localStore = (store.LocalDataStore)this.gsonProvider;

        LayoutUtils.checkNotNull(localStore, "localStore not initialized yet");
        return localStore;
    }

    public final PersistenceLayer getPersistence() {
        // Reads the loggerServiceProvider field as the persistence layer, with the same null check
        // as the store getter.
        PersistenceLayer persistence = (PersistenceLayer)this.loggerServiceProvider;

        LayoutUtils.checkNotNull(persistence, "persistence not initialized yet");
        return persistence;
    }

    public final SyncCoordinator getSyncEngine() {

        // Reads the retrofitProvider field as the sync coordinator, with the same null check.
        SyncCoordinator syncEngine = (SyncCoordinator)this.retrofitProvider;

        LayoutUtils.checkNotNull(syncEngine, "syncEngine not initialized yet");
        return syncEngine;
    }
    public AppComponent(int i) {
    }

    public AppComponent(RemoteModule remoteModule, EventLoggerModule eventLoggerModule) {
        this.loggerServiceProvider = di.CachedProvider.of(EventLoggerModule_ProvidesLoggerServiceFactory.create(eventLoggerModule));
        this.gsonProvider = di.CachedProvider.of(RemoteModule_GsonFactory.create(remoteModule));
        this.retrofitProvider = RemoteModule_ProvidesRetrofitFactory.create(remoteModule);
        this.barterRetrofitProvider = RemoteModule_ProvidesBarterRetrofitFactory.create(remoteModule);
        this.apiServiceProvider = RemoteModule_ProvidesApiServiceFactory.create(remoteModule);
        this.barterApiServiceProvider = RemoteModule_ProvidesBarterApiServiceFactory.create(remoteModule);
        // Passes the same gsonProvider wrapper that the repository receives, so the executor and
        // the repository share one Gson source.
        this.networkExecutorFactory = NetworkRequestExecutor_Factory.create((Provider)this.gsonProvider);
        // Each field read here must already be assigned above; moving this line earlier would pass
        // nulls into RemoteRepository_Factory.create.
        this.remoteRepositoryProvider = di.CachedProvider.of(RemoteRepository_Factory.create((Provider)this.retrofitProvider, (Provider)this.barterRetrofitProvider, (Provider)this.apiServiceProvider, (Provider)this.barterApiServiceProvider, (Provider)this.gsonProvider, (NetworkRequestExecutor_Factory)this.networkExecutorFactory));

    }

    public AppComponent(Context context) {

        // Resolves the materialCalendarStyle theme attribute and uses its data as the style
        // resource whose CALENDAR_ATTRS values are read.
        TypedArray a = context.obtainStyledAttributes(EqualityUtils.resolveAttribute(R.attr.materialCalendarStyle, context, k_2.class.getCanonicalName()).data, styleable.Styleables.CALENDAR_ATTRS);
        // Indices are positions within CALENDAR_ATTRS, and a default of 0 is used when the
        // attribute is absent.
        loggerServiceProvider = style.StyleLoader.load(context, a.getResourceId(4, 0));
        networkExecutorFactory = style.StyleLoader.load(context, a.getResourceId(2, 0));
        gsonProvider = style.StyleLoader.load(context, a.getResourceId(3, 0));
        retrofitProvider = style.StyleLoader.load(context, a.getResourceId(5, 0));
        // Index 7 holds a color rather than a style; its default color becomes the Paint color
        // below.
        ColorStateList colorStateList = LayoutUtils.getColorStateList(context, a, 7);
        barterRetrofitProvider = style.StyleLoader.load(context, a.getResourceId(9, 0));
        apiServiceProvider = style.StyleLoader.load(context, a.getResourceId(8, 0));
        barterApiServiceProvider = style.StyleLoader.load(context, a.getResourceId(10, 0));

        Paint remoteRepositoryProvider = new Paint();
        remoteRepositoryProvider.setColor(colorStateList.getDefaultColor());
        this.remoteRepositoryProvider = remoteRepositoryProvider;

        // Recycled only after every read, because a TypedArray must not be accessed once it is
        // recycled.
        a.recycle();
    }
}
