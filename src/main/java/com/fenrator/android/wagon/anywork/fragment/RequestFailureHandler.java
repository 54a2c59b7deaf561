/*
 * Receives the app-info load that precedes an offer or accept action and routes its outcome to one
 * of four request fragments, chosen by `kind`. A null result counts as a failure: progress is
 * cleared where the fragment allows it, and an error toast is shown. A loaded result yields the
 * commission for anywork requests (kinds 0 and 1) or dispatch requests (other kinds). That
 * commission is turned into text and passed to `callback.onSubmit`, for example the default branch
 * of `AnyworkOfferCallback`, which parses it with Double.parseDouble.
 */
package com.fenrator.android.wagon.anywork.fragment;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.ui.SubmitCallback;

import com.fenrator.android.wagon.dispatch.fragments.DispatchRequestsFrag;
import com.fenrator.android.wagon.dispatch.fragments.PendingDispatchRequestFrag;
import com.fenrator.android.wagon.models.AppInfo;

import results.ResultHolder;

public final class RequestFailureHandler extends ResultHolder {
    /**
     * Receives the commission text. It is called only on a successful load and only while the
     * target fragment is still alive.
     */
    public final SubmitCallback callback;
    public final Fragment fragment;
    /**
     * Selects the fragment type: 0 `AnyworkRequestsFrag`, 1 `PendingAnyworkRequestFrag`, 2
     * `DispatchRequestsFrag`, and any other value `PendingDispatchRequestFrag`.
     */
    public final int kind;
    public RequestFailureHandler(Fragment fragment, Context context, SubmitCallback callback, int kind){
        super(context);
        this.kind = kind;
        this.fragment = fragment;
        this.callback = callback;
    }

    /**
     * execute() reports a failed load as a null result; it goes to onLoadFailed.
     */
    @Override
    public void onResult(AppInfo data) {
        if (data == null) {
            onLoadFailed();
        } else {
            onLoaded(data);
        }
    }

    @Override
    public void onLoadFailed() {

        switch (kind){
            case 0: {
                AnyworkRequestsFrag frag = (AnyworkRequestsFrag) fragment;
                // Each fragment type uses its own liveness flag (`isDestroyed`, `isActive` or
                // `isPaused`) to guard the view update. The failure toast is shown in every case.
                if (!frag.isDestroyed) {
                    frag.showProgress(false);
                }
                Toast.makeText(frag.activity, "An error has occurred, please try again", Toast.LENGTH_SHORT).show();

                break;
            }

            case 1: {
                PendingAnyworkRequestFrag frag = (PendingAnyworkRequestFrag) fragment;
                if (frag.isActive) {
                    frag.showProgress(false);
                }
                Toast.makeText(frag.activity, "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
                break;
            }

            case 2: {
                DispatchRequestsFrag frag = (DispatchRequestsFrag) fragment;
                // The dispatch list clears its loading state through `setLoading(false)` rather
                // than `showProgress`.
                if (!frag.isPaused) {
                    frag.setLoading(false);
                }
                Toast.makeText(frag.activity, "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
                break;
            }

            default: {
                PendingDispatchRequestFrag frag = (PendingDispatchRequestFrag) fragment;
                if (frag.isActive) {
                    frag.showProgress(false);
                }
                Toast.makeText(frag.activity, "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
                break;
            }
    }

    }

    @Override
    public void onLoaded(AppInfo data) {
        switch (kind) {
            case 0: {
                AnyworkRequestsFrag frag = (AnyworkRequestsFrag) fragment;

                // `onSubmit` runs only inside the liveness check, so a commission that arrives
                // after the fragment is gone starts no follow-up step.
                if (!frag.isDestroyed) {
                    frag.showProgress(false);
                    // Appending "" turns the commission into its string form, which the callback
                    // receives as the submitted text.
                    String commission = data.getCommissionForAnyworkRequest() + "";
                    callback.onSubmit(commission);

                }

                break;
            }

            case 1: {
                PendingAnyworkRequestFrag frag = (PendingAnyworkRequestFrag) fragment;

                if (frag.isActive) {
                    frag.showProgress(false);
                    String commission = data.getCommissionForAnyworkRequest() + "";
                    callback.onSubmit(commission);

                }

                break;
            }

            case 2: {
               DispatchRequestsFrag frag = (DispatchRequestsFrag) fragment;

                if (!frag.isPaused) {
                    frag.setLoading(false);
                    // Kinds 2 and above read the dispatch commission, while kinds 0 and 1 read the
                    // anywork commission.
                    String commission = data.getCommissionForDispatchRequest() + "";
                    callback.onSubmit(commission);
                }
                break;
            }

            default:{
                PendingDispatchRequestFrag frag = (PendingDispatchRequestFrag) fragment;

                if (frag.isActive) {
                    frag.showProgress(false);
                    String commission = data.getCommissionForDispatchRequest() + "";
                    callback.onSubmit(commission);

                }
                break;
            }
        }
    }
}
