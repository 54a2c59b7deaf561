/*
 * Shows one chat as a live list of messages read from the messages subcollection of the shared
 * chats document, with date headers, quoted replies and deleted-message rows each drawn by their
 * own holder. The static chat must be set before the activity starts, because setupContent, the
 * screen title and the quoted holders all read it. A swipe on a row quotes that message above the
 * input, and a long press opens a Reply/Copy/Delete menu. On pause, the selected messages are
 * written back as read row types and the chat entry in the user's chat list is marked read.
 * onDestroy clears chat and removes the live listener.
 */
package com.fenrator.android.wagon.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.models.Chat;
import com.fenrator.android.wagon.models.Message;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemLongClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;
import app.firestore.FirestoreDataHandler;
import app.format.DateTimes;
import app.ui.AppUtils;
import swipe.SwipeReplyCallback;
import swipe.SwipeReplyListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatActivityy extends  BaseActivity implements SwipeReplyListener, ItemLongClickCallback {
    public static Chat chat;
    /**
     * Messages marked for update; onPause writes their read view types to Firestore and then
     * empties this list.
     */
    public final ArrayList<Message> selectedMessages = new ArrayList<>();
    public EditText messageInput;
    public ItemEventHandler chatRef;
    public TextView quotedMessageView;
    /** The user's verified phone, and the key of the chats document shared with the chat's sender. */
    public String currentUserId, chatKey;
    public ItemAdapter adapter;
    public LinearLayout quotedContainer;
    public TextView senderView, noContentText;
    /** The message being replied to, set by quoteMessage. */
    public Message quotedMessage;

    // Bold for unread, normal for read, italic placeholder for deleted messages
    public static void applyTypefaceForViewType(MaterialTextView view, Message message) {
        // View types not named here, such as 2, 8 and 9, keep the typeface they have; types 5 and
        // 6 also replace the text, so this must run after the message text is set.
        if (message.getViewType() == 3 || message.getViewType() == 10) {
            view.setTypeface(view.getTypeface(), Typeface.BOLD);
        } else if (message.getViewType() == 1) {
            view.setTypeface(view.getTypeface(), Typeface.NORMAL);
        } else if (message.getViewType() == 5 || message.getViewType() == 6) {
            view.setText("This message was deleted");
            view.setTypeface(view.getTypeface(), Typeface.ITALIC);
        }
    }

    @Override
    public final void setupContent() {

        quotedMessageView = findViewById(R.id.textQuotedMessage);
        messageInput = findViewById(R.id.input_message);
        ImageButton send = findViewById(R.id.send);
        ChatSendClickListener clickListener = new ChatSendClickListener(this);
        send.setOnClickListener(clickListener);

        // As ChatFrag, which has the same rows and shares ItemEventHandler's message callbacks.
        currentUserId = AppUtils.getVerifiedPhone(this);
        // Both ids have to be known before the key is picked, so currentUserId is read first.
        chatKey = AppUtils.pickLargerSuffix(chat.getSenderId(), currentUserId);
        quotedContainer = findViewById(R.id.quoted_message_con);
        senderView = findViewById(R.id.sender);
        noContentText = findViewById(R.id.no_content);
        RecyclerView recyclerView = findViewById(R.id.list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // A reversed layout stacked from the end puts adapter position 0 at the bottom, so a list
        // ordered newest first shows the newest message next to the input.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        ViewTypeRegistry registry = new ViewTypeRegistry();
        // Types 1, 3 and 6 share the received row, 2 and 5 share the sent row, 8 and 10 use the
        // quoted received layout, 9 the quoted sent layout, and 4 is a date header; type 7 is
        // registered below as the deleted-for-everyone row.
        registry.register((byte) 1, ReceivedHolder.class, R.layout.received_message_row);
        registry.register((byte) 3, ReceivedHolder.class, R.layout.received_message_row);
        registry.register((byte) 2, SentHolder.class, R.layout.sent_message_row);
        registry.register((byte) 4, HeaderHolder.class, R.layout.text_row);
        registry.register((byte) 5, SentHolder.class, R.layout.sent_message_row);
        registry.register((byte) 6, ReceivedHolder.class, R.layout.received_message_row);
        registry.register((byte) 8, ReceivedHolderQuoted.class, R.layout.quoted_received_message_row);
        registry.register((byte) 10, UnreadHolderQuoted.class, R.layout.quoted_received_message_row);
        registry.register((byte) 9, SentHolderQuoted.class, R.layout.quoted_sent_message_row);
        adapter = ItemAdapter.registerAndCreate(registry, (byte) 7, DeletedForEveryOneHolder.class, R.layout.deleted_for_everyone_message_row);
        // A long press on a row's R.id.view calls onItemLongClick.
        adapter.longClickListeners.append(R.id.view, this);
        recyclerView.setAdapter(adapter);
        // The loading state is shown only when the chat already has a last message, so a chat
        // without one opens without waiting on the list.
        if (chat.getLastChat() != null) {
            setLoading(true);
        }
        // Live messages of this chat, newest first; onDestroy removes the listener by its tag.
        chatRef = new ItemEventHandler(this, 2);
        chatRef.fetchSubcollection(Message.class, "chats", chatKey, "messages", null, null, "date", 3, "chat");
        // Date headers (4) and deleted-for-everyone rows (7) cannot be swiped to reply.
        ArrayList<Integer> unswipeable = new ArrayList<>();
        unswipeable.add(4);
        unswipeable.add(7);
        new ItemTouchHelper(new SwipeReplyCallback(App.appContext, this, unswipeable)).attachToRecyclerView(recyclerView);
    }

    /**
     * Runs only while the chat is type 3. It sets the chat to type 2 locally and merges viewType 2
     * and unreadCount 0 into this user's chats entry for the sender, so a second call writes
     * nothing.
     */
    public final void markAsRead() {

        if (chat.getViewType() != 3) {
            return;
        }

        chat.setViewType(2);

        HashMap<String, Object> chatUpdates = new HashMap<>();
        chatUpdates.put("viewType", 2);
        chatUpdates.put("unreadCount", 0);
        FirestoreDataHandler.mergeSubdocument(chatUpdates, "users", currentUserId, "chats", chat.getSenderId());
    }

    @Override
    public final void onItemLongClick(View view, ListItem item) {

        Message message = (Message) item;

        // A message with this fixed view id gets no menu.
        if (message.getViewId().equals("+15555550100")) {
            return;
        }

        androidx.appcompat.widget.PopupMenu mainPopUp = new androidx.appcompat.widget.PopupMenu(this, view);
        mainPopUp.setForceShowIcon(true);
        android.view.Menu menu = mainPopUp.getMenu();

        // A message deleted for everyone offers only Delete; every other message also offers Reply
        // and Copy, shown above Delete.
        if (!message.isDeletedForEveryOne()) {

            menu.add("Reply").setIcon(R.drawable.ic_reply);
            menu.add("Copy").setIcon(R.drawable.ic_copy);
        }

        menu.add("Delete").setIcon(R.drawable.ic_delete);

        // The listener receives the popup and the pressed message together with the number 2.
        MenuItemActionListener clothesMenuListener = new MenuItemActionListener(this, mainPopUp, message, 2);
        mainPopUp.setOnMenuItemClickListener(clothesMenuListener);
        mainPopUp.show();
    }

    @Override
    public final int getItemViewType(int position) {
        // A message deleted for everyone shows as 7 whatever its stored type, as in ChatFrag.
        Message message = (Message) adapter.getItem(position);
        // For example, a stored type 8 that is deleted for everyone is shown as type 7, the row
        // registered for DeletedForEveryOneHolder.
        if (message.isDeletedForEveryOne()) {
            return 7;
        }
        return message.getViewType();
    }

    @Override
    public final void onSwipeReply(int position) {
        // The swipe callback is given types 4 and 7 as unswipeable, so this is reached for message
        // rows only.
        quoteMessage((Message) adapter.getItem(position));
    }

    /**
     * Focuses the input and asks for the soft keyboard, then fills the quote preview and keeps the
     * message in quotedMessage. The sender line reads "You" when the quoted sender id equals
     * currentUserId and the chat's sender name otherwise.
     */
    public final void quoteMessage(Message message) {

        messageInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(messageInput, InputMethodManager.SHOW_IMPLICIT);

        quotedMessageView.setText(message.getMessage());
        quotedMessage = message;
        if (message.getSenderId().equals(currentUserId)) {
            senderView.setText("You");
        } else {
            senderView.setText(chat.getSender());
        }
        quotedContainer.setVisibility(View.VISIBLE);
        // The input background changes to the quoted-reply drawable while the quote preview is
        // shown.
        messageInput.setBackground(ContextCompat.getDrawable(this, R.drawable.background_input_quoted_reply));
    }

    /**
     * Each selected message is written with view type 8 when it quotes another message and 1
     * otherwise, the quoted and plain received row types. The merge goes to its own document in
     * the chat's messages subcollection.
     */
    public final void flushSelectedMessages() {
        if (selectedMessages.size() > 0) {

            for (Message m : selectedMessages) {
                HashMap<String, Object> update = new HashMap<>();

                if (m.getQuotedMessage() != null) {
                    update.put("viewType", 8);
                } else {
                    update.put("viewType", 1);
                }

                FirestoreDataHandler.mergeSubdocument(update, "chats", chatKey, "messages", m.getKey());
            }
        }

        // The list is cleared whether or not anything was written, so a later pause does not write
        // the same messages again.
        selectedMessages.clear();
    }

    @Override
    public final void onPause() {

        // Setting the chat to type 3 here makes the following markAsRead write, so the chat is
        // marked read even when it was already type 2. For example, a chat of type 2 with one
        // selected message becomes 3 and then 2 again, with unreadCount 0 stored.
        if (selectedMessages.size() > 0) {
            chat.setViewType(3);
        }
        flushSelectedMessages();
        markAsRead();
        super.onPause();
    }

    @Override
    public final String getScreenTitle() {
        // The toolbar title is the sender name of the static chat.
        return chat.getSender();
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }


    @Override
    public final int getLayoutId() {
        return R.layout.activity_new_chat;
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }



    @Override
    public final void onDestroy() {
        // Clearing the static chat drops the reference to this chat; the listener is removed by
        // the same tag "chat" given to fetchSubcollection.
        chat = null;
        if (chatRef != null) {
            chatRef.removeListener("chat");
            chatRef = null;
        }
        super.onDestroy();
    }

    /**
     * Sent rows, like received and unread-quoted rows, go through
     * applyTypefaceForViewType.
     * An own message deleted for everyone (view type 5) therefore shows the placeholder text.
     */
    @Keep
    public static class SentHolder extends Holders.BaseDataViewHolder<Message> {

        private final MaterialTextView date;
        private final View view;
        private final MaterialTextView messageView;

        public SentHolder(View view) {
            super(view);


            date = view.findViewById(R.id.date);
            this.view = view.findViewById(R.id.view);
            messageView = view.findViewById(R.id.text_message);

        }

        @Override
        public void onBind(final Message item ) {

            // Row selection is shown through the selected state of R.id.view.
            view.setSelected(isSelected());
            messageView.setText(item.getMessage());
            applyTypefaceForViewType(messageView, item);
            String dateTime = item.getDateTime();
            // The time is formatted in 12- or 24-hour form following the device setting.
            date.setText(DateTimes.formatTime(dateTime, DateFormat.is24HourFormat(App.appContext)));

        }
    }

    /**
     * Binds view types 1, 3 and 6: type 1 is normal, type 3 bold, and type 6 shows the deleted
     * placeholder in italics.
     */
    @Keep
    public static class ReceivedHolder extends Holders.BaseDataViewHolder<Message> {
        private final MaterialTextView date;
        private final MaterialTextView messageView;
        private final View view;

        public ReceivedHolder(View view) {
            super(view);


            date = view.findViewById(R.id.date);
            messageView = view.findViewById(R.id.text_message);
            this.view = view.findViewById(R.id.view);

        }

        @Override
        public void onBind(final Message item ) {

            view.setSelected(isSelected());
            messageView.setText(item.getMessage());

            applyTypefaceForViewType(messageView, item);

            String dateTime = item.getDateTime();
            date.setText(DateTimes.formatTime(dateTime, DateFormat.is24HourFormat(App.appContext)));

        }
    }

    /**
     * Binds view type 10, a received quoted message drawn bold by applyTypefaceForViewType.
     */
    @Keep
    public static class UnreadHolderQuoted extends Holders.BaseDataViewHolder<Message> {
        private final View view;
        private final MaterialTextView date;
        private final MaterialTextView messageView;
        private final TextView sender;
        private final TextView quoted;

        public UnreadHolderQuoted(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view);
            date = itemView.findViewById(R.id.date);
            messageView = itemView.findViewById(R.id.text_message);

            sender = itemView.findViewById(R.id.sender);
            quoted = itemView.findViewById(R.id.textQuotedMessage);
        }

        @Override
        public void onBind(Message item ) {


            // Rows of type 8, 9 and 10 need a quoted message, since it is dereferenced here
            // without a null check.
            Message quotedMessage = item.getQuotedMessage();
            String me = AppUtils.getVerifiedPhone(App.appContext);
            // The sender label reads "You" when the quoted message came from this device's
            // verified phone and the chat's sender name otherwise.
            if (quotedMessage.getSenderId().equals(me)) {
                sender.setText("You");
            } else {
                sender.setText(chat.getSender());
            }

            quoted.setText(quotedMessage.getMessage());

            String message = item.getMessage();
            messageView.setText(message);

            applyTypefaceForViewType(messageView, item);

            String dateTime = item.getDateTime();
            date.setText(DateTimes.formatTime(dateTime, DateFormat.is24HourFormat(App.appContext)));

        }
    }

    /**
     * Binds view type 8, a received message that quotes another; flushSelectedMessages writes 8
     * for quoted messages.
     */
    @Keep
    public static class ReceivedHolderQuoted extends Holders.BaseDataViewHolder<Message> {
        private final MaterialTextView date;
        private final MaterialTextView messageView;
        private final View view;
        private final TextView sender;
        private final TextView quoted;

        public ReceivedHolderQuoted(View itemView) {
            super(itemView);


            date = itemView.findViewById(R.id.date);
            messageView = itemView.findViewById(R.id.text_message);
            view = itemView.findViewById(R.id.view);
            sender = itemView.findViewById(R.id.sender);
            quoted = itemView.findViewById(R.id.textQuotedMessage);
        }

        @Override
        public void onBind(Message item) {

            view.setSelected(isSelected());


            Message quotedMessage = item.getQuotedMessage();
            String me = AppUtils.getVerifiedPhone(App.appContext);
            if (quotedMessage.getSenderId().equals(me)) {
                sender.setText("You");
            } else {
                sender.setText(chat.getSender());
            }

            quoted.setText(quotedMessage.getMessage());

            String message = item.getMessage();
            messageView.setText(message);

            applyTypefaceForViewType(messageView, item);

            String dateTime = item.getDateTime();
            date.setText(DateTimes.formatTime(dateTime, DateFormat.is24HourFormat(App.appContext)));
        }
    }

    /**
     * Binds view type 9; it does not call applyTypefaceForViewType, so the message text is shown
     * as it is.
     */
    @Keep
    public static class SentHolderQuoted extends Holders.BaseDataViewHolder<Message> {


        private final MaterialTextView date;
        private final View view;
        private final MaterialTextView messageView;
        private final TextView sender;
        private final TextView quoted;

        public SentHolderQuoted(View itemView) {
            super(itemView);

            date = itemView.findViewById(R.id.date);

            view = itemView.findViewById(R.id.view);
            messageView = itemView.findViewById(R.id.text_message);

            sender = itemView.findViewById(R.id.sender);
            quoted = itemView.findViewById(R.id.textQuotedMessage);
        }

        @Override
        public void onBind(Message item) {




            Message quotedMessage = item.getQuotedMessage();
            String me = AppUtils.getVerifiedPhone(App.appContext);
            if (quotedMessage.getSenderId().equals(me)) {
                sender.setText("You");
            } else {
                sender.setText(chat.getSender());
            }

            quoted.setText(quotedMessage.getMessage());

            view.setSelected(isSelected());

            String message = item.getMessage();
            messageView.setText(message);

            String dateTime = item.getDateTime();
            date.setText(DateTimes.formatTime(dateTime, DateFormat.is24HourFormat(App.appContext)));
        }
    }

    /**
     * Binds view type 4, a centered date header that shows the message date as a relative day,
     * using the device's 12- or 24-hour setting.
     */
    @Keep
    public static class HeaderHolder extends Holders.BaseDataViewHolder<Message> {
        private final TextView header;

        public HeaderHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.text);

        }

        @Override
        public void onBind(final Message item) {

            header.setGravity(Gravity.CENTER);
            String dateTime = item.getDateTime();

            boolean is24; is24 = DateFormat.is24HourFormat(App.appContext);
            String formattedDate = DateTimes.formatRelativeDay(dateTime, is24);

            header.setText(formattedDate);

        }
    }

    /**
     * Binds view type 7, which getItemViewType returns for any message deleted for everyone,
     * whatever its stored type.
     */
    @Keep
    public static class DeletedForEveryOneHolder extends Holders.BaseDataViewHolder<Message> {
        private final MaterialTextView date;
        private final MaterialTextView messageView;
        private final View view;
        private final LinearLayout deletedReceivedCon;
        private final LinearLayout deletedSentCon;

        public DeletedForEveryOneHolder(View itemView) {
            super(itemView);


            date = itemView.findViewById(R.id.date);

            view = itemView.findViewById(R.id.view);
            messageView = itemView.findViewById(R.id.text_message);


            deletedReceivedCon = itemView.findViewById(R.id.deletedReceivedCon);
            deletedSentCon = itemView.findViewById(R.id.deletedSentCon);

        }

        @Override
        public void onBind(final Message item ) {

            String me = AppUtils.getVerifiedPhone(App.appContext);
            // Only one of the two containers is visible: the sent one when the message came from
            // this device's verified phone, the received one otherwise.
            if (item.getSenderId().equals(me)) {
                deletedReceivedCon.setVisibility(View.GONE);
                deletedSentCon.setVisibility(View.VISIBLE);
            } else {
                deletedSentCon.setVisibility(View.GONE);
                deletedReceivedCon.setVisibility(View.VISIBLE);
            }

            view.setSelected(isSelected());

            String delete = "This message was deleted";
            // The fixed text matches the placeholder that applyTypefaceForViewType sets for types
            // 5 and 6.
            messageView.setText(delete);

            String dateTime = item.getDateTime();
            date.setText(DateTimes.formatTime(dateTime, DateFormat.is24HourFormat(App.appContext)));

        }
    }

}
