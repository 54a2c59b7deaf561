// Stand-in for the not-served Firebase Auth library (com.google.firebase:firebase-auth).
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-memory sign-in service for one process: phone verification "sends" a six-digit code that the
 * stand-in keeps (and logs), and signInWithCredential signs the phone's account in when the
 * credential carries that code, or the Google account an ID token names.
 * Auth state listeners are called on the main looper when added and on every sign-in or sign-out,
 * as Firebase does.
 */
public class FirebaseAuth {

    /** Called on the main thread with the instance whose current user changed. */
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final String TAG = "FirebaseAuth";
    private static FirebaseAuth instance;

    private final SecureRandom random = new SecureRandom();
    private final CopyOnWriteArrayList<AuthStateListener> authStateListeners = new CopyOnWriteArrayList<>();
    /** The code of each pending verification, by verification id. */
    private final Map<String, String> verifications = new HashMap<>();
    /** Last code sent to each phone number. */
    private final Map<String, String> sentCodes = new HashMap<>();
    /** When it was sent (System.currentTimeMillis). */
    private final Map<String, Long> sentTimes = new HashMap<>();
    private volatile FirebaseUser currentUser;

    FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** The listener is told the current state at once (posted to the main looper) and on each change. */
    public void addAuthStateListener(AuthStateListener listener) {
        authStateListeners.add(listener);
        mainHandler().post(() -> {
            if (authStateListeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        authStateListeners.remove(listener);
    }

    public void signOut() {
        setCurrentUser(null);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential instanceof GoogleAuthCredential) {
            return signInWithGoogle((GoogleAuthCredential) credential);
        }
        if (!(credential instanceof PhoneAuthCredential)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The supplied auth credential is malformed or has expired."));
        }
        PhoneAuthCredential phoneCredential = (PhoneAuthCredential) credential;
        synchronized (this) {
            String code = verifications.get(phoneCredential.getVerificationId());
            if (code == null) {
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                        "The verification ID used to create the phone auth credential is invalid."));
            }
            if (!code.equals(phoneCredential.getSmsCode())) {
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                        "The sms verification code used to create the phone auth credential is invalid."));
            }
            // A code signs in once.
            verifications.remove(phoneCredential.getVerificationId());
        }
        setCurrentUser(new FirebaseUser(null, null));
        return Tasks.forResult(new AuthResult());
    }

    /**
     * Google accounts: with no Google server to check the token, the stand-in reads the account
     * (subject, email, name) from the ID token's claims and refuses a token that is malformed or expired.
     */
    private Task<AuthResult> signInWithGoogle(GoogleAuthCredential credential) {
        JSONObject claims = null;
        String idToken = credential.getIdToken();
        String[] parts = idToken == null ? new String[0] : idToken.split("\\.");
        if (parts.length == 3) {
            try {
                claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException | JSONException e) {
                claims = null;
            }
        }
        if (claims == null || claims.optString("sub").isEmpty()
                || (claims.has("exp") && claims.optLong("exp") * 1000 < System.currentTimeMillis())) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The supplied auth credential is malformed or has expired."));
        }
        setCurrentUser(new FirebaseUser(claims.optString("email", null), claims.optString("name", null)));
        return Tasks.forResult(new AuthResult());
    }

    /** Stand-in only: the last code "sent" to this phone number, or null; for tests and runs. */
    public synchronized String getSentSmsCode(String phoneNumber) {
        return sentCodes.get(phoneNumber);
    }

    /** Stand-in only: when the last code was sent to this phone number (ms), or 0; for the server stand-in. */
    public synchronized long getSentSmsTime(String phoneNumber) {
        return sentTimes.getOrDefault(phoneNumber, 0L);
    }

    /** Starts a verification: keeps a new code for the number and reports onCodeSent on the main looper. */
    void verifyPhoneNumber(PhoneAuthOptions options) {
        PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        String phoneNumber = options.phoneNumber;
        if (!phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
            FirebaseAuthInvalidCredentialsException error = new FirebaseAuthInvalidCredentialsException(
                    "The format of the phone number provided is incorrect. Please enter the phone number in the E.164 format.");
            mainHandler().post(() -> callbacks.onVerificationFailed(error));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (this) {
            verifications.put(verificationId, code);
            sentCodes.put(phoneNumber, code);
            sentTimes.put(phoneNumber, System.currentTimeMillis());
        }
        Log.i(TAG, "Verification code for " + phoneNumber + ": " + code);
        PhoneAuthProvider.ForceResendingToken token = new PhoneAuthProvider.ForceResendingToken();
        mainHandler().post(() -> callbacks.onCodeSent(verificationId, token));
        // With no SMS to read, auto-retrieval always times out.
        mainHandler().postDelayed(() -> callbacks.onCodeAutoRetrievalTimeOut(verificationId),
                options.timeoutMillis);
    }

    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    private void setCurrentUser(FirebaseUser user) {
        currentUser = user;
        mainHandler().post(() -> {
            for (AuthStateListener listener : authStateListeners) {
                listener.onAuthStateChanged(this);
            }
        });
    }
}
