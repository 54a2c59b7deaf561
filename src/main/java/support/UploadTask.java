package support;

import android.content.Context;
import android.net.Uri;

import com.fenrator.android.wagon.helpers.ImageProcessor;

import core.UploadParams;

/**
 * Resizes and uploads one picked image off the main thread (ImageProcessor.getImageUploadUrl runs
 * it on a new thread). kind is the caller's tag (19).
 */
public final class UploadTask implements Runnable {
    public final Context context;
    public final Uri fileUri;
    public final UploadParams uploadParams;
    public final int kind;

    public UploadTask(Context context, Uri fileUri, UploadParams uploadParams, int kind) {
        this.context = context;
        this.fileUri = fileUri;
        this.uploadParams = uploadParams;
        this.kind = kind;
    }

    @Override
    public void run() {
        ImageProcessor.processUpload(context, fileUri, uploadParams);
    }
}
