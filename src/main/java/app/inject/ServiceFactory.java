/*
 * Builds a ServiceEngine on each get call by reading every injected provider once and passing the
 * nine values to its constructor. The constructor takes seven providers from the caller and fills
 * the two cache providers from shared static fields, so every factory instance shares those two.
 * get casts each value to its expected type, so a provider returning another type throws
 * ClassCastException.
 */
package app.inject;

import android.content.Context;

import java.util.concurrent.Executor;

import javax.inject.Provider;

import cache.CacheSource;
import config.ServiceSettings;
import factory.DependencyFactory;
import provision.SessionProvider;
import store.LocalStore;
import store.StoreHelper;
import sync.SyncBridge;

/**
 * Builds a ServiceEngine from the values of its injected providers.
 */
public final class ServiceFactory implements DependencyFactory {

	public final Provider contextProvider;
	public final Provider settingsProvider;
	public final Provider storeProvider;
	public final Provider sessionProvider;
	public final Provider executorProvider;
	public final Provider bridgeProvider;
	public final Provider memoryCacheProvider;
	public final Provider diskCacheProvider;
	public final Provider helperProvider;

	/**
	 * sessionProvider arrives typed as SessionProvider but is stored in a plain Provider field.
	 */
	public ServiceFactory(Provider contextProvider, Provider settingsProvider, Provider storeProvider, SessionProvider sessionProvider,
                          Provider executorProvider, Provider bridgeProvider, Provider helperProvider) {
		// The two cache providers come from shared static instances.
		Provider memoryCacheSource = com.bumptech.glide.c_2.e;
		Provider diskCacheSource = com.bumptech.glide.d_2.e;
		this.contextProvider = contextProvider;
		this.settingsProvider = settingsProvider;
		this.storeProvider = storeProvider;
		this.sessionProvider = sessionProvider;
		this.executorProvider = executorProvider;
		this.bridgeProvider = bridgeProvider;
		this.memoryCacheProvider = memoryCacheSource;
		this.diskCacheProvider = diskCacheSource;
		this.helperProvider = helperProvider;
	}

	@Override
	public Object get() {
		// Each provider's get is called again on every call, so each engine receives whatever the
		// providers return at that moment.
		Context context = (Context) contextProvider.get();
		ServiceSettings settings = (ServiceSettings) settingsProvider.get();
		LocalStore store = (LocalStore) storeProvider.get();
		Session session = (Session) sessionProvider.get();
		Executor executor = (Executor) executorProvider.get();
		SyncBridge bridge = (SyncBridge) bridgeProvider.get();
		CacheSource memoryCache = (CacheSource) memoryCacheProvider.get();
		CacheSource diskCache = (CacheSource) diskCacheProvider.get();
		StoreHelper helper = (StoreHelper) helperProvider.get();

		// memoryCache and diskCache share the type CacheSource, so passing them in swapped order
		// would still compile.
		return new ServiceEngine(context, settings, store, session, executor, bridge, memoryCache, diskCache, helper);
	}

}
