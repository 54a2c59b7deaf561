package com.fenrator.android.wagon;

import android.provider.Settings;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The App as a phone's process start gives it, for the tests and StartApp (Robolectric takes Test + the
 * manifest's application class by that name): the device has an ANDROID_ID, and the manifest's
 * FirebaseInitProvider, which Robolectric does not start, starts the default FirebaseApp before the
 * application is created.
 */
public class TestApp extends App implements TestLifecycleApplication {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c41d07e9a36");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, getPackageName() + ".firebaseinitprovider");
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /**
     * Lets the answers that a finished test's screens still await (calls to the stand-ins, images) reach them while
     * this application stands, so that none is handed to the next test's main looper before its application exists.
     */
    @Override
    public void afterTest(Method method) {
        try {
            Waits.until(() -> !working(), 10_000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static boolean working() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http")
                || (t.getName().startsWith("glide-source") && t.getState() == Thread.State.RUNNABLE));
    }
}
