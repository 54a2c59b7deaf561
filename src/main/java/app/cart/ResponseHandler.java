/*
 * Runs on OkHttp's callback thread and hands each outcome to the Activity's UI thread, where
 * ResultCallback3 is invoked through ErrorMessageRunnable.
 */
package app.cart;

import android.app.Activity;
import android.util.Log;

import app.ui.ResultCallback3;
import apirequests.ErrorMessageRunnable;

import java.io.IOException;

/**
 * Posts the outcome of an HTTP call to the UI thread: 4 on failure, 5 on success, 6 on an unsuccessful response.
 */

public final class ResponseHandler implements okhttp3.Callback {
    public final Activity activity;
    public final ResultCallback3 callback;

    public ResponseHandler(Activity a, ResultCallback3 c) {
        activity = a;
        callback = c;
    }

    @Override
    public final void onFailure(okhttp3.Call call, IOException e) {
        Log.e("SERVER", e.toString());
        activity.runOnUiThread(
                new ErrorMessageRunnable(callback, 4));
    }

    @Override
    public final void onResponse(okhttp3.Call call, okhttp3.Response response) {
        if (response.isSuccessful()) {
            activity.runOnUiThread(new ErrorMessageRunnable(callback, 5));
        } else {
            activity.runOnUiThread(new ErrorMessageRunnable(callback, 6));
        }
        // The body is closed after the UI post because only the status is needed;
        // CallbackDispatcher closes it before checking instead.
        response.close();
    }
}
