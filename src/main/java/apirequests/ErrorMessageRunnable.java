/*
 * Runnable that sends a fixed message to a ResultCallback3, chosen by an integer variant. Variants
 * 0 to 4 and any unknown value call onError, all with the same generic text. Only variant 5 calls
 * onSuccess. The status callbacks in this package use variants 0 and 1 for CancelStatusCallback
 * and 2 and 3 for SuccessStatusCallback, in each case for network failures and non-2xx responses.
 */
package apirequests;

import app.ui.ResultCallback3;

public final class ErrorMessageRunnable implements Runnable {
    public final int variant;
    public final ResultCallback3 callback;

    public ErrorMessageRunnable(ResultCallback3 callback, int variant) {
        this.variant = variant;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int variant = this.variant;
        ResultCallback3 callback = this.callback;
        switch (variant) {
            case 0:
                callback.onError("An error has occurred");
                return;
            case 1:
                callback.onError("An error has occurred");
                return;
            case 2:
                callback.onError("An error has occurred");
                return;
            case 3:
                callback.onError("An error has occurred");
                return;
            case 4:
                callback.onError("An error has occurred");
                return;
            // This is the single branch that reports success rather than an error, despite the
            // class's role as an error carrier.
            case 5:
                callback.onSuccess("Order submitted");
                return;
            default:
                callback.onError("An error has occurred");
                return;
        }
    }
}
