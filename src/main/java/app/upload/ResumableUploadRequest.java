package app.upload;

public abstract class ResumableUploadRequest extends UploadRequest {
    /**
     * Base for commands against an existing resumable upload session. The no-arg constructor
     * passes no listener or config.
     */
    protected ResumableUploadRequest() {
        super(null, null);
    }
}
