/*
 * Bridges OkHttp callbacks, which arrive off the main thread, to the given activity: each outcome
 * is wrapped in a Runnable and posted with runOnUiThread, so the ResponseCallback runs only on the
 * UI thread.
 */
package network;

import okhttp3.Response;

import okhttp3.Callback;

import okhttp3.Call;

import android.app.Activity;

import app.task.TaskRunner;


import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

public final class NetworkCallback implements Callback {
    public final Activity activity;
    public final ResponseCallback callback;

    public NetworkCallback(final Activity activity, final ResponseCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onFailure(final Call call, final IOException e) {
        e.printStackTrace();

        // Unreachable hosts get mode 1, the try-again message; any other IOException goes to a
        // TaskRunner together with the exception.
        if (e instanceof UnknownHostException || e instanceof ConnectException)
            activity.runOnUiThread(new ErrorMessagePoster(callback, 1));
        else activity.runOnUiThread(new TaskRunner(10, callback, e));
    }

    @Override
    public final void onResponse(final Call call, final Response response) throws IOException {
        if (response.isSuccessful()) {
            // The body is read here, before response.close() below, and only its string is posted.
            final String s = response.body().string();
            activity.runOnUiThread(new TaskRunner(9, callback, s));
        } else activity.runOnUiThread(new ErrorMessagePoster(callback, 0));
        response.close();
    }
}
