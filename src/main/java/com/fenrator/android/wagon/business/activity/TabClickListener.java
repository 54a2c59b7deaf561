/*
 * Moves MyBusiness's ViewPager to a page picked by kind: 1 goes to page 1, 0 to page 2 and any
 * other value to page 0. Every branch highlights firstTab and deselects secondTab and thirdTab.
 * Which button ends up highlighted therefore depends on the order in which the caller passes the
 * buttons.
 */
package com.fenrator.android.wagon.business.activity;

import android.view.View;
import android.widget.Button;

public final class TabClickListener implements View.OnClickListener {

    // 0: third page, 1: second page, other: first page
    public final int kind;
    public final Button firstTab;
    public final Button secondTab;
    public final Button thirdTab;
    public final MyBusiness business;

    public TabClickListener(MyBusiness business, Button firstTab, Button secondTab, Button thirdTab, int kind) {

        this.kind = kind;
        this.business = business;
        this.firstTab = firstTab;
        this.secondTab = secondTab;
        this.thirdTab = thirdTab;
    }

    @Override
    public void onClick(View view) {

        switch (this.kind) {

            case 1:

                int defaultTab = MyBusiness.DEFAULT_TAB;

                business.selectTab(firstTab);
                business.deselectTab(secondTab);
                business.deselectTab(thirdTab);

                // setCurrentItem is called only when the pager is on another page, so tapping the
                // tab of the page already shown only restyles the buttons.
                if (business.viewPager.getCurrentItem() != 1) {
                    business.viewPager.setCurrentItem(1);
                }
                break;

            case 0:

                int tb = MyBusiness.DEFAULT_TAB;

                business.selectTab(firstTab);
                business.deselectTab(secondTab);
                business.deselectTab(thirdTab);

                if (business.viewPager.getCurrentItem() != 2) {
                    business.viewPager.setCurrentItem(2);
                }
                break;

            default:

                int tabValue = MyBusiness.DEFAULT_TAB;

                business.selectTab(firstTab);
                business.deselectTab(secondTab);
                business.deselectTab(thirdTab);

                if (business.viewPager.getCurrentItem() != 0) {
                    business.viewPager.setCurrentItem(0);
                }
        }
    }
}
