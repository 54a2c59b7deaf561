package app.ui;

/**
 * Told on the UI thread that a request sent for an order screen failed.
 */
public interface OrderActionListener {
    void showFailure();
}
