/*
 * Static helpers the chat controllers share for local persistence, ordering and unread
 * bookkeeping. Chats are upserted in the local store by key and recipientId, and messages are
 * updated by key; lookup errors are logged and treated as no row. addChatSorted keeps a chat list
 * in date order and saves the chat. notifyNewMessage and updateLastMessage set a chat's last
 * message, date and unread count, and broadcastMessage sends message events to the app's own
 * package.
 */
package com.fenrator.android.wagon.chat;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.models.Chat;
import com.fenrator.android.wagon.models.Message;

import app.format.DateTimes;
import json.JsonUtils;
import notification.NotificationHelper;
import storage.DataStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public abstract class ChatUtils
{

    /**
     * One Calendar is shared by every caller, including the controllers' receiveMessage, so each
     * setTime is followed at once by the format that reads it.
     */
    public final static Calendar calendar = Calendar.getInstance();

    public static DAOChat loadSavedChat(String key, String recipientId)
    {
        try {
            return (DAOChat) DataStore.findFirst("chats", new String[]{"key", "recipientId"},
                    new String[]{key, recipientId}, DAOChat.class);
        } catch (Exception e) {
            Log.e("WAGON", "Error getting saved chat", e);
            return null;
        }
    }

    /**
     * Uses the given message, else the last entry of arrayList, else keeps the old last chat.
     * Unread is reset to 0 in every case, and the chat is removed from chats when that list is
     * given.
     */
    public static void updateLastMessage(ArrayList chats, Chat chat, ArrayList arrayList, Message message)
    {
        if (message != null) {
            chat.setLastChat(message);
            ChatUtils.setChatDate(chat, message.getDate());
        } else if (!arrayList.isEmpty()) {
            message = (Message) arrayList.get(arrayList.size() - 1);
            chat.setLastChat(message);
            ChatUtils.setChatDate(chat, message.getDate());
        }
        chat.setUnreadCount(0);
        if (chats != null) {
            chats.remove(chat);
        }
    }

    public static boolean isChanged(ArrayList chats, Chat chat)
    {
        if (!chats.contains(chat)) {
            return true;
        }
        Chat chat3 = (Chat) chats.get(chats.indexOf(chat));
        if (chat3.getLastChat() == null) {
            return true;
        }
        // true ^ x negates x, so the chat counts as changed when its last message text differs
        // from the stored copy's, ignoring case.
        return true ^ chat.getLastMessage().equalsIgnoreCase(chat3.getLastChat().getMessage());
    }

    public static void notifyNewMessage(Context context, ArrayList arrayList, ArrayList unseenChats, Chat chat, Message message, Message message2, ArrayList arrayList2)
    {
        int i = 1;
        // A notification appears only when message2 differs by key from message, and it lists at
        // most the last 5 entries of arrayList2. The last 5 characters of the sender id are parsed
        // as the notification id, so a shorter or non-numeric id throws.
        if (message2 != null && !Objects.equals(message2.getKey(), message.getKey())) {
            String[] strArr = (String[]) (arrayList2.size() > 5 ? arrayList2.subList(arrayList2.size() - 5, arrayList2.size()) : new ArrayList(arrayList2)).toArray(new String[0]);
            String senderId = chat.getSenderId();
            int parseInt = Integer.parseInt(senderId.substring(senderId.length() - 5));
            Intent intent = new Intent(context, NewChatActivity.class);
            intent.addFlags(268468224);
            intent.putExtra("senderId", chat.getSenderId());
            intent.putExtra("sender", chat.getSender());
            intent.putExtra("launchedFromNotification", true);
            NotificationHelper.showInboxNotification(context, intent, chat.getSender(), "Message from " + chat.getSender(), strArr, "Message from " + chat.getSender(), parseInt, R.color.colorPrimary);
        }
        // An empty arrayList throws here. The comparison is by reference: if another message is
        // last and dated before message, message still wins and i stays 1; otherwise that last
        // message is kept and i becomes 0.
        Message message3 = (Message) arrayList.get(arrayList.size() - 1);
        if (message3 != message) {
            if (DateTimes.isBefore2(message3.getDateTime(), message.getDateTime())) {
                chat.setLastChat(message);
            } else {
                chat.setLastChat(message3);
                i = 0;
            }
        } else {
            chat.setLastChat(message);
        }
        // When i is 1, the chat is marked unseen with arrayList2.size() unread; when i is 0, it is
        // marked read and removed from unseenChats.
        if (i != 0) {
            chat.setUnreadCount(arrayList2.size());
            ChatUtils.setChatDate(chat, message.getDate());
            if (!unseenChats.contains(chat)) {
                unseenChats.add(chat);
                return;
            }
            return;
        }
        ChatUtils.setChatDate(chat, message3.getDate());
        chat.setUnreadCount(0);
        unseenChats.remove(chat);
    }

    public static void broadcastMessage(Context context, String str, Message message)
    {
        Intent intent = new Intent("messageReceiver");
        intent.putExtra("action", str);
        intent.putExtra("message", JsonUtils.toJson(message));
        intent.setPackage(App.appContext.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void saveChat(Chat chat)
    {
        DAOChat dAOChat;
        try {
            dAOChat = (DAOChat) DataStore.findFirst("chats", new String[]{"key", "recipientId"},
                    new String[]{chat.getKey(), chat.getRecipientId()}, DAOChat.class);
        } catch (Exception e) {
            Log.e("WAGON", "Error getting saved chat", e);
            dAOChat = null;
        }
        // A failed lookup is treated as no row, so the chat is inserted.
        if (dAOChat != null) {
            DataStore.update("chats", dAOChat.getId(), chat.toDAOChat());
        } else {
            DataStore.insert(chat.toDAOChat(), "chats");
        }
    }

    // Puts the chat right after the last entry dated before it, or first if none is, then saves it
    public static void addChatSorted(ArrayList chats, Chat chat)
    {
        // The chat is removed first so it is not added twice. Example: with A, B, C and isBefore2
        // true for B but false for C against the new chat, the scan skips C, stops at B and
        // inserts at index 2.
        if (chats.isEmpty()) {
            chats.add(chat);
        } else {
            chats.remove(chat);
            if (chats.isEmpty()) {
                chats.add(chat);
            } else {
                int size = chats.size();
                boolean z = true;
                if (!DateTimes.isBefore2(((Chat) chats.get(size - 1)).getDateTime(), chat.getDateTime())) {
                    z = false;
                    for (int size2 = chats.size() - 2; size2 >= 0; size2--) {
                        if (DateTimes.isBefore2(((Chat) chats.get(size2)).getDateTime(), chat.getDateTime())) {
                            chats.add(size2 + 1, chat);
                            z = true;
                            break;
                        }
                    }
                    if (!z) {
                        chats.add(0, chat);
                    }
                } else {
                    chats.add(chat);
                }
            }
        }
        saveChat(chat);
    }

    public static void setChatDate(Chat chat, Date date)
    {
        // A null date leaves the chat's dateTime unchanged.
        if (date != null) {
            calendar.setTime(date);
            chat.setDateTime(DateTimes.formatCalendar(calendar));
        }
    }

    /**
     * Updates only an existing row found by key s; a message with no stored row is not inserted.
     */
    public static void saveMessage(Message message, String s)
    {
        DAOMessage dAOMessage;
        try {
            dAOMessage = (DAOMessage) DataStore.findFirst("messages", new String[]{"key"}, new String[]{s}, DAOMessage.class);
        } catch (Exception e) {
            Log.e("WAGON", "Error getting saved message", e);
            dAOMessage = null;
        }
        if (dAOMessage != null) {
            DataStore.update("messages", dAOMessage.getId(), message.toDAOMessage());
        }
    }
}
