/*
 * Receives both the S3Uploader events and the listing-update result for an UploadService, and
 * turns them into broadcasts within the app. Each successful file is matched back to its entry in
 * selectedFiles and recorded in uploadedFiles with its S3 URL. When the queue empties, the item is
 * published if there is one; otherwise ACTION_UPLOAD_COMPLETE is sent at once. Any upload error or
 * publish failure sends ACTION_UPLOAD_ERROR, and each broadcast is followed by stopSelf.
 */
package com.fenrator.android.wagon.aws;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.fenrator.android.wagon.App;

import json.JsonUtils;
import app.ui.SuccessListener;

import java.io.Serializable;
import java.util.Iterator;

public final class UploadServiceListener implements SuccessListener, S3Uploader.S3UploadListener {
    public final UploadService service;

    public UploadServiceListener(UploadService service) {
        this.service = service;
    }

    @Override
    public final void onAllUploadsComplete() {
        // With an item, the broadcast waits for the listing update, which reports to onSuccess or
        // onResult.
        if (service.item != null) {
            service.publishItem();
        } else {
            Intent intent = new Intent("ACTION_UPLOAD_COMPLETE");
            intent.putExtra("uploadedFiles", JsonUtils.toJson(service.uploadedFiles));
            // setPackage limits the broadcast to receivers in this app.
            intent.setPackage(App.appContext.getPackageName());
            service.sendBroadcast(intent);
            service.stopSelf();
        }
    }

    @Override
    public final void onSuccess(Object result) {
        String str = (String) result;
        Intent intent = new Intent("ACTION_UPLOAD_COMPLETE");
        intent.putExtra("uploadedFiles", JsonUtils.toJson(service.uploadedFiles));
        intent.setPackage(App.appContext.getPackageName());
        service.sendBroadcast(intent);
        service.stopSelf();
    }

    @Override
    public final void onUploadProgress(int progress, String filePath) {
    }

    @Override
    public final void onResult(Serializable result) {
        // The listing update failed. The uploads themselves succeeded, but only
        // ACTION_UPLOAD_ERROR is sent, without uploadedFiles.
        String str = (String) result;
        Log.e("UploadService", "Failed to publish item: " + str);
        Intent intent = new Intent("ACTION_UPLOAD_ERROR");
        intent.setPackage(App.appContext.getPackageName());
        service.sendBroadcast(intent);
        service.stopSelf();
    }

    @Override
    public final void onUploadComplete(Uri uri, String key, String storagePath) {
        // Adds to uploadedFiles only while holding its lock, since completion callbacks run on
        // OkHttp's threads.
        synchronized (service.uploadedFiles) {
            UploadService service = this.service;
            String bucketName = service.bucketName;
            // The bucket name becomes the host prefix and the S3 key becomes the path.
            String s3UrlString = "https://" + bucketName + ".s3.amazonaws.com/" + key;

            Iterator it = this.service.selectedFiles.iterator();

            while (it.hasNext()) {
                FileUpload fileUpload = (FileUpload) it.next();
                // Compares each selected file's url with the uploaded Uri, ignoring case. Only the
                // first match is recorded, and a Uri with no match adds nothing.
                if (fileUpload.getUrl().equalsIgnoreCase(uri.toString())) {
                    // The new entry keeps the selected file's key, replaces its url with the S3
                    // URL and adds the storage path.
                    FileUpload fileUpload2 = new FileUpload();
                    fileUpload2.setKey(fileUpload.getKey());
                    fileUpload2.setUrl(s3UrlString);
                    fileUpload2.setStoragePath(storagePath);

                    this.service.uploadedFiles.add(fileUpload2);
                    Log.d("UploadService", "Uploaded file: " + s3UrlString);
                    break;
                }
            }
        }
    }

    @Override
    public final void onUploadError(String error, String filePath) {
        Log.e("UploadService", "Upload error: " + error);
        Intent intent = new Intent("ACTION_UPLOAD_ERROR");
        intent.setPackage(App.appContext.getPackageName());
        service.sendBroadcast(intent);
        service.stopSelf();
    }
}
