/*
 * Resolves once, at construction, whether data collection is enabled. A stored boolean in
 * device-protected shared preferences takes precedence, then the application's manifest meta-data,
 * and otherwise true. The result is kept in a final field, so later preference changes are not
 * seen.
 */
package app.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import compat.ColorCompat;

public final class DataCollectionFlag {
    public final boolean dataCollectionEnabled;

    public DataCollectionFlag(Context context, String persistenceKey) {
        Context storageContext = ColorCompat.createDeviceProtectedStorageContext(context);
        // The preference file name ends with persistenceKey, so each key has its own stored
        // setting; mode 0 is private.
        SharedPreferences sharedPreferences = storageContext.getSharedPreferences("com.google.firebase.common.prefs:" + persistenceKey, 0);
        boolean enabled = true;
        if (sharedPreferences.contains("firebase_data_collection_default_enabled")) {
            enabled = sharedPreferences.getBoolean("firebase_data_collection_default_enabled", true);
        } else {
            // No stored preference: fall back to the manifest meta-data value, defaulting to enabled.
            try {
                PackageManager packageManager = storageContext.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = null;
                    // Flag 128 asks for meta-data, which applicationInfo.metaData needs in order
                    // to be filled.
                    applicationInfo = packageManager.getApplicationInfo(
                            storageContext.getPackageName(), 128);

                    if (applicationInfo != null) {
                        BaseBundle baseBundle = applicationInfo.metaData;
                        if (baseBundle != null && baseBundle.containsKey("firebase_data_collection_default_enabled")) {
                            enabled = applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        // A missing package leaves the default of true.
        dataCollectionEnabled = enabled;
    }
}
