package app.upload;

import com.google.common.collect.c0_2;

import config.RequestConfig;

public abstract class ResumableUploadRequest extends UploadRequest {
    /**
     * Base for commands against an existing resumable upload session. The no-arg constructor
     * passes no listener or config.
     */
    protected ResumableUploadRequest() {
        super(null, null);
    }

    /** The query and cancel commands hand on their listener and config. */
    protected ResumableUploadRequest(c0_2 okListener, RequestConfig requestConfig) {
        super(okListener, requestConfig);
    }
}
