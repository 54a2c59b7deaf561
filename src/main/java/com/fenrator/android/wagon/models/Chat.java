/*
 * Models a chat summary that can be stored with Firestore, shown as a list row, and turned into a
 * DAOChat for local storage. Identity depends only on key: equals and hashCode both use it, so two
 * Chat objects with the same key count as the same chat even if their messages or counts differ.
 * toDAOChat copies the fields across, turning the Date and the Message into JSON text and passing
 * the rest as they are.
 */
package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;

import com.fenrator.android.wagon.chat.DAOChat;
import com.fenrator.android.widget.ListItem;

import app.firestore.KeyedItem;

import java.util.Date;
import java.util.Objects;

import json.JsonUtils;

import com.google.firebase.firestore.ServerTimestamp;

@Keep public class Chat implements ListItem, KeyedItem {
	private String avatar;
	private String createdAt;
	/**
	 * Firestore's ServerTimestamp fills this with the server's write time when the document is
	 * saved while the field is null.
	 */
	@ServerTimestamp
	private Date date;
	private String dateTime;
	private String deletedChatKey;
	private String key;
	private Message lastChat;
	private String lastMessage;
	private boolean lastMessageRead;
	private String recipientId;
	private String sender;
	private String senderId;
	private int unreadCount;
	private String viewId;
	private int viewType;

	/**
	 * Two chats are equal when their keys are equal, whatever their other fields hold; the
	 * receiver must have a key set before equals is called with a different object.
	 */
	@Override
	public boolean equals (Object obj)
	{
		if (this == obj) return true;
		if (obj instanceof Chat) {
			Chat chat = (Chat) obj;
			return key.equals(chat.key);
		}
		return false;
	}

	public String getAvatar ()
	{
		return avatar;
	}

	public String getCreatedAt ()
	{
		return createdAt;
	}

	public Date getDate ()
	{
		return date;
	}

	public String getDateTime ()
	{
		return dateTime;
	}

	public String getDeletedChatKey ()
	{
		return deletedChatKey;
	}

	public String getKey ()
	{
		return key;
	}

	public Message getLastChat ()
	{
		return lastChat;
	}

	public String getLastMessage ()
	{
		return lastMessage;
	}

	public String getRecipientId ()
	{
		return recipientId;
	}

	public String getSender ()
	{
		return sender;
	}

	public String getSenderId ()
	{
		return senderId;
	}

	public int getUnreadCount ()
	{
		return unreadCount;
	}

	@Override
	public String getViewId ()
	{
		return viewId;
	}

	@Override
	public int getViewType ()
	{
		return viewType;
	}

	/**
	 * Hashes only the key, to match equals. For example, two chats with key "a" but different
	 * lastMessage give the same hash and are equal, so a HashSet keeps only one of them. A null
	 * key is also allowed here.
	 */
	@Override
	public int hashCode ()
	{
		return Objects.hash(key);
	}

	public boolean isLastMessageRead ()
	{
		return lastMessageRead;
	}

	/**
	 * Always returns true, so every chat row can be selected.
	 */
	public boolean isSelectable() {
		return true;
	}

	public void setAvatar (String avatar)
	{
		this.avatar = avatar;
	}

	public void setCreatedAt (String createdAt)
	{
		this.createdAt = createdAt;
	}

	public void setDate (Date date)
	{
		this.date = date;
	}

	public void setDateTime (String dateTime)
	{
		this.dateTime = dateTime;
	}

	public void setDeletedChatKey (String deletedChatKey)
	{
		this.deletedChatKey = deletedChatKey;
	}

	@Override
	public void setKey (String key)
	{
		this.key = key;
	}

	public void setLastChat (Message lastChat)
	{
		this.lastChat = lastChat;
	}

	public void setLastMessage (String lastMessage)
	{
		this.lastMessage = lastMessage;
	}

	public void setLastMessageRead (boolean lastMessageRead)
	{
		this.lastMessageRead = lastMessageRead;
	}

	public void setRecipientId (String recipientId)
	{
		this.recipientId = recipientId;
	}

	public void setSender (String sender)
	{
		this.sender = sender;
	}

	public void setSenderId (String senderId)
	{
		this.senderId = senderId;
	}

	public void setUnreadCount (int unreadCount)
	{
		this.unreadCount = unreadCount;
	}

	public void setViewId (String viewId)
	{
		this.viewId = viewId;
	}

	public void setViewType (int viewType)
	{
		this.viewType = viewType;
	}

	/**
	 * Builds a DAOChat from this chat's fields. Date and Message are stored as their JSON
	 * text (JsonUtils.toJson); the Strings are passed as they are.
	 */
	public DAOChat toDAOChat ()
	{
		DAOChat daoChat = new DAOChat();
		daoChat.setAvatar(this.avatar);
		daoChat.setDateTime(this.dateTime);
		daoChat.setSender(this.sender);
		daoChat.setSenderId(this.senderId);
		daoChat.setLastMessage(this.lastMessage);
		daoChat.setDate(JsonUtils.toJson(this.date));
		daoChat.setUnreadCount(this.unreadCount);
		daoChat.setKey(this.key);
		daoChat.setViewId(this.viewId);
		daoChat.setCreatedAt(this.createdAt);
		daoChat.setViewType(this.viewType);
		daoChat.setLastChat(JsonUtils.toJson(this.lastChat));
		daoChat.setDeletedChatKey(this.deletedChatKey);
		daoChat.setRecipientId(this.recipientId);
		return daoChat;
	}
}
