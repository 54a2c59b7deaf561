/*
 * Routes Firestore callbacks back into a ChatActivity, and the mode fixed at construction decides
 * which callbacks act. Mode 1 handles an image upload: the returned key becomes the pending image
 * URL and the message is then sent. Mode 0 handles loading the chat document. Any other callback
 * either does nothing or falls through to the base handler.
 */
package com.fenrator.android.wagon.activities;

import android.widget.Toast;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;

import com.fenrator.android.wagon.models.Chat;

public final class ChatActivityListener extends FirestoreDataHandler {
    public final int mode;

    public final ChatActivity activity;

    public ChatActivityListener(ChatActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onKeyReceived(String str) {
        // Only mode 1 reacts to a key. The string is stored on the activity before sendMessage
        // runs, so the send can pick it up.
        switch (mode) {
            case 1 -> {
                activity.setLoading(false);
                activity.pendingImageUrl = str;
                activity.sendMessage();
            }
            default -> {
            }
        }
    }

    @Override
    public final void onItemLoaded(KeyedItem keyedItem) {
        switch (mode) {
            case 0 -> {
                // The cast assumes mode 0 is only registered for a load that yields a Chat.
                Chat chat = (Chat) keyedItem;
                activity.setLoading(false);
                activity.chat = chat;
            }
            default -> {
            }
        }
    }

    @Override
    public final void onError(Exception exc) {
        // Every mode passes the error on to the base handler. Mode 1 also clears the loading state
        // and tells the user the upload failed.
        switch (mode) {
            case 1 -> {
                super.onError(exc);
                activity.setLoading(false);
                Toast.makeText(activity, "Unable to upload image", Toast.LENGTH_SHORT).show();
            }
            default -> super.onError(exc);
        }
    }
}
