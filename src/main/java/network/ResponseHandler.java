package network;

/**
 * A response callback that only needs to know a request has finished; TaskRunner kinds 14 and 15
 * call onComplete on the UI thread after a response or a failure alike.
 */
public interface ResponseHandler {
    void onComplete();
}
