/*
 * Controller that groups chats and unseen chats per user id and holds the open chat's messages
 * plus a backlog of older ones for paging. ChatHistoryLoader fills messages and pendingMessages,
 * and showRemainingMessages pages the backlog in. receiveMessage adds incoming messages to memory
 * and the local store, and refreshChat sets a chat's last message or fetches it from Firestore.
 * The UI learns of every change through broadcasts limited to the app package. Firestore listeners
 * are held by name and detached by removeListeners and clearMessages.
 */
package com.fenrator.android.wagon.chat;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.activities.ChatActionCallback;
import com.fenrator.android.wagon.models.Chat;
import com.fenrator.android.wagon.models.Message;

import app.format.DateTimes;
import app.firestore.FirestoreDataHandler;
import json.JsonUtils;
import storage.DataStore;
import app.ui.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class ChatRoomController implements ChatController
{

    /**
     * The constructor does not set this field. Chats are rebroadcast only when their recipientId
     * equals it, so while it is null no chat matches and nothing is rebroadcast.
     */
    public String userId;
    public final Context context;

    public ChatActionCallback fetchTask;

    public final ArrayList messages = new ArrayList<>();

    public ArrayList pendingMessages = new ArrayList<>();
    /**
     * Maps a user id to that user's chats, with each list kept in order by addChatSorted.
     */
    public final HashMap chatsBySender = new HashMap<>();

    /**
     * Maps a user id to its unseen chats; the broadcast count is the number of keys, not the
     * number of chats.
     */
    public final HashMap unseenChats = new HashMap<>();

    /**
     * Maps a listener name to its handler; the key is also the name passed to removeListener.
     */
    public final HashMap listeners = new HashMap<>();

    public final Calendar calendar = Calendar.getInstance();

    public ChatRoomController(Context context)
    {
        DateTimes.nowDateTime();
        this.context = context;
    }

    @Override
    public void removeListeners()
    {
        // The map is cleared only after the loop, because removing entries while iterating its
        // keySet would throw ConcurrentModificationException.
        for (String str : (Set<String>) this.listeners.keySet()) {
            if (this.listeners.get(str) != null) {
                ((FirestoreDataHandler) this.listeners.get(str)).removeListener(str);
            }
        }
        this.listeners.clear();
    }

    @Override
    public void clearMessages()
    {
        this.messages.clear();
        FirestoreDataHandler fetchTask = this.fetchTask;
        if (fetchTask != null) {
            fetchTask.removeListener("messages");
            this.fetchTask = null;
        }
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
    public void showRemainingMessages()
    {
        if (this.pendingMessages.isEmpty()) {
            return;
        }
        // Takes the newest min(50, size) pending messages from the tail; with 30 pending all of
        // them move, and with 80 the last 50 move and 30 stay.
        int min = Math.min(50, this.pendingMessages.size());
        ArrayList arrayList = new ArrayList(this.pendingMessages.subList(this.pendingMessages.size() - min, this.pendingMessages.size()));
        this.pendingMessages.subList(this.pendingMessages.size() - min, this.pendingMessages.size()).clear();
        // The tail is copied before it is cleared, because subList is only a view; the copy is
        // then inserted ahead of the shown messages.
        this.messages.addAll(0, arrayList);
        for (Message message : (ArrayList<Message>) arrayList) {
            ChatUtils.broadcastMessage(this.context, "remainingMessageReceived", message);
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

    public static void refreshChat(ChatRoomController chatRoomController, Chat chat, String str)
    {
        String pickLargerSuffix = AppUtils.pickLargerSuffix(str, chat.getKey());
        // If the open NewChatActivity shows this chat, its last message comes from memory or the
        // store, and the chat is marked fully read. With no message at all, nothing changes.
        if (NewChatActivity.isActive && AppUtils.isNonEmpty(NewChatActivity.activeSenderId) && NewChatActivity.activeSenderId.equalsIgnoreCase(chat.getKey())) {
            Message message = !chatRoomController.messages.isEmpty() ? (Message) chatRoomController.messages.get(chatRoomController.messages.size() - 1) : chatRoomController.loadLatestMessage(pickLargerSuffix);
            if (message != null) {
                boolean z = !message.getSenderId().equalsIgnoreCase(str);
                chat.setLastChat(message);
                chat.setUnreadCount(0);
                if (message.getDate() != null) {
                    chatRoomController.calendar.setTime(message.getDate());
                    chat.setDateTime(DateTimes.formatCalendar(chatRoomController.calendar));
                }
                // Creates the user's chat list on first use; addChatSorted also saves the chat.
                ChatUtils.addChatSorted((ArrayList) chatRoomController.chatsBySender.computeIfAbsent(str, new NewListFunction(2)), chat);
                if (z) {
                    // Only messages from the other party lead here, and notifyChatModified also
                    // requires the chat to be addressed to userId.
                    chatRoomController.notifyChatModified(chat);
                }
                ArrayList arrayList = (ArrayList) chatRoomController.unseenChats.get(str);
                if (arrayList != null) {
                    arrayList.remove(chat);
                }
                chatRoomController.notifyUnseenCount();
            }
        } else {
            // Otherwise the room's messages are fetched from Firestore ordered by date, and
            // ChatActionCallback handles the result.
            new ChatActionCallback(chatRoomController, str, chat, pickLargerSuffix, 2).fetchNestedCollection(Message.class, "users", str, "chatRooms", chat.getKey(), "messages", null, null, "date", 0, null);
        }
    }

    @Override
    public void notifyUnseenCount()
    {
        // With more than 6 user keys, every unseen chat and every user key is written to the debug
        // log before the broadcast.
        if (this.unseenChats.size() > 6) {
            for (ArrayList<Chat> arrayList2 : (Collection<ArrayList<Chat>>) this.unseenChats.values()) {
                for (Chat chat : arrayList2) {
                    Log.d("CHAT", "Unseen chat " + chat.getKey());
                }
            }
            Iterator<String> it = this.unseenChats.keySet().iterator();
            while (it.hasNext()) {
                Log.d("CHAT", "Unseen chat for " + it.next());
            }
        }
        Intent intent = new Intent("chatsReceiver");
        intent.putExtra("action", "unseenChatsUpdated");
        intent.putExtra("noOfUnseenChats", this.unseenChats.size());
        intent.setPackage(App.appContext.getPackageName());
        this.context.sendBroadcast(intent);
    }

    public static void receiveMessage(ChatRoomController chatRoomController, Message message, String str, String str2, String str3, boolean z) {
        message.setViewId(message.getKey());
        message.setChatKey(str);
        if (message.getDate() != null) {
            ChatUtils.calendar.setTime(message.getDate());
            message.setDateTime(DateTimes.formatCalendar(ChatUtils.calendar));
        }
        boolean z2 = !chatRoomController.pendingMessages.contains(message) && !chatRoomController.messages.contains(message);
        if (z2) {
            // New messages are appended to the shown list, broadcast and stored locally.
            chatRoomController.messages.add(message);
            DAOMessage dAOMessage = message.toDAOMessage();
            ChatUtils.broadcastMessage(chatRoomController.context, "messageReceived", message);
            DataStore.insert(dAOMessage, "messages");
        } else if (z) {
            ChatUtils.broadcastMessage(chatRoomController.context, "messageModified", message);
            int indexOf = chatRoomController.messages.indexOf(message);
            if (indexOf >= 0) {
                chatRoomController.messages.set(indexOf, message);
            } else {
                chatRoomController.messages.add(message);
            }
            ChatUtils.saveMessage(message, message.getKey());
        }
        chatRoomController.removeStaleMessage(message, str2, str3);
    }

    /**
     * Deletes the remote document under users/str/chatRooms/str2/messages when the message is over
     * 14 days old; a message with no dateTime is never deleted.
     */
    public void removeStaleMessage(Message message, String str, String str2)
    {
        message.getSenderId().equalsIgnoreCase(str);
        if (!message.isSeen()) {
            message.getSenderId().equalsIgnoreCase(str);
        }
        // Messages older than 20160 minutes are deleted from the remote chat room
        if (message.getDateTime() != null && DateTimes.minutesBetween(message.getDateTime(), DateTimes.nowDateTime()) > 20160) {
            FirestoreDataHandler.deleteNestedDocument("users", str, "chatRooms", str2, "messages", message.getKey());
        }
    }

    /**
     * No sort column is given, so the method uses the last matching row as the store returns it,
     * or returns null when none exists.
     */
    public Message loadLatestMessage(String str)
    {
        ArrayList<DAOMessage> arrayList = DataStore.findAll("messages", new String[]{"chatKey"}, new String[]{str}, DAOMessage.class, null);
        if (arrayList.isEmpty()) {
            return null;
        }
        return ((DAOMessage) arrayList.get(arrayList.size() - 1)).toMessage();
    }

    public void notifyChatModified(Chat chat)
    {
        if (chat.getRecipientId().equalsIgnoreCase(this.userId)) {
            broadcastChat(chat, "chatModified");
        }
    }
}
