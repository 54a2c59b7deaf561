/*
 * Listens to the lifecycle of the whole app process, not of one screen, registering itself when
 * constructed.
 */
package app.ui;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

/**
 * Tracks whether the observed lifecycle is started or stopped.
 */
public final class ForegroundTracker implements DefaultLifecycleObserver {
    /**
     * Starts true, so the app counts as stopped until the first onStart arrives.
     */
    public boolean stopped = true;

    public ForegroundTracker() {
        // Lifecycle registration must happen on the main thread; if the process is already
        // started, onStart is delivered during this call.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
        stopped = false;
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
        stopped = true;
    }
}
