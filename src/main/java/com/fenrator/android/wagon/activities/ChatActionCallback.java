/*
 * Routes Firestore listener callbacks to one of several chat and sign-up behaviours, chosen by the
 * kind code given at construction. Kind 0 handles a wallet lookup on the splash screen. A missing
 * wallet creates user, device and wallet documents and sends a welcome message, while an existing
 * one continues to the app info check. Kinds 1 and 3 forward added and changed messages to a
 * controller through dispatchMessage and dispatchMessageRead. Kinds 2 and 4 process a chat's
 * loaded messages for a ChatRoomController or a ChatListController, and kind 5 decides on a
 * MessagingService notification. The five fields mean different things per kind, so the
 * constructor and values used must match the casts in the handler that kind reaches.
 */
package com.fenrator.android.wagon.activities;

import app.ui.AppUtils;

import android.os.Handler;

import com.fenrator.android.wagon.chat.ChatController;
import com.fenrator.android.wagon.chat.ChatListController;
import com.fenrator.android.wagon.chat.ChatRoomController;
import com.fenrator.android.wagon.chat.ChatUtils;
import com.fenrator.android.wagon.chat.NewListFunction;
import com.fenrator.android.wagon.helpers.MessagingService;
import com.fenrator.android.wagon.models.Chat;
import com.fenrator.android.wagon.models.Message;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.wagon.models.Wallet;

import app.dispatch.DispatchRunnable;
import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.format.DateTimes;
import prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

public final class ChatActionCallback extends FirestoreDataHandler {

    // Selects which of the merged callback behaviours this instance performs.
    public final int kind;
    /**
     * In kind 0 this is the new user's phone and wallet key. In kinds 2, 4 and 5 it is the local
     * user id, compared with each message's sender and used as the users document key.
     */
    public final String phoneNumber;
    /**
     * In kind 0 this is the name stored on the new user. Kinds 2 and 4 pass it to
     * loadLatestMessage, and kind 5 passes it to getLastChatMessageFor and showNotificationFor.
     */
    public final String userName;
    /**
     * Receiver of the results: cast to SplashAct, ChatRoomController, ChatListController or
     * MessagingService depending on kind.
     */
    public final Object target;
    /**
     * Holds the email in kind 0, the Chat in kinds 2 and 4, and a string in kind 5 and the
     * dispatch methods, where it is cast to String.
     */
    public final Object extra;

    /**
     * The argument names do not match the fields they fill: senderId goes to phoneNumber, chat to
     * extra and messageId to userName. This suits kinds that read a Chat from extra.
     */
    public ChatActionCallback(ChatController controller, String senderId,
                              Chat chat, String messageId, int i) {
        this.kind = i;
        this.target = controller;
        this.phoneNumber = senderId;
        this.extra = chat;
        this.userName = messageId;
    }

    /**
     * Takes extra as a String, for the kinds that cast it to String.
     */
    public ChatActionCallback(int i, Object target,
                              String phoneNumber, String userName, String chatId) {
        this.kind = i;
        this.target = target;
        this.phoneNumber = phoneNumber;
        this.userName = userName;
        this.extra = chatId;
    }

    @Override
    public final void onItemLoaded(KeyedItem item) {
        int i = kind;
        Object obj = this.target;
        Object obj2 = this.extra;
        String str = this.phoneNumber;
        String str2 = this.userName;
        switch (i) {
            case 0:
                Wallet wallet = (Wallet) item;
                // A null item means no wallet document was found for this phone, so the account
                // records are created from scratch.
                if (wallet == null) {
                    Wallet wallet2 = new Wallet();
                    wallet2.setPhoneOrDeviceId(str);
                    wallet2.setDeviceId(AppUtils.getDeviceId((SplashAct) obj));
                    String str3 = (String) obj2;

                    User user = new User();
                    user.setDevice(AppUtils.getDeviceName());
                    user.setPhoneNumber(str);
                    user.setNoOfNotifications(0);
                    user.setNoOfPendingDelivery(0);
                    user.setEmail(str3);
                    user.setName(str2);
                    user.setDeviceId(AppUtils.getDeviceId((SplashAct) obj));
                    user.setReferrals(0);
                    user.setCanBeReferred(true);
                    // Stores the referral flag in the local "App" preferences so it matches the
                    // value set on the user document.
                    PreferenceStore.putBoolean((SplashAct) obj, "App", "canBeReferred", true);
                    // The same user object is written twice: keyed by phone under users and by
                    // device id under devices. The wallet is keyed by the phone.
                    FirestoreDataHandler.setDocument(user, "users", user.getPhoneNumber());
                    FirestoreDataHandler.setDocument(user, "devices", user.getDeviceId());
                    FirestoreDataHandler.setDocument(wallet2, "wallets", str);
                    SplashAct.sendWelcomeMessage((SplashAct) obj, str);
                    // Schedules follow-up work with code 22 to run 400 ms later on the calling
                    // thread's Looper, after the welcome message has been sent.
                    new Handler().postDelayed(new DispatchRunnable(this, 22), 400L);
                } else {
                    SplashAct splashAct = (SplashAct) obj;
                    int i2 = SplashAct.DEFAULT_INDEX;
                    // An existing wallet skips creation and goes straight to the app info check.
                    splashAct.checkAppInfo();
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onItemAdded(KeyedItem item) {
        // Kinds 1 and 3 handle new messages the same way; dispatchMessage picks the controller
        // from kind. All other kinds ignore additions.
        switch (this.kind) {
            case 1:
                dispatchMessage((Message) item);
                break;
            case 3:
                dispatchMessage((Message) item);
                break;
        }
    }

    @Override
    public final void onItemChanged(KeyedItem item) {
        // A changed message is passed on as a read-state update, so the final receiveMessage flag
        // is true.
        switch (this.kind) {
            case 1:
                dispatchMessageRead((Message) item);
                break;
            case 3:
                dispatchMessageRead((Message) item);
                break;
        }
    }

    @Override
    public final void onItemRemoved(KeyedItem item) {
        switch (this.kind) {
            case 1:
                Message message = (Message) item;
                break;
            case 3:
                Message message2 = (Message) item;
                break;
        }
    }

    @Override
    public final void onListLoaded(ArrayList items) {
        int i = kind;
        Object obj = this.target;
        String str = this.phoneNumber;
        Object obj2 = this.extra;
        String str2 = this.userName;
        switch (i) {
            case 2:
                // A chat with no messages is removed from the user's chatRooms subcollection
                // instead of being listed.
                if (items.isEmpty()) {
                    ChatRoomController chatRoomController = (ChatRoomController) obj;
                    chatRoomController.getClass();
                    FirestoreDataHandler.deleteSubdocument("users", str, "chatRooms", ((Chat) obj2).getKey());
                } else {
                    ChatRoomController chatRoomController2 = (ChatRoomController) obj;
                    Chat chat = (Chat) obj2;
                    chatRoomController2.getClass();
                    ArrayList arrayList = new ArrayList();
                    ArrayList arrayList2 = new ArrayList();
                    Iterator it = items.iterator();
                    while (it.hasNext()) {
                        Message message = (Message) it.next();
                        // Messages with a date get a formatted dateTime, using the controller's
                        // single Calendar reused for each message.
                        if (message.getDate() != null) {
                            Calendar calendar = chatRoomController2.calendar;
                            calendar.setTime(message.getDate());
                            message.setDateTime(DateTimes.formatCalendar(calendar));
                        }
                        Calendar calendar2 = ChatUtils.calendar;
                        // Collects unseen messages from other senders only, with deleted ones
                        // replaced by a fixed text. Example: if A is from the local user, B is
                        // from another user and seen, and C is from another user and unseen, only
                        // C is collected.
                        if (!message.getSenderId().equalsIgnoreCase(str) && !message.isSeen()) {
                            arrayList.add(message.isDeletedForEveryOne() ? "This message was deleted" : message.getMessage());
                            arrayList2.add(message);
                        }
                    }

                    // The newest unseen message in list order, or null when none were collected.
                    Message message2 = arrayList2.isEmpty() ? null : (Message) arrayList2.get(arrayList2.size() - 1);
                    Message latestMessage = chatRoomController2.loadLatestMessage(str2);
                    HashMap hashMap = chatRoomController2.unseenChats;
                    // unseenChats maps a user id to a list. An entry is created only when an
                    // unseen message exists, so arrayList3 can still be null in the
                    // updateLastMessage branch.
                    ArrayList arrayList3 = (ArrayList) hashMap.get(str);
                    if (message2 != null) {
                        if (arrayList3 == null) {
                            arrayList3 = new ArrayList();
                            hashMap.put(str, arrayList3);
                        }
                        ChatUtils.notifyNewMessage(chatRoomController2.context, items, arrayList3, chat, message2, latestMessage, arrayList);
                    } else {
                        ChatUtils.updateLastMessage(arrayList3, chat, items, latestMessage);
                    }
                    // Drops an emptied entry so the map keeps only non-empty lists.
                    if (arrayList3 != null && arrayList3.isEmpty()) {
                        hashMap.remove(str);
                    }
                    chatRoomController2.notifyChatModified(chat);
                    // Creates the per-user chat list on first use, then inserts the chat in sorted
                    // position. The unseen count is published after the list is updated.
                    ArrayList arrayList4 = (ArrayList) chatRoomController2.chatsBySender.computeIfAbsent(str, new NewListFunction(3));
                    ChatUtils.addChatSorted(arrayList4, chat);
                    chatRoomController2.notifyUnseenCount();
                }
                break;
            // Same processing as kind 2, but ChatListController keeps a single unseen list and a
            // single chat list, and dates are formatted with the shared ChatUtils calendar.
            case 4:
                Chat chat2 = (Chat) obj2;
                if (items.isEmpty()) {
                    ChatListController chatListController = (ChatListController) obj;
                    chatListController.getClass();
                    FirestoreDataHandler.deleteSubdocument("users", str, "chatRooms", chat2.getKey());
                } else {
                    ArrayList arrayList5 = new ArrayList();
                    ArrayList arrayList6 = new ArrayList();
                    Iterator it2 = items.iterator();
                    while (it2.hasNext()) {
                        Message message3 = (Message) it2.next();
                        Calendar calendar3 = ChatUtils.calendar;
                        if (message3.getDate() != null) {
                            Calendar calendar4 = ChatUtils.calendar;
                            calendar4.setTime(message3.getDate());
                            message3.setDateTime(DateTimes.formatCalendar(calendar4));
                        }
                        if (!message3.getSenderId().equalsIgnoreCase(str) && !message3.isSeen()) {
                            arrayList5.add(message3.isDeletedForEveryOne() ? "This message was deleted" : message3.getMessage());
                            arrayList6.add(message3);
                        }
                    }

                    ChatListController chatListController2 = (ChatListController) obj;
                    chatListController2.getClass();
                    Message message4 = arrayList6.isEmpty() ? null : (Message) arrayList6.get(arrayList6.size() - 1);
                    Message latestMessage2 = chatListController2.loadLatestMessage(str2);
                    ArrayList arrayList7 = chatListController2.unseenChats;
                    if (message4 != null) {
                        ChatUtils.notifyNewMessage(chatListController2.context, items, arrayList7, chat2, message4, latestMessage2, arrayList5);
                    } else {
                        ChatUtils.updateLastMessage(arrayList7, chat2, items, latestMessage2);
                    }
                    // Announces the updated chat under the "chatModified" action before it is
                    // inserted into the sorted chats list.
                    chatListController2.broadcastChat(chat2, "chatModified");
                    ChatUtils.addChatSorted(chatListController2.chats, chat2);
                    chatListController2.notifyUnseenCount();
                }
                break;
            case 5:
                // Kind 5 collects unseen messages not sent by the owner, in the same way as kinds
                // 2 and 4, then decides whether to notify.
                ArrayList arrayList8 = new ArrayList();
                ArrayList arrayList9 = new ArrayList();
                Iterator it3 = items.iterator();
                while (it3.hasNext()) {
                    Message message5 = (Message) it3.next();
                    MessagingService messagingService = (MessagingService) obj;
                    if (!MessagingService.isMessageSentByOwnerFor(messagingService, message5, str) && !message5.isSeen()) {
                        if (message5.isDeletedForEveryOne()) {
                            arrayList8.add("This message was deleted");
                        } else {
                            arrayList8.add(message5.getMessage());
                        }
                        arrayList9.add(message5);
                    }
                }
                if (!arrayList9.isEmpty()) {
                    Message message6 = (Message) arrayList9.get(arrayList9.size() - 1);
                    MessagingService messagingService2 = (MessagingService) obj;
                    Message lastChatMessageFor = MessagingService.getLastChatMessageFor(messagingService2, str2);
                    // Notifies only when a last chat message exists and its key differs from the
                    // newest unseen one. Example: if the last chat message key is k1 and the
                    // newest unseen key is k2, a notification is shown; if both are k2, none is
                    // shown; if there is no last chat message, none is shown.
                    if (lastChatMessageFor != null && !Objects.equals(lastChatMessageFor.getKey(), message6.getKey())) {
                        MessagingService.showNotificationFor(messagingService2, arrayList8, (String) obj2, str2, lastChatMessageFor.getRecipientId());
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public final void onError(Exception exception) {
        // Each kind ends in the base handler, so the branches behave the same.
        switch (kind) {
            case 0:
                super.onError(exception);
                break;
            case 2:
                super.onError(exception);
                break;
            case 4:
                super.onError(exception);
                break;
            case 5:
                super.onError(exception);
                break;
            default:
                super.onError(exception);
                break;
        }
    }

    /**
     * Kind 1 goes to ChatRoomController and every other kind goes to ChatListController. The false
     * flag marks a new arrival rather than a read update.
     */
    public final void dispatchMessage(Message message) {
        int i = this.kind;
        Object obj = this.extra;
        Object obj2 = this.target;
        String str = this.phoneNumber;
        String str2 = this.userName;
        switch (i) {
            case 1:
                ChatRoomController.receiveMessage((ChatRoomController) obj2, message, str, str2, (String) obj, false);
                break;
            default:
                ChatListController.receiveMessage((ChatListController) obj2, message, str, str2, (String) obj, false);
                break;
        }
    }

    /**
     * Uses the same routing as dispatchMessage, but passes true so the controller treats the
     * message as a read-state change.
     */
    public final void dispatchMessageRead(Message message) {
        int i = this.kind;
        Object obj = this.extra;
        Object obj2 = this.target;
        String str = this.phoneNumber;
        String str2 = this.userName;
        switch (i) {
            case 1:
                ChatRoomController.receiveMessage((ChatRoomController) obj2, message, str, str2, (String) obj, true);
                break;
            default:
                ChatListController.receiveMessage((ChatListController) obj2, message, str, str2, (String) obj, true);
                break;
        }
    }
}
