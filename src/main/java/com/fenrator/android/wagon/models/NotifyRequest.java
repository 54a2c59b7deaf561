/*
 * Holds the fields of a notification to send: sender name and id, recipient id, title and body. It
 * is either built empty and filled through setters, or filled all at once by the five-argument
 * constructor.
 */
package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;

@Keep
public class NotifyRequest {
    private String recipientId;
    private String title;
    private String body;
    private String senderId;
    private String sender;

    public NotifyRequest() {
    }

    public String getBody() {
        return body;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public String getSender() {
        return sender;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getTitle() {
        return title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Parameters come in the order sender, senderId, recipientId, title, body, which differs from
     * the field order. All five are Strings, so passing them in field order would swap values
     * without a compile error.
     */
    public NotifyRequest(String sender, String senderId, String recipientId, String title, String body) {
        this.recipientId = recipientId;
        this.title = title;
        this.body = body;
        this.senderId = senderId;
        this.sender = sender;
    }
}
