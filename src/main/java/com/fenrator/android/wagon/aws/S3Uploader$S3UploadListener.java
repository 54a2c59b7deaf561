package com.fenrator.android.wagon.aws;

import android.net.Uri;

import androidx.annotation.Keep;

/**
 * Listener for upload progress and completion events
 */
@Keep
public interface S3Uploader$S3UploadListener {
    /**
     * Progress is a whole percent, 0 to 100, and filePath is the file's path.
     */
    void onUploadProgress(int progress, String filePath);
    void onUploadComplete(Uri uri, String key, String storagePath);
    void onUploadError(String error, String filePath);
    void onAllUploadsComplete();
}
