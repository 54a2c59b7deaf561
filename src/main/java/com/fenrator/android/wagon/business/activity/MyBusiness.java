/*
 * Hosts the business owner's three sections (stores, marketplace, ads) in a ViewPager2 whose
 * swiping is turned off, so only the three tab buttons change pages. Each button gets a
 * TabClickListener that knows the clicked button, the two others and a page index. selectTab and
 * deselectTab supply the two button styles. Setting up the screen also fires warm-up calls for
 * business updates and the marketplace and requests a pre-signed URL.
 */
package com.fenrator.android.wagon.business.activity;

import android.graphics.Color;
import android.widget.Button;

import androidx.viewpager2.widget.ViewPager2;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;

import apirequests.ServerApi;
import app.commerce.TabPagerAdapter;

public class MyBusiness extends BaseActivity {
    public ViewPager2 viewPager;
    public static final int DEFAULT_TAB = 0;

    @Override
    public final void setupContent() {
        viewPager = findViewById(R.id.viewPager);
        TabPagerAdapter adapter = new TabPagerAdapter(this, DEFAULT_TAB);
        viewPager.setAdapter(adapter);
        // With user input disabled the pager cannot be swiped, so the button listeners are the
        // only way to move between pages.
        viewPager.setUserInputEnabled(false);
        Button storesBtn = findViewById(R.id.buttonStores);
        Button marketplaceBtn = findViewById(R.id.buttonMarketplace);
        Button adsBtn = findViewById(R.id.buttonAds);

        // The ads button starts styled as selected and the other two as unselected.
        selectTab(adsBtn);
        deselectTab(marketplaceBtn);
        deselectTab(storesBtn);

        // Each listener gets the clicked button first, then the two buttons to deselect, then its
        // page index: 0 stores, 1 marketplace, 2 ads.
        storesBtn.setOnClickListener(
                new TabClickListener(this, storesBtn, marketplaceBtn, adsBtn, 0));
        marketplaceBtn.setOnClickListener(
                new TabClickListener(this, marketplaceBtn, adsBtn, storesBtn, 1));
        adsBtn.setOnClickListener(
                new TabClickListener(this, adsBtn, marketplaceBtn, storesBtn, 2));

        ServerApi.warmUpBusinessUpdate();
        ServerApi.warmUpMarketplace();
        ServerApi.fetchPreSignedUrl();
    }

    @Override
    public final String getScreenTitle() {
        return "My Business";
    }

    /**
     * The selected look combines ButtonStyle text with the rounded selected background.
     */
    public final void selectTab(Button tabBtn) {
        tabBtn.setTextAppearance(R.style.ButtonStyle);
        tabBtn.setBackgroundResource(R.drawable.rounded_button_background_selected);
    }

    public final void deselectTab(Button tabBtn) {
        // A transparent background colour replaces the selected drawable, so the tab shows only
        // its outlined text style.
        tabBtn.setTextAppearance(R.style.OutlinedButtonStyle);
        tabBtn.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_my_store;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

}
