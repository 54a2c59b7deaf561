/*
 * Sends a typed text message from a ChatActivityy screen. The input is trimmed and built into a
 * Message, which is written to chats/{chatKey}/messages. A chat summary is then merged under each
 * of the two users. The other party comes from the static ChatActivityy.chat, and any quoted
 * message set on the activity is used up by this send.
 */
package com.fenrator.android.wagon.activities;

import android.view.View;
import android.widget.Toast;

import app.format.DateTimes;

import com.fenrator.android.wagon.models.Chat;
import com.fenrator.android.wagon.models.Message;

import java.util.HashMap;

import app.firestore.FirestoreDataHandler;

public final class ChatSendClickListener implements View.OnClickListener {
    public final ChatActivityy activity;

    public ChatSendClickListener(ChatActivityy chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public final void onClick(View view) {
        Chat chat2 = ChatActivityy.chat;
        ChatActivityy chatActivity = this.activity;
        // A visible progress bar refuses the send and leaves the input untouched.
        if (chatActivity.progressBar.getVisibility() == View.VISIBLE) {
            Toast.makeText(chatActivity, "Please wait...", Toast.LENGTH_SHORT).show();
            return;
        }
        String trim = chatActivity.messageInput.getText().toString().trim();
        // The field is cleared before the empty check, so input made only of spaces is wiped and
        // nothing is sent.
        chatActivity.messageInput.setText("");
        if (trim.isEmpty()) {
            return;
        }
        // As ChatFrag's send: the message goes to the shared chats/{chatKey} thread, and both
        // users' summaries of the chat are updated.
        String dateTime = DateTimes.nowDateTime();
        Message message = new Message();
        message.setMessage(trim);
        message.setDateTime(dateTime);
        message.setSenderId(chatActivity.currentUserId);
        // Quoting switches the view type from 3 to 10 and clears quotedMessage, so the next send
        // is plain.
        if (chatActivity.quotedMessage != null) {
            message.setViewType(10);
            message.setQuotedMessage(chatActivity.quotedMessage);
            chatActivity.quotedMessage = null;
        } else {
            message.setViewType(3);
        }
        // This summary is stored under the other user (chat2.getSenderId()) and keyed by the
        // current user, with viewType 3 and the current user as sender.
        HashMap<String, Object> theirs = new HashMap<>();
        theirs.put("dateTime", dateTime);
        theirs.put("avatar", "");
        theirs.put("sender", chatActivity.currentUserId);
        theirs.put("lastMessage", trim);
        theirs.put("viewType", 3);
        theirs.put("senderId", chatActivity.currentUserId);
        FirestoreDataHandler.mergeUserMap(theirs, chat2.getSenderId(), "chats", chatActivity.currentUserId);
        FirestoreDataHandler.saveObject(message, "chats", chatActivity.chatKey, "messages");
        // The mirror summary is stored under the current user and keyed by the other user. It
        // describes that user by name and avatar, with viewType 2.
        HashMap<String, Object> mine = new HashMap<>();
        mine.put("dateTime", dateTime);
        mine.put("sender", chat2.getSender());
        mine.put("lastMessage", trim);
        mine.put("avatar", chat2.getAvatar());
        mine.put("viewType", 2);
        mine.put("senderId", chat2.getSenderId());
        FirestoreDataHandler.mergeUserMap(mine, chatActivity.currentUserId, "chats", chat2.getSenderId());
        // Hides the quote preview to match the cleared quotedMessage.
        chatActivity.quotedContainer.setVisibility(View.GONE);
    }
}
