package com.fenrator.android.wagon.helpers;

import com.bumptech.glide.request.FutureTarget;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Keep;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.fenrator.android.wagon.aws.PreSignedUrlResponseCallback;
import com.fenrator.android.wagon.aws.S3Uploader;
import com.fenrator.android.wagon.aws.UploadUrlCallback;

import core.UploadParams;

import support.UploadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutionException;


import app.callback.ImageUploadParams;

@Keep
public class ImageProcessor {
    /**
     * 500 * 1024 = 512000 bytes.
     */
    private static final long TARGET_FILE_SIZE = 500 * 1024;
    private static final String TAG = "ImageProcessor";

    public static void processUpload(Context context, Uri fileUri, UploadParams uploadParams) {
        uploadResizedImage(context, fileUri, uploadParams);
    }

    /**
     * The bitmap is first copied to RGB_565, which drops alpha and uses 16 bits per pixel, then
     * written as JPEG. Each call writes a new UUID-named file in the cache directory.
     */
    private File compressImage(Context context, Bitmap bitmap, int quality) {
        File file = null;
        try {
            Bitmap convertedBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
            File cacheDir = context.getCacheDir();
            file = new File(cacheDir, UUID.randomUUID().toString() + ".jpg");
            try (FileOutputStream outStream = new FileOutputStream(file)) {
                if (!convertedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outStream)) {
                    throw new IOException("JPEG compression failed");
                }
                outStream.flush();
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to compress and save image: " + e.getMessage(), e);
            if (file != null) {
                file.delete();
            }
            file = null;
        }
        return file;
    }

    public static void getImageUploadUrl(Context context, Uri fileUri, UploadParams uploadParams) {
        // Runs the upload task on its own new thread so the caller is not blocked.
        Thread thread = new Thread(new UploadTask(context, fileUri, uploadParams, 19));
        thread.start();
    }

    /**
     * On success this requests a pre-signed URL for the bucket and owner ID, and the upload
     * continues in the callback. On failure it reports the error and calls uploadNextOrComplete, so
     * the remaining queue keeps moving, or, after the last file, onAllUploadsComplete.
     */
    private static void uploadResizedImage(Context context, Uri fileUri, UploadParams uploadParams) {

        ImageProcessor imageProcessor = new ImageProcessor();

        // Bounds are 1024x768, with JPEG quality starting at 80.
        File resizedImageFile = imageProcessor.resizeAndCompressImage(context, fileUri, 1024, 768, 80);

        if (resizedImageFile != null) {
            // uploadParams must actually be an ImageUploadParams, or this cast throws
            // ClassCastException.
            ImageUploadParams callback = (ImageUploadParams) uploadParams;
            S3Uploader uploader = (S3Uploader) callback.uploader;

            final String mS3BucketName = uploader.bucketName;
            final String fileId = (String) callback.ownerId;

            Uri uri = (Uri) callback.fileUri;
            String uuid = (String) callback.uploadKey;
            String contentType = (String) callback.prefix;
            UploadUrlCallback callback2 = new UploadUrlCallback(callback, resizedImageFile, fileId, uri, uuid, contentType, 1);

            uploader.api.requestPreSignedUrl(mS3BucketName, fileId).enqueue(new PreSignedUrlResponseCallback(callback2));
        } else {
            ImageUploadParams callback = (ImageUploadParams) uploadParams;
            ((S3Uploader) callback.uploader).listener.onUploadError("Error processing image", ((Uri) callback.fileUri).toString());
            ((S3Uploader) callback.uploader).uploadNextOrComplete((String) callback.uploadKey);
        }
    }

    public File resizeAndCompressImage(Context context, Uri imageUri, int maxWidth, int maxHeight, int initialQuality) {
        try {
            RequestManager requestManager = Glide.with(context);
            RequestBuilder<Bitmap> builder = requestManager.asBitmap().load(imageUri);

            RequestBuilder<Bitmap> options = builder.downsample(DownsampleStrategy.FIT_CENTER);
            
            RequestBuilder<Bitmap> resizedOptions = options.override(maxWidth, maxHeight);
            FutureTarget<Bitmap> target = resizedOptions.submit();
            // Blocks until the bitmap has been loaded
            Bitmap bitmap = target.get();

            // Quality goes 80, 70, ... down to 10, so there are at most 8 attempts. At 10 the loop
            // stops even if the file is still above TARGET_FILE_SIZE. Each attempt writes a
            // separate file and deletes the one before, so only the last one is kept.
            int quality = initialQuality;
            File compressedFile = compressImage(context, bitmap, quality);

            // Lower the JPEG quality step by step until the file is small enough
            while (compressedFile != null && compressedFile.length() > TARGET_FILE_SIZE && quality > 10) {
                quality -= 10;
                compressedFile.delete();
                compressedFile = compressImage(context, bitmap, quality);
            }

            requestManager.clear(target);
            return compressedFile;
        } catch (ExecutionException | InterruptedException e) {
            Log.e(TAG, "Failed to process image: " + e.getMessage(), e);
            return null;
        }
    }
}
