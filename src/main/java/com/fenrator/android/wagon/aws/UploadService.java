/*
 * An Android service that, on an UPLOAD_FILES intent, reads from its extras the files to upload,
 * an optional marketplace item, the bucket and a folder prefix, then runs a TaskRunner on its
 * thread pool. UploadServiceListener calls back into it as files finish, gathering results in
 * uploadedFiles. When an item was given, publishItem adds those results to it as photos and
 * updates the listing.
 */
package com.fenrator.android.wagon.aws;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import json.JsonUtils;
import listings.ListingLoader;
import app.task.TaskRunner;
import app.ui.AppUtils;

import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;
import com.fenrator.android.wagon.models.Photo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadService extends Service {
    public static final int DEFAULT_MODE = 0;
    /**
     * Has four threads, though each UPLOAD_FILES intent submits only one TaskRunner.
     */
    public final ExecutorService uploadExecutor = Executors.newFixedThreadPool(4);
    public final ArrayList photos = new ArrayList();
    /**
     * UploadServiceListener.onUploadComplete adds to this list while holding a lock on it.
     * publishItem later reads it, or it is serialized into the completion broadcast.
     */
    public final ArrayList uploadedFiles = new ArrayList();
    /**
     * Parsed from the fileUris JSON. onUploadComplete matches each uploaded Uri against the url of
     * an entry here.
     */
    public ArrayList selectedFiles;
    public MarketplaceItem item;
    public String bucketName;

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "UPLOAD_FILES".equals(intent.getAction())) {
            // Cleared for each intent so results from an earlier batch are not published again.
            photos.clear();
            uploadedFiles.clear();
            selectedFiles = JsonUtils.fromJsonList(FileUpload.class, intent.getStringExtra("fileUris"));
            String string = intent.getStringExtra("item");
            // A missing or empty item extra leaves item null, which later means results are
            // broadcast instead of published.
            if (AppUtils.isNonEmpty(string))
                item = (MarketplaceItem) JsonUtils.fromJson(MarketplaceItem.class, string);
            else
                item = null;
            bucketName = intent.getStringExtra("bucketName");
            String string2 = intent.getStringExtra("folderName");
            // The trailing slash in the default matters because S3Uploader appends the UUID
            // directly to this prefix.
            if (!AppUtils.isNonEmpty(string2)) { string2 = "marketplace-media/"; }
            TaskRunner ub = new TaskRunner(11, this, string2);
            uploadExecutor.execute(ub);
        }
        // START_NOT_STICKY means that if the system kills the service, it is not recreated until a
        // new intent arrives.
        return Service.START_NOT_STICKY;
    }

    /**
     * Called only when item is non-null. Each uploaded file becomes a Photo with viewType 1, added
     * to the item's photos or set as a new list when it had none. The listing update then reports
     * to a new UploadServiceListener.
     */
    public final void publishItem() {
        Iterator iterator = uploadedFiles.iterator();
        while (iterator.hasNext()) {
            FileUpload fileUpload = (FileUpload) iterator.next();
            Photo photo = new Photo();
            photo.setKey(fileUpload.getKey());
            photo.setViewType(1);
            photo.setUrl(fileUpload.getUrl());
            photo.setStoragePath(fileUpload.getStoragePath());
            photos.add(photo);
        }
        if (!photos.isEmpty()) {
            if (item.getPhotos() != null) {
                item.getPhotos().addAll(photos);
            } else {
                item.setPhotos(new ArrayList(photos));
            }
        }
        ListingLoader.updateListing(null, item, new UploadServiceListener(this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        // shutdown refuses new tasks but lets a running TaskRunner finish.
        uploadExecutor.shutdown();
    }

    @Override
    public final android.os.IBinder onBind(Intent intent) { return null; }
}
