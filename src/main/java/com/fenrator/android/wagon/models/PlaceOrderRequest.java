/*
 * Bundles the payment details for placing an order, namely the payment reference number, receipt
 * URL, user phone, an order reference and an amount, built either through a constructor or through
 * setters.
 */
package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;

@Keep
public class PlaceOrderRequest {
    private String paymentRefNumber;
    private String receiptUrl;
    private String userPhone;
    private String reference;
    /**
     * Stored as a long, unlike the int amounts on Order; it stays 0 unless a constructor or
     * setAmount supplies it.
     */
    private long amount;

    public PlaceOrderRequest() {
    }

    public long getAmount() {
        return amount;
    }

    public String getPaymentRefNumber() {
        return paymentRefNumber;
    }

    public String getReceiptUrl() {
        return receiptUrl;
    }

    public String getReference() {
        return reference;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setPaymentRefNumber(String paymentRefNumber) {
        this.paymentRefNumber = paymentRefNumber;
    }

    public void setReceiptUrl(String receiptUrl) {
        this.receiptUrl = receiptUrl;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    /**
     * Leaves amount at 0, so a caller that needs an amount must use the five-argument constructor
     * or call setAmount afterwards.
     */
    public PlaceOrderRequest(String paymentRefNumber, String receiptUrl, String userPhone, String reference) {
        this.paymentRefNumber = paymentRefNumber;
        this.receiptUrl = receiptUrl;
        this.userPhone = userPhone;
        this.reference = reference;
    }

    /**
     * Sets all five fields in one call; the four Strings come in the same order as in the
     * four-argument constructor, with amount last.
     */
    public PlaceOrderRequest(String paymentRefNumber, String receiptUrl, String userPhone, String reference, long amount) {
        this.paymentRefNumber = paymentRefNumber;
        this.receiptUrl = receiptUrl;
        this.userPhone = userPhone;
        this.reference = reference;
        this.amount = amount;
    }
}
