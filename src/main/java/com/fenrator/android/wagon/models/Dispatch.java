/*
 * Holds one pickup-and-drop request: an item name, delivery instructions and a user id, plus a
 * location, a direction and a contact for each end. Every field is a String that stays null until
 * its setter runs. The class has no logic or checks, so code reading it must allow for fields that
 * were never set.
 */
package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;

@Keep
public class Dispatch {
    /**
     * The pick and drop fields form pairs: pickLocation with dropLocation, pickDirection with
     * dropDirection, and pickContact with dropContact. Setting one end leaves the other end
     * untouched.
     */
    private String deliveryInstructions;
    private String dropContact;
    private String dropDirection;
    private String dropLocation;
    private String itemName;
    private String pickContact;
    private String pickDirection;
    private String pickLocation;
    private String userId;

    public String getDeliveryInstructions() {
        return this.deliveryInstructions;
    }

    public String getDropContact() {
        return this.dropContact;
    }

    public String getDropDirection() {
        return this.dropDirection;
    }

    public String getDropLocation() {
        return this.dropLocation;
    }

    public String getItemName() {
        return this.itemName;
    }

    public String getPickContact() {
        return this.pickContact;
    }

    public String getPickDirection() {
        return this.pickDirection;
    }

    public String getPickLocation() {
        return this.pickLocation;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setDeliveryInstructions(String deliveryInstructions) {
        this.deliveryInstructions = deliveryInstructions;
    }

    public void setDropContact(String dropContact) {
        this.dropContact = dropContact;
    }

    public void setDropDirection(String dropDirection) {
        this.dropDirection = dropDirection;
    }

    public void setDropLocation(String dropLocation) {
        this.dropLocation = dropLocation;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setPickContact(String pickContact) {
        this.pickContact = pickContact;
    }

    public void setPickDirection(String pickDirection) {
        this.pickDirection = pickDirection;
    }

    public void setPickLocation(String pickLocation) {
        this.pickLocation = pickLocation;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
