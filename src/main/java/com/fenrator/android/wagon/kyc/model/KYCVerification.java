/*
 * Groups the four KYC steps as nested objects, next to the overall status, the reviewer message,
 * the user id and the document key. Each accessor is a plain get or set with no checks. A step
 * that was never set stays null, so callers must null-check a step before reading its fields.
 * Implementing KeyedItem lets a loader hand the record its key through setKey.
 */
package com.fenrator.android.wagon.kyc.model;

import androidx.annotation.Keep;
import app.firestore.KeyedItem;

/**
 * A user's KYC record in the kycData collection, keyed by the user's phone. status is the
 * overall state ("Sent" once submitted); kycError is the reviewer's message shown on the profile.
 */
@Keep
public class KYCVerification implements KeyedItem {
    private KYCAddress address;
    private String key;
    private String kycError;
    private KYCPersonalInfo personalInfo;
    private KYCProfilePhoto photo;
    private KYCSocialMedia socialMedia;
    private String status;
    private String userId;

    public KYCAddress getAddress() {
        return address;
    }

    public void setAddress(KYCAddress address) {
        this.address = address;
    }

    /**
     * Has no matching plain setter. The key is written only through the KeyedItem override setKey
     * below.
     */
    public String getKey() {
        return key;
    }

    public String getKycError() {
        return kycError;
    }

    public void setKycError(String kycError) {
        this.kycError = kycError;
    }

    public KYCPersonalInfo getPersonalInfo() {
        return personalInfo;
    }

    public void setPersonalInfo(KYCPersonalInfo personalInfo) {
        this.personalInfo = personalInfo;
    }

    public KYCProfilePhoto getPhoto() {
        return photo;
    }

    public void setPhoto(KYCProfilePhoto photo) {
        this.photo = photo;
    }

    public KYCSocialMedia getSocialMedia() {
        return socialMedia;
    }

    public void setSocialMedia(KYCSocialMedia socialMedia) {
        this.socialMedia = socialMedia;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Required by KeyedItem. It stores the key as given, so getKey returns the last value set, or
     * null if none was set.
     */
    @Override
    public void setKey(String key) {
        this.key = key;
    }
}
