package com.fenrator.android.wagon.chat;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.activities.ChatActivity;
import com.fenrator.android.wagon.activities.GeneralHomeWithChat;
import com.fenrator.android.wagon.fragments.ChatFrag;

/**
 * Scroll state of a chat's message list, which is laid out in reverse so that position 0 is the
 * newest message. kind 1 is ChatActivity, 3 NewChatActivity and 4 ChatFrag. The screen records
 * whether the user has scrolled away from the newest message (new messages then do not pull the
 * list down), and once the newest message is in view again the waiting received messages are
 * marked read.
 */
public final class ChatScrollListener extends RecyclerView.OnScrollListener {
    public final Object screen;
    public final int kind;

    public ChatScrollListener(Object screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // Only NewChatActivity tracks a drag by the user.
        if (kind == 3 && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            ((NewChatActivity) screen).isScrolling = true;
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        switch (kind) {
            case 1: {
                ChatActivity activity = (ChatActivity) screen;
                activity.userScrolled = !activity.isAtLatest();
                if (!activity.userScrolled && !activity.unreadMessages.isEmpty()) {
                    activity.clearUnreadMessages();
                    activity.markChatRead();
                }
                return;
            }
            case 3: {
                NewChatActivity activity = (NewChatActivity) screen;
                if (activity.isAtBottom() && !activity.unseenMessages.isEmpty()) {
                    activity.markMessagesSeen();
                    activity.markChatRead();
                }
                return;
            }
            default: {
                ChatFrag fragment = (ChatFrag) screen;
                fragment.userScrolled = fragment.layoutManager.findFirstVisibleItemPosition() != 0;
                if (!fragment.userScrolled && !fragment.pendingMessages.isEmpty()) {
                    if (fragment.requireActivity() instanceof GeneralHomeWithChat) {
                        ((GeneralHomeWithChat) fragment.requireActivity()).chatBadge.setVisible(false);
                    }
                    fragment.flushPendingMessages();
                    if (ChatFrag.currentChat != null) {
                        fragment.markAsRead();
                    }
                }
            }
        }
    }
}
