/*
 * Turns a Retrofit result for the pre-signed URL request into one onPreSignedUrlReceived call. The
 * URL is passed on success; null is passed on an HTTP error, an empty body or a transport failure.
 */
package com.fenrator.android.wagon.aws;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PreSignedUrlResponseCallback implements Callback {
    public final S3Uploader.PreSignedUrlCallback callback;

    public PreSignedUrlResponseCallback(UploadUrlCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Both checks are needed. A non-2xx reply or a missing body becomes null, so the
        // receiver's null branch handles each kind of failure the same way.
        if (response.isSuccessful() && response.body() != null) {
            callback.onPreSignedUrlReceived(((PreSignedUrlResponse) response.body()).getPreSignedUrl());
        } else {
            callback.onPreSignedUrlReceived(null);
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        Log.d("S3Uploader", "Error url " + t.getMessage());
        t.printStackTrace();
        callback.onPreSignedUrlReceived(null);
    }
}
