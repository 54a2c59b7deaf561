/*
 * Common operations that ChatListController and ChatRoomController implement, so callers can hold
 * either one.
 */
package com.fenrator.android.wagon.chat;

public interface ChatController {

    void showRemainingMessages();

    void sendUnseenChats();

    void clearMessages();

    void notifyUnseenCount();

    void removeListeners();
}
