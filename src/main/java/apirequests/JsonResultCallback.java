package apirequests;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import app.ui.SuccessListener;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reply of a ServerApi request. The body is parsed with Gson into resultType and handed to the
 * listener on the owner's UI thread, or on the main thread when there is no owner (a background
 * upload): onSuccess for a 2xx reply, onResult (the failure path) for anything else, with the body
 * parsed the same way when it can be, else null. With no listener the reply is dropped.
 */
public final class JsonResultCallback implements Callback {
    private final Activity owner;
    private final SuccessListener listener;
    private final Gson gson;
    private final Type resultType;

    public JsonResultCallback(Activity owner, SuccessListener listener, Gson gson, Type resultType) {
        this.owner = owner;
        this.listener = listener;
        this.gson = gson;
        this.resultType = resultType;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        deliver(false, null);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        String text = body != null ? body.string() : null;
        if (response.isSuccessful()) {
            Object result;
            try {
                result = gson.fromJson(text, resultType);
            } catch (JsonParseException e) {
                deliver(false, null);
                return;
            }
            deliver(true, result);
        } else {
            Object error = null;
            try {
                error = gson.fromJson(text, resultType);
            } catch (JsonParseException e) {
                // An error body of another shape reaches the listener as null.
            }
            deliver(false, error);
        }
    }

    private void deliver(boolean success, Object result) {
        if (listener == null) {
            return;
        }
        Runnable delivery = () -> {
            if (success) {
                listener.onSuccess(result);
            } else {
                listener.onResult(result instanceof Serializable ? (Serializable) result : null);
            }
        };
        if (owner != null) {
            owner.runOnUiThread(delivery);
        } else {
            new Handler(Looper.getMainLooper()).post(delivery);
        }
    }
}
