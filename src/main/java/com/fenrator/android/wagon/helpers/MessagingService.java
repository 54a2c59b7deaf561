/*
 * Firebase Cloud Messaging service that turns incoming data messages into local notifications and
 * hands refreshed tokens to the app. onMessageReceived chooses one of three paths. A message with
 * a senderId starts a fetch of that chat's messages through ChatActionCallback, unless that chat
 * is already open. A message missing sender or body is shown from its notification payload and
 * routed to Chats or Notifications by its "type" field. Any other message gets a notification
 * built here that opens GeneralHome. The static "For" methods let code outside the class call the
 * private helpers on a given instance, and showNotification builds an inbox notification from a
 * list of unseen messages.
 */
package com.fenrator.android.wagon.helpers;

import prefs.PreferenceStore;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.ChatActionCallback;
import com.fenrator.android.wagon.activities.Chats;
import com.fenrator.android.wagon.activities.GeneralHome;
import com.fenrator.android.wagon.activities.Notifications;
import com.fenrator.android.wagon.activities.SuccessCallbackDispatcher;
import com.fenrator.android.wagon.chat.ChatListController;
import com.fenrator.android.wagon.chat.DAOMessage;
import com.fenrator.android.wagon.chat.NewChatActivity;
import com.fenrator.android.wagon.models.Message;

import app.ui.AppUtils;



import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import storage.DataStore;

import notification.NotificationHelper;


import java.util.ArrayList;
import java.util.Map;


@Keep
public class MessagingService extends FirebaseMessagingService {
    
    public static void updateTokenFor(MessagingService messagingService, String token) {
        messagingService.updateToken(token);
    }

    public static Message getLastChatMessageFor(MessagingService messagingService, String sender) {
        return messagingService.getLastChatMessage(sender);
    }

    public static boolean isMessageSentByOwnerFor(MessagingService instance, Message message, String sender) {
        return instance.messageIsSentByOwner(message, sender);
    }

    public static void showNotificationFor(MessagingService messagingService, ArrayList unseenMessages, String sender, String senderId, String myId) {
        messagingService.showNotification(unseenMessages, sender, senderId, myId);
    }

    /**
     * Finds all stored messages whose senderId matches and takes the last element as the latest.
     * The result therefore depends on the order DataStore returns, and it is null when nothing
     * matches.
     */
    private Message getLastChatMessage(String sender) {
        ArrayList messages = DataStore.findAll("messages", new String[]{"senderId"}, new String[]{sender}, DAOMessage.class, null);
        if (!messages.isEmpty()) {
            return ((DAOMessage) messages.get(messages.size() - 1)).toMessage();
        }
        return null;
    }

    /**
     * The comparison ignores case, so "AbC" and "abc" count as the same sender.
     */
    private boolean messageIsSentByOwner(Message message, String senderId) {
        return message.getSenderId().equalsIgnoreCase(senderId);
    }

    private void notifyForUnseenMessages(String sender, String msgSenderId) {
        // Skip when the chat with this sender is already open
        if (!AppUtils.isNonEmpty(NewChatActivity.activeSenderId) || !NewChatActivity.activeSenderId.equalsIgnoreCase(msgSenderId)) {
            String phoneNumber = PreferenceStore.getString(this, "App", "verifiedPhone");
            // Reads users/<verified phone>/chatRooms/<senderId>/messages ordered by "date".
            // ChatActionCallback, created with code 5, handles the result.
            new ChatActionCallback(5, this, phoneNumber, msgSenderId, sender).fetchNestedCollection(Message.class, "users", phoneNumber, "chatRooms", msgSenderId, "messages", null, null, "date", 0, null);
        }
    }

    private void showNotification(ArrayList<String> unseenMessages, String sender, String senderId, String myId) {
        // Unlike the sender check in notifyForUnseenMessages, this skips the notification while
        // any chat screen is open.
        if (!NewChatActivity.isActive) {
            // Show at most the last five messages
            ArrayList maxMessages;
            // Only the newest five are kept. With 8 unseen messages, subList(3, 8) keeps the
            // messages at positions 3 through 7.
            if (unseenMessages.size() > 5) {
                maxMessages = new ArrayList(5);
                maxMessages.addAll(unseenMessages.subList(unseenMessages.size() - 5, unseenMessages.size()));
            } else {
                maxMessages = new ArrayList(unseenMessages.size());
                maxMessages.addAll(unseenMessages);
            }
            String[] summary = (String[]) maxMessages.toArray(new String[0]);
            // The notification id comes from the last five characters of senderId, so "user10042"
            // gives 10042. Repeat messages from the same sender reuse the id and replace the
            // earlier notification. senderId must end in five digits, or substring or parseInt
            // throws.
            int id = Integer.parseInt(senderId.substring(senderId.length() - 5));
            Intent intent = new Intent(this, NewChatActivity.class);
            // NEW_TASK together with CLEAR_TASK opens the chat as the root of a fresh task,
            // replacing whatever the app's task held.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("senderId", senderId);
            intent.putExtra("sender", sender);
            intent.putExtra("recipientId", myId);
            intent.putExtra("launchedFromNotification", true);
            NotificationHelper.showInboxNotification(this, intent, sender, "Message from " + sender, summary, "Message from " + sender, id, R.drawable.logo_transparent);
        }
    }

    private void updateToken(String token) {
        PreferenceStore.putString(this, "App", "fcmToken", token);
        PreferenceStore.getString(this, "App", "verifiedPhone");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> dataMap = remoteMessage.getData();
        String title = dataMap.getOrDefault("title", null);
        String body = dataMap.getOrDefault("body", null);
        String sender = dataMap.getOrDefault("sender", null);
        String senderId = dataMap.getOrDefault("senderId", null);
        // senderId takes priority. A message with a senderId always goes to the chat fetch,
        // whatever its title or body.
        if (AppUtils.isNonEmpty(senderId)) {
            notifyForUnseenMessages(sender, senderId);
        } else if (!AppUtils.isNonEmpty(sender) || !AppUtils.isNonEmpty(body)) {
            // The notification part of the message, built lazily from its bundle
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            String title2;
            String body2;
            if (notification != null) {
                title2 = notification.getTitle();
                body2 = notification.getBody();
            } else {
                // Without a notification payload, the title and body shown are empty strings.
                title2 = "";
                body2 = "";
            }
            String type = remoteMessage.getData().getOrDefault("type", null);
            // Type "1" opens Chats, and only when the chat list is not active. Any other or
            // missing type opens Notifications, and only when that screen is not active.
            if (AppUtils.isNonEmpty(type) && type.equals("1")) {
                if (!ChatListController.active) {
                    NotificationHelper.showNotification(this, new Intent(this, Chats.class), body2, title2, "New message");
                }
            } else {
                Intent intent2 = new Intent(this, Notifications.class);
                if (!Notifications.active) {
                    NotificationHelper.showNotification(this, intent2, body2, title2, "New Wagon notification");
                }
            }
        } else {
            Intent notificationIntent = new Intent(this, GeneralHome.class);
            // The fixed notification id 123 used below means each message on this path replaces
            // the previous one instead of stacking. The PendingIntent also uses request code 123.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "CHANNEL_ID");
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            PendingIntent pendingIntent = NotificationHelper.createPendingIntent(this, 123, notificationIntent);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setTicker("New Wagon notification");
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setSmallIcon(R.drawable.notification_icon);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo_transparent));
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentText(body);
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            // BigTextStyle lets a long body expand in full, while setContentText shows only the
            // collapsed line.
            style.bigText(body);
            notificationBuilder.setStyle(style);
            // From API 33, posting needs the runtime POST_NOTIFICATIONS grant. Without it, the
            // notification is dropped silently.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                boolean hasPermission = ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
                if (hasPermission) {
                    notificationManager.notify(123, notificationBuilder.build());
                }
            } else {
                notificationManager.notify(123, notificationBuilder.build());
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        // The token argument is not used here. The result of getToken() is handed to
        // SuccessCallbackDispatcher instead.
        FirebaseMessaging instance = FirebaseMessaging.getInstance();
        // SuccessCallbackDispatcher is created with this service and code 3, and it receives the
        // token only when getToken succeeds.
        instance.getToken().addOnSuccessListener(new SuccessCallbackDispatcher(this, 3));
    }
}
