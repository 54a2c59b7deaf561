package app.splash;

import android.app.Activity;

/**
 * The splash screen from Android 12 on: the system draws it from the launch theme's splash
 * attributes and takes it away at the first frame, so install() only moves the activity to its
 * post-splash theme, as before Android 12.
 */
public class SplashScreenApi31 extends SplashScreenCompat {
    public SplashScreenApi31(Activity activity) {
        super(activity);
    }
}
