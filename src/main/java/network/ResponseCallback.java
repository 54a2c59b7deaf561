/*
 * Receives a success payload or a user-facing error message.
 */
package network;

public interface ResponseCallback {
    void onSuccess(Object response);

    void onError(String error);
}
