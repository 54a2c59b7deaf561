package app.cart;

/**
 * Notified on the UI thread with the outcome of a request.
 */

public interface Callback {
    /**
     * Called from CallbackRunnable for code 0.
     */
    void onFailure();

    /**
     * Called for every nonzero code.
     */
    void onSuccess2();
}
