/*
 * OkHttp callback that reports, as a boolean to a ResultCallback3, whether the JSON status field
 * equals "Successful". Each outcome is posted through the activity's runOnUiThread. It follows the
 * same flow as CancelStatusCallback but accepts only a single status string and uses its own
 * variants. These are 2 for a network failure, 3 for a non-2xx response and 1 for a parsed result.
 */
package apirequests;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import app.ui.ResultCallback3;

import com.fenrator.android.wagon.activities.BaseActivity;

import okhttp3.Callback;
import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;

public final class SuccessStatusCallback implements Callback {
    public final Activity activity;
    public final ResultCallback3 callback;
    public final Gson gson;

    /**
     * The activity arrives as a BaseActivity but is stored as a plain Activity, since the only
     * call made on it is runOnUiThread.
     */
    public SuccessStatusCallback(BaseActivity baseActivity, ResultCallback3 callback, Gson gson) {
        this.activity = baseActivity;
        this.callback = callback;
        this.gson = gson;
    }

    @Override
    public final void onFailure(Call call, IOException exception) {
        Log.e("SERVER", exception.toString());
        // The exception is only logged, and the callback receives the generic error text.
        ErrorMessageRunnable runnable = new ErrorMessageRunnable(callback, 2);
        activity.runOnUiThread(runnable);
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        boolean isSuccessful = response.isSuccessful();
        ResultCallback3 callback = this.callback;
        Activity activity = this.activity;
        if (isSuccessful) {
            // string() consumes and closes the body, so it can be read only once.
            String body = response.body().string();
            boolean succeeded;
            try {
                JsonObject json = (JsonObject) gson.fromJson(body, JsonObject.class);
                // Example: {"status":"Successful"} gives true, while {"status":"Failed"} or a
                // missing status key gives false. Checking has() first keeps get() from returning
                // null.
                if (json.has("status") && json.get("status").getAsString().equals("Successful")) {
                    succeeded = true;
                } else {
                    succeeded = false;
                }
            } catch (RuntimeException e) {
                Log.e("JSON_PARSE_ERROR", "Error parsing response JSON", e);
                succeeded = false;
            }
            activity.runOnUiThread(new BooleanSuccessRunnable(callback, succeeded, 1));
        } else {
            // The unread body is closed here to release the response before the error is reported.
            response.close();
            activity.runOnUiThread(new ErrorMessageRunnable(callback, 3));
        }
    }
}
