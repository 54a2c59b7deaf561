package com.fenrator.android.wagon;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Retrofit picks Android's platform, which hands every callback to the main thread, only when the VM is named
 * Dalvik; under Robolectric it would call back on OkHttp's threads. This has it pick Android's platform, as on a
 * device (robolectric.properties registers it for the whole run): the Paystack SDK's charges and S3Uploader's
 * pre-signed URLs come back to the app on the main thread.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {
    @Implementation
    protected static Object findPlatform() throws ReflectiveOperationException {
        java.lang.reflect.Constructor<?> android = Class.forName("retrofit2.Platform$Android").getDeclaredConstructor();
        android.setAccessible(true);
        return android.newInstance();
    }
}
