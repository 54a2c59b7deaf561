/*
 * Watches layout changes in an activity's window to tell when the soft keyboard is open, and
 * toggles a bottom bar on that activity. On each layout pass, the part of the root view's height
 * not covered by the visible window frame is taken as the keyboard height. The mode chooses which
 * activity class the host is cast to and which bar is toggled. Modes 0, 1 and any unlisted mode
 * toggle a checkout footer; modes 2 to 4 toggle a home screen's bottom navigation.
 */
package com.fenrator.android.wagon.activities;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Must be an instance of the activity class that mode selects; a mismatch throws
     * ClassCastException on the first layout pass.
     */
    public final BaseActivity host;
    /**
     * Any view attached to the window; its visible display frame and root view height give the
     * measurement.
     */
    public final View view;
    public final int mode;

    public KeyboardVisibilityListener(BaseActivity host, View view, int mode) {
        this.mode = mode;
        this.host = host;
        this.view = view;
    }

    // Hides the bottom view while the soft keyboard takes up more than 244px of the screen.
    @Override
    public void onGlobalLayout() {
        // Mode 0 is CheckoutActivity, 1 is CheckoutWithPickup, 2 is GeneralHome, 3 is
        // GeneralHomeWithChat, 4 is Home, and any other value is NewCheckoutActivity.
        switch (mode) {
            case 0: {
                CheckoutActivity host = (CheckoutActivity) this.host;
                final Rect rect = new Rect();
                view.getWindowVisibleDisplayFrame(rect);
                int screenHeight = view.getRootView().getHeight();
                // Example: root height 2000, visible frame from 80 to 1200, so 2000 - 1120 = 880,
                // which is above 244, and the bar is hidden. With the frame from 80 to 2000 the
                // result is 80 and the bar shows. The threshold is in raw pixels, so it covers a
                // different physical size on screens of different density.
                int keypadHeight = screenHeight - (rect.bottom - rect.top);
                if (keypadHeight > 244) {
                    host.footer.setVisibility(View.GONE);
                } else {
                    host.footer.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 1: {
                CheckoutWithPickup host = (CheckoutWithPickup) this.host;
                final Rect rect = new Rect();
                view.getWindowVisibleDisplayFrame(rect);
                int screenHeight = view.getRootView().getHeight();
                int keypadHeight = screenHeight - (rect.bottom - rect.top);
                if (keypadHeight > 244) {
                    host.footer.setVisibility(View.GONE);
                } else {
                    // Once an order is placed, closing the keyboard does not bring the footer
                    // back; opening it still hides the footer.
                    if (!host.orderPlaced) {
                        host.footer.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            case 2: {
                GeneralHome host = (GeneralHome) this.host;
                final Rect rect = new Rect();
                view.getWindowVisibleDisplayFrame(rect);
                int screenHeight = view.getRootView().getHeight();
                int keypadHeight = screenHeight - (rect.bottom - rect.top);
                if (keypadHeight > 244) {
                    host.bottomNavigation.setVisibility(View.GONE);
                } else {
                    host.bottomNavigation.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 3: {
                GeneralHomeWithChat host = (GeneralHomeWithChat) this.host;
                final Rect rect = new Rect();
                view.getWindowVisibleDisplayFrame(rect);
                int screenHeight = view.getRootView().getHeight();
                int keypadHeight = screenHeight - (rect.bottom - rect.top);
                if (keypadHeight > 244) {
                    host.bottomNav.setVisibility(View.GONE);
                } else {
                    host.bottomNav.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 4: {
                Home host = (Home) this.host;
                final Rect rect = new Rect();
                view.getWindowVisibleDisplayFrame(rect);
                int screenHeight = view.getRootView().getHeight();
                int keypadHeight = screenHeight - (rect.bottom - rect.top);
                if (keypadHeight > 244) {
                    host.bottomNav.setVisibility(View.GONE);
                } else {
                    host.bottomNav.setVisibility(View.VISIBLE);
                }
                break;
            }
            // Any mode other than 0 to 4 ends here, so the host must then be a
            // NewCheckoutActivity.
            default: {
                NewCheckoutActivity host = (NewCheckoutActivity) this.host;
                final Rect rect = new Rect();
                view.getWindowVisibleDisplayFrame(rect);
                int screenHeight = view.getRootView().getHeight();
                int keypadHeight = screenHeight - (rect.bottom - rect.top);
                if (keypadHeight > 244) {
                    host.footer.setVisibility(View.GONE);
                } else {
                    host.footer.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
        
    }
}
