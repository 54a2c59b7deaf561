package api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.fenrator.android.wagon.vas.VASRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.ui.ResultCallback3;
import json.JsonUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the value-added services server (TV, electricity, bank transfer). Each request is posted
 * as JSON; the reply is turned into the caller's result type by the given reader and handed to the
 * callback on the main thread. The bank list is paged: nextToken holds the page token of the next
 * "banks" request, and becomes null after the last page.
 */
public final class ApiClient {
    public static final String VAS_URL = "https://vas-api.example/prod/vas";

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .build();

    /** The caller's tag; the client does not read it. */
    public final int kind;
    /** Token of the next bank page; empty before the first page, null after the last one. */
    public String nextToken = "";

    public ApiClient(int kind) {
        this.kind = kind;
    }

    /** Turns the reply text of one request kind into the object its callback expects. */
    public interface ReplyReader {
        Object read(String reply);
    }

    public void send(VASRequest request, ResultCallback3 callback, ReplyReader reader) {
        Request httpRequest = new Request.Builder()
                .url(VAS_URL)
                .post(RequestBody.create(JsonUtils.toJson(request), MediaType.get("application/json")))
                .build();
        Handler mainThread = new Handler(Looper.getMainLooper());
        client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                mainThread.post(() -> callback.onError("Please check your internet connection and try again"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String reply = response.body() != null ? response.body().string() : "";
                boolean ok = response.isSuccessful();
                response.close();
                if (!ok) {
                    mainThread.post(() -> callback.onError("An error has occurred"));
                    return;
                }
                Object result;
                try {
                    readNextToken(reply);
                    result = reader.read(reply);
                } catch (RuntimeException e) {
                    // A reply of another shape than the request kind expects.
                    e.printStackTrace();
                    mainThread.post(() -> callback.onError("An error has occurred"));
                    return;
                }
                mainThread.post(() -> callback.onSuccess(result));
            }
        });
    }

    /**
     * A bank page carries a "next" member, null on the last page. Replies of other kinds have none
     * and leave the token as it is.
     */
    private void readNextToken(String reply) {
        JsonElement json;
        try {
            json = JsonParser.parseString(reply);
        } catch (JsonParseException e) {
            // A plain text reply.
            return;
        }
        if (!json.isJsonObject() || !json.getAsJsonObject().has("next")) return;
        JsonElement next = json.getAsJsonObject().get("next");
        nextToken = next.isJsonNull() ? null : next.getAsString();
    }
}
