/*
 * Runnable that hands an arbitrary value captured at construction to SuccessListener.onSuccess.
 * The two switch branches are identical, so the variant does not change what happens.
 */
package apirequests;

import app.ui.SuccessListener;

public final class SuccessValueRunnable implements Runnable {
    public final int variant;
    public final SuccessListener callback;
    /**
     * Held as Object, so any result type, null included, is passed through without a cast.
     */
    public final Object value;

    public SuccessValueRunnable(SuccessListener callback, Object value, int variant) {
        this.variant = variant;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run() {
        int variant = this.variant;
        Object value = this.value;
        SuccessListener callback = this.callback;
        switch (variant) {
            case 0:
                callback.onSuccess(value);
                return;
            default:
                callback.onSuccess(value);
                return;
        }
    }
}
