package com.fenrator.android.auth.phonenumber;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.PhoneAuthProvider;
import com.fenrator.android.wagon.R;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import app.dialogs.DialogActionListener;
import app.dialogs.PhoneAuthCallbacks;
import app.dialogs.PhoneAuthCompleteListener;
import app.dialogs.PhoneConfirmListener;
import app.dialogs.PhoneVerificationClickListener;
import app.dialogs.ResendCountdownTimer;
import app.format.DateTimes;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import app.ui.ResultCallback3;
import app.ui.actions.ClickDispatcher;
import listeners.FundClickListener;
import prefs.PreferenceStore;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import util.EqualityUtils;
import androidx.appcompat.app.AlertDialog;

/**
 * Phone sign-in, started by SplashAct for result 1080 (extra "TITLE": the app name). It returns
 * PHONE_NUMBER, and NAME and EMAIL when known, once the user is signed in to Firebase.
 *
 * Two ways lead there. "Continue" (ClickDispatcher 1) sends a Firebase code to the number
 * (PhoneAuthCallbacks). "Sign in with Google" (PhoneVerificationClickListener) picks a Google
 * account, then texts the app's own code (requestOtp, its hash kept in the "auth" preferences).
 * "Verify" (PhoneVerificationClickListener 2) checks the typed code and signInWithGoogle signs in
 * with the Google account, or else with the Firebase phone code.
 */
public class PhoneVerificationActivity2 extends AppCompatActivity {
    /** The code typed last. */
    public static String pendingCode = "";
    /** The step shown: R.id.enterPhone or R.id.verifyPhone. */
    public static int currentStep;

    public ProgressBar progressBar;
    public View enterPhoneLayout, verifyPhoneLayout;
    public EditText phoneNumberField, emailField, codeField;
    public Button continueButton, verifyButton;
    public View googleSignInButton;
    /** Holds the resend button; it shows when the countdown ends. */
    public View counterLayout;
    public TextView counterText;
    public CountDownTimer countDownTimer;

    /** The number as typed, kept while its code is checked. */
    public String pendingNumber = "";
    public FirebaseAuth firebaseAuth;
    public final PhoneAuthCallbacks smsRetriever = new PhoneAuthCallbacks(this);
    /** Set by PhoneAuthCallbacks when Firebase has sent a code. */
    public String verificationId;
    public PhoneAuthProvider.ForceResendingToken resendToken;
    public boolean verificationInProgress;
    public GoogleSignInClient googleSignInClient;
    /** The Google account picked, null on the Firebase way. */
    public GoogleSignInAccount googleAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verification);
        String title = getIntent().getStringExtra("TITLE");
        ((TextView) findViewById(R.id.title)).setText(AppUtils.isNonEmpty(title) ? title : getString(R.string.app_name));

        progressBar = findViewById(R.id.progress);
        enterPhoneLayout = findViewById(R.id.enterPhone);
        verifyPhoneLayout = findViewById(R.id.verifyPhone);
        phoneNumberField = findViewById(R.id.phoneNumber);
        emailField = findViewById(R.id.email);
        codeField = findViewById(R.id.code);
        continueButton = findViewById(R.id.continueBtn);
        verifyButton = findViewById(R.id.verifyBtn);
        googleSignInButton = findViewById(R.id.googleSignIn);
        counterLayout = findViewById(R.id.counterLayout);
        counterText = findViewById(R.id.counter);

        firebaseAuth = FirebaseAuth.getInstance();
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, options);

        continueButton.setOnClickListener(new ClickDispatcher(1, this, continueButton));
        googleSignInButton.setOnClickListener(new PhoneVerificationClickListener(this, 3));
        verifyButton.setOnClickListener(new PhoneVerificationClickListener(this, 2));
        findViewById(R.id.resendBtn).setOnClickListener(new PhoneVerificationClickListener(this, 0));
        findViewById(R.id.changeNumber).setOnClickListener(new PhoneVerificationClickListener(this, 1));
        currentStep = R.id.enterPhone;
    }

    public final void switchToVerifyStep() {
        currentStep = R.id.verifyPhone;
        enterPhoneLayout.setVisibility(View.INVISIBLE);
        verifyPhoneLayout.setVisibility(View.VISIBLE);
        googleSignInButton.setVisibility(View.GONE);
        codeField.setText("");
    }

    /** Starts the resend countdown; the resend button shows when it ends. */
    public static void startCountDown(PhoneVerificationActivity2 activity) {
        activity.cancelCountDown();
        activity.counterLayout.setVisibility(View.GONE);
        activity.countDownTimer = new ResendCountdownTimer(activity).start();
    }

    public final void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public final void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /** The request is over: the number can be edited and sent again. */
    public final void hideProgress() {
        progressBar.setVisibility(View.GONE);
        continueButton.setEnabled(true);
        phoneNumberField.setEnabled(true);
        emailField.setEnabled(true);
    }

    public final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A new six-digit code; its hash and the time it was made are kept in the "auth" preferences,
     * which the verify button checks. Returns the text that carries it.
     */
    public final String buildOtpMessage() {
        String code = String.format("%06d", new SecureRandom().nextInt(1000000));
        try {
            PreferenceStore.putString(this, "auth", "otp", AppUtils.hashOtp(code));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        PreferenceStore.putString(this, "auth", "otpTimestamp", DateTimes.nowDateTime());
        return "Your " + getString(R.string.app_name) + " verification code is " + code + ". It expires in 3 minutes.";
    }

    /**
     * Texts the message to pendingNumber through the verification service (on the given channel,
     * from senderId), then shows the code step.
     */
    public final void requestOtp(String message, String channel, String senderId, boolean resend) {
        showProgress();
        EqualityUtils.requestVerification(this, new ResultCallback3() {
            @Override
            public void onSuccess(Object result) {
                hideProgress();
                switchToVerifyStep();
                codeField.setEnabled(true);
                verifyButton.setEnabled(true);
                startCountDown(PhoneVerificationActivity2.this);
            }

            @Override
            public void onError(String error) {
                hideProgress();
                counterLayout.setVisibility(View.VISIBLE);
                showToast(AppUtils.isNonEmpty(error) ? error : "The code could not be sent, please try again");
            }
        }, PreferenceStore.getString(this, "auth", "otp"), NigerianFormats.normalizePhone(pendingNumber),
                message, channel, senderId, false, resend);
    }

    /**
     * The typed code was accepted: signs in to Firebase with the Google account picked
     * (PhoneAuthCompleteListener 0), or else with the Firebase phone code (listener 1).
     */
    public final void signInWithGoogle() {
        AuthCredential credential;
        int step;
        if (googleAccount != null) {
            credential = GoogleAuthProvider.getCredential(googleAccount.getIdToken(), null);
            step = 0;
        } else {
            credential = PhoneAuthProvider.getCredential(verificationId, pendingCode);
            step = 1;
        }
        cancelCountDown();
        showProgress();
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new PhoneAuthCompleteListener(this, step));
    }

    /** Request 100 is the Google account picker; the number is then confirmed and texted a code. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 100) {
            return;
        }
        try {
            googleAccount = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
        } catch (ApiException e) {
            googleAccount = null;
            showToast("Google sign-in failed");
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(NigerianFormats.normalizePhone(pendingNumber));
        dialog.setMessage("A verification code will be sent to this number. Is it correct?");
        dialog.setPositiveButton("YES", new PhoneConfirmListener(new FundClickListener(this, 27), buildOtpMessage(), "dnd", "N-Alert", false));
        dialog.setNegativeButton("EDIT", null);
        dialog.show();
    }

    /** Leaving asks first; DialogActionListener 0 closes the screen without a result. */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("Cancel the verification?");
        dialog.setPositiveButton("YES", new DialogActionListener(new FundClickListener(this, 27), 0));
        dialog.setNegativeButton("NO", null);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        cancelCountDown();
        super.onDestroy();
    }
}
