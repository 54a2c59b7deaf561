package app.callback;

import android.net.Uri;

import core.UploadParams;

/**
 * What the image path of an S3Uploader upload carries through ImageProcessor: the uploader, the S3
 * key (ownerId), the picked file (fileUri), the service folder the queue goes on with (uploadKey)
 * and the original file path (prefix). kind is the caller's tag (13 for the uploader).
 */
public final class ImageUploadParams implements UploadParams {
    public final Object uploader;
    public final Object ownerId;
    public final Object fileUri;
    public final Object uploadKey;
    public final Object prefix;
    public final int kind;

    public ImageUploadParams(Object uploader, String ownerId, Uri fileUri, String uploadKey, String prefix, int kind) {
        this.uploader = uploader;
        this.ownerId = ownerId;
        this.fileUri = fileUri;
        this.uploadKey = uploadKey;
        this.prefix = prefix;
        this.kind = kind;
    }
}
