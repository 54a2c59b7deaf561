/*
 * Holds one money-movement record: an amount, sender and receiver wallet ids, bank account
 * details, timestamps, status text, and boolean flags for the kind and direction of the movement.
 * Callers fill it through a public no-argument constructor and setters, and read it back through
 * getters. As a KeyedItem it takes its key through setKey. As a ListItem it exposes a view type
 * and uses that same key as its view id, and the key also drives equals and hashCode.
 */
package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;

import com.fenrator.android.widget.ListItem;

import app.firestore.KeyedItem;

import java.util.Objects;

import callbacks.ActionCallback;

@Keep
public class Transaction implements KeyedItem, ListItem {

    private String date;
    private String accountName;
    private String accountNumber;
    private String bankName;
    /**
     * Read by getCreatedAt but written by setCreateAt; the getter and setter names differ by one
     * letter.
     */
    private String createAt;
    private String key;
    private String processedAt;
    private String receiverWalletId;
    private String senderWalletId;
    private String title;
    private String userId;
    private String status;
    /**
     * status and transactionStatus are separate fields with their own accessors, and nothing in
     * this class keeps them in step.
     */
    private String transactionStatus;
    private String transactionId;
    /**
     * Typed as Object, so it can hold a value of any type, and callers must check or cast whatever
     * getCurrentDate returns.
     */
    private Object currentDate;
    /**
     * Held as an int, so it carries whole numbers only and cannot exceed Integer.MAX_VALUE.
     */
    private int amount;
    /**
     * The kind flags are independent booleans, all false by default. Nothing here stops credit and
     * debit, or deposit and withdrawal, from both being true.
     */
    private boolean credit;
    private boolean debit;
    private boolean deposit;
    private boolean withdrawal;
    private boolean processed;
    private boolean toWallet;
    /**
     * Not derived from the flags or status; it stays 0 until setViewType sets it.
     */
    private int viewType;

    public Transaction() {
    }

    /**
     * Equality rests on key alone, so two transactions with the same key but different amounts or
     * statuses are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof Transaction) {
            Transaction objTemp = (Transaction) obj;
            // Throws NullPointerException when this.key is null. A null key on the other object
            // returns false.
            return key.equals(objTemp.key);
        } else {
            return false;
        }
    }

    /**
     * Matches equals by hashing only key. For example, a null key hashes to 31 and a key k hashes
     * to 31 + k.hashCode().
     */
    @Override
    public int hashCode() {
        return Objects.hash(key);
    }

    /**
     * Always true, even for processed transactions.
     */
    public boolean isSelectable() {
        return true;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCreatedAt() {
        return createAt;
    }

    public String getDate() {
        return date;
    }

    public String getKey() {
        return key;
    }

    public String getProcessedAt() {
        return processedAt;
    }

    public String getReceiverWalletId() {
        return receiverWalletId;
    }

    public String getSenderWalletId() {
        return senderWalletId;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public String getStatus() {
        return status;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    public void setProcessedAt(String processedAt) {
        this.processedAt = processedAt;
    }

    public void setReceiverWalletId(String receiverWalletId) {
        this.receiverWalletId = receiverWalletId;
    }

    public void setSenderWalletId(String senderWalletId) {
        this.senderWalletId = senderWalletId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isWithdrawal() {
        return withdrawal;
    }

    public void setWithdrawal(boolean withdrawal) {
        this.withdrawal = withdrawal;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public boolean isCredit() {
        return credit;
    }

    public void setCredit(boolean credit) {
        this.credit = credit;
    }

    public boolean isDebit() {
        return debit;
    }

    public void setDebit(boolean debit) {
        this.debit = debit;
    }

    public boolean isDeposit() {
        return deposit;
    }

    public void setDeposit(boolean deposit) {
        this.deposit = deposit;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public Object getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(Object currentDate) {
        this.currentDate = currentDate;
    }

    public boolean isToWallet() {
        return toWallet;
    }

    public void setToWallet(boolean toWallet) {
        this.toWallet = toWallet;
    }

    /**
     * Same value as getKey, so list identity and equals identity agree.
     */
    @Override
    public String getViewId() {
        return key;
    }
}
