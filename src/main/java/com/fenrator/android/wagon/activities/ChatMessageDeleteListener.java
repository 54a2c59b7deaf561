/*
 * Handles the confirm button of a chat message deletion dialog, with the mode choosing the kind of
 * delete. Delete-for-me adds the current user to the message's deleteForMe list and merges that
 * list into chats/{chatKey}/messages/{key}. Delete-for-everyone merges a deletedForEveryOne flag
 * instead. When the affected message is the adapter's item 0, the chat summary is rebuilt so the
 * chat list preview stops showing the removed text.
 */
package com.fenrator.android.wagon.activities;

import android.content.DialogInterface;

import app.firestore.FirestoreDataHandler;

import com.fenrator.android.wagon.models.Message;

import java.util.ArrayList;
import java.util.HashMap;

public final class ChatMessageDeleteListener implements DialogInterface.OnClickListener {

    /**
     * 1 deletes for everyone; 0 and any other value delete only for the current user.
     */
    public final int mode;

    public final ChatActivity activity;
    public final Message message;

    public ChatMessageDeleteListener(ChatActivity activity, Message message, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        switch (mode) {
            case 0 -> {
                boolean bl = ChatActivity.isResumed;
                ChatActivity chatActivity = activity;
                dialogInterface.dismiss();
                // A message with no deleteForMe list yet gets a new one. The list is not checked
                // for the user, so deleting twice adds the id twice.
                ArrayList<String> arrayList = this.message.getDeleteForMe();
                arrayList = arrayList == null ? new ArrayList<>() : arrayList;
                arrayList.add(chatActivity.currentUserId);
                HashMap<String, Object> map = new HashMap<>();
                map.put("deleteForMe", arrayList);
                // The merge writes only the deleteForMe field and leaves the rest of the message
                // document as it is.
                FirestoreDataHandler.mergeSubdocument(map, "chats", chatActivity.chatKey, "messages", this.message.getKey());
                chatActivity.updateHeaderFor(this.message);
                // The summary is only refreshed when the deleted message is item 0 of the adapter;
                // any other position stops here.
                if (!((Message) chatActivity.messageAdapter.getItem(0)).getKey().equals(this.message.getKey())) return;
                // With more than one item, getFirstMessage supplies the message shown as the
                // summary. With one item, or a null from getFirstMessage, the summary falls back
                // to the deleted message with its text blanked.
                if (chatActivity.messageAdapter.getItemCount() > 1) {
                    Message firstMessage = chatActivity.getFirstMessage();
                    if (firstMessage != null) {
                        chatActivity.updateChatSummary(firstMessage);
                        return;
                    }
                }
                this.message.setMessage("");
                chatActivity.updateChatSummary(this.message);
            }
            case 1 -> {
                boolean bl = ChatActivity.isResumed;
                ChatActivity chatActivity = activity;
                dialogInterface.dismiss();
                HashMap<String, Object> map = new HashMap<>();
                // Every participant's view relies on this flag rather than on a per-user list.
                map.put("deletedForEveryOne", Boolean.TRUE);
                FirestoreDataHandler.mergeSubdocument(map, "chats", chatActivity.chatKey, "messages", this.message.getKey());
                // The summary changes only when the deleted message is item 0, and it then shows
                // placeholder text instead of the original.
                if (((Message) chatActivity.messageAdapter.getItem(0)).getKey().equals(this.message.getKey())) {
                    this.message.setMessage("This message was deleted");
                    chatActivity.updateChatSummary(this.message);
                }
            }
            default -> {
                boolean bl = ChatActivity.isResumed;
                ChatActivity chatActivity = activity;
                dialogInterface.dismiss();
                ArrayList<String> arrayList = this.message.getDeleteForMe();
                arrayList = arrayList == null ? new ArrayList<>() : arrayList;
                arrayList.add(chatActivity.currentUserId);
                HashMap<String, Object> map = new HashMap<>();
                map.put("deleteForMe", arrayList);
                FirestoreDataHandler.mergeSubdocument(map, "chats", chatActivity.chatKey, "messages", this.message.getKey());
                chatActivity.updateHeaderFor(this.message);
                if (!((Message) chatActivity.messageAdapter.getItem(0)).getKey().equals(this.message.getKey())) return;
                // Deleting the only message in a chat therefore leaves an empty preview, as does a
                // null from getFirstMessage.
                if (chatActivity.messageAdapter.getItemCount() > 1) {
                    Message firstMessage = chatActivity.getFirstMessage();
                    if (firstMessage != null) {
                        chatActivity.updateChatSummary(firstMessage);
                        return;
                    }
                    this.message.setMessage("");
                    chatActivity.updateChatSummary(this.message);
                } else {
                    Message message = this.message;
                    message.setMessage("");
                    chatActivity.updateChatSummary(message);
                }
            }
        }
    }
}
