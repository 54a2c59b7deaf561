package app.dispatch;

import android.view.MenuItem;

/**
 * Picks what a tapped navigation item shows; true when the item was handled.
 */
public interface Resolver {
    boolean onMenuItemSelected(MenuItem item);
}
