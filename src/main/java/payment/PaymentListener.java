package payment;

/**
 * Told how a PaystackCheckout payment goes: started, succeeded, finished, cancelled by the user or
 * failed with an error. A screen overrides the events it shows; the others do nothing.
 */
public interface PaymentListener {
    default void onStarted() {
    }

    default void onSuccess() {
    }

    default void onFinished() {
    }

    void onCancel();

    void onError(Throwable error);
}
