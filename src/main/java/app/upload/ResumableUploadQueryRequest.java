/*
 * Sends the query command of a resumable upload as a POST to the stored uri. It carries the
 * X-Goog-Upload-Protocol resumable and X-Goog-Upload-Command query headers, and passes its
 * listener and config to ResumableUploadRequest.
 */
package app.upload;

import android.net.Uri;

import com.google.common.collect.c0_2;

import config.RequestConfig;

public final class ResumableUploadQueryRequest extends ResumableUploadRequest {
    public final Uri uri;

    @Override
    public final String getMethod() {
        return "POST";
    }

    @Override
    public final Uri getUri() {
        return uri;
    }

    public ResumableUploadQueryRequest(c0_2 okListener, RequestConfig requestConfig, Uri uri) {
        super(okListener, requestConfig);
        this.uri = uri;
        setHeader("X-Goog-Upload-Protocol", "resumable");
        setHeader("X-Goog-Upload-Command", "query");
    }
}
