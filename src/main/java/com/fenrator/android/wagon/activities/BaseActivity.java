/*
 * Supplies the shared screen scaffolding that concrete activities extend. onCreate cannot be
 * overridden: it inflates the layout named by getLayoutId, wires the toolbar and progress bar, and
 * sets the title and optional subtitle. It then calls setupContent and, if shouldShowBackButton
 * returns true, enables the up arrow. Because the fields are assigned before setupContent runs,
 * subclasses can use progressBar and toolbar there. Tapping the up arrow goes through
 * onBackPressed, loading is shown by toggling the shared progress bar, and analytics are submitted
 * as the activity is destroyed.
 */
package com.fenrator.android.wagon.activities;

import androidx.appcompat.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.admin.AnalyticsTracker;

import app.ui.AppUtils;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate from R.id.progress; setLoading dereferences it, so every layout used
     * must contain that view.
     */
    public ProgressBar progressBar;
    public MaterialToolbar toolbar;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public abstract int getLayoutId();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, otherwise they find
        // nothing and return null.
        setContentView(getLayoutId());
        toolbar = findViewById(R.id.toolbar);

        LinearLayout noNetworkLayout = findViewById(R.id.no_internet_con);
        progressBar = findViewById(R.id.progress);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getScreenTitle());

            // A null subtitle leaves the toolbar without one, while an empty string is still set.
            if (getToolbarSubtitle() != null) {
                getSupportActionBar().setSubtitle(getToolbarSubtitle());
            }
        }
        // Runs after the toolbar is installed as the action bar but before the back button is
        // enabled, so setupContent already sees the title in place.
        setupContent();

        if (shouldShowBackButton()) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        AnalyticsTracker.submitAnalytics(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow enabled in onCreate arrives here; super is still called afterwards and
            // its result returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void setLoading(boolean loading) {
        // Only switches between VISIBLE and GONE: a bar that is INVISIBLE is left unchanged by
        // both true and false.
        if (loading) {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    // Callers name the same loading toggle showProgress.
    public void showProgress(boolean show) {
        setLoading(show);
    }

    public abstract void setupContent();

    public abstract boolean shouldShowBackButton();

    public abstract String getScreenTitle();

    public abstract String getToolbarSubtitle();

    public final void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    public final void showAlertDialog(String title, String message) {
        // The dialog's shape depends on which strings are non-empty. Both gives title plus
        // message, one gives only that part, and with neither no dialog is shown.
        if (AppUtils.isNonEmpty(title) && AppUtils.isNonEmpty(message)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setTitle(title);
            builder.setPositiveButton("OK", new DismissClickListener2(6));
            builder.show();
        } else if (AppUtils.isNonEmpty(title)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setPositiveButton("OK", new DismissClickListener2(7));
            builder.show();
        } else if (AppUtils.isNonEmpty(message)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DismissClickListener2(8));
            builder.show();
        }
    }
}
