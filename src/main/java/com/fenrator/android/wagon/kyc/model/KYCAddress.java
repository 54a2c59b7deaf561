/*
 * Plain data holder with one private field per value and a getter and setter for each that store
 * and return the value as given, with no checks, so every field stays null until set. @Keep stops
 * code shrinking from removing or renaming the fields and accessors, so mapping by field name
 * keeps working.
 */
package com.fenrator.android.wagon.kyc.model;

import androidx.annotation.Keep;
import com.fenrator.android.wagon.aws.FileUpload;

/**
 * Address step of a KYC verification: the address and the uploaded proof of address. status and
 * reason are the review outcome of this step.
 */
@Keep
public class KYCAddress {
    private String documentName;
    private String fullAddress;
    private String reason;
    private String status;
    /**
     * Typed as FileUpload rather than a String, so callers get the upload object and not a bare
     * address.
     */
    private FileUpload supportingDocumentUrl;

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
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
