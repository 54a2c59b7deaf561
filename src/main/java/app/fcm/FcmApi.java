package app.fcm;

import api.Body;
import api.Endpoint;
import api.Headers;

import com.fenrator.android.rest.fcm.NotificationSender;
import com.fenrator.android.rest.fcm.Response;

import app.core.Call;

/**
 * The Authorization header is fixed on the method, so every call sends the same key.
 */
public interface FcmApi {
    //sends a notification through the fcm/send endpoint
    @Headers({"Content-Type:application/json", "Authorization:key=YOUR_FCM_SERVER_KEY"})
    @Endpoint("fcm/send")
    Call<Response> sendNotification(@Body NotificationSender vendorNotification);
}
