package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;
import app.firestore.KeyedItem;

/**
 * A delivery area of a city, read from the app's area list. A positive deliveryFee is added to
 * orders delivered there, with deliveryFeeReason telling the customer why; a disabled area cannot be
 * chosen.
 */
@Keep
public class Area implements KeyedItem {
    private int deliveryFee;
    private String deliveryFeeReason;
    private boolean disabled;
    private String key;
    private String name;
    private int priority;

    public int getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(int deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public String getDeliveryFeeReason() {
        return deliveryFeeReason;
    }

    public void setDeliveryFeeReason(String deliveryFeeReason) {
        this.deliveryFeeReason = deliveryFeeReason;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }
}
