package com.fenrator.android.wagon.aws;

import androidx.annotation.Keep;

import app.camera.CallbackDispatcher;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Custom RequestBody for tracking upload progress
 */
@Keep
public class S3Uploader$ProgressRequestBody extends RequestBody {
    private final File file;
    private final MediaType contentType;
    private final ProgressListener listener;
    
    /**
     * The listener must be a CallbackDispatcher whose owner is an S3Uploader and whose target is a
     * File, or writeTo fails with ClassCastException.
     */
    public S3Uploader$ProgressRequestBody(File file, MediaType contentType, ProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }
    
    @Override
    public long contentLength() {
        return file.length();
    }
    
    @Override
    public MediaType contentType() {
        return contentType;
    }
    
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = contentLength();
        try (FileInputStream fis = new FileInputStream(file)) {
            byte[] buffer = new byte[2048];
            int read;
            long totalRead = 0;
            
            while ((read = fis.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                totalRead += read;
                
                // Report progress
                CallbackDispatcher dispatcher = (CallbackDispatcher) this.listener;
                S3Uploader uploader = (S3Uploader) dispatcher.owner;
                File progressFile = (File) dispatcher.target;
                // Percent of bytes written, e.g. 1024 of 4096 bytes gives 25.
                uploader.listener.onUploadProgress((int) ((float) totalRead / fileLength * 100.0F), progressFile.getPath());
            }
        }
    }
}
