package app.ui;

import androidx.lifecycle.c0_2;
import androidx.lifecycle.k_2;
import androidx.lifecycle.w0_2;

/**
 * Tracks whether the observed lifecycle is started or stopped.
 */
public final class ForegroundTracker implements k_2 {
    /**
     * Starts true, so the lifecycle counts as stopped until the first onStart.
     */
    public boolean stopped = true;

    public ForegroundTracker() {
        w0_2.Y.f.a(this);
    }

    @Override
    public final void onStart(c0_2 owner) {
        stopped = false;
    }

    @Override
    public final void onStop(c0_2 owner) {
        stopped = true;
    }
}
