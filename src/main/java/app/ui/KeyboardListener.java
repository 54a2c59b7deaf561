/*
 * Callback told whether the soft keyboard is now shown or hidden.
 */
package app.ui;

public interface KeyboardListener
{
    void onVisibilityChanged(boolean isVisible);
}
