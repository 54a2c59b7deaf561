/*
 * Runs the home screen: a bottom navigation bar switches between three fragments that share one
 * container, a wallet card shows the balance, and the toolbar menu offers contact and notification
 * actions. setupContent adds the three fragments once, with only the offers fragment visible, and
 * starts a fetch of the user document keyed by the saved phone. onResume fetches the wallet again
 * each time the screen comes back. A successful funding result adds the amount to the in-memory
 * wallet, writes the total to Firestore and redraws the balance. Online status is set to true on
 * setup and resume, and to false on stop and destroy.
 */
package com.fenrator.android.wagon.activities;

import com.google.android.material.badge.BadgeUtils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.flutterwave.raveandroid.RavePayActivity;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.fragments.ChatFrag;
import com.fenrator.android.wagon.fragments.Offers;
import com.fenrator.android.wagon.fragments.Orders;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.models.Wallet;

import app.callbacks.CallbackAdapter;
import app.firestore.FirestoreDataHandler;
import app.format.NigerianFormats;
import prefs.PreferenceStore;
import app.ui.AppUtils;

public class GeneralHomeWithChat extends BaseActivity {

    /**
     * Looked up in setupContent after the user fetch has started; onWalletFunded writes the
     * formatted balance into it.
     */
    public TextView walletBalanceText;

    public final Offers offersFragment = new Offers();
    public final Orders ordersFragment = new Orders();
    public final ChatFrag chatFragment = new ChatFrag();
    public final FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Holds whichever of the three fragments is showing; onPause compares it by reference against
     * chatFragment.
     */
    public Fragment currentFragment;
    public String userPhone;
    /**
     * onWalletFunded reads and updates this wallet's balance, so it has to be loaded before a
     * funding result arrives.
     */
    public Wallet wallet;
    public User user;

    public BottomNavigationView bottomNav;

    public BadgeDrawable notificationBadge;
    public BadgeDrawable chatBadge;
    /**
     * Cleared together with detaching notificationBadge when the notifications screen is opened.
     */
    public boolean hasUnreadNotifications;
    public MaterialCardView walletCard;
    /**
     * Starts true, goes false in onResume and back to true in onPause, so it is false only while
     * the activity is in the foreground.
     */
    public boolean paused = true;
    public boolean balanceRefreshed = false;

    public final CallbackAdapter navListener = new CallbackAdapter(this, 18);


    public static final int DEFAULT_CODE = RESULT_CANCELED;

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled here; any other result code goes to the superclass
        // and is logged as a failure.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == 1090){
                // The amount extra defaults to 0 when it is absent. For example, a result carrying
                // 500 adds 500 to the balance.
                onWalletFunded(data.getIntExtra("amount", 0));
            }
            else  if (requestCode == 4199 && data != null) {
                String message = data.getStringExtra("response");
                if (resultCode == RavePayActivity.RESULT_SUCCESS) {
                    onWalletFunded(0);
                }
                else if (resultCode == RavePayActivity.RESULT_ERROR) {
                    Toast.makeText(this, "Error " + message, Toast.LENGTH_SHORT).show();
                }
                else if (resultCode == RavePayActivity.RESULT_CANCELLED) {
                    Toast.makeText(this, "Cancelled " + message, Toast.LENGTH_SHORT).show();
                }

            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
            Log.e("CampusBite", "Failed");
        }
    }

    public final void onWalletFunded(int amount) {

        // The balance is updated in memory first, then written to Firestore and shown. Example: a
        // balance of 1000 funded with 500 becomes 1500 in all three places.
        wallet.setBalance(wallet.getBalance() + amount);
        FirestoreDataHandler.setWalletBalance(userPhone, wallet.getBalance());
        walletBalanceText.setText(NigerianFormats.formatAmount(wallet.getBalance()));

        MaterialAlertDialogBuilder d = new MaterialAlertDialogBuilder(this);
        // The message shows the amount that was added, not the new balance.
        d.setMessage("You have successfully funded your wallet with the sum of " + NigerianFormats.formatAmount(amount));
        d.setPositiveButton("OK", new DismissDialogListener2(20));
        d.show();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_general_home_with_chat;
    }

    @Override
    public final String getScreenTitle() {
        return "Home";
    }

    @Override
    public final boolean shouldShowBackButton() {
        return false;
    }

    @Override
    public final void setupContent() {

        // Created here but not attached to the toolbar; onOptionsItemSelected detaches it once the
        // notifications are viewed.
        notificationBadge = BadgeDrawable.create(this);

        // The verified phone is the document ID for both the users and wallets collections, and it
        // also keys the analytics visit log.
        userPhone = PreferenceStore.getString(this, "App", "verifiedPhone");
        bottomNav = findViewById(R.id.navigation);
        walletCard = findViewById(R.id.walletCon);

        // The orders badge stays hidden until showOrdersBadge gets a positive count.
        bottomNav.getOrCreateBadge(R.id.navigation_orders).setVisible(false);
        chatBadge = bottomNav.getOrCreateBadge(R.id.navigation_chat);
        chatBadge.setVisible(false);

        new UserAndWalletCallback(this, 0).fetchDocument(User.class, "users", userPhone);

        walletBalanceText = findViewById(R.id.walletBalance);
        ImageButton walletOptionsBtn = findViewById(R.id.walletOptions);

        walletBalanceText.setOnClickListener(new OpenWalletClickListener(this, 0));
        walletOptionsBtn.setOnClickListener(new OpenWalletClickListener(this, 1));
        bottomNav.setOnItemSelectedListener(navListener);


        final View activityRootView = findViewById(R.id.parent);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, activityRootView, 3));


        // Offers is shown first; chat and orders are added hidden
        currentFragment = offersFragment;
        FragmentTransaction f;

        // Each fragment gets its own transaction and a tag, "1" to "3". Chat and orders are hidden
        // in the same transaction that adds them, so they never appear on screen before the offers
        // fragment.
        f = fragmentManager.beginTransaction();
        f.add(R.id.fragmentContainer, offersFragment, "1");
        f.commit();

        f = fragmentManager.beginTransaction();
        f.add(R.id.fragmentContainer, chatFragment, "2");
        f.hide(chatFragment);
        f.commit();

        f = fragmentManager.beginTransaction();
        f.add(R.id.fragmentContainer, ordersFragment, "3");
        f.hide(ordersFragment);
        f.commit();

        AppUtils.setOnlineStatus(this, true);
        AnalyticsTracker.addScreen("generalHome");

        AnalyticsTracker.logDailyVisit(userPhone);

        // Admin account gets the extra tools button
        FloatingActionButton fab = findViewById(R.id.fab);
        // The phone is normalized before the comparison so that different spellings of the same
        // number match.
        if(NigerianFormats.normalizePhone(userPhone).equalsIgnoreCase("+2340000000000")){

            String fcm = PreferenceStore.getString(this, "App", "fcmToken");
            // The FCM token is written to the app/info document only when one has been saved.
            if(AppUtils.isNonEmpty(fcm)){

                FirestoreDataHandler.setStringField("app", "info", "adminFcmToken", fcm);
            }

            fab.setVisibility(View.VISIBLE);

            String[] options = { "View users","View orders" };
            fab.setOnClickListener(new TimePickerListener(this, options, 9));
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.contact_us) {

            showContactDialog();
            return true;

        } else if (id == R.id.notifications) {

            // Detaches the badge only while unread notifications are flagged, so repeated taps
            // don't detach it again.
            if(hasUnreadNotifications && notificationBadge != null){

                hasUnreadNotifications = false;
                BadgeUtils.detachBadgeDrawable(notificationBadge, toolbar, R.id.notifications);
            }

            startActivity(new Intent(this, Notifications.class));

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onDestroy() {

        AppUtils.setOnlineStatus(this, false);

        // Removes the Orders fragment's "orders" listener before the superclass tears the activity
        // down.
        ordersFragment.orderHost.removeListener("orders");
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();

        paused = true;
        // If the chat tab is the visible one, it is told it is hidden before the activity leaves
        // the foreground.
        if(currentFragment == chatFragment){

            chatFragment.handleHidden();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        AppUtils.setOnlineStatus(this, true);

        paused = false;
        // The wallet is fetched on every resume, so a balance changed while the screen was away
        // shows up on return.
        new UserAndWalletCallback(this, 1).fetchDocument(Wallet.class, "wallets", userPhone);
    }

    @Override
    public final void onStop() {
        AppUtils.setOnlineStatus(this, false);
        super.onStop();
    }

    public final void openWallet() {


        AnalyticsTracker.addButtonClicked("generalHome: Wallet dialog");


        String[] options = { "Debit Card","WhatsApp", "Bank transfer"};

        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(this);
        alert.setTitle("Fund wallet");

        // All three funding options share one listener, which receives the index of the tapped
        // option.
        alert.setItems(options, new HomeContactClickListener(this, 3));
        alert.setOnCancelListener(new DismissOnCancelListener(13));
        alert.show();
    }

    /** The Orders tab's active orders counted on its bottom-bar badge, as GeneralHome's ordersBadge. */
    public final void showOrdersBadge(int count) {
        BadgeDrawable badge = bottomNav.getOrCreateBadge(R.id.navigation_orders);
        badge.setNumber(count);
        // A count of 0 or less hides the badge; a count of 3 shows it with the number 3.
        badge.setVisible(count > 0);
    }

    public final void showContactDialog() {

        MaterialAlertDialogBuilder c = new MaterialAlertDialogBuilder(this);
        c.setMessage("You can contact us on WhatsApp: +2340000000000 or give us a call: +2340000000001 or via Email: contact@mail.example");
        c.setTitle("Contact us");
        c.setPositiveButton("WhatsApp", new HomeContactClickListener(this,0));
        c.setNegativeButton("Call", new HomeContactClickListener(this,1));
        c.setNeutralButton("Email", new HomeContactClickListener(this,2));

        c.show();
    }
}
