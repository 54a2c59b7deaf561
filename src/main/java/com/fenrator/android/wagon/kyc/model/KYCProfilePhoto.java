package com.fenrator.android.wagon.kyc.model;

import androidx.annotation.Keep;
import com.fenrator.android.wagon.aws.FileUpload;

/**
 * Selfie step of a KYC verification. status and reason are the review outcome of this step.
 */
@Keep
public class KYCProfilePhoto {
    private FileUpload photoUrl;
    private String reason;
    private String status;

    public FileUpload getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(FileUpload photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
