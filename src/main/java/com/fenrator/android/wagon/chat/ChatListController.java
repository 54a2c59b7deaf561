/*
 * Controller for a flat chat list that holds the chats, the unseen chats, the open chat's messages
 * and older messages kept back for paging. ChatHistoryLoader fills messages and pendingMessages,
 * and showRemainingMessages moves pending ones to the front. receiveMessage stores incoming
 * messages locally, and refreshChat sets a chat's last message or asks Firestore for it. The UI
 * learns of changes only through broadcasts limited to the app package. removeListeners and
 * clearMessages detach the Firestore listeners.
 */
package com.fenrator.android.wagon.chat;

import android.content.Context;
import android.content.Intent;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.activities.ChatActionCallback;
import com.fenrator.android.wagon.activities.MultiModeCallback;
import com.fenrator.android.wagon.models.Chat;
import com.fenrator.android.wagon.models.Message;

import app.format.DateTimes;
import app.firestore.FirestoreDataHandler;
import json.JsonUtils;
import storage.DataStore;
import app.ui.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

public final class ChatListController implements ChatController
{
    /**
     * Kept in date order through ChatUtils.addChatSorted.
     */
    public final ArrayList chats;

    public final Context context;

    public ArrayList pendingMessages = new ArrayList<>();

    public final Calendar calendar;

    public final ArrayList unseenChats = new ArrayList<>();

    /**
     * Static, so it is shared by every instance: each constructor sets it true and removeListeners
     * sets it false.
     */
    public static boolean active;

    /**
     * Assigned to a FirestoreDataHandler in removeListeners and detached there under the name
     * chats.
     */
    public MultiModeCallback listener;

    /**
     * Detached under the name messages by clearMessages.
     */
    public ChatActionCallback fetchTask;

    public final ArrayList messages = new ArrayList<>();

    public ChatListController(Context context)
    {
        this.chats = new ArrayList<>();
        this.calendar = Calendar.getInstance();
        active = true;
        DateTimes.nowDateTime();
        this.context = context;
    }

    @Override
    public void sendUnseenChats()
    {
        Intent intent = new Intent("chatsReceiver");
        intent.putExtra("action", "getUnseenChats");
        intent.putExtra("unseenChats", JsonUtils.toJson(this.unseenChats));
        intent.setPackage(App.appContext.getPackageName());
        this.context.sendBroadcast(intent);
    }

    @Override
    public void removeListeners()
    {
        active = false;
        FirestoreDataHandler firestoreDataHandler = this.listener;
        if (firestoreDataHandler != null) {
            firestoreDataHandler.removeListener("chats");
            this.listener = null;
        }
    }

    @Override
    public void showRemainingMessages()
    {
        if (this.pendingMessages.isEmpty()) {
            return;
        }
        ArrayList arrayList;
        // Takes the newest 50 pending messages from the tail; with 120 pending, indices 70 to 119
        // move and 70 stay. The copy is made before the tail is cleared because subList is only a
        // view.
        if (this.pendingMessages.size() > 50) {
            arrayList = new ArrayList(this.pendingMessages.subList(this.pendingMessages.size() - 50, this.pendingMessages.size()));
            this.pendingMessages.subList(this.pendingMessages.size() - 50, this.pendingMessages.size()).clear();
        } else {
            arrayList = new ArrayList(this.pendingMessages);
            this.pendingMessages.clear();
        }
        this.messages.addAll(0, arrayList);
        for (Message message : (ArrayList<Message>) arrayList) {
            ChatUtils.broadcastMessage(this.context, "remainingMessageReceived", message);
        }
    }

    @Override
    public void clearMessages()
    {
        this.messages.clear();
        FirestoreDataHandler firestoreDataHandler = this.fetchTask;
        if (firestoreDataHandler != null) {
            firestoreDataHandler.removeListener("messages");
            this.fetchTask = null;
        }
    }

    public void broadcastChat(Chat chat, String str)
    {
        Intent intent = new Intent("chatsReceiver");
        intent.putExtra("action", str);
        intent.putExtra("chat", JsonUtils.toJson(chat));
        intent.setPackage(App.appContext.getPackageName());
        this.context.sendBroadcast(intent);
    }

    public static void refreshChat(ChatListController chatsDelegate, Chat chat, String str)
    {
        String pickLargerSuffix = AppUtils.pickLargerSuffix(str, chat.getKey());
        // If the open NewChatActivity shows this chat, the last message comes from memory or else
        // from the store, and the chat is marked fully read. If neither source has a message,
        // nothing changes.
        if (NewChatActivity.isActive && AppUtils.isNonEmpty(NewChatActivity.activeSenderId) && NewChatActivity.activeSenderId.equalsIgnoreCase(chat.getKey())) {
            Message message = !chatsDelegate.messages.isEmpty() ? (Message) chatsDelegate.messages.get(chatsDelegate.messages.size() - 1) : chatsDelegate.loadLatestMessage(pickLargerSuffix);
            if (message != null) {
                boolean z = !message.getSenderId().equalsIgnoreCase(str);
                chat.setLastChat(message);
                chat.setUnreadCount(0);
                if (message.getDate() != null) {
                    chatsDelegate.calendar.setTime(message.getDate());
                    chat.setDateTime(DateTimes.formatCalendar(chatsDelegate.calendar));
                }
                ChatUtils.addChatSorted(chatsDelegate.chats, chat);
                // chatModified is broadcast only when the last message came from the other party.
                if (z) {
                    chatsDelegate.broadcastChat(chat, "chatModified");
                }
                chatsDelegate.unseenChats.remove(chat);
                chatsDelegate.notifyUnseenCount();
                return;
            }
            return;
        }
        // Otherwise the chat room's messages are fetched from Firestore by date, and
        // ChatActionCallback handles the result.
        new ChatActionCallback(chatsDelegate, str, chat, pickLargerSuffix, 4).fetchNestedCollection(Message.class, "users", str, "chatRooms", chat.getKey(), "messages", null, null, "date", 0, null);
    }

    public static void receiveMessage(ChatListController chatsDelegate, Message message, String str, String str2, String str3, boolean z) {
        message.setViewId(message.getKey());
        message.setChatKey(str);
        if (message.getDate() != null) {
            ChatUtils.calendar.setTime(message.getDate());
            message.setDateTime(DateTimes.formatCalendar(ChatUtils.calendar));
        }
        // Membership uses Message.equals, so a message already held in either list is not inserted
        // again.
        boolean z2 = !chatsDelegate.pendingMessages.contains(message) && !chatsDelegate.messages.contains(message);
        // New messages are broadcast and inserted in the store but are not added to messages here.
        if (z2) {
            DAOMessage dAOMessage = message.toDAOMessage();
            ChatUtils.broadcastMessage(chatsDelegate.context, "messageReceived", message);
            DataStore.insert(dAOMessage, "messages");
        } else if (z) {
            ChatUtils.broadcastMessage(chatsDelegate.context, "messageModified", message);
            if (chatsDelegate.messages.contains(message)) {
                chatsDelegate.messages.set(chatsDelegate.messages.indexOf(message), message);
            } else {
                chatsDelegate.messages.add(message);
            }
            ChatUtils.saveMessage(message, message.getKey());
        }
        chatsDelegate.removeStaleMessage(message, str2, str3);
    }

    public Message loadLatestMessage(String str)
    {
        // No sort column is passed, so the result is whichever matching row the store returns
        // last; the method returns null when the chat has no rows.
        ArrayList<DAOMessage> arrayList = DataStore.findAll("messages", new String[]{"chatKey"}, new String[]{str}, DAOMessage.class, null);
        if (arrayList.isEmpty()) {
            return null;
        }
        return ((DAOMessage) arrayList.get(arrayList.size() - 1)).toMessage();
    }

    @Override
    public void notifyUnseenCount()
    {
        Intent intent = new Intent("chatsReceiver");
        intent.putExtra("action", "unseenChatsUpdated");
        intent.putExtra("noOfUnseenChats", this.unseenChats.size());
        intent.setPackage(App.appContext.getPackageName());
        this.context.sendBroadcast(intent);
    }

    /**
     * str and str2 are the user and chat room ids in the remote path. 20160 minutes is 14 days,
     * and a message without a dateTime is never deleted.
     */
    public void removeStaleMessage(Message message, String str, String str2)
    {
        message.getSenderId().equalsIgnoreCase(str);
        message.isSeen();
        // Messages older than 20160 minutes are deleted from the remote chat room
        if (message.getDateTime() != null && DateTimes.minutesBetween(message.getDateTime(), DateTimes.nowDateTime()) > 20160) {
            FirestoreDataHandler.deleteNestedDocument("users", str, "chatRooms", str2, "messages", message.getKey());
        }
    }


}
