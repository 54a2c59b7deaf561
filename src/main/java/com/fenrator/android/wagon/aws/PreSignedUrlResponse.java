/*
 * Holds the one URL field that Gson fills from the pre-signed URL API's JSON reply; @Keep stops
 * code shrinking from renaming it.
 */
package com.fenrator.android.wagon.aws;

import androidx.annotation.Keep;

/**
 * Response from presigned URL API
 */
@Keep
public class PreSignedUrlResponse {
    private String preSignedUrl;
    
    public String getPreSignedUrl() {
        return preSignedUrl;
    }
    
    public void setPreSignedUrl(String preSignedUrl) {
        this.preSignedUrl = preSignedUrl;
    }
}
