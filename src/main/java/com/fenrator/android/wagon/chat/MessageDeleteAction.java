package com.fenrator.android.wagon.chat;

import android.content.DialogInterface;

import com.fenrator.android.wagon.models.Message;

import app.firestore.FirestoreDataHandler;

import java.util.HashMap;

/**
 * Delete buttons of a message in NewChatActivity. kind 1 deletes it for everyone; kind 0 and every
 * other kind delete it for the current user only, through NewChatActivity.deleteMessage.
 */
public final class MessageDeleteAction implements DialogInterface.OnClickListener {
    public final NewChatActivity activity;
    public final Message message;
    public final int kind;

    public MessageDeleteAction(NewChatActivity activity, Message message, int kind) {
        this.activity = activity;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NewChatActivity activity = this.activity;
        Message message = this.message;
        switch (kind) {
            case 1: {
                dialog.dismiss();
                // The flag goes to the three copies sendMessage wrote: both users' chat rooms and
                // the shared chats list.
                HashMap<String, Object> deletedField = new HashMap<>();
                deletedField.put("deletedForEveryOne", true);
                String currentUserId = NewChatActivity.currentUserId;
                FirestoreDataHandler.mergeNestedDocument(deletedField, "users", currentUserId, "chatRooms",
                        activity.otherUserId, "messages", message.getKey());
                FirestoreDataHandler.mergeNestedDocument(deletedField, "users", activity.otherUserId, "chatRooms",
                        currentUserId, "messages", message.getKey());
                FirestoreDataHandler.mergeSubdocument(deletedField, "chats", activity.chatKey, "messages",
                        message.getKey());
                // Like ChatFrag, the chat preview keeps this message with placeholder text when it
                // is the newest one.
                if (((Message) activity.chatAdapter.getItem(0)).getKey().equals(message.getKey())) {
                    message.setMessage("This message was deleted");
                    activity.updateChatLastMessage(message);
                    activity.updateChatBroadcast(message);
                }
                break;
            }
            default:
                dialog.dismiss();
                activity.deleteMessage(message);
                break;
        }
    }
}
