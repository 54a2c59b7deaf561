/*
 * Holds one bank account as a plain bean. TransferToBank rebuilds it from JSON kept in preferences
 * and reads the account number, the account name and the nested bank from it.
 */
package com.fenrator.android.wagon.vas.transfer.model;

import androidx.annotation.Keep;

/**
 * Keep asks the code shrinker to leave this class and its members as they are.
 */
@Keep
public class BankAccount {
    private String walletId;
    /**
     * A full Bank rather than just its code; TransferToBank reads its name straight away, so a
     * saved account without a bank throws there.
     */
    private Bank bank;
    /**
     * Stored apart from bank, and nothing here checks that it matches the bank's own code.
     */
    private String bankCode;
    private String countryCode;
    private String accountNumber;
    private String accountName;
    private String accountType;
    /**
     * documentType and documentNumber are stored as given, with no check that they belong
     * together.
     */
    private String documentType;
    private String documentNumber;
    private String transferRecipientCode;

    public String getWalletId() {
        return walletId;
    }

    public Bank getBank() {
        return bank;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getDocumentType() {
        return documentType;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public String getTransferRecipientCode() {
        return transferRecipientCode;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public void setBank(Bank bank) {
        this.bank = bank;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public void setTransferRecipientCode(String transferRecipientCode) {
        this.transferRecipientCode = transferRecipientCode;
    }

    /**
     * Lists seven fields; walletId, bank and transferRecipientCode are left out, and unset fields
     * print as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "BankAccount{" +
                "bankCode='" + bankCode + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", accountNumber='" + accountNumber + '\'' +
                ", accountName='" + accountName + '\'' +
                ", accountType='" + accountType + '\'' +
                ", documentType='" + documentType + '\'' +
                ", documentNumber='" + documentNumber + '\'' +
                '}';
    }
}
