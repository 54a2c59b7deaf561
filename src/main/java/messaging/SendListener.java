package messaging;

/**
 * Told whether a push notification sent through FcmApi went out: the reply must be HTTP 200 with
 * success == 1 for onSent.
 */
public interface SendListener {
    void onSent();

    void onSendFailed();
}
