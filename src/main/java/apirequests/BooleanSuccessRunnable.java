/*
 * Runnable that passes a boolean captured at construction to ResultCallback3.onSuccess when run.
 * Both branches of the switch make the same call, so the variant only labels the caller:
 * CancelStatusCallback passes 0 and SuccessStatusCallback passes 1.
 */
package apirequests;

import app.ui.ResultCallback3;

public final class BooleanSuccessRunnable implements Runnable {
    public final int variant;
    public final ResultCallback3 callback;
    /**
     * The result computed by the HTTP callback, delivered unchanged on whichever thread runs this.
     */
    public final boolean success;

    public BooleanSuccessRunnable(ResultCallback3 callback, boolean success, int variant) {
        this.variant = variant;
        this.callback = callback;
        this.success = success;
    }

    @Override
    public final void run() {
        int variant = this.variant;
        ResultCallback3 callback = this.callback;
        boolean success = this.success;
        switch (variant) {
            case 0:
                callback.onSuccess(success);
                return;
            default:
                callback.onSuccess(success);
                return;
        }
    }
}
