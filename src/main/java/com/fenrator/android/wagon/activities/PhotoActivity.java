/*
 * Displays one image, loaded from the "url" intent extra into the photo view, with a back button
 * and with the title and subtitle taken from the "title" and "subtitle" extras.
 */
package com.fenrator.android.wagon.activities;

import android.widget.ImageView;

import com.fenrator.android.wagon.R;

import app.ui.AppUtils;

public class PhotoActivity extends BaseActivity {
    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_photo;
    }

    @Override
    public final String getScreenTitle() {
        String title = getIntent().getStringExtra("title");
        // Falls back to "Photo" when the launcher gave no title. The subtitle has no fallback and
        // may be null.
        return title != null ? title : "Photo";
    }

    @Override
    public final void setupContent() {
        String url = getIntent().getStringExtra("url");
        ImageView imageView = findViewById(R.id.photo);
        AppUtils.loadImageFromUrlSafe(this, url, imageView);
    }

    @Override
    public final String getToolbarSubtitle() {
        return getIntent().getStringExtra("subtitle");
    }
}
