package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Single values of the app's SharedPreferences files. Every call names the file ("App", "app",
 * "auth", "cardDetails", "previousAddress", ...) and the key. A missing string reads as "".
 */
public final class PreferenceStore {

    private PreferenceStore() {
    }

    public static String getString(Context context, String file, String key) {
        return preferences(context, file).getString(key, "");
    }

    public static void putString(Context context, String file, String key, String value) {
        preferences(context, file).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        preferences(context, file).edit().putBoolean(key, value).apply();
    }

    private static SharedPreferences preferences(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }
}
