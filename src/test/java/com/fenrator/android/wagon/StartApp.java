package com.fenrator.android.wagon;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fenrator.android.auth.phonenumber.PhoneVerificationActivity2;
import com.fenrator.android.wagon.activities.EnterAddress;
import com.fenrator.android.wagon.activities.EnterAddressTest;
import com.fenrator.android.wagon.activities.SplashActTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import prefs.PreferenceStore;

/**
 * Starts the app from its launcher under Robolectric, with the stand-ins of stubs/, follows the
 * screens it opens, and saves a screenshot of the screen it reaches as target/screenshots/start.png.
 * Not part of the test run: README names the command. -Dstart.as=signedIn starts it for a user
 * who is signed in and has a saved address; the default is a new user, who signs in on the sign-in
 * screen and enters an address before the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The app's own servers, at their placeholder hosts (README, "Stand-ins").
        standin.ServerStandIn.start();
        // The app/info document that the app's backend publishes (online, version 1).
        SplashActTest.publishAppInfo(1, 1);
        if ("signedIn".equals(System.getProperty("start.as"))) {
            SplashActTest.signIn();
            PreferenceStore.putString(context, "app", "checkedTime", app.format.DateTimes.nowDateTime());
            PreferenceStore.putString(context, "App", "verifiedPhone", SplashActTest.PHONE);
            PreferenceStore.putString(context, "App", "location", "{\"name\":\"Ugbowo, Benin City\"}");
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity", launch);
        Activity screen = start(launch);
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null && PhoneVerificationActivity2.class.getName().equals(next.getComponent().getClassName())) {
            // A new user signs in on the sign-in screen with the code the stand-in texted; the screen's
            // result goes back to the splash, which opens EnterAddress, where a typed place is picked.
            PhoneVerificationActivity2 signIn = (PhoneVerificationActivity2) start(next);
            SplashActTest.verify(signIn, SplashActTest.continueWith(signIn, "0806 555 0142", "ada@example.com"));
            shadowOf(screen).receiveResult(next, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
            screen = start(SplashActTest.nextScreen(screen));
            EnterAddressTest.pickSuggestion((EnterAddress) screen, "University of Benin");
            next = SplashActTest.nextScreen(screen);
        }
        for (int i = 0; i < 5 && next != null && next.getComponent() != null; i++) {
            screen = start(next);
            next = shadowOf(screen).getNextStartedActivity();
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Reached " + screen.getClass().getName() + "; screenshot: " + out.getAbsolutePath());
    }

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
