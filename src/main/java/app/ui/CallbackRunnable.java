package app.ui;

import app.format.DateTimes;

public final class CallbackRunnable
implements Runnable
{
    public final int mode;
    public final ResultCallback2 callback;

    public CallbackRunnable(ResultCallback2 callback, int mode)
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
