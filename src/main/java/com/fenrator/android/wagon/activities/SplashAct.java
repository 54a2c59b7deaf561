/*
 * Splash screen that registers an AuthCheckCallback with Firebase auth, restores or reloads app
 * configuration, and offers routing to address entry, the home screen or an update screen. The
 * auth listener is added in onResume and removed in onPause and onDestroy, so auth callbacks reach
 * it only between those calls. checkAppInfo reuses configuration cached in preferences for up to
 * 30 minutes and otherwise starts a fresh load; either way the result goes through the same
 * AppInfoCallback. Phone verification results come back through onActivityResult, which stores the
 * phone number and fetches the user's wallet document.
 */
package com.fenrator.android.wagon.activities;

import android.content.Intent;
import androidx.core.splashscreen.SplashScreen;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.auth.FirebaseAuth;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.models.AppInfo;
import com.fenrator.android.wagon.models.Message;
import com.fenrator.android.wagon.models.Wallet;

import java.util.HashMap;

import app.firestore.FirestoreDataHandler;
import app.format.DateTimes;
import prefs.PreferenceStore;
import androidx.appcompat.app.AppCompatActivity;
import com.google.firebase.firestore.FieldValue;
import app.ui.AppUtils;

public class SplashAct extends AppCompatActivity {

    public static final int DEFAULT_INDEX = 0;
    public AuthCheckCallback authListener;

    public FirebaseAuth auth;

    public MaterialButton later;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The androidx splash screen has to be installed before super.onCreate so the system
        // splash hands over to this activity.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);

        int flags = getIntent().getFlags();
        // When the launching intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the activity finishes
        // before a layout is set or auth is created; auth then stays null, which the null checks
        // in the lifecycle methods allow for.
        boolean isLaunch = (Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT & flags) != 0;
        if (isLaunch) {
            finish();
            return;
        }
        setContentView(R.layout.welcome_screen);
        auth = FirebaseAuth.getInstance();
        authListener = new AuthCheckCallback(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (auth != null) {
            // registers the auth state listener
            auth.addAuthStateListener(authListener);
        }
        // quit when running under another package name
        if (getPackageName().compareTo("com.fenrator.android.wagon") != 0) {
            finish();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (auth != null) {
            auth.removeAuthStateListener(authListener);
        }
    }

    @Override
    public final void onDestroy() {
        if (auth != null) {
            // Unregisters the listener added in onResume. onPause removes it as well.
            auth.removeAuthStateListener(authListener);
        }
        super.onDestroy();
    }

    public final void checkAppInfo() {
        // One callback object serves both paths: execute() starts a fresh load, and setResult()
        // hands it an AppInfo rebuilt from preferences.
        AppInfoCallback loadDeliveryWindowsTask = new AppInfoCallback(SplashAct.this, this, 2);
        String checkedTime = PreferenceStore.getString(SplashAct.this, "app", "checkedTime");
        // A stored check time one character long or shorter counts as never checked and forces a
        // fresh load.
        if (checkedTime.length() > 1) {
            // Cached values are used for 30 minutes: if the last check was 45 minutes ago a new
            // load runs, and if it was 10 minutes ago the cached values are used.
            if (DateTimes.minutesBetween(checkedTime, DateTimes.nowDateTime()) > 30) {
                loadDeliveryWindowsTask.execute();
            } else {
                AppInfo appInfoo = new AppInfo();
                appInfoo.setOnline(false);
                if (PreferenceStore.getString(SplashAct.this, "app", "online").isEmpty()) {
                    appInfoo.setOnline(true);
                }
                // Integer.parseInt here expects each stored version, discount and time value to be
                // a whole number.
                if (!PreferenceStore.getString(SplashAct.this, "app", "currentVersion").isEmpty()) {
                    appInfoo.setCompulsoryVersion(Integer.parseInt(PreferenceStore.getString(SplashAct.this, "app", "compulsoryVersion")));
                    appInfoo.setCurrentVersion(Integer.parseInt(PreferenceStore.getString(SplashAct.this, "app", "currentVersion")));
                    appInfoo.setApkUrl(PreferenceStore.getString(SplashAct.this, "app", "apkUrl"));
                    if (!PreferenceStore.getString(SplashAct.this, "app", "regionToRegionDiscount").isEmpty()) {
                        appInfoo.setRegionToRegionDiscount(Integer.parseInt(PreferenceStore.getString(SplashAct.this, "app", "regionToRegionDiscount")));
                    }
                    if (!PreferenceStore.getString(SplashAct.this, "app", "freeDelMinTime").isEmpty()) {
                        appInfoo.setFreeDelTime(Integer.parseInt(PreferenceStore.getString(SplashAct.this, "app", "freeDelMinTime")));
                    }
                    if (!PreferenceStore.getString(SplashAct.this, "app", "adminFcmToken").isEmpty()) {
                        appInfoo.setAdminFcmToken(PreferenceStore.getString(SplashAct.this, "app", "adminFcmToken"));
                    }
                } else {
                    // With no cached current version, both versions default to 1.
                    appInfoo.setCompulsoryVersion(1);
                    appInfoo.setCurrentVersion(1);
                }
                loadDeliveryWindowsTask.setResult(appInfoo);
            }
        } else {
            loadDeliveryWindowsTask.execute();
        }
    }

    public final void routeToStartScreen() {
        // With no stored location the user goes to EnterAddress with goHome set; otherwise the
        // user goes straight to GeneralHome.
        if (!AppUtils.isNonEmpty(PreferenceStore.getString(SplashAct.this, "App", "location"))) {
            startActivity(new Intent(SplashAct.this, EnterAddress.class)
                    .putExtra("goHome", true));
        } else {
            startActivity(new Intent(SplashAct.this, GeneralHome.class));
        }
        // The splash finishes after either start, so it does not stay in the back stack.
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than OK, for any request code, is logged and closes the splash.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1080) {
                // The result must carry a non-empty PHONE_NUMBER extra; otherwise verification is
                // treated as failed and the splash closes.
                if (data != null && data.hasExtra("PHONE_NUMBER") && AppUtils.isNonEmpty(data.getStringExtra("PHONE_NUMBER"))) {
                    String phone = data.getStringExtra("PHONE_NUMBER");
                    String name = data.getStringExtra("NAME");
                    PreferenceStore.putString(SplashAct.this, "App", "verifiedPhone", phone);
                    String email = data.getStringExtra("EMAIL");
                    // When an email comes back it is stored and the wallet lookup goes through
                    // ChatActionCallback, which also gets the name and email; without an email,
                    // MultiModeCallback mode 6 does the lookup with only the phone.
                    if (AppUtils.isNonEmpty(email)) {
                        PreferenceStore.putString(SplashAct.this, "App", "userEmail", email);
                        new ChatActionCallback(0, this, phone, name, email).fetchDocument(Wallet.class, "wallets", phone);
                    } else {
                        new MultiModeCallback(6, this, phone).fetchDocument(Wallet.class, "wallets", phone);
                    }
                } else {
                    Toast.makeText(SplashAct.this, "Verification failed", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        } else {
            Log.e("Wagon", "Failed");
            finish();
        }
    }

    public final void showUpdateScreen(String buttonLabel, String welcomeMsg) {

        {
            // Replaces the whole splash layout; the later button gets the caller's label and
            // SplashClickListener mode 0, and the install button gets mode 1.
            setContentView(R.layout.update);
            ImageButton upgrade = findViewById(R.id.playInstall);
            later = findViewById(R.id.later);
            TextView message = findViewById(R.id.message);
            message.setText(welcomeMsg);
            later.setText(buttonLabel);
            later.setOnClickListener(new SplashClickListener(SplashAct.this, 0));
            upgrade.setOnClickListener(new SplashClickListener(SplashAct.this, 1));
        }
    }

    public static void sendWelcomeMessage(SplashAct splashAct, String userUid) {
        String dateTime = DateTimes.nowDateTime();
        String msg = "Welcome to Wagon! " + "\n\n" + "Discover the ultimate convenience of ordering food and groceries online, accessing help for tasks at home, hostel, work or school, and requesting a dedicated dispatch rider for secure and efficient package delivery. " + "\n\n" + "Simplify your life and experience a seamless and efficient way to meet your daily needs and responsibilities. " + "\n\n" + "So how may we help you today?";
        final Message messagee = new Message();
        messagee.setMessage(msg);
        messagee.setSeen(false);
        // The message time comes from a second nowDateTime call, separate from the dateTime stored
        // in the room summary.
        messagee.setDateTime(DateTimes.nowDateTime());
        messagee.setSenderId("+2340000000000");
        messagee.setSender("Customer service");
        messagee.setRecipientId(userUid);
        messagee.setViewType(3);
        // The room summary repeats the text as lastMessage, adds a server timestamp under date,
        // and is merged into the user's chatRooms entry for the fixed customer-service id; the
        // message itself is then written under that room's messages collection.
        HashMap<String, Object> itemUpdates = new HashMap<>();
        itemUpdates.put("dateTime", dateTime);
        itemUpdates.put("avatar", "");
        itemUpdates.put("sender", "Customer service");
        itemUpdates.put("lastMessage", msg);
        itemUpdates.put("viewType", 3);
        itemUpdates.put("senderId", "+2340000000000");
        itemUpdates.put("date", FieldValue.serverTimestamp());
        itemUpdates.put("recipientId", userUid);
        FirestoreDataHandler.mergeUserMap(itemUpdates, userUid, "chatRooms", "+2340000000000");
        FirestoreDataHandler.setNestedObject(messagee, "users", userUid, "chatRooms", "+2340000000000", "messages");
    }
}
