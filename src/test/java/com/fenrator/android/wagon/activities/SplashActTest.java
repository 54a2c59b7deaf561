/*
 * Runs SplashAct as the launcher and checks where it sends the user. It starts phone sign-in for a
 * result when no one is signed in. A signed-in user goes to address entry or home, or sees a
 * forced-update view when app/info requires a newer version. Each test starts signed out and ends
 * with app/info deleted, so a route depends only on what that test stores. The public static
 * helpers are shared with other tests: signIn and signedInAs set up a signed-in user, continueWith
 * and verify drive PhoneVerificationActivity2, and nextScreen waits for a started activity while
 * moving the clock.
 */
package com.fenrator.android.wagon.activities;

import static com.fenrator.android.wagon.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fenrator.android.auth.phonenumber.PhoneVerificationActivity2;
import com.fenrator.android.wagon.R;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;

import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.format.NigerianFormats;
import prefs.PreferenceStore;

/** The launcher's routes, started the way Android starts SplashAct. */
@RunWith(RobolectricTestRunner.class)
public class SplashActTest {
    /**
     * The only number that signIn signs in; signedInAs can store a different verified phone.
     */
    public static final String PHONE = "+2348031234567";

    private Context context;

    @Before
    public void signOut() {
        context = RuntimeEnvironment.getApplication();
        // Signed out before each test so that a user left by an earlier test does not lead to the
        // signed-in routes.
        FirebaseAuth.getInstance().signOut();
    }

    @After
    public void dropAppInfo() {
        // Deletes the version document so a forced update published by one test cannot reach the
        // next.
        FirebaseFirestore.getInstance().collection("app").document("info").delete();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app/info document the server keeps. */
    public static void publishAppInfo(int currentVersion, int compulsoryVersion) {
        Map<String, Object> info = new HashMap<>();
        // online is set true alongside the two version numbers that the splash compares.
        info.put("online", true);
        info.put("currentVersion", currentVersion);
        info.put("compulsoryVersion", compulsoryVersion);
        FirebaseFirestore.getInstance().collection("app").document("info").set(info);
        // Idles so the write lands before a splash reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * PHONE signed in through the Auth stand-in, and phone saved as the verified phone, as SplashAct leaves a
     * signed-in user; gives the app's context.
     */
    public static Context signedInAs(String phone) {
        // Signs in SplashActTest.PHONE whatever phone is passed; only the stored verified phone
        // follows the argument.
        signIn();
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore.putString(context, "App", "verifiedPhone", phone);
        return context;
    }

    /** Signs PHONE in through the Firebase Auth stand-in's phone verification. */
    public static void signIn() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // A one-slot holder for the verification id, since the callback object cannot assign a
        // local variable.
        String[] id = new String[1];
        PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(auth).setPhoneNumber(PHONE)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                        // Only onCodeSent matters here; the completion and failure callbacks do
                        // nothing.
                        id[0] = verificationId;
                    }

                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException exception) {
                    }
                }).build());
        // Idles so that onCodeSent has run and id[0] is filled before the credential is built.
        shadowOf(Looper.getMainLooper()).idle();
        // Builds the credential from the verification id and the code that getSentSmsCode reports
        // for PHONE.
        auth.signInWithCredential(PhoneAuthProvider.getCredential(id[0], auth.getSentSmsCode(PHONE)));
        shadowOf(Looper.getMainLooper()).idle();
        // Fails the calling test at this point if the sign-in did not succeed.
        assertNotNull(auth.getCurrentUser());
    }

    /**
     * On the sign-in screen, types number and email and presses Continue; returns the code that the Auth
     * stand-in texted to the number.
     */
    public static String continueWith(PhoneVerificationActivity2 screen, String number, String email) {
        screen.phoneNumberField.setText(number);
        screen.emailField.setText(email);
        screen.continueButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The code is looked up under the number with whitespace removed and then normalised, so
        // "0806 555 0124" becomes "08065550124" before normalizePhone runs.
        return FirebaseAuth.getInstance().getSentSmsCode(NigerianFormats.normalizePhone(number.replaceAll("\\s+", "")));
    }

    /** Types code and presses Verify; waits for the server's answer and the screen's delayed close. */
    public static void verify(PhoneVerificationActivity2 screen, String code) throws InterruptedException {
        screen.codeField.setText(code);
        screen.verifyButton.performClick();
        // Waits until the progress bar is hidden, which marks the answer to the code check.
        await(() -> screen.progressBar.getVisibility() != View.VISIBLE);
        // Then moves the clock one second for the screen's delayed close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits, moving the app's clock on too, until activity starts its next screen; returns that Intent. */
    public static Intent nextScreen(Activity activity) throws InterruptedException {
        await(() -> {
            // Each poll advances the clock by 100 ms so that delayed starts can fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // peek leaves the intent in place so the get below can return it.
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** App info as the splash caches it, checked just now, so no load is needed. */
    private void cacheAppInfo(int compulsoryVersion) {
        // A check time of now marks the cache as fresh, so the splash does not load app/info.
        PreferenceStore.putString(context, "app", "checkedTime", app.format.DateTimes.nowDateTime());
        // Both versions take the same value, so no update is offered.
        PreferenceStore.putString(context, "app", "currentVersion", String.valueOf(compulsoryVersion));
        PreferenceStore.putString(context, "app", "compulsoryVersion", String.valueOf(compulsoryVersion));
    }

    private Intent launch() {
        SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(splash);
        // Consumes the recorded start; the assertion fails if the splash started nothing.
        Intent next = shadow.getNextStartedActivity();
        assertNotNull("the splash went nowhere", next);
        return next;
    }

    @Test
    public void newUserIsSentToPhoneSignIn() {
        SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The sign-in screen is started for a result with request code 1080.
        ShadowActivity.IntentForResult next = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(PhoneVerificationActivity2.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1080, next.requestCode);
    }

    @Test
    public void signedInUserWithSavedAddressGoesHome() {
        signIn();
        cacheAppInfo(1);
        // The saved location is the only setup that differs from the next test, and it turns the
        // route from address entry to home.
        PreferenceStore.putString(context, "App", "location", "{\"name\":\"Ugbowo, Benin City\"}");
        Intent next = launch();
        assertEquals(GeneralHome.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInUserWithoutAddressEntersOne() {
        signIn();
        cacheAppInfo(1);
        Intent next = launch();
        assertEquals(EnterAddress.class.getName(), next.getComponent().getClassName());
        // The goHome extra is set true on this route.
        assertTrue(next.getBooleanExtra("goHome", false));
    }

    @Test
    public void versionBelowCompulsoryFromAppInfoShowsForcedUpdate() {
        signIn();
        // Compulsory version 6 is above current version 5: the splash shows the update view in
        // place and starts no screen.
        publishAppInfo(5, 6);

        SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(splash.findViewById(R.id.playInstall));
        // On the compulsory path, the later button reads Cancel.
        assertEquals("Cancel", splash.later.getText().toString());
        assertEquals("You must update to the latest version to keep using Wagon",
                ((TextView) splash.findViewById(R.id.message)).getText().toString());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void verifiedNewNumberGetsAWalletThenEntersAnAddress() {
        publishAppInfo(1, 1);
        SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Captured so the result below is returned for that exact intent.
        ShadowActivity.IntentForResult signIn = shadowOf(splash).getNextStartedActivityForResult();
        String phone = "+2348039990001";

        // Returns a successful result carrying a phone and a name, in the form the splash reads
        // from the sign-in screen.
        shadowOf(splash).receiveResult(signIn.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("PHONE_NUMBER", phone).putExtra("NAME", "Ada"));
        // One second of clock covers the splash's follow-up work after the result.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        assertEquals(phone, PreferenceStore.getString(context, "App", "verifiedPhone"));
        // Reads the wallet document for the new number.
        com.google.android.gms.tasks.Task<com.google.firebase.firestore.DocumentSnapshot> wallet =
                FirebaseFirestore.getInstance().collection("wallets").document(phone)
                        .get(com.google.firebase.firestore.Source.DEFAULT);
        // Idles so the read completes before getResult.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(wallet.getResult().toObject(com.fenrator.android.wagon.models.Wallet.class));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(EnterAddress.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void newNumberSignsInOnTheScreenWithTheTextedCodeAndEntersAnAddress() throws Exception {
        // Started before the sign-in screen, whose code check the test waits on with await.
        standin.ServerStandIn.start();
        publishAppInfo(1, 1);
        SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Taken with getNextStartedActivity although it was started for a result; the same intent
        // is passed to receiveResult below.
        Intent signIn = shadowOf(splash).getNextStartedActivity();
        PhoneVerificationActivity2 screen = Robolectric.buildActivity(PhoneVerificationActivity2.class, signIn).setup().get();
        String code = continueWith(screen, "0806 555 0124", "ada@example.com");

        // Picks a wrong code that cannot equal the texted one: "654321" if the texted code is
        // "123456", otherwise "123456".
        verify(screen, code.equals("123456") ? "654321" : "123456");
        assertEquals("The code you entered is incorrect", ShadowToast.getTextOfLatestToast());
        // A wrong code keeps the sign-in screen open.
        assertFalse(screen.isFinishing());

        verify(screen, code);
        assertTrue(screen.isFinishing());
        // Hands the screen's own result code and intent back to the splash, as Android does when
        // the screen finishes.
        shadowOf(splash).receiveResult(signIn, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(EnterAddress.class.getName(), nextScreen(splash).getComponent().getClassName());
        // Worked: "0806 555 0124" is saved as "+2348065550124".
        assertEquals("+2348065550124", PreferenceStore.getString(context, "App", "verifiedPhone"));
    }
}
