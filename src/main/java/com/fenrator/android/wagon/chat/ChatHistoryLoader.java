/*
 * Background job that loads a chat's saved messages from the local store and hands them to a
 * controller. It reads the rows stored under the chat key and reverses the order the store
 * returned them in. It converts each row to a Message and lets the controller delete the remote
 * copy if the message is old. Large histories are split between the controller's shown messages
 * and its pending list, which showRemainingMessages later pages in. Finally it posts
 * ChatLoadedTask to the handler and shuts down the executor it was given.
 */
package com.fenrator.android.wagon.chat;

import android.os.Handler;

import com.fenrator.android.wagon.models.Message;

import storage.DataStore;
import tasks.ChatLoadedTask;
import app.ui.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class ChatHistoryLoader implements Runnable
{

    /**
     * Chooses the controller kind: 0 means a ChatRoomController, and any other value means a
     * ChatListController.
     */
    public final int type;

    public final ChatController controller;

    public final String userId;

    public final String recipientId;

    public final Handler handler;

    /**
     * Shut down by run once loading ends, so later submits to it are rejected.
     */
    public final ExecutorService executor;

    public ChatHistoryLoader(ChatController controller, String userId, String recipientId, Handler handler, ExecutorService executorService, int type)
    {
        this.type = type;
        this.controller = controller;
        this.userId = userId;
        this.recipientId = recipientId;
        this.handler = handler;
        this.executor = executorService;
    }

    @Override
    public void run()
    {
        // A controller of the wrong kind for the type throws ClassCastException at the cast below.
        switch (type){
            case 0:
            {
                ChatRoomController roomController = (ChatRoomController) controller;
                // Saved rows are looked up under the chat key derived from both ids.
                String chatKey = AppUtils.pickLargerSuffix(userId, recipientId);
                ArrayList loaded = new ArrayList<>();
                ArrayList saved = DataStore.findAll("messages", new String[]{"chatKey"}, new String[]{chatKey}, DAOMessage.class, "dateTime");
                Collections.reverse(saved);
                for (DAOMessage daoMessage : (ArrayList<DAOMessage>) saved) {
                    Message message = daoMessage.toMessage();
                    loaded.add(message);
                    // Each message stays in the loaded list even if its remote copy is deleted
                    // here.
                    roomController.removeStaleMessage(message, userId, recipientId);
                }
                // With more than 70 saved messages only the newest 50 are shown, the rest are kept back
                if (loaded.size() > 70) {
                    roomController.messages.addAll(loaded.subList(loaded.size() - 50, loaded.size()));
                    // With 100 loaded, indices 50 to 99 go to messages and 0 to 49 go to pending.
                    // The subList is copied because it is only a view of loaded.
                    List older = loaded.subList(0, loaded.size() - 50);
                    roomController.pendingMessages = new ArrayList<>(older);
                } else {
                    roomController.messages.addAll(loaded);
                }
                handler.post(new ChatLoadedTask(roomController, userId, recipientId, 16));
                executor.shutdown();
                break;
            }
            default:
            {
                ChatListController listController = (ChatListController) controller;
                String chatKey = AppUtils.pickLargerSuffix(userId, recipientId);
                ArrayList loaded = new ArrayList<>();
                ArrayList saved = DataStore.findAll("messages", new String[]{"chatKey"}, new String[]{chatKey}, DAOMessage.class, "dateTime");
                Collections.reverse(saved);
                for (DAOMessage daoMessage : (ArrayList<DAOMessage>) saved) {
                    Message message = daoMessage.toMessage();
                    loaded.add(message);
                    listController.removeStaleMessage(message, userId, recipientId);
                }
                if (loaded.size() > 70) {
                    listController.messages.addAll(loaded.subList(loaded.size() - 50, loaded.size()));
                    List older = loaded.subList(0, loaded.size() - 50);
                    listController.pendingMessages = new ArrayList<>(older);
                } else {
                    listController.messages.addAll(loaded);
                }
                handler.post(new ChatLoadedTask(listController, userId, recipientId, 17));
                executor.shutdown();
                break;
            }
        }
    }
}
