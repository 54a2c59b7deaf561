/*
 * Retrofit interface that POSTs a NotificationSender as a JSON body to the fcm/send path and
 * returns a Call for the parsed Response.
 */
package app.fcm;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Headers;

import com.fenrator.android.rest.fcm.NotificationSender;
import com.fenrator.android.rest.fcm.Response;

import retrofit2.Call;

public interface FcmApi {
    //sends a notification through the fcm/send endpoint
    @Headers({"Content-Type:application/json", "Authorization:key=YOUR_FCM_SERVER_KEY"})
    @POST("fcm/send")
    Call<Response> sendNotification(@Body NotificationSender vendorNotification);
}
