/*
 * Turns the outcome of an action on an accepted request into fragment feedback. On success it
 * hides the progress indicator and shows a toast whose text depends only on `kind`. On error it
 * hides the progress indicator and toasts the error text, or a fallback when the text is null.
 * Every `kind` handles errors the same way.
 */
package com.fenrator.android.wagon.anywork.fragment;

import android.widget.Toast;

import app.ui.ResultCallback3;

public final class AcceptedRequestActionCallback implements ResultCallback3 {
   /**
    * Selects the success toast: 0 gives "Request completed", 1 gives "Request started", and any
    * other value gives "Canceled".
    */
   public final int kind;
    public final AcceptedAnyworkRequestsFrag fragment;
   public AcceptedRequestActionCallback(AcceptedAnyworkRequestsFrag fragment, int kind){
        this.kind = kind;
        this.fragment = fragment;
   }

    @Override
    public void onSuccess(Object data) {

        switch (kind){
            case 0: {
                showSuccessToast((String) data);
                break;
            }
            case 1: {
                showSuccessToast((String) data);
                break;
            }
            default:
                showSuccessToast((String) data);
        }


    }

    @Override
    public void onError(String errorMessage) {
        switch (kind){
            case 0: {
                // `isActive` guards only the progress reset. The toast below still appears through
                // `fragment.activity` after the fragment stops being active.
                if (fragment.isActive) {
                    fragment.showProgress(false);
                }
                Toast.makeText(fragment.activity, errorMessage == null ? "An unknown error has occurred" : errorMessage, Toast.LENGTH_SHORT).show();
                break;
            }
            case 1: {
                if (fragment.isActive) {
                    fragment.showProgress(false);
                }
                Toast.makeText(fragment.activity, errorMessage == null ? "An unknown error has occurred" : errorMessage, Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                if (fragment.isActive) {
                    fragment.showProgress(false);
                }
                Toast.makeText(fragment.activity, errorMessage == null ? "An unknown error has occurred" : errorMessage, Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Unlike onError, both the progress reset and the toast sit inside the `isActive` check, so a
     * success that arrives after the fragment goes inactive shows nothing. The toast text comes
     * from `kind`, not from the argument.
     */
    public void showSuccessToast(String message){
        switch (kind){
            case 0: {
                if (fragment.isActive) {
                    fragment.showProgress(false);
                    Toast.makeText(fragment.activity, "Request completed", Toast.LENGTH_SHORT).show();

                }
                break;
            }
            case 1: {
                if (fragment.isActive) {
                    fragment.showProgress(false);
                    Toast.makeText(fragment.activity, "Request started", Toast.LENGTH_SHORT).show();

                }
                break;
            }
            default:
                if (fragment.isActive) {
                    fragment.showProgress(false);
                    Toast.makeText(fragment.activity, "Canceled", Toast.LENGTH_SHORT).show();

                }

        }


    }
}
