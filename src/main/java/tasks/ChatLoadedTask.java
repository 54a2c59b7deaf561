package tasks;

import com.fenrator.android.wagon.activities.ChatActionCallback;
import com.fenrator.android.wagon.chat.ChatListController;
import com.fenrator.android.wagon.chat.ChatRoomController;
import com.fenrator.android.wagon.models.Message;

import app.ui.AppUtils;

/**
 * Posted by ChatHistoryLoader to the main thread once the saved messages of a chat are in the
 * controller: from then on the chat's new and changed messages (users/userId/chatRooms/recipientId/
 * messages, by "date") come through the controller's fetchTask, under the listener key "messages"
 * that clearMessages removes. Kind 16 is for a ChatRoomController, 17 for a ChatListController.
 */
public final class ChatLoadedTask implements Runnable {
    public final Object controller;
    public final String userId;
    public final String recipientId;
    public final int kind;

    public ChatLoadedTask(Object controller, String userId, String recipientId, int kind) {
        this.controller = controller;
        this.userId = userId;
        this.recipientId = recipientId;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Messages are stored under the same chat key the history was read from.
        String chatKey = AppUtils.pickLargerSuffix(userId, recipientId);
        ChatActionCallback fetchTask;
        if (kind == 16) {
            ChatRoomController room = (ChatRoomController) controller;
            fetchTask = new ChatActionCallback(1, room, chatKey, userId, recipientId);
            room.fetchTask = fetchTask;
        } else {
            ChatListController list = (ChatListController) controller;
            fetchTask = new ChatActionCallback(3, list, chatKey, userId, recipientId);
            list.fetchTask = fetchTask;
        }
        fetchTask.addNestedListener(Message.class, "users", userId, "chatRooms", recipientId, "messages",
                null, null, "date", 0, "messages");
    }
}
