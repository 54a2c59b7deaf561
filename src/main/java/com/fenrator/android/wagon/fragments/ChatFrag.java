/*
 * Shows a chat with a fixed support contact in a reversed RecyclerView. onCreateView registers
 * numeric message view types against holder classes and layouts, adds a welcome message and a date
 * header, and starts a "chat" listener on the chats/{chatId}/messages subcollection.
 * classifyMessage picks each incoming message's view type from its deletion state, sender and
 * unread state. It also collects unread received messages in pendingMessages and updates the
 * activity's chat badge. When the fragment is hidden, handleHidden writes pending messages back as
 * read types and clears the chat's unread state. The static currentUser and currentChat fields are
 * shared with the static holder classes, so any holder that reads currentChat depends on an
 * instance having set it.
 */
package com.fenrator.android.wagon.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.DispatchRunnable;
import app.callbacks.CallbackAdapter;
import handlers.TaggedHandler;

import com.google.android.material.textview.MaterialTextView;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.GeneralHomeWithChat;
import com.fenrator.android.wagon.activities.ItemEventHandler;
import com.fenrator.android.wagon.models.Chat;
import com.fenrator.android.wagon.models.Message;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemLongClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;
import com.fenrator.android.widget.Holders;

import androidx.core.content.ContextCompat;
import app.ui.AppUtils;
import app.firestore.FirestoreDataHandler;
import swipe.SwipeReplyCallback;
import swipe.SwipeReplyListener;
import app.format.DateTimes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChatFrag extends Fragment implements SwipeReplyListener, ItemLongClickCallback {


    /**
     * Binds received rows for view types 1, 3 and 6. applyMessageStyle runs after the text is set,
     * so for type 6 it replaces the message text with the deleted notice.
     */
    @Keep
    public static class ReceivedHolder extends Holders.BaseDataViewHolder<Message> {

        private final MaterialTextView date;
        private final MaterialTextView messageView;
        private final View view;

        public ReceivedHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);

            messageView = itemView.findViewById(R.id.text_message);
            view = itemView.findViewById(R.id.view);
        }

        @Override
        public void onBind(Message message) {
            view.setSelected(isSelected());
            messageView.setText(message.getMessage());
            applyMessageStyle(messageView, message);
            // The 24-hour setting is read from the application context, not from the row's own
            // view context.
            date.setText(DateTimes.formatTime(message.getDateTime(), DateFormat.is24HourFormat(App.appContext)));
        }
    }

    /**
     * Binds sent rows for view types 2 and 5. For type 5, applyMessageStyle swaps in the deleted
     * text in italics.
     */
    @Keep
    public static class SentHolder extends Holders.BaseDataViewHolder<Message> {

        private final MaterialTextView date;
        private final MaterialTextView messageView;
        private final View view;

        public SentHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            view = itemView.findViewById(R.id.view);
            messageView = itemView.findViewById(R.id.text_message);
        }

        @Override
        public void onBind(Message message) {
            view.setSelected(isSelected());

            messageView.setText(message.getMessage());
            applyMessageStyle(messageView, message);
            date.setText(DateTimes.formatTime(message.getDateTime(), DateFormat.is24HourFormat(App.appContext)));
        }
    }

    /**
     * Binds day separators (view type 4), which are created by createDateHeader and carry only a
     * date-time.
     */
    @Keep
    public static class HeaderHolder extends Holders.BaseDataViewHolder<Message> {
        private final TextView header;

        public HeaderHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.text);
        }

        @Override
        public void onBind(Message message) {
            header.setGravity(Gravity.CENTER);
            header.setText(DateTimes.formatRelativeDay(message.getDateTime(), DateFormat.is24HourFormat(App.appContext)));
        }
    }

    /**
     * Binds received messages that quote another message (type 8), so getQuotedMessage must be
     * non-null. The sender label reads the static currentChat.
     */
    @Keep
    public static class ReceivedHolderQuoted extends Holders.BaseDataViewHolder<Message> {

        private final MaterialTextView date;
        private final MaterialTextView messageView;
        private final TextView sender;
        private final TextView quoted;

        private final View view;

        public ReceivedHolderQuoted(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);

            messageView = itemView.findViewById(R.id.text_message);

            view = itemView.findViewById(R.id.view);
            sender = itemView.findViewById(R.id.sender);
            quoted = itemView.findViewById(R.id.textQuotedMessage);
        }

        @Override
        public void onBind(Message message) {
            Message clone = message.getQuotedMessage();
            // A quote whose sender id matches this device's verified phone is labelled "You". Any
            // other quote gets the support contact's display name.
            if (clone.getSenderId().equals(AppUtils.getVerifiedPhone(App.appContext))) {
                sender.setText("You");
            } else {
                sender.setText(currentChat.getSender());
            }

            quoted.setText(clone.getMessage());

            messageView.setText(message.getMessage());
            applyMessageStyle(messageView, message);
            date.setText(DateTimes.formatTime(message.getDateTime(), DateFormat.is24HourFormat(App.appContext)));

        }
    }


    /**
     * Same binding as the read quoted row but registered for type 10, which applyMessageStyle
     * renders bold as unread.
     */
    @Keep
    public static class UnreadHolderQuoted extends Holders.BaseDataViewHolder<Message> {

        private final MaterialTextView date;
        private final MaterialTextView messageView;
        private final TextView sender;
        private final TextView quoted;

        private final View view;

        public UnreadHolderQuoted(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view);
            date = itemView.findViewById(R.id.date);
            messageView = itemView.findViewById(R.id.text_message);
            sender = itemView.findViewById(R.id.sender);
            quoted = itemView.findViewById(R.id.textQuotedMessage);
        }

        @Override
        public void onBind(Message message) {
            Message clone = message.getQuotedMessage();
            if (clone.getSenderId().equals(AppUtils.getVerifiedPhone(App.appContext))) {
                sender.setText("You");
            } else {
                sender.setText(currentChat.getSender());
            }
            quoted.setText(clone.getMessage());

            messageView.setText(message.getMessage());
            applyMessageStyle(messageView, message);
            date.setText(DateTimes.formatTime(message.getDateTime(), DateFormat.is24HourFormat(App.appContext)));

        }
    }

    /**
     * Binds the user's own quoting messages (type 9). Unlike the received quoted holders, it
     * reflects selection state, and it does not call applyMessageStyle.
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
        public void onBind(Message message) {
            Message clone = message.getQuotedMessage();
            if (clone.getSenderId().equals(AppUtils.getVerifiedPhone(App.appContext))) {
                sender.setText("You");
            } else {
                sender.setText(currentChat.getSender());
            }
            quoted.setText(clone.getMessage());

            view.setSelected(isSelected());
            messageView.setText(message.getMessage());
            date.setText(DateTimes.formatTime(message.getDateTime(), DateFormat.is24HourFormat(App.appContext)));
        }
    }

    /**
     * Binds type 7, which getItemViewType returns for any message deleted for everyone. Only the
     * container matching the sender's side is shown, and the original text is never displayed.
     */
    @Keep
    public static class DeletedForEveryOneHolder extends Holders.BaseDataViewHolder<Message> {

        private final MaterialTextView date;
        private final View view;
        private final MaterialTextView messageView;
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
        public void onBind(Message message) {
            if (message.getSenderId().equals(AppUtils.getVerifiedPhone(App.appContext))) {
                deletedReceivedCon.setVisibility(View.GONE);
                deletedSentCon.setVisibility(View.VISIBLE);
            } else {
                deletedSentCon.setVisibility(View.GONE);
                deletedReceivedCon.setVisibility(View.VISIBLE);
            }
            view.setSelected(isSelected());
            messageView.setText("This message was deleted");
            date.setText(DateTimes.formatTime(message.getDateTime(), DateFormat.is24HourFormat(App.appContext)));
        }
    }

    /**
     * Types 3 and 10 (unread) become bold and type 1 becomes normal. Types 5 and 6 get the deleted
     * notice in italics, and other types keep whatever style the view already had.
     */
    public static void applyMessageStyle(MaterialTextView viewReceivedMessage, Message message) {
        if (message.getViewType() == 3 || message.getViewType() == 10) {
            viewReceivedMessage.setTypeface(viewReceivedMessage.getTypeface(), Typeface.BOLD);
        } else if (message.getViewType() == 1) {
            viewReceivedMessage.setTypeface(viewReceivedMessage.getTypeface(), Typeface.NORMAL);
        } else if (message.getViewType() == 5 || message.getViewType() == 6) {
            viewReceivedMessage.setText("This message was deleted");
            viewReceivedMessage.setTypeface(viewReceivedMessage.getTypeface(), Typeface.ITALIC);
        }
    }

    public final void handleHidden() {
        // hiddenPending is only set by onHiddenChanged, so this does nothing before the first
        // hidden change.
        if(hiddenPending) {
            ((GeneralHomeWithChat) requireActivity()).chatBadge.setVisible(false);
            if (pendingMessages.size() > 0) {
                // Forcing the chat to 3 when messages are pending lets markAsRead's check pass, so
                // markAsRead then writes viewType 2 and unreadCount 0. This has to happen before
                // markAsRead is called.
                currentChat.setViewType(3);
            }
            flushPendingMessages();
            markAsRead();
        }
    }

    /**
     * Set on every hidden change and read by handleHidden.
     */
    public boolean hiddenPending = false;

    public boolean initialized = false;

    /**
     * Returns the view type for the message; unread received messages are collected as pending.
     */
    public static int classifyMessage(ChatFrag chatFrag, Message message) {

        // Deletion is checked first. A message deleted for everyone and not also deleted for this
        // user maps to 5 (own) or 6 (other's). One this user deleted for themselves maps to 0. A
        // deleteForMe list naming only other users falls through to normal classification.
        if (message.isDeletedForEveryOne() || (message.getDeleteForMe() != null && message.getDeleteForMe().size() > 0)) {
            if (message.isDeletedForEveryOne() && !(message.getDeleteForMe() != null && message.getDeleteForMe().contains(chatFrag.getCurrentUser().getPhoneNumber()))) {
                if (message.getSenderId().equals(chatFrag.getCurrentUser().getPhoneNumber())) {
                    return 5;
                } else {
                    return 6;
                }
            } else if (message.getDeleteForMe() != null && message.getDeleteForMe().contains(chatFrag.getCurrentUser().getPhoneNumber())) {
                return 0;
            }
        }

        // The user's own messages are 9 when quoting and 2 otherwise. Unread handling applies only
        // to received messages.
        if (message.getSenderId().equals(chatFrag.getCurrentUser().getPhoneNumber())) {
            if (message.getQuotedMessage() != null) {
                return 9;
            }
            return 2;
        } else {
            // Stored types 3 and 10 mark an unread received message, which is always added to
            // pendingMessages. If the newest item is on screen it is shown as read: 8 if quoting,
            // otherwise it falls through to 1. If not, the badge shows the pending count (two
            // pending and scrolled away shows 2), and the message keeps 10 or 3.
            if (message.getViewType() == 3 || message.getViewType() == 10) {
                chatFrag.pendingMessages.add(message);
                // The layout is reversed, so position 0 is the newest item. An empty list returns
                // -1 and counts as scrolled away.
                if (chatFrag.layoutManager.findFirstVisibleItemPosition() == 0) {
                    ((GeneralHomeWithChat) chatFrag.requireActivity()).chatBadge.setVisible(false);
                    if (message.getQuotedMessage() != null) {
                        return 8;
                    }
                } else {
                    ((GeneralHomeWithChat) chatFrag.requireActivity()).chatBadge.setNumber(chatFrag.pendingMessages.size());
                    ((GeneralHomeWithChat) chatFrag.requireActivity()).chatBadge.setVisible(true);
                    if (message.getQuotedMessage() != null) {
                        return 10;
                    }
                    return 3;
                }
            }

            if (message.getQuotedMessage() != null) {
                return 8;
            }
            return 1;
        }
    }

    public RecyclerView recyclerView;
    public ItemEventHandler chatLoader;
    public static User currentUser;
    /**
     * Static so the static holder classes can read the contact's display name. It is set in
     * onCreateView and nulled in onDestroy, so anything reading it must run between the two.
     */
    public static Chat currentChat;
    /**
     * Names the Firestore chat document whose messages subcollection is loaded and whose message
     * documents flushPendingMessages updates.
     */
    public String chatId;
    public ItemAdapter messageAdapter;
    public LinearLayoutManager layoutManager;
    /** The user has scrolled away from the newest message; set by ChatScrollListener. */
    public boolean userScrolled;

    public ProgressBar progressBar;

    public LinearLayout quotedContainer;
    public TextView senderName;
    public TextView quotedMessageText;

    /**
     * The message being answered. It is set by setReplyTarget and cleared by hideQuotedMessage.
     */
    public Message replyTarget;

    public EditText newMessage;
    public TextView noContentText;

    /**
     * Unread received messages gathered by classifyMessage. It is cleared only by
     * flushPendingMessages.
     */
    public final ArrayList<Message> pendingMessages;

    public ChatFrag() {
        pendingMessages = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        Message message = (Message) messageAdapter.getItem(position);

        // A deleteForMe entry alone does not change the type here; only deletion for everyone
        // overrides it. This also replaces the 5 or 6 that classifyMessage may have stored.
        boolean isDeleted = (message.isDeletedForEveryOne()) || (message.getDeleteForMe() != null && message.getDeleteForMe().size() > 0);

        if (isDeleted) {
            if (message.isDeletedForEveryOne()) {
                return 7;
            }
        }

        return message.getViewType();
    }

    @Override
    public void onSwipeReply(int position) {
        // setReplyTarget fills the quote preview and stores the target for the next send.
        Message o = (Message) messageAdapter.getItem(position);
        setReplyTarget(o);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.activity_new_chat, container, false);

        progressBar = v.findViewById(R.id.progress);

        quotedMessageText = v.findViewById(R.id.textQuotedMessage);
        newMessage = v.findViewById(R.id.input_message);

        ImageButton send = v.findViewById(R.id.send);

        // The send and cancel buttons use the same listener class, told apart by the integer code
        // (0 and 1).
        send.setOnClickListener(new ChatSendClickListener(this, 0));

        // The conversation is always with this fixed support contact. Its key and sender id are
        // the same number, which markAsRead and saveLastMessage use as the chat document id.
        Chat chat = new Chat();
        chat.setAvatar("");
        chat.setKey("+15555550102");
        chat.setSender("Customer service");
        chat.setSenderId("+15555550102");
        currentChat = chat;

        // getCurrentUser returns the static value when one exists, so a user from an earlier
        // instance is reused. A missing phone number is filled from the verified phone.
        currentUser = getCurrentUser();
        if (currentUser.getPhoneNumber() == null) {
            currentUser.setPhoneNumber(AppUtils.getVerifiedPhone(getContext()));
        }
        chatId = AppUtils.pickLargerSuffix(currentChat.getSenderId(), currentUser.getPhoneNumber());

        recyclerView = v.findViewById(R.id.list_view);
        quotedContainer = v.findViewById(R.id.quoted_message_con);
        ImageButton cancelButton = v.findViewById(R.id.cancelButton);
        senderName = v.findViewById(R.id.sender);
        noContentText = v.findViewById(R.id.no_content);
        cancelButton.setOnClickListener(new ChatSendClickListener(this, 1));

        recyclerView.setHasFixedSize(false);

        layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);

        // Configure the layout manager
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Reverse layout with stack-from-end draws index 0 at the bottom. Index 0 is therefore the
        // newest item, which classifyMessage's visibility check and findFirstMessage rely on.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        // Set the layout manager to the RecyclerView
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new com.fenrator.android.wagon.chat.ChatScrollListener(this, 4));

        // Registers 1, 3 and 6 as received rows, 2 and 5 as sent rows, 4 as headers, 8 and 10 as
        // quoted received rows, and 9 as quoted sent rows. Type 7 is added in the next call when
        // the adapter is built.
        ViewTypeRegistry registry = new ViewTypeRegistry();

        registry.register((byte) 1, ReceivedHolder.class, R.layout.received_message_row);
        registry.register((byte) 3, ReceivedHolder.class, R.layout.received_message_row);
        registry.register((byte) 2, SentHolder.class, R.layout.sent_message_row);
        registry.register((byte) 4, HeaderHolder.class, R.layout.text_row);
        registry.register((byte) 5, SentHolder.class, R.layout.sent_message_row);
        registry.register((byte) 6, ReceivedHolder.class, R.layout.received_message_row);
        registry.register((byte) 8, ReceivedHolderQuoted.class, R.layout.quoted_received_message_row);
        registry.register((byte) 10, UnreadHolderQuoted.class, R.layout.quoted_received_message_row);
        registry.register((byte) 9, SentHolderQuoted.class, R.layout.quoted_sent_message_row);

        messageAdapter = ItemAdapter.registerAndCreate(registry, (byte) 7, DeletedForEveryOneHolder.class, R.layout.deleted_for_everyone_message_row);

        // Long clicks on a row's inner R.id.view reach onItemLongClick.
        messageAdapter.longClickListeners.append(R.id.view, this);

        recyclerView.setAdapter(messageAdapter);

        // The welcome message uses this id as its viewId, which onItemLongClick checks to suppress
        // the popup for it.
        Message message = new Message();
        message.setMessage("Welcome to Wagon! \n\nDiscover the ultimate convenience of ordering food and groceries online, accessing help for tasks at home, hostel, work or school, and requesting a dedicated dispatch rider for secure and efficient package delivery. \n\nWith our comprehensive range of services, you can effortlessly satisfy your cravings, delegate tasks with confidence, and ensure swift and reliable transportation of your valuable packages. \n\nSimplify your life and experience a seamless and efficient way to meet your daily needs and responsibilities. \n\nSo how may we help you today?");
        message.setDateTime(DateTimes.nowDateTime());
        message.setSenderId("+15555550101");
        message.setViewType(1);
        message.setViewId("+15555550101");
        message.setKey("+15555550101");
        messageAdapter.addItem(message);
        // The header is added after the message, so with the reversed layout it appears above the
        // message.
        messageAdapter.addItem(createDateHeader(message));

        if(currentChat.getLastChat() != null) {
            setLoading(true);
        }

        // The "chat" tag passed last is the name onDestroy gives removeListener, so the two must
        // stay equal.
        chatLoader = new ItemEventHandler(this, 18);
        chatLoader.fetchSubcollection(Message.class,
                "chats",
                chatId,
               "messages",
                null,
                null,
                "date",
                3,
                "chat");

        util.EqualityUtils.register(requireActivity(), new CallbackAdapter(this, 26));

        ArrayList<Integer> arrayList = new ArrayList<>();
        arrayList.add(4);
        arrayList.add(7);

        Context context = App.appContext;
        // View types 4 and 7 are handed to the swipe callback together with this fragment as the
        // reply listener.
        SwipeReplyCallback chatFetcher = new SwipeReplyCallback(context, this, arrayList);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(chatFetcher);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        return v;
    }

    @Override
    public void onDestroy() {
        // Clears the shared static chat. markAsRead, setReplyTarget, saveLastMessage and the
        // quoted holders all read it.
        currentChat = null;
        if(chatLoader != null) {
            chatLoader.removeListener("chat");
            chatLoader = null;
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);

        // handleHidden runs before hiddenPending is set, so on the first hide it sees false and
        // returns. Later hides flush pending messages.
        if(hidden) handleHidden();

        hiddenPending = true;
    }

    public final void markAsRead() {
        // Writes only when the chat is marked unread (3). The local value becomes 2 first, and the
        // user's chat document under users/{phone}/chats/{contactId} gets viewType 2 and
        // unreadCount 0 merged in.
        if (currentChat.getViewType() == 3) {
            currentChat.setViewType(2);

            Map<String, Object> map = new HashMap<>();
            map.put("viewType", 2);
            map.put("unreadCount", 0);
            FirestoreDataHandler.mergeSubdocument(map, "users", getCurrentUser().getPhoneNumber(), "chats", currentChat.getSenderId());
        }
    }

    /**
     * Builds a type 4 separator whose key and viewId are both the message's date-time. Two headers
     * with the same date-time therefore share a key, which removeItemById uses. Headers are not
     * selectable.
     */
    public final Message createDateHeader(Message o) {
        Message header = new Message();
        header.setDateTime(o.getDateTime());
        header.setViewType(4);
        header.setKey(header.getDateTime());
        header.setViewId(header.getDateTime());

        header.setSelectable(false);

        return header;
    }

    /**
     * Scans from index 1, so index 0 is never considered. It returns the first non-header item, or
     * null when only headers follow.
     */
    public final Message findFirstMessage() {
        Message m = null;
        for (int i = 1; i < messageAdapter.getItemCount(); i++) {
            if (((Message) messageAdapter.getItem(i)).getViewType() != 4) {
                m = (Message) messageAdapter.getItem(i);
                break;
            }
        }

        return m;
    }

    /**
     * Tries the static user, then the activity's user, then a new User holding only the verified
     * phone. The last one is not stored here; onCreateView stores whatever this returns.
     */
    public final User getCurrentUser() {
        if (currentUser != null) return currentUser;
        GeneralHomeWithChat appContext = (GeneralHomeWithChat) requireActivity();
        User user = appContext.user;
        if (user != null) {
            return user;
        }

        User dummy = new User();
        dummy.setPhoneNumber(AppUtils.getVerifiedPhone(getContext()));

        return dummy;
    }

    public final void setLoading(boolean loading) {

        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    public final void hideQuotedMessage() {

        replyTarget = null;
        // measure(0, 0) passes an UNSPECIFIED size to both dimensions, giving the container's
        // natural size. It is then laid out one full height above its slot before being hidden.
        quotedContainer.measure(0, 0);
        int translationY = -quotedContainer.getMeasuredHeight();
        quotedContainer.measure(0, 0);
        int left = 0;
        int top = translationY;
        int right = quotedContainer.getMeasuredWidth();
        int bottom = 0;
        quotedContainer.layout(left, top, right, bottom);
        quotedContainer.requestLayout();
        quotedContainer.forceLayout();

        quotedContainer.setVisibility(View.GONE);
        // Restores the input field's default background once no quote is attached.
        newMessage.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.background_input));
    }

    /**
     * Reads the item at the next index, which the reversed layout shows above o, and removes it
     * only if it is a header. o must be in the adapter and not be the last item.
     */
    public final void removeDateHeaderAfter(Message o) {
        Message m = (Message) messageAdapter.getItem(messageAdapter.getItems().indexOf(o) + 1);
        if (m.getViewType() == 4) {
            messageAdapter.removeItemById(m.getKey());
        }
    }

    public final void setReplyTarget(Message o) {

        // Focus comes first so showSoftInput has the focused field to attach the keyboard to.
        newMessage.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(newMessage, InputMethodManager.SHOW_IMPLICIT);

        quotedMessageText.setText(o.getMessage());
        replyTarget = o;

        // Quotes of the user's own messages are labelled "You", and all others get the contact's
        // name.
        if (o.getSenderId().equals(getCurrentUser().getPhoneNumber())) {
            senderName.setText("You");
        } else {
            senderName.setText(currentChat.getSender());
        }

        if (quotedContainer.getVisibility() == View.GONE) {
            // Posted with a 50 ms delay, and only while the preview container is GONE, so repeated
            // reply swipes do not post it again.
            new Handler().postDelayed(new DispatchRunnable(this, 27), 50);
        }

    }

    /**
     * Merges the latest message summary into the user's record for this chat. senderId and sender
     * are always the contact's, not the message author's, and viewType is always 2.
     */
    public final void saveLastMessage(Message m) {
        Map<String, Object> map = new HashMap<>();
        map.put("dateTime", m.getDateTime());
        map.put("lastMessage", m.getMessage());
        map.put("viewType", 2);
        map.put("senderId", currentChat.getSenderId());
        map.put("sender", currentChat.getSender());
        FirestoreDataHandler.mergeUserMap(map, getCurrentUser().getPhoneNumber(), "chats", currentChat.getSenderId());
    }

    /**
     * Each pending message's Firestore document gets the read type matching its unread one: 8 for
     * quoting messages (unread 10), 1 otherwise (unread 3). The list is cleared even when empty.
     */
    public final void flushPendingMessages() {
        if (pendingMessages.size() > 0) {

            for (Message r : pendingMessages) {
                Map<String, Object> map = new HashMap<>();
                if (r.getQuotedMessage() != null) {
                    map.put("viewType", 8);
                } else {
                    map.put("viewType", 1);
                }

                FirestoreDataHandler.mergeSubdocument(map, "chats", chatId, "messages", r.getKey());
            }
        }

        pendingMessages.clear();
    }

    @Override
    public void onItemLongClick(View view, ListItem o) {
        Message message = (Message) o;
        // The welcome message's viewId gets no popup. Messages deleted for everyone offer only
        // Delete.
        if (!message.getViewId().equals("+15555550101")) {
            PopupMenu popup = new PopupMenu(getContext(), view);
            popup.setForceShowIcon(true);

            if (!message.isDeletedForEveryOne()) {
                popup.getMenu().add("Reply").setIcon(R.drawable.ic_reply);
                popup.getMenu().add("Copy").setIcon(R.drawable.ic_copy);
            }
            popup.getMenu().add("Delete").setIcon(R.drawable.ic_delete);

            // The TaggedHandler with code 23 receives the popup, the message and menu choices.
            // Items are told apart only by their titles.
            TaggedHandler taggedHandler = new TaggedHandler(this, popup, message, 23);

            popup.setOnMenuItemClickListener(taggedHandler);
            popup.show();
        }
    }
}
