/*
 * Plain data holder for one electricity meter; each field is read and written through its own
 * getter and setter, and nothing is checked on the way in.
 */
package com.fenrator.android.wagon.vas.electricity.model;

import androidx.annotation.Keep;

/**
 * The androidx Keep annotation asks the code shrinker to keep this class rather than remove or
 * rename it.
 */
@Keep
public class ElectricityMeter {

    private String meterNumber;

    private String customerName;

    private String address;

    private String meterType;

    private String accountType;

    /**
     * A primitive, so an unset meter reads as not prepaid instead of null.
     */
    private boolean prepaid;

    public String getMeterNumber() {
        return meterNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getAddress() {
        return address;
    }

    public String getMeterType() {
        return meterType;
    }

    public String getAccountType() {
        return accountType;
    }

    public boolean isPrepaid() {
        return prepaid;
    }

    public void setMeterNumber(String meterNumber) {
        this.meterNumber = meterNumber;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMeterType(String meterType) {
        this.meterType = meterType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setPrepaid(boolean prepaid) {
        this.prepaid = prepaid;
    }

    @Override
    public String toString() {
        // Prints only four fields, customerName first; accountType and prepaid are left out, and
        // an unset field shows as 'null' inside the quotes.
        return "ElectricityMeter{" +
                "customerName='" + customerName + '\'' +
                ", meterNumber='" + meterNumber + '\'' +
                ", address='" + address + '\'' +
                ", meterType='" + meterType + '\'' +
                '}';
    }
}
