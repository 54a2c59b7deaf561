package network;

import android.app.Activity;

import app.task.TaskRunner;

import hg.e_2;
import hg.f_2;
import hg.l0_2;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

/**
 * Every outcome is posted through activity.runOnUiThread, so the callback always runs on the UI
 * thread and never on the network thread.
 */
public final class NetworkCallback implements f_2 {
    public final Activity activity;
    public final ResponseCallback callback;

    public NetworkCallback(final Activity activity, final ResponseCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onFailure(final e_2 call, final IOException e) {
        e.printStackTrace();

        // Host lookup and connection failures get the fixed connection message. Any other I/O
        // error goes to TaskRunner together with the exception.
        if (e instanceof UnknownHostException || e instanceof ConnectException)
            activity.runOnUiThread(new ErrorMessagePoster(callback, 1));
        else activity.runOnUiThread(new TaskRunner(10, callback, e));
    }

    @Override
    public final void onResponse(final e_2 call, final l0_2 response) {
        if (response.e()) {
            // The string is read here, on the calling thread, and only the string is handed to the
            // UI thread.
            final String s = response.v.k();
            activity.runOnUiThread(new TaskRunner(9, callback, s));
        } else activity.runOnUiThread(new ErrorMessagePoster(callback, 0));
    }
}
