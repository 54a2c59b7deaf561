package com.fenrator.android.wagon.kyc.model;

import androidx.annotation.Keep;
import com.fenrator.android.wagon.aws.FileUpload;

/**
 * Identity step of a KYC verification: the full name and the uploaded ID document. status and
 * reason are the review outcome of this step.
 */
@Keep
public class KYCPersonalInfo {
    private String fullname;
    private String reason;
    private String status;
    private FileUpload supportingDocumentUrl;

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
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

    public FileUpload getSupportingDocumentUrl() {
        return supportingDocumentUrl;
    }

    public void setSupportingDocumentUrl(FileUpload supportingDocumentUrl) {
        this.supportingDocumentUrl = supportingDocumentUrl;
    }

}
