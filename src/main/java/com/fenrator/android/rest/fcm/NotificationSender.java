package com.fenrator.android.rest.fcm;

import androidx.annotation.Keep;

/**
 * Request body of the FCM send endpoint (FcmApi.sendNotification). No caller builds one yet.
 */
@Keep
public class NotificationSender {
}
