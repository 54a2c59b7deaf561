/*
 * Holds a wallet's balance, bonus, visibility and frozen flags, and identifying strings. As a
 * KeyedItem it receives its key through setKey. It is not a ListItem and keeps Object's
 * identity-based equals.
 */
package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;

import app.firestore.KeyedItem;

@Keep
public class Wallet implements KeyedItem {

    private String deviceId;
    private String date;
    private String key;
    private String phoneOrDeviceId;
    /**
     * balance and bonus are separate ints. Nothing here adds them together or rejects negative
     * values.
     */
    private int balance;
    private boolean hideBalance;
    private int bonus;
    private boolean frozen;
    private String transferRecipientCode;

    public Wallet() {
    }

    /**
     * Arguments run balance, phoneOrDeviceId, then deviceId. The two Strings share a type, so
     * passing them swapped compiles without error. key, date and transferRecipientCode stay null,
     * bonus stays 0, and both flags stay false.
     */
    public Wallet(int balance, String phoneOrDeviceId, String deviceId) {
        this.balance = balance;
        this.deviceId = deviceId;
        this.phoneOrDeviceId = phoneOrDeviceId;
    }

    public int getBalance() {
        return balance;
    }

    public int getBonus() {
        return bonus;
    }

    public String getDate() {
        return date;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getKey() {
        return key;
    }

    public String getPhoneOrDeviceId() {
        return phoneOrDeviceId;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public boolean isHideBalance() {
        return hideBalance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public void setHideBalance(boolean hideBalance) {
        this.hideBalance = hideBalance;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    public void setPhoneOrDeviceId(String phoneOrDeviceId) {
        this.phoneOrDeviceId = phoneOrDeviceId;
    }


    /**
     * Plain accessor; the value stays null unless setTransferRecipientCode stores one.
     */
    public String getTransferRecipientCode() {
        return transferRecipientCode;
    }

    public void setTransferRecipientCode(String transferRecipientCode) {
        this.transferRecipientCode = transferRecipientCode;
    }
}
