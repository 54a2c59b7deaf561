package util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;

import app.format.NigerianFormats;
import app.ui.KeyboardListener;
import app.ui.KeyboardVisibilityListener;
import app.ui.ResultCallback3;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Small screen and sign-in helpers that several files call under this one name: the keyboard
 * watch of a screen's content, and the phone verification service of the app's server.
 */
public final class EqualityUtils {
    /** The verification endpoint of the app's own server (the host of apirequests.ServerApi). */
    public static final String VERIFICATION_URL = "https://api.server.example/dev/verification";

    private static final OkHttpClient client = new OkHttpClient();

    private EqualityUtils() {
    }

    /** Tells listener whenever the soft keyboard of activity's window shows or hides. */
    public static void register(Activity activity, KeyboardListener listener) {
        View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(content, listener));
    }

    public static String normalizePhone(String phone) {
        return NigerianFormats.normalizePhone(phone);
    }

    /**
     * Asks the server to text message to phone (check false), or to check the hashed code otp
     * against the one it sent (check true). The callback gets, on the main thread, Boolean.TRUE or
     * Boolean.FALSE for a check, the server's reply text for a send, or the error.
     */
    public static void requestVerification(Activity activity, ResultCallback3 callback, String otp, String phone,
                                           String message, String channel, String senderId, boolean check,
                                           boolean resend) {
        JsonObject body = new JsonObject();
        body.addProperty("phone", phone);
        body.addProperty("otp", otp);
        body.addProperty("message", message);
        body.addProperty("channel", channel);
        body.addProperty("senderId", senderId);
        body.addProperty("check", check);
        body.addProperty("resend", resend);
        Request request = new Request.Builder().url(VERIFICATION_URL)
                .post(RequestBody.create(new Gson().toJson(body), MediaType.get("application/json")))
                .build();
        Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() != null ? response.body().string() : "";
                boolean ok = response.isSuccessful();
                main.post(() -> {
                    if (!ok) {
                        callback.onError(text);
                    } else if (check) {
                        JsonObject reply;
                        try {
                            reply = new Gson().fromJson(text, JsonObject.class);
                        } catch (JsonParseException e) {
                            callback.onError(text);
                            return;
                        }
                        callback.onSuccess(reply != null && reply.has("valid") && reply.get("valid").getAsBoolean());
                    } else {
                        callback.onSuccess(text);
                    }
                });
            }
        });
    }
}
