/*
 * OkHttp callback that reads a JSON status response and turns it into a boolean for a
 * ResultCallback3. Each outcome is posted through the activity's runOnUiThread. A 2xx response is
 * parsed, and its status field decides the result through BooleanSuccessRunnable variant 0. A
 * network failure (variant 1) or a non-2xx code (variant 0) instead sends ErrorMessageRunnable's
 * generic error text.
 */
package apirequests;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import app.ui.ResultCallback3;

import okhttp3.Callback;
import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;

public final class CancelStatusCallback implements Callback {
    public final Activity activity;
    public final ResultCallback3 callback;
    public final Gson gson;

    public CancelStatusCallback(Activity activity, ResultCallback3 callback, Gson gson) {
        this.activity = activity;
        this.callback = callback;
        this.gson = gson;
    }

    @Override
    public final void onFailure(Call call, IOException exception) {
        // The exception itself stays in the log, and the caller receives only the generic "An
        // error has occurred" message.
        Log.e("SERVER", exception.toString());
        ErrorMessageRunnable runnable = new ErrorMessageRunnable(callback, 1);
        activity.runOnUiThread(runnable);
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        boolean isSuccessful = response.isSuccessful();
        ResultCallback3 callback = this.callback;
        Activity activity = this.activity;
        if (isSuccessful) {
            // string() reads the whole body and closes it, so the body cannot be read a second
            // time.
            String body = response.body().string();
            boolean canceled = false;
            boolean result;
            // The result is true when the status is either "Canceled" or "Prepared".
            try {
                JsonObject json = (JsonObject) gson.fromJson(body, JsonObject.class);
                // has() is checked first because get() returns null for a missing key, and calling
                // getAsString on null would throw.
                boolean containsKey = json.has("status");
                result = true;
                if (containsKey && json.get("status").getAsString().equals("Canceled")) {
                    canceled = true;
                } else {
                    canceled = false;
                }
                // Example: for status "Prepared", canceled is false but this test fails, so result
                // stays true. For status "Pending", result becomes canceled, which is false.
                if (!json.has("status") || !json.get("status").getAsString().equals("Prepared")) {
                    result = canceled;
                }
            } catch (RuntimeException e) {
                Log.e("JSON_PARSE_ERROR", "Error parsing response JSON", e);
                // Any exception thrown while reading the JSON, including an empty body or a
                // status that is not a string, still reaches the callback.
                result = canceled;
            }
            // onResponse runs on OkHttp's background thread, so delivery is posted to make the
            // callback run on the UI thread.
            activity.runOnUiThread(new BooleanSuccessRunnable(callback, result, 0));
        } else {
            // The body is never read on this branch, so it is closed here to release the response.
            response.close();
            activity.runOnUiThread(new ErrorMessageRunnable(callback, 0));
        }
    }
}
