package app.ui;

import java.io.IOException;

/**
 * Hands the localized message of an IOException to the listener's failure path (onResult); both
 * modes behave alike.
 * ActivityCallback and LoadCallback post it with runOnUiThread.
 */
public final class ErrorRunnable implements Runnable{
    public final IOException error;
    public final SuccessListener errorView;
    public final int mode;

    public ErrorRunnable(SuccessListener errorView, IOException error, int mode) {
        this.mode = mode;
        this.errorView = errorView;
        this.error = error;
    }

    @Override
    public final void run(){
        switch (mode){
            case 0:
                errorView.onResult(error.getLocalizedMessage());
                break;
            default:
                errorView.onResult(error.getLocalizedMessage());
                break;
        }
    }
}
