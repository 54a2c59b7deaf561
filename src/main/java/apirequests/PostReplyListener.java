package apirequests;

import app.ui.ResultCallback3;
import app.ui.SuccessListener;

import java.io.Serializable;

/**
 * Passes the reply of a posted change on to a ResultCallback3: a 2xx reply gives onSuccess with
 * the action that was posted, anything else onError with a null message (the callbacks put in
 * their own text).
 */
public final class PostReplyListener implements SuccessListener {
    private final ResultCallback3 callback;
    private final String action;

    public PostReplyListener(ResultCallback3 callback, String action) {
        this.callback = callback;
        this.action = action;
    }

    @Override
    public void onSuccess(Object result) {
        callback.onSuccess(action);
    }

    @Override
    public void onResult(Serializable result) {
        callback.onError(null);
    }
}
