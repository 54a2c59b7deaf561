/*
 * Receives the pre-signed URL for one file and starts its PUT. When the URL is null, it reports
 * the error and moves the queue on instead. kind says how to read owner: 0 means owner is the
 * S3Uploader itself, and any other value means owner is an ImageUploadParams whose uploader field
 * holds it. The other fields carry the file, key, Uri, folder prefix and path from the request
 * through to the upload.
 */
package com.fenrator.android.wagon.aws;

import android.net.Uri;

import java.io.File;

import app.callback.ImageUploadParams;

public final class UploadUrlCallback implements S3Uploader.PreSignedUrlCallback {
    /**
     * 0 marks a direct request from uploadNext; any other value marks the image path.
     */
    public final int kind;
    public final Object owner;
    public final File file;
    public final String key;
    public final Uri uri;
    public final String prefix;
    public final String filePath;

    public UploadUrlCallback(Object owner, File file, String key, Uri uri, String prefix, String filePath, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.file = file;
        this.key = key;
        this.uri = uri;
        this.prefix = prefix;
        this.filePath = filePath;
    }

    @Override
    public final void onPreSignedUrlReceived(String string) {
        int n = this.kind;
        final String filePath = this.filePath;
        switch (n) {
            case 0: {
                final S3Uploader upload = (S3Uploader) this.owner;
                final File file = this.file;
                final String key = this.key;
                final Uri uri = this.uri;
                final String prefix = this.prefix;
                // A null URL comes from a failed or empty pre-signed URL reply. The file is
                // reported and the queue continues, without changing failedCount.
                if (string != null) {
                    upload.uploadFile(uri, file, string, key, key, prefix);
                } else {
                    upload.listener.onUploadError("Failed to get pre-signed URL", filePath);
                    upload.uploadNextOrComplete(prefix);
                }
                return;
            }
            // Any other kind: the owner is an ImageUploadParams, used on the image path.
            default: {
                // The owner is an ImageUploadParams that holds the uploader
                ImageUploadParams cb = (ImageUploadParams) this.owner;
                final File file = this.file;
                final String key = this.key;
                final Uri uri = this.uri;
                final String prefix = this.prefix;
                // Handled the same way as kind 0, reaching the uploader through the params object.
                if (string != null) {
                    ((S3Uploader) cb.uploader).uploadFile(uri, file, string, key, key, prefix);
                } else {
                    ((S3Uploader) cb.uploader).listener.onUploadError("Failed to get pre-signed URL", filePath);
                    ((S3Uploader) cb.uploader).uploadNextOrComplete(prefix);
                }
                return;
            }
        }
    }
}
