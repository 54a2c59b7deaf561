/*
 * Runnable that reports a fixed outcome to a SuccessListener, chosen by the integer variant given
 * at construction. Variants 6, 7 and 8 pass a fixed confirmation string to onSuccess. Every other
 * value, including any outside 0 to 9, calls onResult with null. The instance holds only final
 * fields, so running it more than once repeats the same call.
 */
package apirequests;

import app.ui.SuccessListener;

public final class ApiCallbackRunnable implements Runnable {
    public final int variant;
    public final SuccessListener callback;

    public ApiCallbackRunnable(SuccessListener callback, int variant) {
        this.variant = variant;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int variant = this.variant;
        SuccessListener callback = this.callback;
        switch (variant) {
            case 0:
                callback.onResult(null);
                return;
            case 1:
                callback.onResult(null);
                return;
            case 2:
                callback.onResult(null);
                return;
            case 3:
                callback.onResult(null);
                return;
            case 4:
                callback.onResult(null);
                return;
            case 5:
                callback.onResult(null);
                return;
            case 6:
                // These strings are user-facing text and reach the listener unchanged.
                callback.onSuccess("Your withdrawal request will be processed within the next 30 minutes");
                return;
            case 7:
                callback.onSuccess("Your document has been submitted successfully");
                return;
            case 8:
                callback.onSuccess("Saved");
                return;
            case 9:
                callback.onResult(null);
                return;
            // An unknown variant still notifies the listener through onResult(null), exactly as
            // cases 0 to 5 and 9 do.
            default:
                callback.onResult(null);
                return;
        }
    }
}
