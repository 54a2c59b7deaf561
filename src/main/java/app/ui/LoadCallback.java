/*
 * Reports an OkHttp call's outcome to a SuccessListener on the UI thread of a plain Activity;
 * unlike ActivityCallback, it does not need a FragmentActivity.
 */
package app.ui;

import android.app.Activity;

import java.io.IOException;

import apirequests.ApiCallbackRunnable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;


/**
 * Same flow as ActivityCallback, but with error mode 1 and success mode 7. Unsuccessful responses
 * are shown as failures.
 */
public final class LoadCallback implements Callback {
    public final Activity activity;
    public final SuccessListener errorView;

    public LoadCallback(Activity activity, SuccessListener errorView) {
        this.activity = activity;
        this.errorView = errorView;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        e.printStackTrace();
        // The stack trace is printed on the OkHttp thread before the error is handed to the UI
        // thread.
        activity.runOnUiThread(new ErrorRunnable(errorView, e, 1));
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // A 500 response, for example, is reported as an IOException with the message "HTTP 500".
        if(response.isSuccessful()) activity.runOnUiThread(new ApiCallbackRunnable(errorView, 7));
        else activity.runOnUiThread(new ErrorRunnable(errorView, new IOException("HTTP " + response.code()), 1));
        // Closed on every path; the posted runnables never read the response.
        response.close();
    }
}
