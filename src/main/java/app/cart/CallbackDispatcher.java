package app.cart;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;

/**
 * Forwards an HTTP call's failure or successful response to a {@link Callback} on the UI thread.
 */

public final class CallbackDispatcher implements okhttp3.Callback {
    public final Activity activity;
    public final Callback callback;

    public CallbackDispatcher(Activity a, Callback callback) {
        activity = a;
        this.callback = callback;
    }

    @Override
    public final void onFailure(okhttp3.Call call, IOException e) {
        Log.e("SERVER", e.toString());
        // Code 0 makes CallbackRunnable call onFailure. The exception itself is only logged.
        activity.runOnUiThread(
                new CallbackRunnable(callback, 0));
    }

    @Override
    public final void onResponse(okhttp3.Call call, okhttp3.Response response) {
        response.close();
        // When e() is false code 0 is posted, so the callback receives onFailure.
        if (response.isSuccessful()) {
            activity.runOnUiThread(
                    new CallbackRunnable(callback, 1));
        } else {
            activity.runOnUiThread(
                    new CallbackRunnable(callback, 0));
        }
    }
}
