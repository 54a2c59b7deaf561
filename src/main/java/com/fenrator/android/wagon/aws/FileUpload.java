package com.fenrator.android.wagon.aws;

import androidx.annotation.Keep;

/**
 * One file of an upload batch. Before the upload url holds the local URI string; after it, the
 * uploaded file's URL and storagePath its path in the bucket. Travels as JSON in the upload intents.
 */
@Keep
public class FileUpload {
    private String key;
    private String storagePath;
    private String url;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
