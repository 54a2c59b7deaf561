/*
 * Drives MessagingService.onMessageReceived under Robolectric and inspects what it posts through
 * the shadow NotificationManager. A chat push with senderId must post a notification that opens
 * NewChatActivity with sender and recipient extras and lists message texts. A push of type "1"
 * must open Chats. The middle test runs a full round trip: it sends from NewChatActivity as one
 * user and collects the push data that ServerStandIn records for the recipient's FCM token. It
 * then replays that data into the service as the other user. The tests that involve a chat first
 * save the local user's phone as verifiedPhone in PreferenceStore.
 */
package com.fenrator.android.wagon.helpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.Chats;
import com.fenrator.android.wagon.chat.NewChatActivity;
import com.fenrator.android.wagon.models.Message;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.firestore.FirestoreDataHandler;
import prefs.PreferenceStore;
import storage.DataStore;

/** A chat push (data with senderId) opens that chat; a type "1" push opens the chat list. */
@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {
    /**
     * ME is the local user whose copy of the room is read, and SENDER is the other party, who
     * becomes senderId in the opened chat.
     */
    private static final String ME = "+2348031300001";
    private static final String SENDER = "+2348031354321";

    private final Application app = RuntimeEnvironment.getApplication();

    /** A message from SENDER to ME, unseen, in ME's copy of the chat room. */
    private static Message unseen(String key, String text, long time) {
        Message message = new Message();
        message.setKey(key);
        message.setMessage(text);
        message.setSenderId(SENDER);
        message.setRecipientId(ME);
        message.setSeen(false);
        message.setDate(new Date(time));
        // The path segments place the message at users/ME/chatRooms/SENDER/messages/key, which is
        // the remote side. Whether it is also kept in the local DataStore is left to the caller.
        FirestoreDataHandler.setNestedDocument(message, "users", ME, "chatRooms", SENDER, "messages", key);
        return message;
    }

    @Test
    public void chatPushOpensThatChat() throws Exception {
        // The notification's intent is later expected to carry this same phone as recipientId.
        PreferenceStore.putString(app, "App", "verifiedPhone", ME);
        // Granted so that posting notifications is permitted on API levels that check this runtime
        // permission.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // The first message is already on the phone; the second has only reached the server.
        DataStore.insert(unseen("1700000000001", "Hello", 1_700_000_000_001L).toDAOMessage(), "messages");
        unseen("1700000000002", "Are you there?", 1_700_000_000_002L);
        // Idling the main looper lets the queued local and remote writes finish before the service
        // is asked to build its notification.
        shadowOf(Looper.getMainLooper()).idle();

        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        // The push carries only the sender's name and id, so every text line the notification
        // shows must come from stored messages.
        service.onMessageReceived(new RemoteMessage.Builder("wagon@fcm.googleapis.com")
                .addData("sender", "Tobi").addData("senderId", SENDER).build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification does not appear synchronously with onMessageReceived, so this polls
        // until the shadow manager has recorded at least one.
        com.fenrator.android.wagon.Waits.await(() -> !shadowOf(manager).getAllNotifications().isEmpty());

        // The notification is fetched by the fixed id 54321. getNotification returns null for any
        // other id, which would make the next line throw.
        Notification notification = shadowOf(manager).getNotification(54321);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NewChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(SENDER, open.getStringExtra("senderId"));
        assertEquals(ME, open.getStringExtra("recipientId"));
        List<CharSequence> lines = List.of(notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
        // Both unseen texts are expected, oldest date first: "Hello" was stored locally and "Are
        // you there?" exists only in the remote room.
        assertEquals(List.of("Hello", "Are you there?"), lines.stream().map(CharSequence::toString).toList());
    }

    @Test
    public void chatMessagePushReachesTheRecipientsMessagingService() throws Exception {
        // ServerStandIn records outgoing pushes per FCM token, and takeMessages drains them below.
        standin.ServerStandIn.start();
        String a = "+2348031300011";
        String b = "+2348031300012";
        // B's user document holds the token that sending to B should address, so B's push is filed
        // under "token-of-b".
        FirebaseFirestore.getInstance().collection("users").document(b).set(new HashMap<>(Map.of("fcmToken", "token-of-b")));
        PreferenceStore.putString(app, "App", "verifiedPhone", a);
        // The extras describe A's chat with B as the earlier test expects them on a notification
        // intent: senderId is the other party (B) and recipientId is the local user (A).
        ActivityController<NewChatActivity> chatOfA = Robolectric.buildActivity(NewChatActivity.class, new Intent(app, NewChatActivity.class)
                .putExtra("senderId", b).putExtra("sender", "Bola").putExtra("recipientId", a)).setup();
        ((TextView) chatOfA.get().findViewById(R.id.input_message)).setText("Jollof at 7?");
        chatOfA.get().findViewById(R.id.send).performClick();
        List<Map<String, String>> delivered = new ArrayList<>();
        // Each round idles the main looper so callbacks run, then waits 20 ms. With at most 500
        // rounds this waits about 10 s for B's push to be recorded.
        for (int i = 0; i < 500 && delivered.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            delivered.addAll(standin.ServerStandIn.takeMessages("token-of-b"));
        }
        // A's screen is torn down before the local user is switched to B, so the two roles do not
        // overlap.
        chatOfA.pause().stop().destroy();
        // Exactly one push is expected for the single message sent.
        assertEquals(1, delivered.size());

        // On B's phone, which already holds an earlier message from A, FCM hands the message to MessagingService.
        PreferenceStore.putString(app, "App", "verifiedPhone", b);
        Message earlier = new Message();
        earlier.setKey("1700000000101");
        earlier.setMessage("Hi Bola");
        earlier.setSenderId(a);
        earlier.setRecipientId(b);
        earlier.setSeen(true);
        earlier.setDate(new Date(1_700_000_000_101L));
        // B's phone already holds an earlier, seen message from A, stored locally the same way as
        // in the first test.
        DataStore.insert(earlier.toDAOMessage(), "messages");
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        Bundle extras = new Bundle();
        // Each recorded key and value becomes a string extra, which RemoteMessage(Bundle) exposes
        // as the message data. The service therefore sees the same data the server sent.
        delivered.get(0).forEach(extras::putString);
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(extras));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Same polling pattern as above, this time until notification id 11 has been posted.
        for (int i = 0; i < 500 && shadowOf(manager).getNotification(11) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent open = shadowOf(shadowOf(manager).getNotification(11).contentIntent).getSavedIntent();
        assertEquals(NewChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(a, open.getStringExtra("senderId"));
    }

    @Test
    public void chatListPushOpensChats() {
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        // This push has only type "1" and no senderId, so it must take the chat-list path rather
        // than the single-chat path.
        service.onMessageReceived(new RemoteMessage.Builder("wagon@fcm.googleapis.com").addData("type", "1").build());
        // A single idle is enough here, unlike the chat pushes, because this notification is
        // checked without polling.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly one notification is expected, so a chat notification posted as well would fail
        // this test.
        assertEquals(1, posted.size());
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(Chats.class.getName(), open.getComponent().getClassName());
    }
}
