/*
 * Item-selection listener that keeps the NavigationView given at construction; this class adds
 * nothing beyond holding that reference.
 */
package app.dispatch;

import com.google.android.material.navigation.NavigationView;

import menu.OnItemSelectedListener;

public final class NavigationListener implements OnItemSelectedListener {
    public final NavigationView navigationView;

    public NavigationListener(NavigationView navigationView) {
        this.navigationView = navigationView;
    }
}
