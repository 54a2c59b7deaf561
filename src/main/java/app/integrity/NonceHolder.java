package app.integrity;

public final class NonceHolder {
    /**
     * Nonce passed to the integrity token request built in IntegrityContinuation.
     */
    public final String nonce;

    /** Constructs a new {@link NonceHolder}. */
    public NonceHolder(String nonce, String field) {
        this.nonce = nonce;
    }
}
