/*
 * Drives the home screen in two roles: switching content from a navigation menu, and handling a
 * submitted phone number. A menu selection hides the active fragment, shows the wallet home or
 * orders fragment, records it as active, sets the title and toggles the discover list. A submit
 * turns on loading, normalizes the number and fetches the matching User document through a mode-1
 * MultiModeCallback. The result goes to a VerificationCallback: mode 0 of this class passes 1 to
 * it, and any other mode passes 0.
 */
package com.fenrator.android.wagon.activities;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import android.view.MenuItem;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.fragments.Orders;
import com.fenrator.android.wagon.fragments.WalletHomeFragment;
import com.fenrator.android.wagon.models.User;

import app.dispatch.Resolver;
import app.format.NigerianFormats;
import app.ui.SubmitCallback;
import views.LayoutUtils;

public final class HomeNavigationListener implements SubmitCallback, Resolver {
    public final int mode;
    public final GeneralHome home;

    public HomeNavigationListener(GeneralHome home, int m) {
        mode = m;
        this.home = home;
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        String str = GeneralHome.defaultTag;
        GeneralHome home = this.home;
        home.getClass();
        int itemId = item.getItemId();
        FragmentManager manager = home.fragmentManager;

        // Only the two known item ids return true, so any other id is reported as unhandled.
        boolean handled = false;
        switch (itemId) {
            case R.id.navigation_home:
                manager.getClass();
                FragmentTransaction transaction = manager.beginTransaction();
                // Fragments are hidden and shown rather than replaced, so both stay alive.
                // activeFragment is updated so the next selection hides the right one.
                transaction.hide(home.activeFragment);
                WalletHomeFragment shown = home.homeFragment;
                transaction.show(shown);
                transaction.commit();
                home.activeFragment = shown;
                home.setScreenTitle("Wagon");
                // The discover list is visible only on the home tab and hidden on the orders tab.
                LayoutUtils.show(home.discoverListView);
                handled = true;
                break;
            case R.id.navigation_orders:
                manager.getClass();
                FragmentTransaction transaction2 = manager.beginTransaction();
                transaction2.hide(home.activeFragment);
                Orders orders = home.ordersFragment;
                transaction2.show(orders);
                transaction2.commit();
                home.activeFragment = orders;
                home.setScreenTitle("Orders");
                LayoutUtils.hide(home.discoverListView);
                handled = true;
        }
        return handled;
    }

    @Override
    public final void onSubmit(String string) {
        int currentMode = mode;
        GeneralHome home = this.home;
        switch (currentMode) {
            case 0:
                String str = GeneralHome.defaultTag;
                // The User document key is the phone number after NigerianFormats.normalizePhone,
                // so stored user keys must use that normalized form.
                home.setLoading(true);
                VerificationCallback callback = new VerificationCallback(home, string, 1);
                new MultiModeCallback(1, home, callback).fetchDocument(User.class, "users", NigerianFormats.normalizePhone(string));
                break;
            default:
                String str2 = GeneralHome.defaultTag;
                // Same lookup as mode 0, but the VerificationCallback gets mode 0.
                home.setLoading(true);
                VerificationCallback callback2 = new VerificationCallback(home, string, 0);
                new MultiModeCallback(1, home, callback2).fetchDocument(User.class, "users", NigerianFormats.normalizePhone(string));
        }
    }
}
