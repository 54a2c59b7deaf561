/*
 * Layout listener that judges soft keyboard visibility from how much of the root view's height
 * lies below the visible window frame, and notifies the listener only when that judgement changes.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public final class KeyboardVisibilityListener
implements ViewTreeObserver.OnGlobalLayoutListener
{
    public boolean attached;
    public final View view;
    public final KeyboardListener listener;

    public KeyboardVisibilityListener(View view, KeyboardListener listener)
    {
        this.view = view;
        this.listener = listener;
        attached = false;
    }

    @Override
    public void onGlobalLayout()
    {
        Rect r = new Rect();
        View rootView = view;
        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();
        // Example: a root height of 2000 and a visible frame bottom of 1600 give 400, which is
        // above 300, so the keyboard counts as shown.
        int keypadHeight = screenHeight - r.bottom;
        // The keyboard counts as shown once it covers more than 15% of the screen
        boolean isKeyboardVisible = keypadHeight > 0.15 * (double)screenHeight;
        // attached holds the last reported state and starts false, so a first layout with no
        // keyboard sends nothing.
        if(isKeyboardVisible != attached) {
            attached = isKeyboardVisible;
            if(listener != null)
                listener.onVisibilityChanged(isKeyboardVisible);
        }

    }
}
