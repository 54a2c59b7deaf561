/*
 * Describes one delivery option: an eta string, a label and two int fees.
 */
package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;

@Keep
public class ETA {
    private int deliveryFee;
    private String eta;
    private String label;
    private int serviceFee;

    public ETA() {
    }

    public int getDeliveryFee() {
        return deliveryFee;
    }

    public String getEta() {
        return eta;
    }

    public String getLabel() {
        return label;
    }

    public int getServiceFee() {
        return serviceFee;
    }

    public void setDeliveryFee(int deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public void setEta(String eta) {
        this.eta = eta;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setServiceFee(int serviceFee) {
        this.serviceFee = serviceFee;
    }

    /**
     * Sets only deliveryFee and eta, so label stays null and serviceFee stays 0 unless set
     * afterwards. The no-arg constructor above leaves all four at their defaults.
     */
    public ETA(int deliveryFee, String eta) {
        this.deliveryFee = deliveryFee;
        this.eta = eta;
    }
}
