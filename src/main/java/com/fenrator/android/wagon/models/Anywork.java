package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;

/**
 * An "anything" errand: what to do (request), in which category, where (address) and whom to
 * call (contact). An order carries it as JSON text in its anywork field.
 */
@Keep
public class Anywork {
    private String address;
    private String category;
    private String contact;
    private String request;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

}
