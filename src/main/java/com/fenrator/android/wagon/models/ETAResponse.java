/*
 * Pairs a list of ETA options with a lateNightIns string. It is built only through its
 * two-argument constructor, which stores the given list as passed, so a null list stays null.
 */
package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class ETAResponse {
    private ArrayList<ETA> etas;
    private String lateNightIns;

    public ETAResponse(ArrayList<ETA> etas, String lateNightIns) {
        this.etas = etas;
        this.lateNightIns = lateNightIns;
    }

    public ArrayList<ETA> getEtas() {
        return this.etas;
    }

    public String getLateNightIns() {
        return this.lateNightIns;
    }

    public void setEtas(ArrayList<ETA> etas) {
        this.etas = etas;
    }

    public void setLateNightIns(String lateNightIns) {
        this.lateNightIns = lateNightIns;
    }
}
