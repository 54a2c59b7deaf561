/*
 * Holds one payment receipt record, namely its date, storage key, receipt URL, reference number
 * and owning user's id, all as Strings read and written through plain accessors.
 */
package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;

import app.firestore.KeyedItem;

@Keep
public class PaymentReceipt implements KeyedItem {
    private String date;
    private String key;
    private String receiptUrl;
    private String referenceNumber;
    private String userId;
    public String getDate() {
        return date;
    }

    public String getKey() {
        return key;
    }

    public String getReceiptUrl() {
        return receiptUrl;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public String getUserId() {
        return userId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    public void setReceiptUrl(String receiptUrl) {
        this.receiptUrl = receiptUrl;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
