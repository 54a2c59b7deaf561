package app.splash;

import android.app.Activity;
import android.util.TypedValue;

/**
 * The splash screen of the launch activity before Android 12: the activity starts with a splash
 * theme whose window background is the splash, and install() moves it to the theme that the splash
 * theme names as postSplashScreenTheme, before the content view is set. A launch theme without
 * that attribute is left as it is.
 */
public class SplashScreenCompat {
    public final Activity activity;

    public SplashScreenCompat(Activity activity) {
        this.activity = activity;
    }

    public void install() {
        int attr = activity.getResources().getIdentifier("postSplashScreenTheme", "attr", activity.getPackageName());
        if (attr == 0) return;
        TypedValue value = new TypedValue();
        if (activity.getTheme().resolveAttribute(attr, value, true) && value.resourceId != 0) {
            activity.setTheme(value.resourceId);
        }
    }
}
