/*
 * Handles button clicks on the phone-verification screen of PhoneVerificationActivity2, with
 * actionId picking the action: 0 resends the code, 1 returns to phone entry, 2 checks the typed
 * code, and any other id validates the phone number and starts Google sign-in. The code check
 * compares a hash of the typed code with a hash and a timestamp stored under the auth preferences.
 * Depending on that comparison, it signs in, asks for remote verification, or reports the code as
 * expired. Action 2 and the default only show Please wait while the activity's progress bar is
 * visible, which keeps a second request from starting while one is running.
 */
package app.dialogs;

import app.ui.AppUtils;

import prefs.PreferenceStore;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.format.DateTimes;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.dynamite.DynamiteModule;
import com.fenrator.android.auth.phonenumber.PhoneVerificationActivity2;
import com.fenrator.android.wagon.R;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import signinintent.SignInIntents;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import util.EqualityUtils;

import listeners.FundClickListener;

public final class PhoneVerificationClickListener implements View.OnClickListener {

    public final int actionId;

    public final PhoneVerificationActivity2 activity;

    public PhoneVerificationClickListener(PhoneVerificationActivity2 activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int actionId = this.actionId;
        // Holds the hash of the typed code and stays null when hashing throws; because
        // equalsIgnoreCase(null) is false, a null hash never matches the stored one.
        String fuelPreferenceValue = null;
        PhoneVerificationActivity2 activity = this.activity;
        switch (actionId) {
            // Resend: hides the countdown layout before asking the activity for a new code.
            case 0:
                activity.counterLayout.setVisibility(View.GONE);
                activity.requestOtp(activity.buildOtpMessage(), "dnd", "N-Alert", true);
                break;
            // Back to phone entry: resets the step marker and the shared pendingCode so a later
            // code check starts empty, then swaps the verify layout for the phone layout and the
            // Google button.
            case 1:
                String unusedVar = PhoneVerificationActivity2.pendingCode;
                activity.getClass();
                PhoneVerificationActivity2.currentStep = R.id.enterPhone;
                PhoneVerificationActivity2.pendingCode = "";
                activity.enterPhoneLayout.setVisibility(View.VISIBLE);
                activity.verifyPhoneLayout.setVisibility(View.INVISIBLE);
                activity.googleSignInButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                String unusedVar2 = PhoneVerificationActivity2.pendingCode;
                if (activity.progressBar.getVisibility() != View.VISIBLE) {
                    PhoneVerificationActivity2.pendingCode = activity.codeField.getText().toString().trim();
                    // The trimmed code must be longer than five characters, e.g. 123456 passes and
                    // 12345 does not; shorter input leaves everything unchanged.
                    if (!TextUtils.isEmpty(PhoneVerificationActivity2.pendingCode) && PhoneVerificationActivity2.pendingCode.length() > 5) {
                        // Disabling both controls blocks repeat submits; PhoneAuthCompleteListener
                        // turns them back on after a failed verification.
                        activity.verifyButton.setEnabled(false);
                        activity.codeField.setEnabled(false);

                        String fuelPreferenceValue2 = PreferenceStore.getString(activity, "auth", "otp");
                        String fuelPreferenceValue3 = PreferenceStore.getString(activity, "auth", "otpTimestamp");
                        try {
                            fuelPreferenceValue = AppUtils.hashOtp(PhoneVerificationActivity2.pendingCode);
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (InvalidKeySpecException e2) {
                            e2.printStackTrace();
                        }
                        // The expired dialog shows only when a timestamp exists, minutesBetween
                        // gives more than 3, and the hash matches; every other case enters this
                        // branch. Example: a matching hash at 2 minutes signs in, a matching hash
                        // at 5 minutes counts as expired, and a different hash goes to remote
                        // verification at any age.
                        if (fuelPreferenceValue3 == null || fuelPreferenceValue3.isEmpty() || DateTimes.minutesBetween(DateTimes.nowDateTime(), fuelPreferenceValue3) <= 3 || fuelPreferenceValue2 == null || !fuelPreferenceValue2.equalsIgnoreCase(fuelPreferenceValue)) {
                            // Within this branch a matching hash means the stored code is recent
                            // or has no timestamp, so the activity goes straight on to Google
                            // sign-in.
                            if(fuelPreferenceValue2 != null && fuelPreferenceValue2.equalsIgnoreCase(fuelPreferenceValue)) {
                                activity.signInWithGoogle();
                            } else {
                                // Showing progress first makes further clicks on action 2 and the
                                // default answer Please wait until the progress bar is hidden
                                // again.
                                activity.showProgress();

                                // The phone number is passed through normalizePhone before it is
                                // sent with the hashed code.
                                EqualityUtils.requestVerification(activity , new FundClickListener(activity,27) , fuelPreferenceValue,  EqualityUtils.normalizePhone(activity.pendingNumber),"","","",true , false);
                            }
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setMessage("The code you entered has expired, please click resend to get a new code.");
                            builder.setTitle("Expired code");
                            // Id 0 makes the OK button simply close the dialog.
                            builder.setPositiveButton("OK", new DismissDialogListener(0));
                            builder.show();
                        }
                    }
                    break;
                } else {
                    activity.showToast("Please wait");
                    break;
                }
            default:
                // Whitespace anywhere in the number is removed, e.g. 123 456 7890 becomes
                // 1234567890; this is stored on the activity before the busy check, so it changes
                // even when the click is refused.
                activity.pendingNumber = activity.phoneNumberField.getText().toString().trim().replaceAll("\\s+", "");
                if (activity.progressBar.getVisibility() != View.VISIBLE) {
                    if (activity.pendingNumber.isEmpty()) {
                        activity.phoneNumberField.setError("Enter phone number");
                    } else if (activity.pendingNumber.length() < 10) {
                        activity.phoneNumberField.setError("Invalid phone number");
                    } else {
                        GoogleSignInClient signInClient = activity.googleSignInClient;

                        Context applicationContext = signInClient.getApplicationContext();
                        int signInMode = signInMode(signInClient);
                        // Mode minus one: 4 gives 3, 3 gives 2 and 2 gives 1.
                        int signInOption = signInMode - 1;
                        // A sign-in mode of 0 stands for no mode at all.
                        if (signInMode == 0) {
                            throw new NullPointerException();
                        }

                        Intent intent;
                        // Mode 4 (Play services present) builds the plain intent, mode 3 builds
                        // the fallback intent, and mode 2 builds the no-implementation intent.
                        if (signInOption != 2) {
                            if (signInOption == 3) {
                                GoogleSignInOptions googleSignInOptions = (GoogleSignInOptions) signInClient.getApiOptions();
                                intent = SignInIntents.createIntent(applicationContext, googleSignInOptions);
                            } else {
                                GoogleSignInOptions options = (GoogleSignInOptions) signInClient.getApiOptions();
                                SignInIntents.logger.d("getNoImplementationSignInIntent()", new Object[0]);
                                intent = SignInIntents.createIntent(applicationContext, options);
                                intent.setAction("com.google.android.gms.auth.NO_IMPL");
                            }
                        } else {
                            GoogleSignInOptions options = (GoogleSignInOptions) signInClient.getApiOptions();
                            SignInIntents.logger.d("getFallbackSignInIntent()", new Object[0]);
                            intent = SignInIntents.createIntent(applicationContext, options);
                            intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                        }
                        // The sign-in result comes back to the activity under request code 100.
                        activity.startActivityForResult(intent, 100);
                    }
                } else {
                    activity.showToast("Please wait");
                }
        }
    }

    /**
     * The sign-in mode GoogleSignInClient picks for its intent: 4 with Play services, 3 with the
     * fallback module, else 2.
     */
    private static int signInMode(GoogleSignInClient client) {
        Context context = client.getApplicationContext();
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int status = availability.isGooglePlayServicesAvailable(context, 12451000);
        // Play services available at the required version selects the full sign-in flow.
        if (status == ConnectionResult.SUCCESS) {
            return 4;
        }
        // The fallback module is chosen only when the Play services status has no resolution
        // intent and a local copy of that module exists, that is, its local version is nonzero.
        if (availability.getErrorResolutionIntent(context, status, null) == null
                && DynamiteModule.getLocalVersion(context, "com.google.android.gms.auth.api.fallback") != 0) {
            return 3;
        }
        return 2;
    }
}
