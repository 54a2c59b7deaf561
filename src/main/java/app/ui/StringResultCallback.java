package app.ui;

/**
 * Single-method callback for a string result, so it can be given as a lambda.
 */
public interface StringResultCallback {
    /**
     * Receives a string result.
     *
     * @param osUpdate the result
     */
    void onResult(String osUpdate);
}
