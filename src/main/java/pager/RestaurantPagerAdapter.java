/*
 * Supplies the two pages of a FragmentStateAdapter: position 1 shows a KitchensFragment and the
 * other position a RestaurantsFragment, both given the adapter's location. Each fragment created
 * is also stored in the static map shared by all instances, so getFragment can find it later. A
 * lifecycle observer added in the constructor empties that map when the host activity is
 * destroyed.
 */
package pager;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.fenrator.android.wagon.fooddelivery.fragments.KitchensFragment;
import com.fenrator.android.wagon.fooddelivery.fragments.RestaurantsFragment;
import com.fenrator.android.wagon.models.Location;

import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class RestaurantPagerAdapter extends FragmentStateAdapter {
    public final Location location;
    /**
     * This is static, so all adapter instances share it. It keeps the last fragment built for each
     * position until the host activity is destroyed.
     */
    public static final SparseArray fragments = new SparseArray();

    public RestaurantPagerAdapter(final FragmentActivity host, final Location location) {
        super(host);
        this.location = location;
        host.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    fragments.clear();
                }
            }
        });
    }

    @Override
    public final Fragment createFragment(final int position) {
        // Both fragment types are built and given the location on every call. Only the one for
        // this position is kept, so for position 0 the kitchens fragment is simply dropped.
        Fragment f = new RestaurantsFragment();
        KitchensFragment kitchensFragment = new KitchensFragment();
        ((RestaurantsFragment) f).location = location;
        kitchensFragment.location = location;

        if (position == 1) {
            f = kitchensFragment;
        }

        fragments.put(position, f);
        return f;
    }

    public final Fragment getFragment(int position) {
        // Returns null for a position that createFragment has not built yet.
        return (Fragment) fragments.get(position);
    }

    @Override
    public final int getItemCount() {
        return 2;
    }
}
