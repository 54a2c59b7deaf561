package app.receiver;

/** Told of every broadcast that an EventReceiver of kind 0 receives. */
public interface ReceiverCallback {
    void onReceived();
}
