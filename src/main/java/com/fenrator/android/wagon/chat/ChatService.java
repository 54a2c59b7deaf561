package com.fenrator.android.wagon.chat;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.fenrator.android.wagon.models.Chat;
import com.fenrator.android.wagon.models.Message;
import com.fenrator.android.wagon.models.Restaurant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.ui.AppUtils;
import app.ui.BaseService;
import json.JsonUtils;
import prefs.PreferenceStore;

/**
 * Keeps the chats in memory and listens for their changes, for the screens that show them. The
 * signed-in user's own chats (users/phone/chatRooms) are held by a ChatListController; for a vendor
 * handler the chats of each assigned vendor are held by a ChatRoomController. Both send what
 * changes as "chatsReceiver" and "messageReceiver" broadcasts.
 *
 * Actions: "listenToChats" (phoneNumber) from GeneralHome, "getChats" (phoneNumber) from the chat
 * lists, "getUnseenChats", "getMessages" (phoneNumber, senderId; or chatKey from ChatActivity),
 * "stopMessageListener", "removeFromUnseenChats" (key, userId) and "chatUpdated" (key) from
 * NewChatActivity.
 */
public class ChatService extends BaseService {
    public ChatListController listController;
    /** The account whose chats listController holds. */
    public String listUserId;
    public ChatRoomController roomController;
    /** ChatActivity's thread (chats/chatKey/messages) while one is open. */
    public FirestoreDataHandler threadListener;
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return START_NOT_STICKY;
        }
        switch (action) {
            case "listenToChats":
                listenToChats(userOrSignedIn(intent.getStringExtra("phoneNumber")));
                break;
            case "getChats":
                sendChats(userOrSignedIn(intent.getStringExtra("phoneNumber")));
                break;
            case "getUnseenChats":
                if (roomController != null) {
                    roomController.sendUnseenChats();
                } else if (listController != null) {
                    listController.sendUnseenChats();
                }
                break;
            case "getMessages":
                if (intent.hasExtra("chatKey")) {
                    listenToThread(intent.getStringExtra("chatKey"));
                    break;
                }
                loadMessages(userOrSignedIn(intent.getStringExtra("phoneNumber")), intent.getStringExtra("senderId"));
                break;
            case "stopMessageListener":
                stopMessages();
                break;
            case "removeFromUnseenChats":
                removeFromUnseenChats(intent.getStringExtra("key"), intent.getStringExtra("userId"));
                break;
            case "chatUpdated":
                refreshChat(intent.getStringExtra("key"));
                break;
        }
        return START_NOT_STICKY;
    }

    /** The given account, or the signed-in phone when none is given. */
    public final String userOrSignedIn(String userId) {
        return AppUtils.isNonEmpty(userId) ? userId : PreferenceStore.getString(this, "App", "verifiedPhone");
    }

    public final boolean isVendorHandler() {
        return getSharedPreferences("App", MODE_PRIVATE).getBoolean("isVendorHandler", false);
    }

    /** True when userId is one of the vendors the room controller answers for. */
    public final boolean isVendorAccount(String userId) {
        return roomController != null && roomController.chatsBySender.containsKey(userId);
    }

    /** Starts the listeners once; afterwards only sends the unseen counts again. */
    public final void listenToChats(String userId) {
        if (listController == null || !userId.equalsIgnoreCase(listUserId)) {
            startListController(userId);
        } else {
            listController.notifyUnseenCount();
        }
        if (isVendorHandler()) {
            if (roomController == null) {
                startRoomController();
            } else {
                roomController.notifyUnseenCount();
            }
        }
    }

    /**
     * Loads the account's saved chats on a worker thread (DatabaseLoadTask mode 1, which then
     * starts the chatRooms listener), then sends them as "chatReceived".
     */
    public final void startListController(String userId) {
        if (listController != null) {
            listController.removeListeners();
            listController.clearMessages();
        }
        final ChatListController controller = new ChatListController(this);
        listController = controller;
        listUserId = userId;
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        final DatabaseLoadTask task = new DatabaseLoadTask(controller, userId, handler, executor, 1);
        executor.execute(() -> {
            task.call();
            handler.post(() -> controller.chats.forEach(new ChatReceivedConsumer(controller, 1)));
        });
    }

    /** The assigned vendors' saved chats (DatabaseLoadTask mode 0, which starts their listeners). */
    public final void startRoomController() {
        String json = PreferenceStore.getString(this, "App", "assignedVendors");
        ArrayList<Restaurant> restaurants = AppUtils.isNonEmpty(json) ? JsonUtils.fromJsonList(Restaurant.class, json) : new ArrayList<>();
        roomController = new ChatRoomController(this);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new DatabaseLoadTask(roomController, restaurants, handler, executor, 0));
    }

    /**
     * Sends the chats of userId to a chat list that has just opened. A list controller started here
     * has none yet but the saved ones, and the chats its listener loads come as "chatModified", which
     * adds no row to an empty list: the account's chat rooms are sent as they stand instead.
     */
    public final void sendChats(String userId) {
        if (isVendorAccount(userId)) {
            roomController.userId = userId;
            ((ArrayList) roomController.chatsBySender.get(userId)).forEach(new ChatReceivedConsumer(roomController, 0));
        } else if (listController == null || !userId.equalsIgnoreCase(listUserId)) {
            startListController(userId);
            final ChatListController controller = listController;
            new FirestoreDataHandler() {
                @Override
                public void onListLoaded(ArrayList items) {
                    for (Object item : items) {
                        ((Chat) item).setViewId(((Chat) item).getKey());
                        controller.broadcastChat((Chat) item, "chatReceived");
                    }
                }
            }.fetchSubcollection(Chat.class, "users", userId, "chatRooms", null, null, "date", 3, null);
        } else {
            listController.chats.forEach(new ChatReceivedConsumer(listController, 1));
        }
    }

    /**
     * Loads the saved messages between userId and senderId (ChatHistoryLoader, which then starts
     * the listener of new messages) and sends them, newest first, as "remainingMessageReceived".
     */
    public final void loadMessages(String userId, String senderId) {
        stopMessages();
        final ChatController controller;
        int type;
        if (isVendorAccount(userId)) {
            roomController.userId = userId;
            roomController.pendingMessages = new ArrayList<>();
            controller = roomController;
            type = 0;
        } else {
            if (listController == null || !userId.equalsIgnoreCase(listUserId)) {
                startListController(userId);
            }
            listController.pendingMessages = new ArrayList<>();
            controller = listController;
            type = 1;
        }
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        final ChatHistoryLoader loader = new ChatHistoryLoader(controller, userId, senderId, handler, executor, type);
        executor.execute(() -> {
            loader.run();
            handler.post(() -> sendHistory(controller));
        });
    }

    public final void sendHistory(ChatController controller) {
        ArrayList<Message> messages = new ArrayList<Message>(controller == roomController ? roomController.messages : listController.messages);
        // ISO date-times sort as text; the newest goes first, each next one is appended below it.
        messages.sort(Comparator.comparing(Message::getDateTime, Comparator.nullsLast(Comparator.<String>reverseOrder())));
        for (Message message : messages) {
            ChatUtils.broadcastMessage(this, "remainingMessageReceived", message);
        }
    }

    /**
     * ChatActivity's thread: each message of chats/chatKey/messages, oldest first, then each change,
     * is sent as a "messageReceiver" broadcast (messageReceived, messageModified, messageRemoved).
     */
    public final void listenToThread(String chatKey) {
        stopMessages();
        threadListener = new FirestoreDataHandler() {
            @Override
            public void onItemAdded(KeyedItem item) {
                sendThreadMessage("messageReceived", (Message) item);
            }

            @Override
            public void onItemChanged(KeyedItem item) {
                sendThreadMessage("messageModified", (Message) item);
            }

            @Override
            public void onItemRemoved(KeyedItem item) {
                sendThreadMessage("messageRemoved", (Message) item);
            }
        };
        threadListener.fetchSubcollection(Message.class, "chats", chatKey, "messages", null, null, "date", 0, "messages");
    }

    /** The chat screen finds its rows by view id, the message's key (as ChatListController sets it). */
    public final void sendThreadMessage(String action, Message message) {
        message.setViewId(message.getKey());
        ChatUtils.broadcastMessage(this, action, message);
    }

    public final void stopMessages() {
        if (threadListener != null) {
            threadListener.removeListener("messages");
            threadListener = null;
        }
        if (listController != null) {
            listController.clearMessages();
        }
        if (roomController != null) {
            roomController.clearMessages();
        }
    }

    /** The chat with key (the other party's id) is read: it leaves the unseen chats of userId. */
    public final void removeFromUnseenChats(String key, String userId) {
        if (isVendorAccount(userId)) {
            ArrayList unseen = (ArrayList) roomController.unseenChats.get(userId);
            if (unseen != null) {
                unseen.removeIf(new ChatKeyPredicate(key, 1));
                if (unseen.isEmpty()) {
                    roomController.unseenChats.remove(userId);
                }
            }
            roomController.notifyUnseenCount();
        } else if (listController != null) {
            listController.unseenChats.removeIf(new ChatKeyPredicate(key, 0));
            listController.notifyUnseenCount();
        }
    }

    /** A message of the chat with key was deleted: the chat's last message is looked up again. */
    public final void refreshChat(String key) {
        if (listController != null) {
            Chat chat = findChat(listController.chats, key);
            if (chat != null) {
                ChatListController.refreshChat(listController, chat, listUserId);
                listController.broadcastChat(chat, "chatUpdated");
                return;
            }
        }
        if (roomController != null) {
            for (Object vendorId : roomController.chatsBySender.keySet()) {
                Chat chat = findChat((Collection) roomController.chatsBySender.get(vendorId), key);
                if (chat != null) {
                    ChatRoomController.refreshChat(roomController, chat, (String) vendorId);
                    roomController.broadcastChat(chat, "chatUpdated");
                    return;
                }
            }
        }
    }

    /** The chat with the given key, or null. */
    public static Chat findChat(Collection chats, String key) {
        ChatKeyPredicate hasKey = new ChatKeyPredicate(key, 0);
        for (Object chat : chats) {
            if (hasKey.test(chat)) {
                return (Chat) chat;
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        stopMessages();
        if (listController != null) {
            listController.removeListeners();
            listController.clearMessages();
        }
        if (roomController != null) {
            roomController.removeListeners();
            roomController.clearMessages();
        }
        super.onDestroy();
    }
}
