/*
 * Builds the home screen of eateries and handles the results of wallet payments. setupContent does
 * the setup. It fills in and wires the party mode tip card and switch, the bottom navigation, the
 * category strip and the delivery area label. It adds both content fragments once, with
 * Restaurants visible and Discover hidden. It shows the floating button only for the stored super
 * admin phone. onActivityResult sends successful payment results to onWalletFunded, which credits
 * the wallet and shows a confirmation dialog. onDestroy detaches the Discover listener and resets
 * the shared carts.
 */
package com.fenrator.android.wagon.activities;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.flutterwave.raveandroid.RavePayActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.fragments.Discover;
import com.fenrator.android.wagon.fragments.Restaurants;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Area;

import app.callbacks.CallbackAdapter;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import prefs.PreferenceStore;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

public class Home extends BaseActivity {
    public RadioGroup categoriesGroup;
    public HorizontalScrollView categoryScroll;


    /**
     * Both fragment instances are created with the activity and live as long as it does;
     * setupContent adds each one exactly once, so the same objects are reused instead of being
     * rebuilt.
     */
    public final Discover discoverFragment = new Discover();
    public final Restaurants restaurantsFragment = new Restaurants();
    public final FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Set to restaurantsFragment in setupContent, the one fragment left visible after setup.
     */
    public Fragment currentFragment;

    public BottomNavigationView bottomNav;
    public ArrayList<Area> selectedItems = new ArrayList<>();
    public String verifiedPhone;
    public static final int defaultIndex=0;
    public FloatingActionButton fab;
    public SwitchMaterial partyModeSwitch;
    public TextView areaText;
    /**
     * Starts true and only becomes false in onResume, then true again in onPause, so it reads
     * false only while the activity is in the foreground.
     */
    public boolean paused = true;

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public final String getScreenTitle() {
        return "Eateries";
    }

    @Override
    public final void setupContent() {


        final MaterialCardView tooltipDialog = findViewById(R.id.tooltipDialog);
        TextView title = findViewById(R.id.title);
        TextView message = findViewById(R.id.message);
        ImageButton cancel = findViewById(R.id.cancel);
        MaterialCheckBox stopShow = findViewById(R.id.stopShowing);
        Button actionBtn = findViewById(R.id.actionBtn);

        stopShow.setOnCheckedChangeListener(new HomeCheckedChangeListener(this,1));
        // The tip card is hidden only when "partyMode" is true in the private "app" preferences
        // file; otherwise it stays as the layout declares it.
        if (getSharedPreferences("app", MODE_PRIVATE).getBoolean("partyMode", false)) {
            tooltipDialog.setVisibility(View.GONE);
        }
        title.setText("Party Mode");
        message.setText("Learn how to order for yourself and your friends or from different restaurants at the same time.");
        cancel.setOnClickListener(new HideViewClickListener(tooltipDialog, 1));
        actionBtn.setOnClickListener(new HomeClickListener2(this,1));
        partyModeSwitch = findViewById(R.id.party_mode);
        partyModeSwitch.setVisibility(View.VISIBLE);
        partyModeSwitch.setOnCheckedChangeListener(new HomeCheckedChangeListener(this,0));
        ((App) getApplication()).appHelper.partyMode = false;

        verifiedPhone = PreferenceStore.getString(this, "App", "verifiedPhone");
        bottomNav = findViewById(R.id.navigation);
        // The orders badge is created up front but kept hidden.
        bottomNav.getOrCreateBadge(R.id.navigation_orders).setVisible(false);

        categoryScroll = findViewById(R.id.catContainer);
        // The category strip starts hidden, whatever the layout says.
        categoryScroll.setVisibility(View.GONE);

        categoriesGroup = findViewById(R.id.categories);

        ImageButton walletOptions = findViewById(R.id.walletOptions);

        bottomNav.setOnItemSelectedListener(navListener);


        final View activityRootView  = findViewById(R.id.parent);

        ViewTreeObserver obs = activityRootView.getViewTreeObserver();

        obs.addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, activityRootView, 4));

        currentFragment = restaurantsFragment;
        // Restaurants goes in under tag "1" and Discover under tag "2" in its own transaction that
        // also hides it, so both live in the same container and only Restaurants shows at first.
        fragmentManager.beginTransaction().add(R.id.fragmentContainer, restaurantsFragment, "1")
                .commit();

        fragmentManager.beginTransaction().add(R.id.fragmentContainer, discoverFragment, "2")
                .hide(discoverFragment).commit();

        fab = findViewById(R.id.fab);
        String superAdminPhone = PreferenceStore.getString(this,"app","superAdmin");
        // The button is shown and given a listener only when the verified phone matches the stored
        // superAdmin phone, ignoring case; for anyone else it keeps its layout visibility and has
        // no click handler.
        if (verifiedPhone.equalsIgnoreCase(superAdminPhone)) {
            fab.setVisibility(View.VISIBLE);

            fab.setOnClickListener(new TimePickerListener(this, superAdminPhone, 10));
        }
        AnalyticsTracker.addScreen("home");

        areaText = findViewById(R.id.area);
        String area = PreferenceStore.getString(this, "app", "currentUserArea");
        // The label changes only for a non-empty stored area; for example "Central" becomes
        // "Deliver to Central".
        if (AppUtils.isNonEmpty(area))
            areaText.setText("Deliver to " + area);



        findViewById(R.id.change_location).setOnClickListener(new HomeClickListener2(this,0));



    }




   public final CallbackAdapter navListener = new CallbackAdapter(this, 19);

    public final void showMessage(String title, String text) {

        // With a non-empty title the dialog shows title and message; with a null or empty title it
        // shows the message alone.
        if (AppUtils.isNonEmpty(title)) {
            new AlertDialog.Builder(Home.this)
                    .setMessage(text)
                    .setTitle(title)
                    .setPositiveButton("OK", new DismissDialogListener(9))
                    .show();
        } else {
            new AlertDialog.Builder(Home.this)
                    .setMessage(text)
                    .setPositiveButton("OK", new DismissDialogListener(10))
                    .show();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_OK goes to the base class and is logged as a failure, so
        // neither request code is handled in that case.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 1090) {
                // A missing "amount" extra reads as 0; onWalletFunded then skips the credit but
                // still shows the dialog.
                final int amount = data.getIntExtra("amount", 0);
                onWalletFunded(amount);
            }

            if (requestCode == 4199 && data != null) {
                // The "response" text is appended to the toasts below, so a null extra shows as
                // "Error null" or "Cancelled null".
                String message = data.getStringExtra("response");

                if (resultCode == RavePayActivity.RESULT_SUCCESS) {
                    onWalletFunded(0);
                } else if (resultCode == RavePayActivity.RESULT_ERROR) {
                    Toast.makeText(this, "Error " + message, Toast.LENGTH_SHORT).show();
                } else if (resultCode == RavePayActivity.RESULT_CANCELLED) {
                    Toast.makeText(this, "Cancelled " + message, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);

            Log.e("MealHub", "Failed");
        }

    }


    /** As GeneralHome and GeneralHomeWithChat: a card payment credits the user's wallet, then a dialog confirms it. */
    public final void onWalletFunded(int amount) {
        // Only a positive amount is credited, against verifiedPhone; for example 2000 credits 2000
        // and the dialog shows the formatted 2000, while 0 credits nothing and shows the formatted
        // 0.
        if (amount > 0) {
            AppUtils.creditWallet(amount, verifiedPhone);
        }
        new AlertDialog.Builder(this)
                .setMessage("You have successfully funded your wallet with the sum of " + NigerianFormats.formatAmount(amount))
                .setPositiveButton("OK", new DismissDialogListener(10))
                .show();
    }

    @Override
    public final void onDestroy() {
        // The query exists only if Discover created one, so the null check lets the listener
        // tagged "foodItems" be removed only when there is one.
        if (discoverFragment.query != null)
            discoverFragment.query.removeListener("foodItems");
        ((App) getApplication()).appHelper.resetCarts();
        // Carts are reset before the base class tears down, so leaving Home drops any items
        // collected here.
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        paused = false;
    }


}
