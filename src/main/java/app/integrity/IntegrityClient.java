/*
 * Builds and holds what the Play Integrity token flow needs from a RequestConfig: the cloud
 * project number, an IntegrityManager created from the config's context, an API client, an empty
 * token cache and two executors. IntegrityContinuation reads projectNumber, manager and
 * workExecutor from here while it chains token requests.
 */
package app.integrity;

import com.google.android.play.core.integrity.IntegrityManager;
import com.google.android.play.core.integrity.IntegrityManagerFactory;

import app.callbacks.RestaurantsLoadCallback;
import app.camera.TokenCache;

import config.RequestConfig;

import provider.TokenProvider;

import java.util.concurrent.Executor;

/**
 * {@link TokenProvider} implementation backed by the Play Integrity API.
 */
public final class IntegrityClient implements TokenProvider {
    public final RestaurantsLoadCallback apiClient;
    public final Executor callbackExecutor;
    /**
     * Kept as text; IntegrityContinuation turns it into a long with Long.parseLong, so it must
     * hold a plain decimal number or that call throws NumberFormatException.
     */
    public final String projectNumber;
    public final Executor workExecutor;
    public final IntegrityManager manager;
    public final TokenCache tokenCache;

    public IntegrityClient(RequestConfig requestConfig, Executor callbackExecutor, Executor workExecutor) {
        // The config is validated before its options and context are read, so no field of this
        // object is built from unchecked input.
        requestConfig.checkValid();
        String projectNumber = requestConfig.options.projectNumber;
        requestConfig.checkValid();
        IntegrityManager manager = IntegrityManagerFactory.create(requestConfig.context);
        RestaurantsLoadCallback apiClient = new RestaurantsLoadCallback(requestConfig);
        TokenCache tokenCache = new TokenCache();
        this.manager = manager;
        this.projectNumber = projectNumber;
        this.callbackExecutor = callbackExecutor;
        this.apiClient = apiClient;
        this.tokenCache = tokenCache;
        this.workExecutor = workExecutor;
    }
}
