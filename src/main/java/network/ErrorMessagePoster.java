package network;

/**
 * Posted to the UI thread so onError runs there. The mode only picks which fixed message is sent.
 */
public final class ErrorMessagePoster implements Runnable {
    public final int mode;
    public final ResponseCallback callback;

    public ErrorMessagePoster(ResponseCallback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Mode 0: the server answered with an unsuccessful response; any other mode: it could not be reached.
        switch (mode) {
            case 0: {
                callback.onError("Please check your internet connection and enter the correct code");
                break;
            }

            default: {
                callback.onError("Please check your internet connection and try again");
                break;
            }
        }
    }
}
