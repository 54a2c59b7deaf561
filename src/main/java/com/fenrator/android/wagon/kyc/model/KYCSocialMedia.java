/*
 * Plain data holder with one private String per value and a getter and setter for each that store
 * and return it as given. Any field never set stays null. @Keep stops code shrinking from removing
 * or renaming the fields and accessors.
 */
package com.fenrator.android.wagon.kyc.model;

import androidx.annotation.Keep;

/**
 * Social profile step of a KYC verification. status and reason are the review outcome of this
 * step.
 */
@Keep
public class KYCSocialMedia {
    private String facebookLink;
    private String instagramLink;
    private String linkedInLink;
    /**
     * Only reason and status describe the review. The other five fields are profile links.
     */
    private String reason;
    private String status;
    private String tiktokLink;
    private String twitterLink;

    /**
     * Links are stored as plain strings. Nothing here checks that they are URLs or that they point
     * at the named site.
     */
    public String getFacebookLink() {
        return facebookLink;
    }

    public void setFacebookLink(String facebookLink) {
        this.facebookLink = facebookLink;
    }

    public String getInstagramLink() {
        return instagramLink;
    }

    public void setInstagramLink(String instagramLink) {
        this.instagramLink = instagramLink;
    }

    public String getLinkedInLink() {
        return linkedInLink;
    }

    public void setLinkedInLink(String linkedInLink) {
        this.linkedInLink = linkedInLink;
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

    public String getTiktokLink() {
        return tiktokLink;
    }

    public void setTiktokLink(String tiktokLink) {
        this.tiktokLink = tiktokLink;
    }

    public String getTwitterLink() {
        return twitterLink;
    }

    public void setTwitterLink(String twitterLink) {
        this.twitterLink = twitterLink;
    }

}
