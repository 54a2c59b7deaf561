package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;

/**
 * An "anything" errand: what to do (request), in which category, where (address), whom to
 * call (contact) and who asked (userId). An order carries it as JSON text in its anywork field.
 */
@Keep
public class Anywork {
    private String address;
    private String category;
    private String contact;
    private String request;
    private String userId;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
