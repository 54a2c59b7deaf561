/*
 * Handles the chat send button and the button that closes a quoted reply, with kind choosing the
 * branch. On send it reads and clears the input box, builds a Message, and writes it through
 * FirestoreDataHandler together with two chat-summary maps, one for each party. It uses the
 * fragment's reply target, adapter and layout manager, and the static ChatFrag.currentChat. It
 * also sets the host activity's balanceRefreshed flag, so the recipient lookup through
 * MultiModeCallback runs at most once per activity instance from here.
 */
package com.fenrator.android.wagon.fragments;

import android.view.View;
import android.widget.Toast;

import app.firestore.FirestoreDataHandler;
import app.format.DateTimes;

import com.fenrator.android.wagon.activities.GeneralHomeWithChat;
import com.fenrator.android.wagon.activities.MultiModeCallback;
import com.fenrator.android.wagon.models.Message;
import com.fenrator.android.wagon.models.User;

import java.util.HashMap;

public final class ChatSendClickListener implements View.OnClickListener {
    public final ChatFrag f;
    /**
     * 0 sends the typed message; any other value only hides the quoted message.
     */
    public final int kind;

    public ChatSendClickListener(final ChatFrag fragInstance, final int type) {
        kind = type;
        f = fragInstance;
    }

    @Override
    public final void onClick(final View v) {
        switch (kind) {
            case 0: {
                // While the activity's progress bar is showing, the tap is refused and the typed
                // text stays in the box.
                if (((GeneralHomeWithChat) f.requireActivity()).progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(f.getContext(), "Please wait...", Toast.LENGTH_SHORT).show();
                    return;
                }
                final String text = f.newMessage.getText().toString().trim();
                // The box is cleared before the empty check, so input made only of spaces is wiped
                // and nothing is sent.
                f.newMessage.setText("");
                if (!text.isEmpty()) {
                    final String lastMessageDateTime = DateTimes.nowDateTime();
                    // When position 0 of the list is visible, the chat badge is hidden and pending
                    // messages are flushed and marked read before sending.
                    final boolean atBottom = f.layoutManager.findFirstVisibleItemPosition() == 0;
                    if (atBottom) {
                        (((GeneralHomeWithChat) f.requireActivity()).chatBadge).setVisible(false);
                        f.flushPendingMessages();
                        f.markAsRead();
                    }
                    final Message message = new Message();
                    message.setMessage(text);
                    message.setDateTime(DateTimes.nowDateTime());
                    message.setSenderId(f.getCurrentUser().getPhoneNumber());
                    // A pending reply target makes the message view type 10 carrying the quoted
                    // message. The target is cleared here so the next message goes out as plain
                    // view type 3.
                    if (f.replyTarget != null) {
                        message.setViewType(10);
                        message.setQuotedMessage(f.replyTarget);
                        f.replyTarget = null;
                    } else {
                        message.setViewType(3);
                    }
                    // Summary for the sender's own chat list: the other party's id is passed first
                    // and the sender's phone last, with view type 3 and an empty avatar.
                    HashMap<String, Object> lastMessage = new HashMap<>();
                    lastMessage.put("dateTime", lastMessageDateTime);
                    lastMessage.put("avatar", "");
                    lastMessage.put("sender", f.getCurrentUser().getPhoneNumber());
                    lastMessage.put("lastMessage", text);
                    lastMessage.put("viewType", 3);
                    lastMessage.put("senderId", f.getCurrentUser().getPhoneNumber());
                    FirestoreDataHandler.mergeUserMap(lastMessage, ChatFrag.currentChat.getSenderId(), "chats",
                            f.getCurrentUser().getPhoneNumber());
                    FirestoreDataHandler.saveObject(message, "chats", f.chatId, "messages");
                    // Mirror summary for the other party, with the ids passed in the opposite
                    // order and view type 2 showing currentChat's sender name and avatar.
                    final HashMap<String, Object> adminChat = new HashMap<>();
                    adminChat.put("dateTime", lastMessageDateTime);
                    adminChat.put("sender", ChatFrag.currentChat.getSender());
                    adminChat.put("lastMessage", text);
                    adminChat.put("avatar", ChatFrag.currentChat.getAvatar());
                    adminChat.put("viewType", 2);
                    adminChat.put("senderId", ChatFrag.currentChat.getSenderId());
                    FirestoreDataHandler.mergeUserMap(adminChat, f.getCurrentUser().getPhoneNumber(), "chats",
                            ChatFrag.currentChat.getSenderId());
                    if (f.quotedContainer.getVisibility() == View.VISIBLE) {
                        // hide quoted message if it was shown.
                        f.hideQuotedMessage();
                    }
                    GeneralHomeWithChat activity = (GeneralHomeWithChat) f.requireActivity();
                    String totalUserId = ChatFrag.currentChat.getSenderId();
                    // Item 0 of the adapter is cast to Message, so that slot must hold a Message
                    // when a message is sent.
                    Message firstMessage = (Message) f.messageAdapter.getItem(0);
                    // look up the recipient only once, and only when the latest message is old enough
                    if (DateTimes.minutesBetween(firstMessage.getDateTime(), DateTimes.nowDateTime()) > 2L
                            && !activity.balanceRefreshed) {
                        // Reached only when item 0's time is more than two minutes before now and
                        // the flag is unset. For example, a five-minute gap sets the flag and
                        // fetches the user record for currentChat's sender id, while a gap of
                        // exactly two minutes does nothing.
                        activity.balanceRefreshed = true;
                        new MultiModeCallback(2, activity, message).fetchDocument(User.class, "users", totalUserId);
                    }
                }
                break;
            }
            default: {
                // Any kind other than 0 just closes the quoted-message panel.
                f.hideQuotedMessage();
            }
        }
    }
}
