/*
 * Plain holder for a smart card's holder name, number, current bouquet, renewal amount and due
 * date, with a getter and setter per field and no checks; @Keep keeps it from being removed or
 * renamed by code shrinking.
 */
package com.fenrator.android.wagon.vas.tv.model;

import androidx.annotation.Keep;

@Keep
public class SmartCard {

    private String cardHolderName;

    private String cardNumber;

    private String currentBouquet;

    private int renewalAmount;

    /**
     * Kept as raw text; nothing here parses or validates the date.
     */
    private String dueDate;
    public String getCardHolderName() {
        return cardHolderName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCurrentBouquet() {
        return currentBouquet;
    }

    public String getDueDate() {
        return dueDate;
    }

    public int getRenewalAmount() {
        return renewalAmount;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCurrentBouquet(String currentBouquet) {
        this.currentBouquet = currentBouquet;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setRenewalAmount(int renewalAmount) {
        this.renewalAmount = renewalAmount;
    }
}
