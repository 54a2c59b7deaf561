package push;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;

import json.JsonUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends one push notification to a device's FCM token through the FCM send endpoint, the same
 * endpoint and key as app.fcm.FcmApi. When the send ends, onSuccess or onFailure runs on the main
 * thread; subclasses override them.
 */
public abstract class PushSender {
    public static final String SEND_URL = "https://fcm.googleapis.com/fcm/send";
    public static final String SERVER_KEY = "YOUR_FCM_SERVER_KEY";

    private static final OkHttpClient client = new OkHttpClient();

    /** The subclass's own tag; the sender does not read it. */
    public final int kind;

    protected PushSender(int kind) {
        this.kind = kind;
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    /**
     * Shows title and body on the device; type goes along as data ("1" opens the chat list,
     * anything else the notifications screen, see MessagingService).
     */
    public final void sendPushNotification(String fcmToken, String title, String body, String type) {
        HashMap<String, Object> notification = new HashMap<>();
        notification.put("title", title);
        notification.put("body", body);
        HashMap<String, Object> data = new HashMap<>();
        data.put("type", type);
        HashMap<String, Object> message = new HashMap<>();
        message.put("to", fcmToken);
        message.put("notification", notification);
        message.put("data", data);
        Request request = new Request.Builder()
                .url(SEND_URL)
                .header("Authorization", "key=" + SERVER_KEY)
                .post(RequestBody.create(JsonUtils.toJson(message), MediaType.get("application/json")))
                .build();
        Handler mainThread = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                boolean sent = response.isSuccessful();
                response.close();
                mainThread.post(sent ? PushSender.this::onSuccess : PushSender.this::onFailure);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                mainThread.post(PushSender.this::onFailure);
            }
        });
    }
}
