package callbacks;

/**
 * Events of a paged load besides its results: the load was cancelled, the shown data went stale, or
 * the load failed.
 */
public interface ResultCallback {
    void onCancelled();

    void onRefreshNeeded();

    void onError(Throwable error);
}
