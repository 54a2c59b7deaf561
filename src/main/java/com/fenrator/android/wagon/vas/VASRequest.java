/*
 * Carries one request's parameters out to the server as a write-only bean: callers fill it through
 * setters, and nothing in the class reads a field back. ElectricityBill's meter lookup, for
 * instance, sets action "meterDetails", the provider in lower case and the meter number as cardNo.
 */
package com.fenrator.android.wagon.vas;

import androidx.annotation.Keep;
import com.fenrator.android.wagon.vas.electricity.model.ElectricityMeter;
import com.fenrator.android.wagon.vas.transfer.model.Bank;
import com.fenrator.android.wagon.vas.transfer.model.BankAccount;
import com.fenrator.android.wagon.vas.tv.model.CableTVPackage;
import com.fenrator.android.wagon.vas.tv.model.SmartCard;

/**
 * Request body sent to the value-added services server (TV, electricity, bank transfer). action
 * names the operation; only the fields it needs are set, and next is the page token of a bank list.
 */
@Keep
public class VASRequest {
    /**
     * Unset fields keep their defaults: null for objects and 0 for amount and months.
     */
    private String action;
    /**
     * Whole units only, since the field is an int.
     */
    private int amount;
    private Bank bank;
    private BankAccount bankAccount;
    private CableTVPackage cableTVPackage;
    /**
     * Also holds a meter number: the electricity lookup puts it here, not in meter.
     */
    private String cardNo;
    private String email;
    private ElectricityMeter meter;
    private int months;
    private String next;
    private String phoneNumber;
    private String provider;
    private SmartCard smartCard;
    private String userId;

    public void setAction(String action) {
        this.action = action;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setBank(Bank bank) {
        this.bank = bank;
    }

    public void setBankAccount(BankAccount bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setCableTVPackage(CableTVPackage cableTVPackage) {
        this.cableTVPackage = cableTVPackage;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMeter(ElectricityMeter meter) {
        this.meter = meter;
    }

    public void setMonths(int months) {
        this.months = months;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setSmartCard(SmartCard smartCard) {
        this.smartCard = smartCard;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
