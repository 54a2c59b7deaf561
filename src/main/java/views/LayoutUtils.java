/*
 * Both helpers loop over any number of views. hide uses GONE, so the hidden views also stop taking
 * up layout space.
 */
package views;

import android.view.View;

/**
 * Shows or hides several views at once.
 */
public final class LayoutUtils {

    private LayoutUtils() {
    }

    public static void show(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }
}
