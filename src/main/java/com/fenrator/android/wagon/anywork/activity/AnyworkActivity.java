/*
 * Hosts three swipeable tabs in a ViewPager2: the adapter builds each tab's fragment when its page
 * is first needed, and a TabLayoutMediator labels each tab from TABS by position and keeps tab
 * selection and swipes in step.
 */
package com.fenrator.android.wagon.anywork.activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.anywork.fragment.AcceptedAnyworkRequestsFrag;
import com.fenrator.android.wagon.anywork.fragment.AnyworkRequestsFrag;
import com.fenrator.android.wagon.anywork.fragment.PendingAnyworkRequestFrag;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Anywork home, opened from the wallet's Anywork card: tabs for the open requests near the user
 * (providers), the user's pending requests and the accepted ones.
 */
public class AnyworkActivity extends BaseActivity {

    /**
     * This array sets both the page count and the tab labels, so its order has to match the
     * positions the adapter maps to fragments.
     */
    private static final String[] TABS = {"Requests", "Pending", "Accepted"};

    public ViewPager2 viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_requests;
    }

    @Override
    public void setupContent() {
        viewPager = findViewById(R.id.viewPager);
        // Binding the adapter to the activity ties the page fragments' lifecycle to this screen.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Positions are matched against the two fragments' DEFAULT_INDEX constants; any
                // other position below TABS.length gets the accepted list, so those constants must
                // be distinct and below three for all three pages to appear.
                switch (position) {
                    case AnyworkRequestsFrag.DEFAULT_INDEX:
                        return new AnyworkRequestsFrag();
                    case PendingAnyworkRequestFrag.DEFAULT_INDEX:
                        return new PendingAnyworkRequestFrag();
                    default:
                        return new AcceptedAnyworkRequestsFrag();
                }
            }

            @Override
            public int getItemCount() {
                return TABS.length;
            }
        });
        TabLayout tabs = findViewById(R.id.tabs);
        // The mediator needs the adapter set before attach(); it then reads the item count to
        // create one tab per page.
        new TabLayoutMediator(tabs, viewPager, (tab, position) -> tab.setText(TABS[position])).attach();
    }

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public String getScreenTitle() {
        return "Anywork";
    }

    @Override
    public String getToolbarSubtitle() {
        return null;
    }
}
