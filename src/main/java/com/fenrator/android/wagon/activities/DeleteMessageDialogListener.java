package com.fenrator.android.wagon.activities;

import android.content.DialogInterface;

import com.fenrator.android.wagon.models.Chat;
import com.fenrator.android.wagon.models.Message;
import app.firestore.FirestoreDataHandler;

import java.util.ArrayList;
import java.util.HashMap;

public final class DeleteMessageDialogListener implements DialogInterface.OnClickListener {  public final int mode;

   public final ChatActivityy activity;

   public final Message message;

   @Override
   public void onClick(final DialogInterface dialog, final int pos) {
      switch (this.mode) {
         case 0: {
            ChatActivityy chatActivity = this.activity;
            Message selected = this.message;
            Chat chat = ChatActivityy.chat;
            chatActivity.getClass();
            dialog.dismiss();
            // A message that has no list yet gets an empty one first, because hideForCurrentUser
            // adds to the list directly.
            if (selected.getDeleteForMe() == null) {
               selected.setDeleteForMe(new ArrayList<>());
            }
            hideForCurrentUser(chatActivity, selected);
            break;
         }
         case 1: {
            ChatActivityy chatActivity = this.activity;
            Message selected = this.message;
            Chat chat = ChatActivityy.chat;
            chatActivity.getClass();
            dialog.dismiss();
            HashMap updates = new HashMap();
            // The update map holds one key, deletedForEveryOne, set to true; the deleteForMe list
            // is not touched in this case.
            updates.put("deletedForEveryOne", true);
            FirestoreDataHandler.mergeSubdocument(updates, "chats", chatActivity.chatKey, "messages", selected.getKey());
            break;
         }
         default: {
            ChatActivityy chatActivity = this.activity;
            Message selected = this.message;
            Chat chat = ChatActivityy.chat;
            chatActivity.getClass();
            dialog.dismiss();
            if (selected.getDeleteForMe() == null) {
               selected.setDeleteForMe(new ArrayList<>());
            }
            hideForCurrentUser(chatActivity, selected);
            break;
         }
      }

   }

   /**
    * Adds the current user to the message's deleteForMe list, which must exist, and merges the list
    * into the message under the messages path of chats.
    */
   private static void hideForCurrentUser(ChatActivityy chatActivity, Message selected) {
      // The list is changed in place on the shown Message, so the local object matches what is
      // sent. Nothing checks for an id already present, so a second call adds the same id again.
      selected.getDeleteForMe().add(chatActivity.currentUserId);
      HashMap map = new HashMap();
      map.put("deleteForMe", selected.getDeleteForMe());
      FirestoreDataHandler.mergeSubdocument(map, "chats", chatActivity.chatKey, "messages", selected.getKey());
   }

   public DeleteMessageDialogListener(final ChatActivityy activity, final Message message, final int mode) {
      this.mode = mode;
      this.activity = activity;
      this.message = message;
   }
}
