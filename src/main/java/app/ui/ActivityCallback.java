/*
 * Forwards the outcome of an OkHttp call to a SuccessListener, always by posting to the activity's
 * UI thread, since OkHttp may invoke these methods on a background thread. Success posts an
 * ApiCallbackRunnable in mode 6; errors post an ErrorRunnable in mode 0.
 */
package app.ui;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import java.io.IOException;

import apirequests.ApiCallbackRunnable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Failures are logged and shown on the UI thread. An unsuccessful response is shown as a failure.
 */
public final class ActivityCallback implements Callback {
    public final Activity activity;
    public final SuccessListener errorView;

    public ActivityCallback(FragmentActivity activity, SuccessListener errorView) {
        this.activity = activity;
        this.errorView = errorView;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        e.printStackTrace();
        activity.runOnUiThread(new ErrorRunnable(errorView, e, 0));
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // isSuccessful is true only for codes 200 to 299, so a 404 becomes an IOException whose
        // message reads "HTTP 404".
        if (response.isSuccessful()) activity.runOnUiThread(new ApiCallbackRunnable(errorView, 6));
        else activity.runOnUiThread(new ErrorRunnable(errorView, new IOException("HTTP " + response.code()), 0));
        // The body is closed on both branches; the posted runnables hold only the listener and the
        // error, never the response.
        response.close();
    }
}
