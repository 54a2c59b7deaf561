package com.fenrator.android.wagon.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.ChatActivity;
import com.fenrator.android.wagon.activities.ChatActivityy;
import com.fenrator.android.wagon.activities.Chats;
import com.fenrator.android.wagon.activities.SplashActTest;
import com.fenrator.android.wagon.business.BusinessTest;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import app.ui.AppUtils;
import prefs.PreferenceStore;

/** The older chat screens send a message to the shared chats thread (ChatActivity also pushes it). */
@RunWith(RobolectricTestRunner.class)
public class OlderChatScreensTest {
    /** me, signed in, has a chat with other, named name, whose device token is "token-of-" and the name in lower case; me opens it. */
    private static ActivityController<ChatActivity> openChat(String me, String other, String name) {
        PreferenceStore.putString(RuntimeEnvironment.getApplication(), "App", "verifiedPhone", me);
        Map<String, Object> chat = new HashMap<>();
        chat.put("senderId", other);
        chat.put("sender", name);
        FirebaseFirestore.getInstance().collection("users").document(me).collection("chats").document(other).set(chat);
        FirebaseFirestore.getInstance().collection("users").document(other).set(new HashMap<>(Map.of("fcmToken", "token-of-" + name.toLowerCase())));
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("senderId", other)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** me, signed in, opens the static chat screen on a chat with other, named name, and lays its rows out. */
    private static ActivityController<ChatActivityy> openStaticChat(String me, String other, String name) {
        PreferenceStore.putString(RuntimeEnvironment.getApplication(), "App", "verifiedPhone", me);
        com.fenrator.android.wagon.models.Chat chat = new com.fenrator.android.wagon.models.Chat();
        chat.setSenderId(other);
        chat.setSender(name);
        ChatActivityy.chat = chat;
        ActivityController<ChatActivityy> controller = Robolectric.buildActivity(ChatActivityy.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = controller.get().findViewById(R.id.list_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        return controller;
    }

    /** me types text into the static chat screen with other, sends it, and leaves the screen. */
    private static void send(String me, String other, String name, String text) {
        ActivityController<ChatActivityy> controller = openStaticChat(me, other, name);
        ((TextView) controller.get().findViewById(R.id.input_message)).setText(text);
        controller.get().findViewById(R.id.send).performClick();
        controller.pause().stop().destroy();
    }

    /** The messages stored in the thread of me and other. */
    private static Iterable<QueryDocumentSnapshot> storedMessages(String me, String other) {
        return FirebaseFirestore.getInstance().collection("chats").document(AppUtils.pickLargerSuffix(other, me))
                .collection("messages").get(Source.SERVER).getResult();
    }

    @Test
    public void typedMessageIsSentToTheThreadAndPushed() throws Exception {
        standin.ServerStandIn.start();
        String me = "+2348031400001";
        String other = "+2348031400002";
        ActivityController<ChatActivity> controller = openChat(me, other, "Bola");
        ChatActivity screen = controller.get();
        ((TextView) screen.findViewById(R.id.input_message)).setText("Is my order on the way?");
        screen.findViewById(R.id.send).performClick();
        List<Map<String, String>> pushed = new ArrayList<>();
        for (int i = 0; i < 500 && pushed.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            pushed.addAll(standin.ServerStandIn.takeMessages("token-of-bola"));
        }
        controller.pause().stop().destroy();

        List<Object> sent = new ArrayList<>();
        for (QueryDocumentSnapshot message : storedMessages(me, other)) {
            sent.add(message.getData().get("message"));
        }
        assertEquals(List.of("Is my order on the way?"), sent);
        assertEquals("Is my order on the way?", FirebaseFirestore.getInstance().collection("users").document(other)
                .collection("chats").document(me).get(Source.SERVER).getResult().getData().get("lastMessage"));
        // The other user's phone is sent a push (fcm/send) that opens the chat list.
        assertEquals(1, pushed.size());
        assertEquals("1", pushed.get(0).get("type"));
        assertEquals("Is my order on the way?", pushed.get(0).get("gcm.n.body"));
    }

    @Test
    public void staticChatScreenSendsTheTypedMessage() {
        String me = "+2348031400003";
        String other = "+2348031400004";
        // The screen shows the chat set before it starts.
        ActivityController<ChatActivityy> controller = openStaticChat(me, other, "Tunde");
        ChatActivityy screen = controller.get();
        ((TextView) screen.findViewById(R.id.input_message)).setText("See you at the gate");
        screen.findViewById(R.id.send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<Object> sent = new ArrayList<>();
        for (QueryDocumentSnapshot message : storedMessages(me, other)) {
            sent.add(message.getData().get("message"));
        }
        assertEquals(List.of("See you at the gate"), sent);
        // The thread's listener shows it as sent by this user.
        assertEquals(2, ((com.fenrator.android.wagon.models.Message) screen.adapter.getItem(0)).getViewType());
        controller.pause().stop().destroy();
        assertEquals("See you at the gate", FirebaseFirestore.getInstance().collection("users").document(me)
                .collection("chats").document(other).get(Source.SERVER).getResult().getData().get("lastMessage"));
    }

    /** me deletes a sent message for everyone; on the screen opened again it shows as deleted. */
    @Test
    public void ownMessageDeletedForEveryoneShowsAsDeleted() {
        String me = "+2348031400008";
        String other = "+2348031400009";
        send(me, other, "Femi", "Meet me at the junction");
        ActivityController<ChatActivityy> controller = openStaticChat(me, other, "Femi");
        RecyclerView rows = controller.get().findViewById(R.id.list_view);
        rows.getChildAt(0).findViewById(R.id.view).performLongClick();
        BusinessTest.choose("Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's click runs, then the screen is left.
        shadowOf(Looper.getMainLooper()).runOneTask();
        controller.pause().stop().destroy();

        controller = openStaticChat(me, other, "Femi");
        rows = controller.get().findViewById(R.id.list_view);
        assertEquals("This message was deleted", ((TextView) rows.getChildAt(0).findViewById(R.id.text_message)).getText().toString());
        controller.pause().stop().destroy();
    }

    /** me hides the other's message, then a sent one, with "Delete for me" (from each of the two delete dialogs). */
    @Test
    public void deleteForMeHidesTheMessageForThisUser() {
        String me = "+2348031400010";
        String other = "+2348031400011";
        send(other, me, "Ada", "Are you at home?");
        send(me, other, "Sade", "Yes, come in");

        // The other's message offers only "Delete for me", as the positive button; the sent one, new, also
        // "Delete for everyone", and "Delete for me" is the negative button.
        String[][] deletes = {{"Are you at home?", "positive"}, {"Yes, come in", "negative"}};
        for (String[] delete : deletes) {
            ActivityController<ChatActivityy> controller = openStaticChat(me, other, "Sade");
            RecyclerView rows = controller.get().findViewById(R.id.list_view);
            int position = 0;
            while (!delete[0].equals(((com.fenrator.android.wagon.models.Message) controller.get().adapter.getItem(position)).getMessage())) {
                position++;
            }
            rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.view).performLongClick();
            BusinessTest.choose("Delete");
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            TextView button = dialog.getButton(delete[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
            assertEquals("Delete for me", button.getText().toString());
            button.performClick();
            // The button's click runs, then the screen is left.
            shadowOf(Looper.getMainLooper()).runOneTask();
            controller.pause().stop().destroy();
        }

        Map<Object, Object> hidden = new HashMap<>();
        for (QueryDocumentSnapshot message : storedMessages(me, other)) {
            hidden.put(message.getData().get("message"), message.getData().get("deleteForMe"));
        }
        assertEquals(List.of(me), hidden.get("Are you at home?"));
        assertEquals(List.of(me), hidden.get("Yes, come in"));
    }

    /** Staff (the attach menu's numbers) ask a new customer for payment: the request is the thread's first message. */
    @Test
    public void staffPaymentRequestStartsANewThread() {
        String me = "+15555550100";
        String other = "+2348031400007";
        ActivityController<ChatActivity> controller = openChat(me, other, "Kemi");
        ChatActivity screen = controller.get();
        screen.findViewById(R.id.attach).performClick();
        BusinessTest.choose("Payment request");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextInputLayout) dialog.findViewById(R.id.amount)).getEditText().setText("2500");
        ((TextInputLayout) dialog.findViewById(R.id.secondInput)).getEditText().setText("Jollof rice");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();

        List<Object> sent = new ArrayList<>();
        for (QueryDocumentSnapshot message : storedMessages(me, other)) {
            sent.add(message.getData().get("message") + " " + message.getData().get("paymentRequestAmount"));
        }
        assertEquals(List.of("Jollof rice 2500"), sent);
    }

    /** Runs the ChatService starts of the screens until done holds. */
    private static void serve(ServiceController<ChatService>[] service, java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (ChatService.class.getName().equals(started.getComponent().getClassName())) {
                    if (service[0] == null) {
                        service[0] = Robolectric.buildService(ChatService.class, started).create();
                    }
                    service[0].withIntent(started).startCommand(0, 1);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * A chat row (Chats, as the type "1" push opens it) opens ChatActivity: ChatService serves the chat list and the
     * thread, the other's message and the reply show.
     */
    @Test
    public void threadShowsTheMessagesAndTheReply() throws Exception {
        String me = "+2348031400005";
        String other = "+2348031400006";
        // Both have signed up: a send looks the recipient's user up for its messaging token.
        for (String user : new String[]{me, other}) {
            FirebaseFirestore.getInstance().collection("users").document(user).set(new HashMap<>(Map.of("phoneNumber", user)));
        }
        // The other user writes first, from the newer chat screen: to both chat rooms and the shared thread.
        PreferenceStore.putString(RuntimeEnvironment.getApplication(), "App", "verifiedPhone", other);
        ActivityController<NewChatActivity> theirs = Robolectric.buildActivity(NewChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewChatActivity.class).putExtra("senderId", me)
                        .putExtra("sender", "Ada").putExtra("recipientId", other)).setup();
        ((TextView) theirs.get().findViewById(R.id.input_message)).setText("Your parcel is here");
        theirs.get().findViewById(R.id.send).performClick();
        theirs.pause().stop().destroy();

        SplashActTest.signedInAs(me);
        ServiceController<ChatService>[] service = new ServiceController[1];
        Chats list = Robolectric.buildActivity(Chats.class, new Intent(RuntimeEnvironment.getApplication(), Chats.class)).setup().get();
        serve(service, () -> list.adapter.getItemCount() > 0);
        RecyclerView rows = list.findViewById(R.id.list_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals("Your parcel is here", ((TextView) rows.getChildAt(0).findViewById(R.id.message)).getText().toString());
        rows.getChildAt(0).performClick();
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        ChatActivity screen = controller.get();
        serve(service, () -> screen.messageAdapter.getItemCount() > 0);
        assertEquals("Your parcel is here", ((com.fenrator.android.wagon.models.Message) screen.messageAdapter.getItem(0)).getMessage());
        ((TextView) screen.findViewById(R.id.input_message)).setText("Thanks, coming down");
        screen.findViewById(R.id.send).performClick();
        serve(service, () -> "Thanks, coming down".equals(((com.fenrator.android.wagon.models.Message) screen.messageAdapter.getItem(0)).getMessage()));
        // Shown as sent by this user.
        assertEquals(2, ((com.fenrator.android.wagon.models.Message) screen.messageAdapter.getItem(0)).getViewType());
        controller.pause().stop().destroy();
        service[0].destroy();
    }
}
