/*
 * Shows three tabbed pages in a ViewPager2. TABS sets both the page count and the tab titles, and
 * createFragment builds each page by position. TabLayoutMediator then joins the tabs to the pager.
 */
package com.fenrator.android.wagon.dispatch.activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.dispatch.fragments.AcceptedDispatchRequestsFrag;
import com.fenrator.android.wagon.dispatch.fragments.DispatchRequestsFrag;
import com.fenrator.android.wagon.dispatch.fragments.PendingDispatchRequestFrag;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Dispatch home, opened from the wallet's Dispatch card: tabs for the open requests near the
 * user (riders), the user's pending requests and the accepted ones.
 */
public class DispatchActivity extends BaseActivity {

    /**
     * The order must match createFragment: position 0 Requests, 1 Pending, 2 Accepted. An added
     * title would add a page that falls to the default branch.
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
        // FragmentStateAdapter creates each page's fragment when it is needed, using the
        // activity's fragment manager.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                switch (position) {
                    case 0:
                        return new DispatchRequestsFrag();
                    case 1:
                        return new PendingDispatchRequestFrag();
                    // Covers position 2 and any later position.
                    default:
                        return new AcceptedDispatchRequestsFrag();
                }
            }

            @Override
            public int getItemCount() {
                return TABS.length;
            }
        });
        TabLayout tabs = findViewById(R.id.tabs);
        // Must follow setAdapter, since the mediator needs the pager's adapter when attach is
        // called.
        new TabLayoutMediator(tabs, viewPager, (tab, position) -> tab.setText(TABS[position])).attach();
    }

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public String getScreenTitle() {
        return "Dispatch";
    }

    @Override
    public String getToolbarSubtitle() {
        return null;
    }
}
