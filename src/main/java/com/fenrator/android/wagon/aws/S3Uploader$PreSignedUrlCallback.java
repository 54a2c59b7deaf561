package com.fenrator.android.wagon.aws;

import androidx.annotation.Keep;

/**
 * Callback for presigned URL requests
 */
@Keep
interface S3Uploader$PreSignedUrlCallback {
    /**
     * A null url means the request failed: non-2xx, empty body or network error.
     */
    void onPreSignedUrlReceived(String url);
}
