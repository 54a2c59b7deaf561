package app.ui;

import java.io.IOException;

/**
 * Shows the localized message of an IOException in the error view, and both modes behave alike.
 * ActivityCallback and LoadCallback post it with runOnUiThread.
 */
public final class ErrorRunnable implements Runnable{
    public final IOException error;
    public final ErrorView errorView;
    public final int mode;

    public ErrorRunnable(ErrorView errorView, IOException error, int mode) {
        this.mode = mode;
        this.errorView = errorView;
        this.error = error;
    }

    @Override
    public final void run(){
        switch (mode){
            case 0:
                errorView.showError(error.getLocalizedMessage());
                break;
            default:
                errorView.showError(error.getLocalizedMessage());
                break;
        }
    }
}
