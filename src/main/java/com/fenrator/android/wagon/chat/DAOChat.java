/*
 * Holds a chat as flat values for local storage, and toChat turns such a row back into a Chat.
 * Every field except id is copied across. date and lastChat need a JsonUtils.fromJson call to
 * become a Date and a Message again, while dateTime and lastMessage are copied as they stand. So a
 * row must be written with valid JSON in those two fields for toChat to rebuild them.
 */
package com.fenrator.android.wagon.chat;

import androidx.annotation.Keep;
import com.fenrator.android.wagon.models.Chat;
import com.fenrator.android.wagon.models.Message;
import java.util.Date;
import json.JsonUtils;

/**
 * A chat as a row of the local "chats" table. Like DAOOrder it holds only plain values: the
 * chat's date and last message are kept as JSON text, and id is the row's primary key.
 */
@Keep
public class DAOChat {
    private String avatar;
    private String createdAt;
    /**
     * JSON text of a Date, not a readable date; dateTime below is the separate plain string.
     */
    private String date;
    private String dateTime;
    private String deletedChatKey;
    /**
     * Row key only; toChat never passes it to the Chat, so a Chat built from a row has no id set.
     */
    private int id;
    private String key;
    /**
     * JSON text of the whole last Message, while lastMessage below is just its plain text.
     */
    private String lastChat;
    private String lastMessage;
    private String recipientId;
    private String sender;
    private String senderId;
    /**
     * Copied to the Chat unchanged; nothing here adds to it or clears it.
     */
    private int unreadCount;
    private String viewId;
    private int viewType;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDeletedChatKey() {
        return deletedChatKey;
    }

    public void setDeletedChatKey(String deletedChatKey) {
        this.deletedChatKey = deletedChatKey;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLastChat() {
        return lastChat;
    }

    public void setLastChat(String lastChat) {
        this.lastChat = lastChat;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Builds the Chat this row was saved from. date and lastChat are decoded from their JSON text;
     * id stays behind, as in DAOOrder.toOrder.
     */
    public Chat toChat() {
        Chat chat = new Chat();
        chat.setAvatar(this.avatar);
        chat.setDateTime(this.dateTime);
        chat.setSender(this.sender);
        chat.setSenderId(this.senderId);
        chat.setLastMessage(this.lastMessage);
        // Parsed by class so the text in date must be JSON that JsonUtils can read as a Date.
        chat.setDate((Date) JsonUtils.fromJson(Date.class, this.date));
        chat.setUnreadCount(this.unreadCount);
        chat.setKey(this.key);
        chat.setViewId(this.viewId);
        chat.setCreatedAt(this.createdAt);
        chat.setViewType(this.viewType);
        // Same rule for lastChat: it must hold JSON for a Message, written when the row was saved.
        chat.setLastChat((Message) JsonUtils.fromJson(Message.class, this.lastChat));
        chat.setDeletedChatKey(this.deletedChatKey);
        chat.setRecipientId(this.recipientId);
        return chat;
    }
}
