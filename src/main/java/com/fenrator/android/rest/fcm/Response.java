package com.fenrator.android.rest.fcm;

import androidx.annotation.Keep;

/**
 * Reply body of the FCM send endpoint (FcmApi.sendNotification). TaggedCallback reads success: 1
 * when the message went out.
 */
@Keep
public class Response {
    private int success;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }
}
