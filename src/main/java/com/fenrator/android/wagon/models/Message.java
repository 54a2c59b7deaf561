/*
 * Represents one chat message as a mutable bean and converts it into a DAOMessage through
 * toDAOMessage. Besides the text and the sender and recipient ids, a message can carry an image, a
 * quoted message, delete markers, and payment request or receipt details. The date field is marked
 * with Firestore's @ServerTimestamp, so when a message is written with a null date, Firestore
 * fills it with the server's time. Equality and hashing use key alone, and the view fields support
 * list display, with viewId returned exactly as set.
 */
package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;

import com.fenrator.android.wagon.chat.DAOMessage;
import com.fenrator.android.widget.ListItem;

import app.firestore.KeyedItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import json.JsonUtils;

import com.google.firebase.firestore.ServerTimestamp;

@Keep
public class Message implements ListItem, KeyedItem {
    private String senderId;
    private String sender;
    /**
     * deletedForEveryOne and deleteForMe are independent: one is a flag for the whole message, the
     * other a list of strings, and no check links them.
     */
    private boolean deletedForEveryOne;
    private String dateTime;
    private ArrayList<String> deleteForMe;
    private String message;
    private String key;
    private String recipientId;
    /**
     * A message built locally keeps date null unless setDate is called, and toDAOMessage passes
     * getDate to JsonUtils.toJson as it stands.
     */
    @ServerTimestamp
    private Date date;
    private String viewId;
    private int viewType;
    private String createdAt;
    private boolean selectable;
    /**
     * quotedMessage nests a whole Message, which can hold a quoted message of its own;
     * toDAOMessage hands the outer one to JsonUtils.toJson in a single call.
     */
    private Message quotedMessage;
    private String imageUrl;
    /**
     * The amount is stored without a range check, and paymentRequest, paymentRequestStatus and
     * paymentRequestID are set independently, so a message can hold an amount while paymentRequest
     * is false.
     */
    private int paymentRequestAmount;
    private String paymentRequestStatus;
    private boolean paymentRequest;
    private boolean seen;
    private String chatKey;
    private String paymentRequestID;
    private String paymentReceiptRef;
    private String paymentReceiptUrl;
    private String sellerId;
    private String destinationWalletId;
    private String itemId;

    /**
     * Starts selectable as true, where a boolean field would otherwise begin false; a later
     * setSelectable call overrides it.
     */
    public Message() {
        setSelectable(true);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj instanceof Message) {
            Message that = (Message) obj;
            // Key alone decides equality, matching hashCode. key may be null on either side.
            return Objects.equals(key, that.key);
        }
        return false;
    }

    public String getChatKey() {
        return chatKey;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Date getDate() {
        return date;
    }

    public String getDateTime() {
        return dateTime;
    }

    /**
     * Returns the stored list or null; unlike Edible.getAdditionKeys, nothing creates an empty
     * list here.
     */
    public ArrayList<String> getDeleteForMe() {
        return deleteForMe;
    }

    public String getDestinationWalletId() {
        return destinationWalletId;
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

    public Message getQuotedMessage() {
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

    /**
     * Returns viewId as set, possibly null, with no fallback to key as in Edible and Location, so
     * toDAOMessage copies null when viewId was never set.
     */
    @Override
    public String getViewId() {
        return viewId;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    /**
     * A null key hashes to 31, so every message without a key gets the same hash, which agrees
     * with equals treating two null keys as equal.
     */
    @Override
    public int hashCode() {
        return Objects.hash(key);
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

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDeleteForMe(ArrayList<String> deleteForMe) {
        this.deleteForMe = deleteForMe;
    }

    public void setDeletedForEveryOne(boolean deletedForEveryOne) {
        this.deletedForEveryOne = deletedForEveryOne;
    }

    public void setDestinationWalletId(String destinationWalletId) {
        this.destinationWalletId = destinationWalletId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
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

    public void setQuotedMessage(Message quotedMessage) {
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

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Copies each of the 26 fields into a new DAOMessage through its getter. Plain values go
     * across directly, while deleteForMe, date and quotedMessage are first passed through
     * JsonUtils.toJson. Example: a message with key "m1", viewId never set and selectable left
     * true yields a DAOMessage with key "m1", viewId null and selectable true.
     */
    public DAOMessage toDAOMessage() {
        DAOMessage daoMessage = new DAOMessage();
        daoMessage.setMessage(getMessage());
        daoMessage.setSender(getSender());
        daoMessage.setDateTime(getDateTime());
        daoMessage.setSenderId(getSenderId());
        daoMessage.setDeletedForEveryOne(isDeletedForEveryOne());
        daoMessage.setDeleteForMe(JsonUtils.toJson(getDeleteForMe()));
        daoMessage.setKey(getKey());
        daoMessage.setDate(JsonUtils.toJson(getDate()));
        daoMessage.setViewId(getViewId());
        daoMessage.setCreatedAt(getCreatedAt());
        daoMessage.setViewType(getViewType());
        // getQuotedMessage is null when nothing was quoted, and that value goes to toJson
        // unchanged.
        daoMessage.setQuotedMessage(JsonUtils.toJson(getQuotedMessage()));
        daoMessage.setSelectable(isSelectable());
        daoMessage.setImageUrl(getImageUrl());
        daoMessage.setPaymentRequestStatus(getPaymentRequestStatus());
        daoMessage.setPaymentRequestAmount(getPaymentRequestAmount());
        daoMessage.setPaymentRequestID(getPaymentRequestID());
        daoMessage.setPaymentRequest(isPaymentRequest());
        daoMessage.setSeen(isSeen());
        daoMessage.setChatKey(getChatKey());
        daoMessage.setRecipientId(getRecipientId());
        daoMessage.setPaymentReceiptRef(getPaymentReceiptRef());
        daoMessage.setPaymentReceiptUrl(getPaymentReceiptUrl());
        daoMessage.setDestinationWalletId(getDestinationWalletId());
        daoMessage.setItemId(getItemId());
        daoMessage.setSellerId(getSellerId());
        return daoMessage;
    }

}
