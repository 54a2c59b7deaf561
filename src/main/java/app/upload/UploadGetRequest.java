/*
 * Request type with method GET, built with a null listener and null config.
 */
package app.upload;

public final class UploadGetRequest extends UploadRequest {
    @Override
    public final String getMethod() {
        return "GET";
    }

    protected UploadGetRequest() {
        super(null, null);
    }
}
