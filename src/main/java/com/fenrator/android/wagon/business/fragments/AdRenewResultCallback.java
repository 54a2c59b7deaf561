/*
 * Reports the outcome of an ad server request back to MyAdsFragment. Both SuccessListener entry
 * points route without regard to kind: onSuccess goes to showSuccess and onResult goes to
 * showError, and kind only picks the feedback inside those methods. Each feedback path first
 * checks the fragment's destroyed flag, so a result that arrives after teardown changes nothing.
 * Otherwise the path clears the loading state before showing a toast or dialog.
 */
package com.fenrator.android.wagon.business.fragments;

import android.widget.Toast;

import com.fenrator.android.wagon.api.APIPostResult;

import app.ui.SuccessListener;
import androidx.appcompat.app.AlertDialog;

import java.io.Serializable;

public final class AdRenewResultCallback implements SuccessListener {
    /**
     * Selects the feedback. Kind 0 gives a short "Successful" toast on success, while 1 and any
     * other value give a titled renewal dialog; AdRenewBalanceCallback passes 1.
     */
    public final int kind;
    public final MyAdsFragment fragment;

    public AdRenewResultCallback(MyAdsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /**
     * Every kind shows the same connection-error dialog, and kind only chooses the integer handed
     * to DismissClickListener for the OK button. The result argument is not read.
     */
    public void showError(APIPostResult result) {
        int kind = this.kind;
        MyAdsFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                // The check keeps a late result from clearing loading or calling requireContext on
                // a fragment that has been torn down.
                if (!fragment.destroyed) {
                    fragment.setLoading(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    builder.setMessage("An error has occurred, please check your internet connection and try again");
                    builder.setPositiveButton("OK", new DismissClickListener(24));
                    builder.show();
                }
                return;
            case 1:
                if (!fragment.destroyed) {
                    fragment.setLoading(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    builder.setMessage("An error has occurred, please check your internet connection and try again");
                    builder.setPositiveButton("OK", new DismissClickListener(25));
                    builder.show();
                }
                return;
            default:
                if (!fragment.destroyed) {
                    fragment.setLoading(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    builder.setMessage("An error has occurred, please check your internet connection and try again");
                    builder.setPositiveButton("OK", new DismissClickListener(28));
                    builder.show();
                }
                return;
        }
    }

    /**
     * The fragment leaves its loading state before any message, whichever kind runs. The result
     * argument is not read, so the message does not depend on the server's reply.
     */
    public void showSuccess(APIPostResult result) {
        int kind = this.kind;
        MyAdsFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                if (!fragment.destroyed) {
                    fragment.setLoading(false);
                    Toast.makeText(fragment.requireContext(), "Successful", Toast.LENGTH_SHORT).show();
                }
                return;
            case 1:
                if (!fragment.destroyed) {
                    fragment.setLoading(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    builder.setTitle("Successful");
                    builder.setMessage("Your have successfully renewed your ad");
                    builder.setPositiveButton("OK", new DismissClickListener(26));
                    builder.show();
                }
                return;
            default:
                if (!fragment.destroyed) {
                    fragment.setLoading(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    builder.setTitle("Successful");
                    builder.setMessage("Your have successfully renewed your ad");
                    builder.setPositiveButton("OK", new DismissClickListener(27));
                    builder.show();
                }
                return;
        }
    }

    @Override // app.ui.SuccessListener
    public void onSuccess(Object obj) {
        // All three branches call showSuccess with the object cast to APIPostResult, and an object
        // of any other type throws ClassCastException.
        switch (this.kind) {
            case 0:
                showSuccess((APIPostResult) obj);
                return;
            case 1:
                showSuccess((APIPostResult) obj);
                return;
            default:
                showSuccess((APIPostResult) obj);
                return;
        }
    }

    @Override // app.ui.SuccessListener
    public void onResult(Serializable serializable) {
        // This is the failure path: the serializable is cast to APIPostResult and passed on, and
        // showError reports a connection problem for every kind.
        switch (this.kind) {
            case 0:
                showError((APIPostResult) serializable);
                return;
            case 1:
                showError((APIPostResult) serializable);
                return;
            default:
                showError((APIPostResult) serializable);
                return;
        }
    }
}
