/*
 * When run, hands the current date-time string from DateTimes to the callback; both switch
 * branches do the same, so mode does not change the outcome.
 */
package app.ui;

import app.format.DateTimes;

public final class CallbackRunnable
implements Runnable
{
    public final int mode;
    public final StringResultCallback callback;

    public CallbackRunnable(StringResultCallback callback, int mode)
    {
	this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void run() {
	switch (mode) {
	case 0: {
        callback.onResult(DateTimes.nowDateTime());
        break;
	}
	default: {
        callback.onResult(DateTimes.nowDateTime());
    }
    }
    }
}
