/*
 * Holds one chat message in flat, storable form. Nested or list values (the date, the quoted
 * message and the delete-for-me list) are kept as JSON strings, next to plain strings, ints and
 * booleans. Plain getters and setters read and fill each field. toMessage turns the record into a
 * Message: it copies the simple fields one to one and parses the JSON strings back into a Date, a
 * Message and a list of String. Equality depends on the key alone.
 */
package com.fenrator.android.wagon.chat;

import androidx.annotation.Keep;

import com.fenrator.android.wagon.models.Message;

import java.util.Date;

import json.JsonUtils;

@Keep
public class DAOMessage {
    /**
     * Defaults to 0 until setId is called. toMessage does not copy it, so a Message built from
     * this record never carries it.
     */
    private int id;

    private String destinationWalletId;
    /**
     * Identity of the message: equals compares only this field, and toMessage copies it to the
     * Message.
     */
    private String key;
    private String viewId;
    private String message;
    private String sender;
    private String dateTime;
    private String senderId;
    private String recipientId;
    private String createdAt;
    private String chatKey;
    private String imageUrl;

    private String paymentRequestStatus;
    /**
     * A whole number that defaults to 0 when unset, so an unset amount reads the same as a request
     * of zero.
     */
    private int paymentRequestAmount;
    private String paymentRequestID;
    private boolean paymentRequest;
    private String paymentReceiptRef;
    private String paymentReceiptUrl;
    /**
     * JSON text of a quoted Message, which toMessage parses back into a Message object. Null means
     * no quote, and the Message's quote is then left unset.
     */
    private String quotedMessage;

    private boolean deletedForEveryOne;
    /**
     * JSON array text of String entries. toMessage parses it with JsonUtils.fromJsonList and skips
     * the setter when the text is null.
     */
    private String deleteForMe;
    private boolean seen;
    private boolean selectable;
    /**
     * JSON form of a Date, kept apart from the plain-text dateTime and createdAt fields. Of the
     * three, only this one is parsed in toMessage.
     */
    private String date;
    private String itemId;
    private String sellerId;

    public String getChatKey() {
        return chatKey;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDate() {
        return date;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDeleteForMe() {
        return deleteForMe;
    }

    public String getDestinationWalletId() {
        return destinationWalletId;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public String getKey() {
        return key;
    }

    public String getMessage() {
        return message;
    }

    public String getPaymentReceiptRef() {
        return paymentReceiptRef;
    }

    public String getPaymentReceiptUrl() {
        return paymentReceiptUrl;
    }

    public int getPaymentRequestAmount() {
        return paymentRequestAmount;
    }

    public String getPaymentRequestID() {
        return paymentRequestID;
    }

    public String getPaymentRequestStatus() {
        return paymentRequestStatus;
    }

    public String getQuotedMessage() {
        return quotedMessage;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public String getSender() {
        return sender;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getViewId() {
        return viewId;
    }


    public boolean isDeletedForEveryOne() {
        return deletedForEveryOne;
    }

    public boolean isPaymentRequest() {
        return paymentRequest;
    }

    public boolean isSeen() {
        return seen;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setChatKey(String chatKey) {
        this.chatKey = chatKey;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDeleteForMe(String deleteForMe) {
        this.deleteForMe = deleteForMe;
    }

    public void setDeletedForEveryOne(boolean deletedForEveryOne) {
        this.deletedForEveryOne = deletedForEveryOne;
    }

    public void setDestinationWalletId(String destinationWalletId) {
        this.destinationWalletId = destinationWalletId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPaymentReceiptRef(String paymentReceiptRef) {
        this.paymentReceiptRef = paymentReceiptRef;
    }

    public void setPaymentReceiptUrl(String paymentReceiptUrl) {
        this.paymentReceiptUrl = paymentReceiptUrl;
    }

    public void setPaymentRequest(boolean paymentRequest) {
        this.paymentRequest = paymentRequest;
    }

    public void setPaymentRequestAmount(int paymentRequestAmount) {
        this.paymentRequestAmount = paymentRequestAmount;
    }

    public void setPaymentRequestID(String paymentRequestID) {
        this.paymentRequestID = paymentRequestID;
    }

    public void setPaymentRequestStatus(String paymentRequestStatus) {
        this.paymentRequestStatus = paymentRequestStatus;
    }

    public void setQuotedMessage(String quotedMessage) {
        this.quotedMessage = quotedMessage;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }


    /**
     * Two records are equal when their keys are equal, whatever their other fields hold. The same
     * instance returns true at once, and any object that is not a DAOMessage, null included, gives
     * false. When compared with a different DAOMessage, this record's key must be non-null,
     * because equals is called on it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof  DAOMessage) {
            DAOMessage chat = (DAOMessage) o;
            return key.equals(chat.key);
        } else {
            return false;
        }
    }

    /**
     * Builds a new Message on each call, so changes to the returned object do not flow back into
     * this record. For example, a record with quotedMessage null and deleteForMe holding a JSON
     * array of two strings yields a Message with no quote set and a two-element delete-for-me
     * list.
     */
    public Message toMessage() {
        Message message = new Message();
        message.setSelectable(selectable);
        message.setImageUrl(imageUrl);
        message.setPaymentRequestStatus(paymentRequestStatus);
        message.setPaymentRequestAmount(paymentRequestAmount);
        message.setPaymentRequestID(paymentRequestID);
        message.setPaymentRequest(paymentRequest);
        message.setSeen(seen);
        message.setMessage(this.message);
        message.setSender(sender);
        message.setDateTime(dateTime);
        message.setSenderId(senderId);
        message.setDeletedForEveryOne(deletedForEveryOne);
        message.setKey(key);
        message.setViewId(viewId);
        message.setCreatedAt(createdAt);
        message.setViewType(viewType);
        message.setChatKey(chatKey);
        message.setRecipientId(recipientId);
        message.setPaymentReceiptRef(paymentReceiptRef);
        message.setPaymentReceiptUrl(paymentReceiptUrl);
        message.setDestinationWalletId(destinationWalletId);
        message.setItemId(itemId);
        message.setSellerId(sellerId);
        // The null checks keep JsonUtils from being handed null. An absent value leaves the
        // matching Message field as the Message constructor set it.
        if (date != null)
            message.setDate((Date) JsonUtils.fromJson(Date.class, date));
        if (quotedMessage!= null)
            message.setQuotedMessage((Message) JsonUtils.fromJson(Message.class, quotedMessage));
        if (deleteForMe != null)
            message.setDeleteForMe(JsonUtils.fromJsonList(String.class, deleteForMe));

        return message;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Copied to the Message in toMessage like the other plain values, even though it is declared
     * after its accessors.
     */
    private int viewType;
}
