/*
 * Delivers a result code on the UI thread: CallbackDispatcher posts 0 for a network failure or
 * unsuccessful response and 1 for success, and run picks the callback method.
 */
package app.cart;

/**
 * Runs {@link Callback#onFailure()} for code 0 and {@link Callback#onSuccess2()} otherwise.
 */
public final class CallbackRunnable implements Runnable {

    public final int code;

    public final Callback callback;

    public CallbackRunnable(Callback c, int k) {
        code = k;
        callback = c;
    }

    @Override
    public final void run() {
        switch (code) {
            case 0:
                callback.onFailure();
                break;
            default:
                callback.onSuccess2();
                break;
        }
    }
}
