/*
 * Runs the buttons of the delete-message dialog for one Message in a ChatFrag. Kind 1 marks the
 * message deleted for everyone, while kind 0 and the default branch add the current user's phone
 * to its deleteForMe list. Each branch writes only the changed field to the message under
 * chats/chatId/messages through FirestoreDataHandler.mergeSubdocument. When the deleted message is
 * item 0 of the adapter, the branch also updates the chat's last message through saveLastMessage.
 */
package com.fenrator.android.wagon.fragments;

import android.content.DialogInterface;

import app.firestore.FirestoreDataHandler;

import com.fenrator.android.wagon.models.Message;

import java.util.ArrayList;
import java.util.HashMap;

public final class MessageDeleteListener implements DialogInterface.OnClickListener {
	public final Message message;
	public final ChatFrag f;
	public final int kind;

	public MessageDeleteListener(final ChatFrag fragInstance, final Message message, final int type) {
		kind = type;
		f = fragInstance;
		this.message = message;
	}

	@Override
	public final void onClick(final DialogInterface dialog, int which) {
		switch (kind) {
			case 0: {
				dialog.dismiss();
				// The phone number is appended without checking whether it is already present, and
				// the whole list is written back.
				ArrayList<String> deletedForMe = message.getDeleteForMe();
				if (deletedForMe == null) {
					deletedForMe = new ArrayList<>();
				}
				deletedForMe.add(f.getCurrentUser().getPhoneNumber());
				final HashMap<String, Object> deleteField = new HashMap<>();
				deleteField.put("deleteForMe", deletedForMe);
				FirestoreDataHandler.mergeSubdocument(deleteField, "chats", f.chatId, "messages",
						message.getKey());
				f.removeDateHeaderAfter(message);
				final Message firstMessageInList = (Message) f.messageAdapter.getItem(0);
				// Only item 0 drives the last-message summary; deleting any other message leaves
				// the summary alone.
				if (firstMessageInList.getKey().equals(message.getKey())) {
					if (f.messageAdapter.getItemCount() > 1) {
						// If other items remain, the message returned by findFirstMessage becomes
						// the new last message. If none is found, or this was the only item, the
						// deleted message is saved with empty text instead.
						final Message nextMessageInList = f.findFirstMessage();
						if (nextMessageInList != null) {
							f.saveLastMessage(nextMessageInList);
						} else {
							message.setMessage("");
							f.saveLastMessage(message);
						}
					} else {
						message.setMessage("");
						f.saveLastMessage(message);
					}
				}
				break;
			}
			case 1: {
				dialog.dismiss();
				final HashMap<String, Object> deleteForEveryOneField = new HashMap<>();
				deleteForEveryOneField.put("deletedForEveryOne", true);
				FirestoreDataHandler.mergeSubdocument(deleteForEveryOneField, "chats", f.chatId,
						"messages", message.getKey());
				// For a delete for everyone, the summary text of item 0 becomes the deletion
				// notice rather than moving to another message.
				final Message firstMessageInList = (Message) f.messageAdapter.getItem(0);
				// if this was the last message then show this has been deleted.
				if (firstMessageInList.getKey().equals(message.getKey())) {
					message.setMessage("This message was deleted");
					f.saveLastMessage(message);
				}
				break;
			}
			// Any other kind repeats the delete-for-me steps of kind 0.
			default: {
				dialog.dismiss();
				ArrayList<String> deletedForMe = message.getDeleteForMe();
				if (deletedForMe == null) {
					deletedForMe = new ArrayList<>();
				}
				deletedForMe.add(f.getCurrentUser().getPhoneNumber());
				final HashMap<String, Object> deleteField = new HashMap<>();
				deleteField.put("deleteForMe", deletedForMe);
				FirestoreDataHandler.mergeSubdocument(deleteField, "chats", f.chatId, "messages",
						message.getKey());
				f.removeDateHeaderAfter(message);
				final Message firstMessageInList = (Message) f.messageAdapter.getItem(0);
				if (firstMessageInList.getKey().equals(message.getKey())) {
					if (f.messageAdapter.getItemCount() > 1) {
						final Message nextMessageInList = f.findFirstMessage();
						if (nextMessageInList != null) {
							f.saveLastMessage(nextMessageInList);
						} else {
							message.setMessage("");
							f.saveLastMessage(message);
						}
					} else {
						message.setMessage("");
						f.saveLastMessage(message);
					}
				}
				break;
			}
		}
	}
}
