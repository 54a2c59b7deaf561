/*
 * Consumer that rebroadcasts each incoming Chat as a chatReceived event. Type 0 routes it through
 * a ChatRoomController and any other type through a ChatListController; a mismatched controller
 * throws ClassCastException.
 */
package com.fenrator.android.wagon.chat;

import com.fenrator.android.wagon.models.Chat;

import java.util.function.Consumer;

public final class ChatReceivedConsumer implements Consumer
{

    public final ChatController controller;

    public final int type;

    public ChatReceivedConsumer(ChatController controller, int type)
    {
        this.type = type;
        this.controller = controller;
    }

    @Override
    public void accept(Object     obj)
    {
        switch (type){
            case 0:
            {
                ChatRoomController roomController = (ChatRoomController) controller;
                Chat chat = (Chat) obj;
                // A room controller forwards only chats addressed to its current userId.
                if (chat.getRecipientId().equalsIgnoreCase(roomController.userId)) {
                    roomController.broadcastChat(chat, "chatReceived");
                }
                break;
            }
            default:
                ((ChatListController)controller).broadcastChat((Chat) obj, "chatReceived");
                break;
        }
    }
}
