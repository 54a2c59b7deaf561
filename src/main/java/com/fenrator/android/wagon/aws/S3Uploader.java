/*
 * Uploads queued files to S3 one after another through pre-signed URLs. uploadNext takes the next
 * Uri from pendingUris and builds a random key under the folder prefix. It then either hands an
 * image to ImageProcessor or asks the pre-signed URL API for a URL, which reaches uploadFile
 * through UploadUrlCallback and becomes a PUT whose body reports progress. UploadResultCallback
 * reports the outcome and calls uploadNext again, so the chain moves one file at a time, and
 * onAllUploadsComplete fires when the queue is empty. context, bucketName and pendingUris are read
 * by uploadNext and must be set before it is called.
 */
package com.fenrator.android.wagon.aws;

import android.content.Context;
import android.net.Uri;

import com.fenrator.android.wagon.helpers.FileUtil;
import com.fenrator.android.wagon.helpers.ImageProcessor;

import app.callback.ImageUploadParams;
import app.camera.PickupCheckoutHandler;

import apirequests.PreSignedUrlService;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import androidx.annotation.Keep;
import okhttp3.RequestBody;
import okio.BufferedSink;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * S3 Uploader service with pre-signed URL
 */
public final class S3Uploader {
    
    private static final String BASE_URL = "https://presigned-url-api.example/prod/";
    
    /**
     * Shared by the Retrofit API and the PUT uploads, so both get the same 30-second connect and
     * read timeouts.
     */
    public final OkHttpClient httpClient;
    public final PreSignedUrlService api;
    /**
     * Used by uploadNext to turn Uris into paths and passed to ImageProcessor, so it must be set
     * before uploading starts.
     */
    public Context context;
    public final S3Uploader.S3UploadListener listener;
    /**
     * Sent with each pre-signed URL request made in uploadNext.
     */
    public String bucketName;
    public int pendingCount;
    /**
     * Incremented in uploadNext and UploadResultCallback for files that fail there. A missing
     * pre-signed URL does not change it.
     */
    public int failedCount;
    /**
     * Queue of Uris still to upload. uploadNext polls from its head, and the completion checks
     * treat an empty queue as the end of the run.
     */
    public LinkedList pendingUris;

    public S3Uploader(UploadServiceListener listener) {
        this.listener = listener;

        // Build HTTP client
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        // Built from the builder so the timeouts above apply to every call made through this
        // client.
        this.httpClient = new OkHttpClient(builder);

        // Build Retrofit with the custom HTTP client
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(BASE_URL);
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.client(httpClient);

        Retrofit retrofit = retrofitBuilder.build();
        // Retrofit generates the PreSignedUrlService implementation, and Gson turns each JSON
        // reply into a PreSignedUrlResponse.
        api = retrofit.create(PreSignedUrlService.class);
    }
    
    /**
     * Upload file to S3 using pre-signed URL
     */
    public final void uploadFile(Uri fileUri, File file, String preSignedUrl, String s3Key,
                          String originalFilePath, String serviceFolderName) {
        // Determine content type from file extension
        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf(".");
        // With no dot, lastIndexOf gives -1 and substring(0) keeps the whole name, so "README"
        // becomes "readme" and falls to the default type; "photo.JPG" gives "jpg".
        String extension = fileName.substring(dotIndex + 1).toLowerCase();
        String contentTypeStr = "application/octet-stream";
        // Only these extensions get a specific MIME type. Anything else, including bmp and webp
        // images, is sent as application/octet-stream.
        switch (extension) {
            case "jpg":
            case "jpeg":
                contentTypeStr = "image/jpeg";
                break;
            case "png":
                contentTypeStr = "image/png";
                break;
            case "gif":
                contentTypeStr = "image/gif";
                break;
            case "pdf":
                contentTypeStr = "application/pdf";
                break;
            case "docx":
                contentTypeStr = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                break;
        }
        MediaType contentType = MediaType.parse(contentTypeStr);
        
        // Create progress listener
        // The progress body needs this dispatcher: owner is this uploader and target is the file.
        final PickupCheckoutHandler progressListener = new PickupCheckoutHandler(21, this, file);

        // Create progress-tracking request body
        S3Uploader.ProgressRequestBody requestBody = new S3Uploader.ProgressRequestBody(
            file,
            contentType,
            progressListener
        );
        
        // Build PUT request with custom progress tracking
        Request.Builder requestBuilder = new Request.Builder();
        // No authorization header is added; the request relies on the pre-signed URL alone.
        requestBuilder.url(preSignedUrl);
        requestBuilder.method("PUT", requestBody);

        // Set an explicit Content-Length header
        long contentLength = file.length();
        // Uses the same file.length() that ProgressRequestBody.contentLength returns, so the
        // header and the streamed body agree while the file is unchanged.
        requestBuilder.header("Content-Length", String.valueOf(contentLength));

        Request request = requestBuilder.build();
        // Execute upload
        httpClient.newCall(request).enqueue(new UploadResultCallback(this, fileUri, originalFilePath, s3Key, serviceFolderName));
    }
    
    /**
     * After a file that failed: the next queued file, or, after the last one, onAllUploadsComplete.
     */
    public final void uploadNextOrComplete(String serviceFolderName) {
        // Called after a failure inside uploadNext or after a missing URL, so the queue keeps
        // moving and the listener still gets the final event.
        if (pendingUris.isEmpty()) {
            listener.onAllUploadsComplete();
        } else {
            uploadNext(serviceFolderName);
        }
    }

    /**
     * Starts at most one file. An empty queue returns without telling the listener, so callers
     * that need the completion event use uploadNextOrComplete.
     */
    public final void uploadNext(String serviceFolderName) {
        if (pendingUris.isEmpty()) {
            return;
        }
        
        // poll removes the head, so a file that fails later is not retried.
        Uri uri = (Uri) pendingUris.poll();
        String filePath = FileUtil.getFilePathFromUri(context, uri);
        
        // A Uri that cannot be resolved to a path counts as failed, and the queue moves on.
        if (filePath == null) {
            failedCount++;
            listener.onUploadError("Failed to get file path from Uri", uri.toString());
            uploadNextOrComplete(serviceFolderName);
            return;
        }
        
        File file = new File(filePath);
        // canRead is false both for a missing file and for one without read permission.
        if (!file.canRead()) {
            failedCount++;
            listener.onUploadError("Cannot read file: " + filePath, filePath);
            uploadNextOrComplete(serviceFolderName);
            return;
        }
        
        // Generate S3 key with service folder name
        StringBuilder keyBuilder = new StringBuilder(serviceFolderName);
        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf('.');
        String fileExtension = "";
        // dotIndex > 0 skips names with no dot and names whose only dot comes first, so ".nomedia"
        // adds no extension while "a.png" adds ".png".
        if (dotIndex > 0) { fileExtension = fileName.substring(dotIndex); }
        // For example, folder "marketplace-media/" and file "IMG_1.JPG" give "marketplace-media/"
        // followed by a random UUID and ".JPG". The original base name is dropped and only its
        // extension is kept.
        keyBuilder.append(UUID.randomUUID().toString() + fileExtension);
        String s3Key = keyBuilder.toString();

        // Check if file is an image by extension
        boolean isImage = false;
        // Tests the key, not the file name. This works because the key ends with the original
        // extension, and lowercasing lets ".JPG" match.
        if (s3Key != null && !s3Key.isEmpty()) {
            String lo = s3Key.toLowerCase();
            isImage = lo.endsWith(".jpg") || lo.endsWith(".jpeg") || lo.endsWith(".png") ||
                      lo.endsWith(".gif") || lo.endsWith(".bmp") || lo.endsWith(".webp");
        }

        // ImageProcessor gets the context, the Uri and an ImageUploadParams that carries this
        // uploader, the key, the folder and the path.
        if (isImage) {
            // Images are processed before an upload URL is requested
            ImageProcessor.getImageUploadUrl(context, uri, new ImageUploadParams(this, s3Key, uri, serviceFolderName, filePath, 13));
        } else {
            // For non-images, request pre-signed URL directly
            UploadUrlCallback apicallback = new UploadUrlCallback(this, file, s3Key, uri, serviceFolderName, filePath, 0);
            // PreSignedUrlResponseCallback handles the reply and passes the URL, or null, to the
            // kind-0 UploadUrlCallback built above.
            Call<PreSignedUrlResponse> call = api.requestPreSignedUrl(bucketName, s3Key);
            call.enqueue(new PreSignedUrlResponseCallback(apicallback));
        }
    }

    /**
     * Result of one PUT to a pre-signed URL: the file is reported as uploaded or failed, then the
     * next queued file is uploaded; after the last one the listener hears onAllUploadsComplete.
     */
    static final class UploadResultCallback implements okhttp3.Callback {
        /**
         * Carried over from uploadFile so the outcome is reported with the right Uri, key and
         * path, and the next upload keeps the same folder.
         */
        private final S3Uploader uploader;
        private final Uri fileUri;
        private final String originalFilePath;
        private final String s3Key;
        private final String serviceFolderName;

        UploadResultCallback(S3Uploader uploader, Uri fileUri, String originalFilePath, String s3Key,
                             String serviceFolderName) {
            this.uploader = uploader;
            this.fileUri = fileUri;
            this.originalFilePath = originalFilePath;
            this.s3Key = s3Key;
            this.serviceFolderName = serviceFolderName;
        }

        @Override
        public void onFailure(okhttp3.Call call, IOException e) {
            // Transport errors such as timeouts or lost connections land here. The file counts as
            // failed, and the queue still advances.
            uploader.failedCount++;
            uploader.listener.onUploadError("Upload failed: " + e.getMessage(), originalFilePath);
            next();
        }

        @Override
        public void onResponse(okhttp3.Call call, okhttp3.Response response) {
            try {
                // Any 2xx reply counts as stored. Other codes are reported with their status code.
                if (response.isSuccessful()) {
                    uploader.listener.onUploadComplete(fileUri, s3Key, originalFilePath);
                } else {
                    uploader.failedCount++;
                    uploader.listener.onUploadError("Upload failed with code " + response.code(), originalFilePath);
                }
            } finally {
                // The response must be closed to release its connection; finally does this even if
                // a listener throws.
                response.close();
            }
            next();
        }

        private void next() {
            // A null or empty queue ends the run with onAllUploadsComplete. Otherwise the next
            // file starts under the same folder prefix.
            if (uploader.pendingUris == null || uploader.pendingUris.isEmpty()) {
                uploader.listener.onAllUploadsComplete();
            } else {
                uploader.uploadNext(serviceFolderName);
            }
        }
    }

    /**
     * Callback for presigned URL requests
     */
    @Keep
    interface PreSignedUrlCallback {
        /**
         * Gets the URL, or null when the request failed or returned no usable body.
         */
        void onPreSignedUrlReceived(String url);
    }

    /**
     * Custom RequestBody for tracking upload progress
     */
    @Keep
    public static class ProgressRequestBody extends RequestBody {
        private final File file;
        private final MediaType contentType;
        private final ProgressListener listener;

        /**
         * The listener must be a PickupCheckoutHandler whose primary is an S3Uploader and whose secondary is a
         * File, or writeTo fails with ClassCastException.
         */
        public ProgressRequestBody(File file, MediaType contentType, ProgressListener listener) {
            this.file = file;
            this.contentType = contentType;
            this.listener = listener;
        }

        @Override
        public long contentLength() {
            // Reads the size again on each call, so it reflects the file at the moment OkHttp
            // asks.
            return file.length();
        }

        @Override
        public MediaType contentType() {
            return contentType;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Fixed once before streaming; every progress percentage is computed against this
            // length.
            long fileLength = contentLength();
            try (FileInputStream fis = new FileInputStream(file)) {
                // Copies the file in 2048-byte chunks and reports progress after each one.
                byte[] buffer = new byte[2048];
                int read;
                long totalRead = 0;

                // read returns -1 at end of file. A zero-length file skips the loop, so no
                // progress is reported and no division by zero happens.
                while ((read = fis.read(buffer)) != -1) {
                    sink.write(buffer, 0, read);
                    totalRead += read;

                    // Report progress
                    PickupCheckoutHandler dispatcher = (PickupCheckoutHandler) this.listener;
                    S3Uploader uploader = (S3Uploader) dispatcher.getPrimary();
                    File progressFile = (File) dispatcher.getSecondary();
                    // The percentage is truncated toward zero: 1024 of 4096 bytes gives 0.25 * 100
                    // = 25. This runs on the thread OkHttp uses to write the body, not on the main
                    // thread.
                    uploader.listener.onUploadProgress((int) ((float) totalRead / fileLength * 100.0F), progressFile.getPath());
                }
            }
        }
    }

    /**
     * Listener for upload progress and completion events
     */
    @Keep
    public interface S3UploadListener {
        /**
         * Called many times per file, with a percentage up to 100 and the file's path.
         */
        void onUploadProgress(int progress, String filePath);
        /**
         * uri is the queued Uri, and key is the S3 key; storagePath is the fifth argument given to
         * uploadFile.
         */
        void onUploadComplete(Uri uri, String key, String storagePath);
        /**
         * filePath is a file path or, when the Uri could not be resolved, the Uri string.
         */
        void onUploadError(String error, String filePath);
        /**
         * Fires when the queue empties after a file's outcome, including when the last file
         * failed.
         */
        void onAllUploadsComplete();
    }
}
