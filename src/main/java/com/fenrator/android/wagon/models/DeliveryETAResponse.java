/*
 * Carries a list of ETA options together with an int service fee and an int total distance, with a
 * getter and setter for each.
 */
package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class DeliveryETAResponse {
    private List<ETA> etas;
    private int serviceFee;
    private int totalDistance;

    /**
     * Starts etas as an empty list, so getEtas returns a list rather than null until setEtas
     * replaces it. serviceFee and totalDistance start at 0.
     */
    public DeliveryETAResponse() {
        this.etas = new ArrayList();
    }

    public List<ETA> getEtas() {
        return this.etas;
    }

    public int getServiceFee() {
        return this.serviceFee;
    }

    public int getTotalDistance() {
        return this.totalDistance;
    }

    public void setEtas(List<ETA> etas) {
        this.etas = etas;
    }

    public void setServiceFee(int serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setTotalDistance(int totalDistance) {
        this.totalDistance = totalDistance;
    }
}
