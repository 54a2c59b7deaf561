/*
 * Runs a one-to-one chat screen between the current user and one other user, showing messages
 * newest-first in a reversed RecyclerView with date header rows between days. setupContent reads
 * both user ids from the launching Intent, wires the input, the adapter, a broadcast receiver and
 * a swipe-to-reply helper, then asks ChatService to start fetching messages. Sending writes each
 * message to the local store, to three Firestore documents and to both chat-room summaries, then
 * inserts it into the adapter. Received unseen messages are collected in unseenMessages by
 * getMessageLayoutType and later marked seen by markMessagesSeen. The static currentUserId and
 * otherUserName are shared with the nested view holders, which read them while binding.
 */
package com.fenrator.android.wagon.chat;

import android.view.Gravity;
import android.text.TextWatcher;
import com.theartofdev.edmodo.cropper.CropImage;

import android.text.Editable;

import prefs.PreferenceStore;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.SQLException;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flutterwave.raveandroid.RavePayActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.ActionClickListener;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.DialogClickListener2;
import com.fenrator.android.wagon.activities.GeneralHome;
import com.fenrator.android.wagon.activities.ItemEventHandler;
import com.fenrator.android.wagon.activities.PaymentActivity;
import com.fenrator.android.wagon.activities.PhotoActivity;
import com.fenrator.android.wagon.admin.ChatPaymentDialogListener;
import com.fenrator.android.wagon.business.activity.DialogDismissListener;
import com.fenrator.android.wagon.marketplace.activities.ProductDetail;
import com.fenrator.android.wagon.models.Chat;
import com.fenrator.android.wagon.models.Message;
import com.fenrator.android.wagon.models.Restaurant;
import com.fenrator.android.wagon.models.User;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ItemLongClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import androidx.appcompat.app.AlertDialog;
import app.receiver.EventReceiver;

import handlers.TaggedHandler;

import androidx.core.app.NotificationManagerCompat;

import androidx.core.content.ContextCompat;

import app.ui.AppUtils;
import app.ui.NoChangeAnimator;
import app.ui.SubmitCallback;

import app.firestore.FirestoreDataHandler;

import storage.DataStore;

import json.JsonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import swipe.SwipeReplyCallback;
import swipe.SwipeReplyListener;


import com.google.firebase.firestore.FieldValue;

import app.format.DateTimes;
import app.format.NigerianFormats;

import views.LayoutUtils;

import app.ui.KeyboardVisibilityListener;

public class NewChatActivity extends BaseActivity implements SwipeReplyListener, ItemLongClickCallback, ItemClickCallback {

    public static final String TAG = "NewChatActivity";
    /**
     * Static so the nested holders can compare a message's sender with it without an activity
     * reference; set in setupContent from the recipientId extra or the stored verified phone.
     */
    public static String currentUserId;
    /**
     * Set true in setupContent and onResume, false in onPause and onDestroy; markMessagesSeen only
     * refreshes adapter rows while it is true.
     */
    public static boolean isActive;
    /**
     * Holds otherUserId while this screen exists and is reset to null in onDestroy.
     */
    public static String activeSenderId;
    /**
     * Registered for the "messageReceiver" action in setupContent and unregistered in onDestroy,
     * so each registration has a matching removal.
     */
    public final EventReceiver messageReceiver = new EventReceiver(this, 10);
    /**
     * Reused by updateChatLastMessage to turn a message Date into the chat's formatted dateTime,
     * rather than allocating a Calendar per call.
     */
    public final Calendar calendar = Calendar.getInstance();
    public String otherUserId;
    /**
     * Key of the shared "chats" document, derived from both user ids in setupContent and also used
     * in payment references.
     */
    public String chatKey;
    public boolean launchedFromNotification;
    public EditText messageInput;
    public ImageButton sendButton;
    public TextView senderLabel;
    public ImageView quotedImage;
    public RecyclerView messageList;
    public ImageButton attachButton;
    public TextView quotedTextView;
    public CardView picContainer;
    public ItemAdapter chatAdapter;
    /**
     * Set before an image send; sendMessage reads it to choose image view types and clears it only
     * after both chat-room maps have copied it.
     */
    public String pendingImageUrl;
    public LinearLayout quotedMessageContainer;
    public static String otherUserName;
    public LinearLayoutManager layoutManager;
    /**
     * The message being replied to; sendMessage consumes it and hideQuotedMessage clears it.
     */
    public Message replyingTo;
    public Message lastMessage;
    public boolean isResumed;
    /**
     * Guards the push notification so an activity instance sends it at most once, on its first
     * sent message.
     */
    public boolean notified = false;
    /**
     * Read by sendMessage to decide whether a new message is inserted with or without scrolling to
     * it.
     */
    public boolean isScrolling = false;
    /**
     * Becomes true once markMessagesSeen has run; getMessageLayoutType then gives new unseen
     * messages the seen layouts while the list sits at the newest item.
     */
    public boolean allSeen = false;
    public boolean pendingFlag = false;
    public boolean pendingUpdate = false;
    /**
     * Set when PaymentActivity is launched so onResume knows to read PaymentActivity.resultCode
     * once and then clears it.
     */
    public boolean paymentInProgress;
    /**
     * Received messages not yet marked seen, filled as a side effect of getMessageLayoutType and
     * drained by markMessagesSeen.
     */
    public final ArrayList<Message> unseenMessages = new ArrayList<>();
    public User currentUser;

    /**
     * Styles the message text by its view type: bold for unread, normal for read,
     * italic placeholder for deleted messages.
     */
    public static void applyMessageStyle(TextView view, Message message) {
        // Types 3 and 15 get bold, 1 and 12 get normal, 5 and 6 get the deleted text in italic;
        // any other type keeps whatever typeface the view already has.
        int viewType = message.getViewType();
        if (viewType != 3 && viewType != 15) {
            if (viewType != 1 && viewType != 12) {
                if (message.getViewType() == 5 || message.getViewType() == 6) {
                    // The stored message text is replaced here, so a deleted row never shows its
                    // original content even though the holder set it just before.
                    view.setText("This message was deleted");
                    view.setTypeface(view.getTypeface(), Typeface.ITALIC);
                }
            } else {
                view.setTypeface(view.getTypeface(), Typeface.NORMAL);
            }
        } else {
            view.setTypeface(view.getTypeface(), Typeface.BOLD);
        }
    }

    /**
     * Send new message.
     */
    public final void onSendClicked() {
        // While the progress bar is visible nothing is sent and the input text is kept, since the
        // return comes before the input is cleared.
        if (this.progressBar.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, "Please wait...", Toast.LENGTH_SHORT).show();
            return;
        }
        // Trimmed so whitespace-only input counts as empty; sendMessage then does nothing unless
        // an image is pending.
        final String msg = this.messageInput.getText().toString().trim();
        this.messageInput.setText("");
        // Returns either an empty array or exactly two entries, so reading index 1 below is valid
        // whenever length is above zero.
        final String[] senderInfo = getSenderInfo();
        // Despite the name, this value comes from getUserNameOrDefault and ends up in
        // Message.setSender, the display name, not in setSenderId.
        String senderId = AppUtils.getUserNameOrDefault(this);
        String senderImage = AppUtils.getProfilePic(this);
        // A business or special-account identity replaces the user's own name and picture; a
        // missing part becomes an empty string instead of falling back to the defaults.
        if (senderInfo.length > 0) {
            senderId = AppUtils.isNonEmpty(senderInfo[0]) ? senderInfo[0] : "";
            senderImage = AppUtils.isNonEmpty(senderInfo[1]) ? senderInfo[1] : "";
        }
        // The current time in milliseconds becomes the message key, its view id and the Firestore
        // document id, so two sends in the same millisecond would share a key.
        sendMessage(msg, senderImage, senderId, String.valueOf(System.currentTimeMillis()), new Message(),
                new HashMap<>(), new HashMap<>());
    }

    /**
     * Stores the message locally and remotely, shows it in the list and updates both chat rooms.
     */
    public final void sendMessage(final String msg, final String thumbnailFinal, final String senderIdFinal,
                                  final String messageKey, final Message message,
                                  final HashMap<String, Object> senderMap,
                                  final HashMap<String, Object> recipientMap) {
        // Adapter index 0 holds the newest item because the layout manager is reversed; every
        // insert below goes to index 0.
        final ItemAdapter adapter = this.chatAdapter;
        final String nowDateTime = DateTimes.nowDateTime();
        // An empty text still sends when an image is pending, and then "Photo" stands in as the
        // text and the chat list preview.
        if (!msg.isEmpty() || pendingImageUrl != null) {
            final String lastMsg = msg.isEmpty() ? "Photo" : msg;
            message.setSeen(false);
            message.setMessage(lastMsg);
            message.setDateTime(DateTimes.nowDateTime());
            message.setSenderId(currentUserId);
            message.setRecipientId(otherUserId);
            message.setSender(senderIdFinal);
            if (replyingTo != null) {
                message.setViewType(10);
                message.setQuotedMessage(replyingTo);
                replyingTo = null;
            } else {
                message.setViewType(3);
            }
            // Summary merged with otherUserId as the first key below, marked type 3, or 15 for an
            // image, and carrying the sender's display name and avatar.
            senderMap.put("dateTime", nowDateTime);
            senderMap.put("avatar", thumbnailFinal);
            senderMap.put("sender", senderIdFinal);
            senderMap.put("lastMessage", lastMsg);
            senderMap.put("viewType", 3);
            senderMap.put("senderId", currentUserId);
            // The server timestamp is filled in by Firestore on write, so ordering does not depend
            // on the device clock, unlike dateTime.
            senderMap.put("date", FieldValue.serverTimestamp());
            senderMap.put("recipientId", otherUserId);
            if (pendingImageUrl != null) {
                message.setViewType(15);
                message.setImageUrl(pendingImageUrl);
                senderMap.put("viewType", 15);
                senderMap.put("imageUrl", pendingImageUrl);
            }
            // Key and view id are the same string, which lets getItemById, replaceItemById and
            // removeItemById find the row by key.
            message.setKey(messageKey);
            message.setViewId(message.getKey());
            message.setChatKey(chatKey);
            // The local row is written before the duplicate check, so it is stored even when the
            // adapter already shows that key.
            DataStore.insert(message.toDAOMessage(), "messages");
            // A key already present in the adapter skips every list change, but the Firestore
            // writes below still run.
            if (adapter.getItemById(message.getKey()) == null) {
                message.setViewType(getMessageLayoutType(message));
                // A date header is inserted at index 0 first, so after the message is also
                // inserted at 0 the header sits at index 1, drawn above it in the reversed list.
                if (adapter.isEmpty()) {
                    final Message dateHeader = createDateHeader(message);
                    adapter.insertItem(0, dateHeader);
                } else {
                    // Item 0 can be a message or a header; both carry a dateTime. Example: item 0
                    // dated yesterday and a message sent today give sameDay false, so the list
                    // becomes [today's message, today's header, yesterday's message].
                    final String lastMessageDate = ((Message) adapter.getItem(0)).getDateTime();
                    final boolean sameDay = DateTimes.isSameDay(message.getDateTime(), lastMessageDate);
                    if (!sameDay) {
                        final Message dateHeader = createDateHeader(message);
                        adapter.insertItem(0, dateHeader);
                    }
                }
                // Sender id was set to currentUserId and seen to false above, so for a send this
                // first branch handles a list that is idle or still showing the newest item, and
                // the final branch handles a scrolled-away list.
                if (message.getSenderId().equals(currentUserId) && (!isScrolling || !hasScrolledDown())) {
                    adapter.insertItem(0, message);
                    messageList.scrollToPosition(0);
                } else if (message.isSeen() && isAtBottom()) {
                    adapter.insertItem(0, message);
                    messageList.scrollToPosition(0);
                } else if (!message.isSeen() && !hasScrolledDown() && isScrolling) {
                    adapter.insertItem(0, message);
                    messageList.scrollToPosition(0);
                } else if (message.isSeen() && !isScrolling) {
                    adapter.insertItem(0, message);
                    messageList.scrollToPosition(0);
                } else if (hasScrolledDown() && isScrolling) {
                    adapter.insertItem(0, message);
                }
            }

            // The message is written to both users' chat-room message collections and to the
            // shared chat document, all under the same key.
            FirestoreDataHandler.setNestedDocument(message, "users", currentUserId, "chatRooms", otherUserId, "messages", messageKey);
            FirestoreDataHandler.setNestedDocument(message, "users", otherUserId, "chatRooms", currentUserId, "messages", messageKey);
            FirestoreDataHandler.setSubdocument(message, "chats", chatKey, "messages", messageKey);
            // This summary is merged with otherUserId as the first key, so the other user's
            // chat-room entry gets the received type and the unread preview.
            FirestoreDataHandler.mergeUserMap(senderMap, otherUserId, "chatRooms", currentUserId);
            // The summary merged with currentUserId as first key uses type 2, or 11 for an image,
            // with otherUserName as sender.
            recipientMap.put("dateTime", nowDateTime);
            recipientMap.put("lastMessage", lastMsg);
            recipientMap.put("viewType", 2);
            recipientMap.put("senderId", otherUserId);
            recipientMap.put("date", FieldValue.serverTimestamp());
            recipientMap.put("recipientId", currentUserId);
            recipientMap.put("sender", otherUserName);
            if (pendingImageUrl != null) {
                recipientMap.put("imageUrl", pendingImageUrl);
                recipientMap.put("viewType", 11);
                // Clearing here, after both maps have copied the URL, keeps the next send from
                // reusing the image; clearing earlier would drop imageUrl from this map.
                pendingImageUrl = null;
            }
            FirestoreDataHandler.mergeUserMap(recipientMap, currentUserId, "chatRooms", otherUserId);
            // Only when the newest row is on screen are pending received messages marked seen and
            // the chat's unread count reset.
            if (isAtBottom()) {
                markMessagesSeen();
                markChatRead();
            }
            // Notifies the chat list screen with the sent message as the chat's last message.
            updateChatBroadcast(message);
            if (quotedMessageContainer.getVisibility() == View.VISIBLE)
                hideQuotedMessage();
            // Only the first send in an activity instance triggers a push; later sends rely on
            // whatever else delivers them.
            if (!notified) {
                notified = true;
                AppUtils.sendPushNotification(senderIdFinal, currentUserId, otherUserId, "", "");
            }
        }
    }

    /**
     * If loaded messages list is scrolled away from the newest item.
     * @return - true if the newest message is not the first visible item, false otherwise
     */
    public final boolean hasScrolledDown() {
        // With the reversed layout, position 0 is the newest message at the bottom of the screen,
        // so any other first visible position means the user has scrolled up into history;
        // isAtBottom is the exact opposite.
        return layoutManager.findFirstVisibleItemPosition() != 0;
    }

    /**
     * Hide the message to be replied to
     */
    public final void hideQuotedMessage() {
        replyingTo = null;
        // Measuring with zero specs, which are unspecified mode, gives the container's natural
        // size even before it has been laid out.
        quotedMessageContainer.measure(0, 0);
        int y = -quotedMessageContainer.getMeasuredHeight();
        quotedMessageContainer.measure(0, 0);
        int parentW = quotedMessageContainer.getMeasuredWidth();
        // The container is laid out entirely above its origin, from minus its height to 0, before
        // it becomes GONE.
        quotedMessageContainer.layout(0, y, parentW, 0);
        quotedMessageContainer.requestLayout();
        quotedMessageContainer.forceLayout();
        quotedMessageContainer.setVisibility(View.GONE);
        messageInput.setBackground(ContextCompat.getDrawable(this, R.drawable.background_input));
        // Buttons follow the same rule as the text watcher: attach for empty input, send for typed
        // text, now that no quote remains.
        if (messageInput.getText().toString().trim().isEmpty()) {
            LayoutUtils.show(attachButton);
            LayoutUtils.hide(sendButton);
        } else {
            LayoutUtils.show(sendButton);
            LayoutUtils.hide(attachButton);
        }
    }

    @Override
    public final void setupContent() {
        final Intent intent = getIntent();
        // The other user's id comes from the "senderId" extra and their display name from
        // "sender".
        otherUserId = intent.getStringExtra("senderId");
        otherUserName = intent.getStringExtra("sender");
        final String recipientId = intent.getStringExtra("recipientId");
        // An explicit recipient id in the Intent wins; otherwise the phone number saved under
        // "verifiedPhone" identifies the current user.
        if (AppUtils.isNonEmpty(recipientId)) currentUserId = recipientId;
        else currentUserId = PreferenceStore.getString(this, "App", "verifiedPhone");
        launchedFromNotification = intent.getBooleanExtra("launchedFromNotification", false);
        // Set here as well as in onResume so markMessagesSeen can update rows from the first
        // layout onward.
        isActive = true;
        this.picContainer = findViewById(R.id.picCon);
        this.quotedImage = findViewById(R.id.imageQuotedMessage);
        this.quotedTextView = findViewById(R.id.textQuotedMessage);
        this.messageInput = findViewById(R.id.input_message);
        this.sendButton = findViewById(R.id.send);
        this.attachButton = findViewById(R.id.attach);
        this.attachButton.setOnClickListener(new ChatMenuClickListener(this, 0));
        this.sendButton.setOnClickListener(new ChatMenuClickListener(this, 1));
        this.messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly one of attach and send is shown: attach while the trimmed input is
                // empty and no reply is being quoted, send otherwise.
                if (s.toString().trim().isEmpty() && quotedMessageContainer.getVisibility() != View.VISIBLE) {
                    LayoutUtils.show(attachButton);
                    LayoutUtils.hide(sendButton);
                } else {
                    LayoutUtils.show(sendButton);
                    LayoutUtils.hide(attachButton);
                }
            }
        });
        // Built only from the two ids, so both participants derive the same shared chat document
        // key whoever opens the chat.
        chatKey = AppUtils.pickLargerSuffix(otherUserId, currentUserId);
        final DAOChat daoChat = ChatUtils.loadSavedChat(otherUserId, currentUserId);
        if (daoChat != null) {
            lastMessage = daoChat.toChat().getLastChat();
        }
        setToolbarTitle(otherUserName);
        // Exposes which conversation is open through a static field, cleared again in onDestroy.
        activeSenderId = otherUserId;
        messageList = findViewById(R.id.list_view);
        this.quotedMessageContainer = findViewById(R.id.quoted_message_con);
        final ImageButton cancelButton = findViewById(R.id.cancelButton);
        senderLabel = findViewById(R.id.sender);
        final TextView noContent = findViewById(R.id.no_content);
        cancelButton.setOnClickListener(new ChatMenuClickListener(this, 2));
        messageList.setHasFixedSize(false);
        // Reverse layout plus stack-from-end puts adapter index 0, the newest message, at the
        // bottom and keeps the list anchored there.
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);
        messageList.setItemAnimator(new NoChangeAnimator());
        // The scroll listener receives this activity and code 3.
        messageList.addOnScrollListener(new com.fenrator.android.wagon.chat.ChatScrollListener(this, 3));
        // Each byte view type maps to a holder class and a row layout; the type stored on a
        // Message through getMessageLayoutType or createDateHeader selects the row used for it.
        final ViewTypeRegistry registry = new ViewTypeRegistry();
        registry.register((byte) 1, ReceivedHolder.class, R.layout.received_message_row);
        registry.register((byte) 3, ReceivedHolder.class, R.layout.received_message_row);
        registry.register((byte) 2, SentHolder.class, R.layout.sent_message_row);
        registry.register((byte) 4, HeaderHolder.class, R.layout.date_row);
        registry.register((byte) 5, SentHolder.class, R.layout.sent_message_row);
        registry.register((byte) 6, ReceivedHolder.class, R.layout.received_message_row);
        registry.register((byte) 8, ReceivedHolderQuoted.class, R.layout.quoted_received_message_row);
        registry.register((byte) 10, UnreadHolderQuoted.class, R.layout.quoted_received_message_row);
        registry.register((byte) 9, SentHolderQuoted.class, R.layout.quoted_sent_message_row);
        registry.register((byte) 7, DeletedForEveryOneHolder.class, R.layout.deleted_for_everyone_message_row);
        registry.register((byte) 11, SentImageHolder.class, R.layout.sent_image_row);
        registry.register((byte) 12, ReceivedImageHolder.class, R.layout.received_image_row);
        registry.register((byte) 15, ReceivedImageHolder.class, R.layout.received_image_row);
        registry.register((byte) 13, ReceivedImageHolderQuoted.class, R.layout.quoted_received_image_row);
        registry.register((byte) 16, UnseenImageHolderQuoted.class, R.layout.quoted_received_image_row);
        registry.register((byte) 14, SentImageHolderQuoted.class, R.layout.quoted_sent_image_row);
        registry.register((byte) 17, PayRequestSentHolderQuoted.class, R.layout.sent_payment_request_row);
        // The last registration, type 18 for received payment requests, is passed with the
        // registry when the adapter is created.
        chatAdapter = ItemAdapter.registerAndCreate(registry, (byte) 18,
                PayRequestReceivedHolderQuoted.class, R.layout.received_payment_request_row);
        // Clicks and long clicks on the child with id view inside each row are routed to
        // onItemClick and onItemLongClick.
        chatAdapter.longClickListeners.append(R.id.view, this);
        chatAdapter.setClickListener(R.id.view, this);
        messageList.setAdapter(chatAdapter);
        // The overload with RECEIVER_NOT_EXPORTED exists only from API 33; older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(this.messageReceiver, new IntentFilter("messageReceiver"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.messageReceiver, new IntentFilter("messageReceiver"));
        }
        // Asks ChatService to load messages for this pair; the "stopMessageListener" request in
        // onDestroy is its counterpart.
        final Intent intent2 = new Intent(this, ChatService.class);
        intent2.setAction("getMessages");
        intent2.putExtra("senderId", otherUserId);
        intent2.putExtra("phoneNumber", currentUserId);
        startService(intent2);
        View contentRoot = findViewById(android.R.id.content);
        // A global layout listener on the content root reports keyboard visibility changes to
        // ChatCallbacks with code 0.
        contentRoot.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardVisibilityListener(contentRoot, new ChatCallbacks(this, 0)));
        // Date headers (4) and deleted-for-everyone rows (7) are the types handed to
        // SwipeReplyCallback. A swipe ends in onSwipeReply.
        ArrayList<Integer> viewTypes = new ArrayList<>();
        viewTypes.add(4);
        viewTypes.add(7);
        SwipeReplyCallback callback = new SwipeReplyCallback(
                App.appContext, NewChatActivity.this, viewTypes
        );
        // Attaching the helper enables swipe gestures on rows; SwipeReplyCallback reports them
        // through onSwipeReply.
        new ItemTouchHelper(callback).attachToRecyclerView(messageList);
    }

    public final void showPinDialog(String paymentMethod, SubmitCallback callback) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View dialogLayout = LayoutInflater.from(this).inflate(R.layout.enter_amount_dialog, null, false);
        final TextInputLayout pinIn = dialogLayout.findViewById(R.id.amount);
        // The PIN field is prepared by AppUtils.setPinInput before the dialog is built.
        AppUtils.setPinInput(pinIn);
        dialogBuilder.setView(dialogLayout).setTitle("Your PIN").setPositiveButton(
                "CONTINUE",
                new DialogDismissListener(16)
        ).setNegativeButton(
                "CANCEL",
                new DialogDismissListener(17)
        );
        // AlertDialog buttons exist only after show(), so the positive button can be looked up and
        // rewired only after this call.
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        // The positive button's listener is replaced after show(), overriding the one given to the
        // builder. The PIN is handled by DialogClickListener2 rather than by the default dismiss.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new DialogClickListener2(
                this,
                pinIn,
                paymentMethod,
                callback,
                dialog,
                4
        ));
    }

    /**
     * The subtitle is the message's dateTime formatted as a time in the device's 12 or 24 hour
     * setting.
     */
    public final void openPhoto(String url, String title, String subTitle) {
        startActivity(new Intent(NewChatActivity.this, PhotoActivity.class)
                .putExtra("url", url).putExtra(
                        "title", title
                ).putExtra(
                        "subtitle",
                        DateTimes.formatTime(subTitle, DateFormat.is24HourFormat(App.appContext))
                ));
    }

    /**
     * Open product with itemId
     * @param itemId - product id to open
     * @param sellerId - seller of the product
     */
    public final void openProduct(String itemId, String sellerId) {
        startActivity(new Intent(NewChatActivity.this, ProductDetail.class).putExtra(
                "justProduct",
                true
        ).putExtra("sellerId", sellerId).putExtra("itemId", itemId));
    }

    /**
     * Set message to be replied to
     * @param messageToQuote - the message to be replied to
     */
    public final void quoteMessage(final Message messageToQuote) {
        // Focus plus an implicit soft-input request brings up the keyboard so the reply can be
        // typed at once.
        messageInput.requestFocus();
        final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(messageInput, InputMethodManager.SHOW_IMPLICIT);
        quotedTextView.setText(messageToQuote.getMessage());
        // The thumbnail area appears only when the quoted message has an image URL; text-only
        // quotes hide it.
        if (AppUtils.isNonEmpty(messageToQuote.getImageUrl())) {
            picContainer.setVisibility(View.VISIBLE);
            AppUtils.loadImageFromUrlSafe(quotedImage.getContext(), messageToQuote.getImageUrl(), quotedImage);
        } else {
            picContainer.setVisibility(View.GONE);
        }
        // Stored here and consumed by the next sendMessage, which attaches it as the quoted
        // message.
        replyingTo = messageToQuote;
        // Label is "You" for the user's own messages and the other user's name for everything
        // else.
        if (messageToQuote.getSenderId().equals(currentUserId)) {
            senderLabel.setText("You");
        } else {
            senderLabel.setText(otherUserName);
        }
        // ChatUiRunnable code 2 is posted after 50 ms only when the quote container is hidden; an
        // already visible container just gets its content updated.
        if (quotedMessageContainer.getVisibility() == View.GONE){
            new Handler().postDelayed(new ChatUiRunnable(this, 2), 50L);
        }
    }

    public final void requestPayment(final Message message) {
        // A payment needs a stored email that matches Android's email pattern; without one the
        // user is asked for an address instead.
        final String email = PreferenceStore.getString(this, "App", "userEmail");
        if (AppUtils.isNonEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            // The payment reference joins a fixed "7777" prefix, the chat key and the message key,
            // tying the payment to one request message.
            final String reference = "7777" + chatKey + message.getKey();
            // Set before launching so onResume, on return from PaymentActivity, reads its static
            // result exactly once.
            paymentInProgress = true;
            startActivity(new Intent(NewChatActivity.this, PaymentActivity.class).putExtra(
                    "email",
                    email).putExtra("amount", message.getPaymentRequestAmount()
            ).putExtra("reference", reference));
        } else {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            final View dialogLayout = LayoutInflater.from(this).inflate(R.layout.input_dialog, null, false);
            final TextInputLayout amountIn = dialogLayout.findViewById(R.id.amount);
            dialogBuilder.setView(dialogLayout).setTitle("Your email address").setPositiveButton(
                    "CONTINUE",
                    new DialogDismissListener(11)
            ).setNegativeButton(
                    "CANCEL",
                    new DialogDismissListener(12)
            );
            final AlertDialog dialog = dialogBuilder.create();
            // As in showPinDialog, the positive button is replaced after show();
            // ActionClickListener receives the email field, the dialog and the request message.
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(
                    this,
                    amountIn,
                    dialog,
                    message,
                    6
            ));
        }
    }

    /**
     * Resets the current user's own chat-room entry for the other user to type 2 with no unread
     * messages, then mirrors that in the locally saved chat.
     */
    public final void markChatRead() {
        final HashMap<String, Object> unreadCountZero = new HashMap<>();
        unreadCountZero.put("viewType", 2);
        unreadCountZero.put("unreadCount", 0);
        FirestoreDataHandler.mergeSubdocument(unreadCountZero, "users", currentUserId, "chatRooms", otherUserId);
        // The local update and the ChatService "removeFromUnseenChats" request happen only when a
        // saved chat exists for the pair.
        final DAOChat daoChat = ChatUtils.loadSavedChat(otherUserId, currentUserId);
        if (daoChat != null) {
            final Chat chat = daoChat.toChat();
            chat.setUnreadCount(0);
            // Item 0 is the newest row, so it becomes the chat's last message; an empty list keeps
            // the saved value.
            if (!chatAdapter.isEmpty()) {
                chat.setLastChat((Message) chatAdapter.getItem(0));
            }
            ChatUtils.saveChat(chat);
            final String key = otherUserId;
            final Intent serviceIntent = new Intent(this, ChatService.class);
            serviceIntent.setAction("removeFromUnseenChats");
            serviceIntent.putExtra("key", key);
            serviceIntent.putExtra("userId", currentUserId);
            startService(serviceIntent);
        }
    }

    /**
     * True when the newest message, adapter position 0, is the first visible item in the reversed
     * list.
     */
    public final boolean isAtBottom() {
        return layoutManager.findFirstVisibleItemPosition() == 0;
    }

    /**
     * Saves a new last message and zero unread count for the local chat; dateTime is replaced only
     * when the message has a Date, otherwise the old value stays.
     */
    public final void updateChatLastMessage(final Message lastMessage) {
        final DAOChat daoChat = ChatUtils.loadSavedChat(otherUserId, currentUserId);
        if (daoChat != null) {
            final Chat chat = daoChat.toChat();
            chat.setUnreadCount(0);
            chat.setLastChat(lastMessage);
            if (lastMessage.getDate() != null) {
                calendar.setTime(lastMessage.getDate());
                chat.setDateTime(DateTimes.formatCalendar(calendar));
            }
            ChatUtils.saveChat(chat);
        }
    }

    /**
     * Marks every collected unseen message seen in the adapter, in Firestore and in the local
     * store, then empties the list.
     */
    public final void markMessagesSeen() {
        // Set before the loop so later unseen arrivals can be shown with seen layouts while the
        // user sits at the newest row.
        allSeen = true;
        final ArrayList<Message> unseenMessages = this.unseenMessages;
        if (!unseenMessages.isEmpty()) {
            for (final Message message : unseenMessages) {
                // Seen is set before the type is recomputed, so a received text or image message
                // gets one of the seen layouts 13, 8, 12 or 1 instead of an unseen one.
                message.setSeen(true);
                // Adapter rows are touched only while the screen is active; Firestore and the
                // local store are updated either way.
                if (isActive) {
                    message.setViewType(getMessageLayoutType(message));
                    chatAdapter.replaceItemById(message.getKey(), message);
                }
                // Seen is merged into the current user's chat-room copy and the shared chat copy;
                // the other user's chat-room copy is not written here.
                final HashMap<String, Object> seenMap = new HashMap<>();
                seenMap.put("seen", true);
                seenMap.put("seenAt", FieldValue.serverTimestamp());
                FirestoreDataHandler.mergeNestedDocument(seenMap, "users", currentUserId, "chatRooms", otherUserId, "messages", message.getKey());
                FirestoreDataHandler.mergeSubdocument(seenMap, "chats", chatKey, "messages", message.getKey());
                // The local row is found by key and overwritten with the updated message; if no
                // row exists, the local update is skipped.
                final DAOMessage daoMessage = (DAOMessage) DataStore.findFirst(
                        "messages", new String[]{"key"}, new String[]{message.getKey()}, DAOMessage.class
                );
                if (daoMessage != null)
                    DataStore.update(
                            "messages", daoMessage.getId(), message.toDAOMessage()
                    );
            }
        }
        // Cleared even when nothing was processed, so the next batch starts empty.
        unseenMessages.clear();
    }

    @Override
    public final void onItemClick(View v, ListItem item) {
        // Branches are tried in order: the message's own image, then a quoted image, then a
        // payment request; text messages without any of these do nothing.
        final Message message = (Message) item;
        // An image linked to a product opens the product screen; a plain image opens the photo
        // viewer titled "You" or the sender's name.
        if (AppUtils.isNonEmpty(message.getImageUrl())) {
            final String name = message.getSender();
            final String title = message.getSenderId().equalsIgnoreCase(currentUserId) ? "You" : name;
            if (AppUtils.isNonEmpty(message.getItemId())) {
                openProduct(message.getItemId(), message.getSellerId());
            } else {
                openPhoto(message.getImageUrl(), title, message.getDateTime());
            }
        } else if (message.getQuotedMessage() != null && AppUtils.isNonEmpty(message.getQuotedMessage().getImageUrl())) {
            // Clicking a reply that quotes an image opens that quoted image or its product, titled
            // from the quoted message's sender.
            final Message quoted = message.getQuotedMessage();
            final String name = quoted.getSender();
            final String title = quoted.getSenderId().equalsIgnoreCase(currentUserId) ? "You" : name;
            if (AppUtils.isNonEmpty(quoted.getItemId())) {
                openProduct(quoted.getItemId(), quoted.getSellerId());
            } else {
                openPhoto(quoted.getImageUrl(), title, quoted.getDateTime());
            }
        } else if (message.isPaymentRequest()) {
            // The side that did not create the request can pay; when the request is already paid,
            // a two-item list is shown and ChatPaymentDialogListener handles the choice.
            if (!currentUserId.equalsIgnoreCase(message.getSenderId())) {
                if (message.getPaymentRequestStatus().equalsIgnoreCase("Paid")) {
                    final String[] menuItems = new String[]{"Pay", "View receipt"};
                    final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                    dialogBuilder.setItems(menuItems, new ChatPaymentDialogListener(this, menuItems, message, 12));
                    dialogBuilder.show();
                } else {
                    requestPayment(message);
                }
            } else if (message.getPaymentRequestStatus().equalsIgnoreCase("Paid")) {
                // The request's creator sees a receipt image if there is one, otherwise a dialog
                // with the reference number; a paid request with neither does nothing.
                if (AppUtils.isNonEmpty(message.getPaymentReceiptUrl())) {
                    final String name = message.getSender();
                    openPhoto(message.getPaymentReceiptUrl(), name, message.getDateTime());
                } else if (AppUtils.isNonEmpty(message.getPaymentReceiptRef())) {
                    final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                    dialogBuilder.setMessage(
                            "Payment reference number: " + message.getPaymentReceiptRef()
                    ).setTitle("Reference number");
                    dialogBuilder.show();
                }
            }
        }
    }

    /**
     * Returns a business identity: the vendor's restaurant name and avatar, or the fixed customer
     * service name, with missing parts as empty strings, or an empty array when neither part is
     * available.
     */
    public final String[] getSenderInfo() {
        String businessName;
        String thumbnail;
        // The vendor-handler flag in the "App" preferences makes the restaurant found by the
        // current user's wallet id the sender identity.
        if (App.appContext.getSharedPreferences("App", MODE_PRIVATE).getBoolean("isVendorHandler", false)) {
            final Restaurant restaurant = AppUtils.findRestaurantByWalletId(this, currentUserId);
            if (restaurant != null) {
                businessName = restaurant.getName();
                thumbnail = restaurant.getAvatarUrl();
                if (thumbnail == null) thumbnail = "";
            } else {
                businessName = null;
                thumbnail = null;
            }
        } else if ("+2340000000000".equals(currentUserId)) {
            // For this one fixed account id, a User is built with the name "Customer service" and
            // an empty picture, so the result is ["Customer service", ""].
            final User user = new User();
            user.setName("Customer service");
            user.setUsername("Customer service");
            user.setPhoneNumber("+2340000000000");
            user.setProfilePicUrl("");
            businessName = user.getUsername();
            thumbnail = user.getProfilePicUrl();
        } else {
            businessName = null;
            thumbnail = null;
        }
        // Example: a restaurant with a name and a null avatar has its thumbnail turned into "", so
        // the third branch returns [name, ""].
        if (AppUtils.isNonEmpty(thumbnail) && AppUtils.isNonEmpty(businessName)) {
            return new String[]{businessName, thumbnail};
        } else if (AppUtils.isNonEmpty(thumbnail) && !AppUtils.isNonEmpty(businessName)) {
            return new String[]{"", thumbnail};
        } else if (!AppUtils.isNonEmpty(thumbnail) && AppUtils.isNonEmpty(businessName)) {
            return new String[]{businessName, ""};
        } else {
            // An empty array tells onSendClicked to keep the user's own name and profile picture.
            return new String[]{};
        }
    }

    /**
     * Date rows are Messages with type 4 whose key and view id are the dateTime string; they are
     * not selectable.
     */
    public final Message createDateHeader(Message message) {
        final Message header = new Message();
        header.setDateTime(message.getDateTime());
        header.setViewType(4);
        // Using dateTime as the key means two headers with the same dateTime would share an id in
        // the adapter.
        header.setKey(header.getDateTime());
        header.setViewId(header.getDateTime());
        header.setSelectable(false);
        return header;
    }

    public final int getMessageLayoutType(final Message message) {
        // Own messages map to 5 deleted, 17 payment request, 14 quoted image, 9 quoted text, 11
        // image and 2 plain text, with no side effects.
        if (message.getSenderId().equals(currentUserId)) {
            if (message.isDeletedForEveryOne()) {
                return 5;
            } else if (message.isPaymentRequest()) {
                return 17;
            } else {
                if (message.getQuotedMessage() != null) {
                    if (AppUtils.isNonEmpty(message.getQuotedMessage().getImageUrl())) {
                        return 14;
                    } else {
                        return 9;
                    }
                } else {
                    if (AppUtils.isNonEmpty(message.getImageUrl())) {
                        return 11;
                    } else {
                        return 2;
                    }
                }
            }
        } else {
            // Every received branch except an already seen plain message adds the message to
            // unseenMessages once, so this method both classifies and records.
            if (message.isDeletedForEveryOne()) {
                if (!message.isSeen() && !unseenMessages.contains(message) && !message.isSeen()) {
                    unseenMessages.add(message);
                }
                return 6;
            } else if (message.isPaymentRequest()) {
                if (!message.isSeen() && !unseenMessages.contains(message) && !message.isSeen()) {
                    unseenMessages.add(message);
                }
                return 18;
            } else if (!message.isSeen()) {
                // The contains check keeps a message from being queued twice when it is bound or
                // re-typed again.
                if (!unseenMessages.contains(message) && !message.isSeen()) {
                    unseenMessages.add(message);
                }
                // After markMessagesSeen has run and the newest row is visible, an unseen arrival
                // is shown with the seen layouts at once.
                if (allSeen && isAtBottom()) {
                    return pickLayoutType(message, 13, 8, 12, 1);
                }
                // Example: a received unseen plain text while the user reads history gives 3,
                // which applyMessageStyle shows in bold.
                return pickLayoutType(message, 16, 10, 15, 3);
            } else {
                // Already seen received messages use the seen set: 13 quoted image, 8 quoted text,
                // 12 image, 1 plain text.
                return pickLayoutType(message, 13, 8, 12, 1);
            }
        }
    }

    /**
     * Chooses among four ids by content, quoted image first, then quoted text, then image, then
     * plain; callers pass either the set 16, 10, 15, 3 or the set 13, 8, 12, 1, whatever the
     * parameter names say.
     */
    public static int pickLayoutType(
            Message message,
            int unseenImageQuotedId,
            int unseenTextQuotedId,
            int unseenImageId,
            int unseenTextId
    ) {
        if (message.getQuotedMessage() != null) {
            if (AppUtils.isNonEmpty(message.getQuotedMessage().getImageUrl())) {
                return unseenImageQuotedId;
            } else {
                return unseenTextQuotedId;
            }
        } else {
            if (AppUtils.isNonEmpty(message.getImageUrl())) {
                return unseenImageId;
            } else {
                return unseenTextId;
            }
        }
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_new_chat;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 203 with a result Intent starts an upload of the cropped image; every other
        // result goes to the superclass.
        if (requestCode == 203 && intent != null) {
            Uri uri = CropImage.getActivityResult(intent).getUri();
            if (uri != null) {
                setLoading(true);
                // The file name is the current user's id plus a generated code with ".jpg", stored
                // under "media/images".
                String name = currentUserId + AppUtils.generateCode();
                new ItemEventHandler(this, 16).uploadFile(uri, "media/images", name + ".jpg");
            }
        } else {
            // A request 203 with a null Intent also reaches this call, but one with a null crop
            // URI does not and is dropped.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public final void onBackPressed() {
        // When opened from a notification, back starts GeneralHome and finishes this screen
        // instead of the default back behaviour.
        if (launchedFromNotification) {
            startActivity(new Intent(this, GeneralHome.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        // Static flags are reset first so other code reading them stops treating this chat as
        // open.
        isResumed = false;
        isActive = false;
        activeSenderId = null;
        // Messages still unseen when the screen closes are marked seen and the chat read; the
        // broadcast passes null so the chat keeps its stored last message.
        if (!unseenMessages.isEmpty()) {
            markMessagesSeen();
            markChatRead();
            updateChatBroadcast(null);
        }
        // Ends the message listener started by the "getMessages" request in setupContent.
        final Intent stopIntent = new Intent(this, ChatService.class);
        stopIntent.setAction("stopMessageListener");
        startService(stopIntent);
        // Matches the registration in setupContent; the receiver must be unregistered before the
        // activity is gone.
        unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Lets markMessagesSeen skip adapter updates while another screen is in front.
        isActive = false;
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        isResumed = true;
        // otherUserId must have at least five characters and end in digits; otherwise substring or
        // parseInt throws here.
        final String notId = otherUserId;
        // the chat's notification id is the last five digits of the sender id
        final int notificationId = Integer.parseInt(notId.substring(notId.length() - 5));
        NotificationManagerCompat.from(this).cancel(null, notificationId);
        isActive = true;
        // Runs once per payment launch: the flag is cleared before the result is read, so a later
        // resume does nothing.
        if (paymentInProgress) {
            paymentInProgress = false;
            // The result is read from PaymentActivity's static fields, not from an activity
            // result.
            final int resultCode = PaymentActivity.resultCode;
            // Success, from the payment library's code or 111, posts ChatUiRunnable code 0 after
            // one second; error, from its code or 222, shows the stored error text; any other code
            // shows nothing.
            if (resultCode == RavePayActivity.RESULT_SUCCESS || resultCode == 111) {
                new Handler().postDelayed(new ChatUiRunnable(this, 0), 1000L);
            } else if (resultCode == RavePayActivity.RESULT_ERROR || resultCode == 222){
                Toast.makeText(this, PaymentActivity.errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final String getScreenTitle() {
        return otherUserName == null ? "Chat" : otherUserName;
    }

    /**
     * Sends the app-internal "chatsReceiver" broadcast with the saved chat as JSON; nothing is
     * sent when no local chat exists for the pair.
     */
    public final void updateChatBroadcast(final Message lastMessage) {
        final DAOChat daoChat = ChatUtils.loadSavedChat(otherUserId, currentUserId);
        if (daoChat != null) {
            final Chat chat = daoChat.toChat();
            // The unread count is zeroed only in the broadcast copy, not in the saved chat.
            chat.setUnreadCount(0);
            if (lastMessage != null) chat.setLastChat(lastMessage);
            final Intent intent = new Intent("chatsReceiver");
            intent.putExtra("action", "chatModified");
            intent.putExtra("chat", JsonUtils.toJson(chat));
            intent.putExtra("from", "From chat activity");
            // Setting the package limits delivery to receivers in this app.
            intent.setPackage(App.appContext.getPackageName());
            sendBroadcast(intent);
        }
    }

    /**
     * Removes a message for the current user only: from the adapter, from the current user's
     * chat-room copy in Firestore and from the local store, fixing the chat's last message and any
     * emptied date row.
     */
    public final void deleteMessage(final Message message) {
        ArrayList<String> deleteList = message.getDeleteForMe();
        if (deleteList == null) deleteList = new ArrayList<>();
        deleteList.add(currentUserId);
        final HashMap<String, Object> deleteMap = new HashMap<>();
        deleteMap.put("deleteForMe", deleteList);
        final ItemAdapter adapter = this.chatAdapter;
        // Reads adapter item 0, so the adapter must hold at least one item; a match means the
        // newest message is being deleted.
        boolean isLastItem = ((Message) adapter.getItem(0)).getKey().equals(message.getKey());
        if (isLastItem) {
            // The next older non-header row becomes the chat's last message; date rows with type 4
            // are skipped.
            if (adapter.getItemCount() > 1) {
                Message lastMessage = null;
                for (int i = 1; i < adapter.getItemCount(); i++) {
                    final Message item = (Message) adapter.getItem(i);
                    if (item.getViewType() != 4) {
                        lastMessage = (Message) adapter.getItem(i);
                        break;
                    }
                }
                final boolean lastMessageIsNull = lastMessage == null;
                if (!lastMessageIsNull) {
                    updateChatLastMessage(lastMessage);
                    updateChatBroadcast(lastMessage);
                } else {
                    // When only date rows would remain, the deleted message itself, with its text
                    // blanked, is stored as last message so the chat shows an empty preview.
                    message.setMessage("");
                    updateChatLastMessage(message);
                    updateChatBroadcast(message);
                }
            } else {
                // The only row in the list leaves nothing to fall back on, so the same blank-text
                // rule applies.
                message.setMessage("");
                updateChatLastMessage(message);
                updateChatBroadcast(message);
            }
        }
        // The index is taken before removal so the row that slides into it afterwards can be
        // checked for an orphaned date header.
        final int messageIndex = adapter.getItems().indexOf(message);
        adapter.removeItemById(message.getViewId());
        // Only the current user's chat-room copy is deleted; the other user's copy and the shared
        // chat copy are not touched here.
        FirestoreDataHandler.deleteNestedDocument("users", currentUserId, "chatRooms", otherUserId, "messages", message.getKey());
        final DAOMessage daoMessage = (DAOMessage) DataStore.findFirst(
                "messages", new String[]{"key"}, new String[]{message.getKey()}, DAOMessage.class
        );
        // The local row is found by key, then deleted by its numeric id; an SQLException is
        // printed and the rest still runs.
        if (daoMessage != null) {
            final int id = daoMessage.getId();
            try {
                DataStore.database.delete("messages", "id =?", new String[]{String.valueOf(id)});
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // After removal, the row at the old index is the next older one; a header there with no
        // message between it and the newer side means its day is empty.
        if (messageIndex >= 0 && messageIndex < adapter.getItemCount()) {
            final Message nextMessage = (Message) adapter.getItem(messageIndex);
            // Example: [m3, header today, m2, header yesterday] deleting m2 at index 2 leaves a
            // header at 2 and a header at 1, so the yesterday header is removed as well.
            final boolean dayEmptied = messageIndex == 0 || ((Message) adapter.getItem(messageIndex - 1)).getViewType() == 4;
            if (nextMessage.getViewType() == 4 && dayEmptied) adapter.removeItemById(nextMessage.getKey());
        }
        // ChatService is told the chat with this user changed, keyed by otherUserId.
        final Intent updateIntent = new Intent(this, ChatService.class);
        updateIntent.setAction("chatUpdated");
        updateIntent.putExtra("key", otherUserId);
        startService(updateIntent);
    }

    @Override
    public final int getItemViewType(final int position) {
        // A deleted-for-everyone message always reports 7, whatever type is stored on it; all
        // others report their stored type.
        final Message message = (Message) chatAdapter.getItem(position);
        if (message.isDeletedForEveryOne()) return 7;
        return message.getViewType();
    }

    @Override
    public final void onItemLongClick(final View view, final ListItem item) {
        final Message message = (Message) item;
        // Rows whose view id equals this fixed account string get no menu at all.
        if (!message.getViewId().equals("+2340000000000")) {
            final PopupMenu popupMenu = new PopupMenu(this, view);
            popupMenu.setForceShowIcon(true);
            // Reply and Copy are offered only for messages not deleted for everyone, and Copy only
            // when there is no image; Delete is always offered.
            if (!message.isDeletedForEveryOne()) {
                popupMenu.getMenu().add("Reply").setIcon(R.drawable.ic_reply);
                if (!AppUtils.isNonEmpty(message.getImageUrl())) {
                    popupMenu.getMenu().add("Copy").setIcon(R.drawable.ic_copy);
                }
            }
            // The menu choice is handled by TaggedHandler with this activity, the menu, the
            // message and code 19.
            popupMenu.getMenu().add("Delete").setIcon(R.drawable.ic_bin);
            popupMenu.setOnMenuItemClickListener(new TaggedHandler(this, popupMenu, message, 19));
            popupMenu.show();
        }
    }

    @Override
    public final void onSwipeReply(int position) {
        // The swiped row is quoted through the same path as the Reply menu.
        quoteMessage((Message) chatAdapter.getItem(position));
        // Send is forced visible even with empty input, as the text watcher does while a quote is
        // shown.
        LayoutUtils.show(sendButton);
        LayoutUtils.hide(attachButton);
    }

    @Keep
    public static class ReceivedHolder extends Holders.BaseDataViewHolder<Message> {
        private final MaterialTextView date;
        private final TextView messageView;
        private final View view;

        public ReceivedHolder(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            messageView = view.findViewById(R.id.text_message);
            this.view = view.findViewById(R.id.view);
        }

        @Override
        public void onBind(Message message) {
            // Selection state comes from the base holder, letting the row's background reflect
            // selection.
            view.setSelected(isSelected());
            messageView.setText(message.getMessage());
            NewChatActivity.applyMessageStyle(messageView, message);
            final MaterialTextView date = this.date;
            final String dateTime = message.getDateTime();
            // The row shows only the time of day in the device's 12 or 24 hour setting; the day
            // appears in the date header row.
            date.setText(DateTimes.formatTime(dateTime, DateFormat.is24HourFormat(App.appContext)));
        }
    }

    /**
     * Same binding as ReceivedHolder; it is registered for types 2 and 5 with the sent row layout.
     */
    @Keep
    public static class SentHolder extends Holders.BaseDataViewHolder<Message> {
        private final MaterialTextView date;
        private final View view;
        private final TextView messageView;

        public SentHolder(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            this.view = view.findViewById(R.id.view);
            messageView = view.findViewById(R.id.text_message);
        }

        @Override
        public void onBind(Message message) {
            view.setSelected(isSelected());
            messageView.setText(message.getMessage());
            NewChatActivity.applyMessageStyle(messageView, message);
            final MaterialTextView date = this.date;
            final String dateTime = message.getDateTime();
            date.setText(DateTimes.formatTime(dateTime, DateFormat.is24HourFormat(App.appContext)));
        }
    }

    @Keep
    public static class HeaderHolder extends Holders.BaseDataViewHolder<Message> {
        private final TextView header;

        public HeaderHolder(View view) {
            super(view);
            header = view.findViewById(R.id.text1);
        }

        @Override
        public void onBind(Message message) {
            // Header rows show a relative day label for the header's dateTime, centred.
            header.setGravity(Gravity.CENTER);
            header.setText(DateTimes.formatRelativeDay(message.getDateTime(), DateFormat.is24HourFormat(App.appContext)));
        }
    }

    @Keep
    public static class ReceivedHolderQuoted extends Holders.BaseDataViewHolder<Message> {
        private final MaterialTextView date;
        private final TextView messageView;
        private final View view;
        private final TextView sender;
        private final TextView quoted;

        public ReceivedHolderQuoted(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            messageView = view.findViewById(R.id.text_message);
            this.view = view.findViewById(R.id.view);
            sender = view.findViewById(R.id.sender);
            quoted = view.findViewById(R.id.textQuotedMessage);
        }

        @Override
        public void onBind(Message message) {
            final Message quotedMessage = message.getQuotedMessage();
            // Needs a non-null quoted message; getMessageLayoutType only picks quoted types when
            // one is present.
            if (quotedMessage.getSenderId().equals(NewChatActivity.currentUserId)) {
                sender.setText("You");
            } else {
                sender.setText(NewChatActivity.otherUserName);
            }
            quoted.setText(quotedMessage.getMessage());
            messageView.setText(message.getMessage());
            NewChatActivity.applyMessageStyle(messageView, message);
            final MaterialTextView date = this.date;
            final String dateTime = message.getDateTime();
            date.setText(DateTimes.formatTime(dateTime, DateFormat.is24HourFormat(App.appContext)));
        }
    }

    @Keep
    public static class UnreadHolderQuoted extends Holders.BaseDataViewHolder<Message> {
        private final View view;
        private final MaterialTextView date;
        private final TextView messageView;
        private final TextView sender;
        private final TextView quoted;

        public UnreadHolderQuoted(View view) {
            super(view);
            this.view = view.findViewById(R.id.view);
            date = view.findViewById(R.id.date);
            messageView = view.findViewById(R.id.text_message);
            sender = view.findViewById(R.id.sender);
            quoted = view.findViewById(R.id.textQuotedMessage);
        }

        @Override
        public void onBind(Message message) {
            final Message quotedMessage = message.getQuotedMessage();
            // Same binding as ReceivedHolderQuoted; it is registered for type 10, so unread quoted
            // replies get bold text from applyMessageStyle.
            if (quotedMessage.getSenderId().equals(NewChatActivity.currentUserId)) {
                sender.setText("You");
            } else {
                sender.setText(NewChatActivity.otherUserName);
            }
            quoted.setText(quotedMessage.getMessage());
            messageView.setText(message.getMessage());
            NewChatActivity.applyMessageStyle(messageView, message);
            final MaterialTextView date = this.date;
            final String dateTime = message.getDateTime();
            date.setText(DateTimes.formatTime(dateTime, DateFormat.is24HourFormat(App.appContext)));
        }
    }

    @Keep
    public static class SentHolderQuoted extends Holders.BaseDataViewHolder<Message> {
        private final MaterialTextView date;
        private final View view;
        private final TextView messageView;
        private final TextView sender;
        private final TextView quoted;

        public SentHolderQuoted(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            this.view = view.findViewById(R.id.view);
            messageView = view.findViewById(R.id.text_message);
            sender = view.findViewById(R.id.sender);
            quoted = view.findViewById(R.id.textQuotedMessage);
        }

        @Override
        public void onBind(Message message) {
            final Message quotedMessage = message.getQuotedMessage();
            if (quotedMessage.getSenderId().equals(NewChatActivity.currentUserId)) {
                sender.setText("You");
            } else {
                sender.setText(NewChatActivity.otherUserName);
            }
            quoted.setText(quotedMessage.getMessage());
            // Unlike the received quoted holders, no text style is applied to sent quoted rows.
            view.setSelected(isSelected());
            messageView.setText(message.getMessage());
            final MaterialTextView date = this.date;
            final String dateTime = message.getDateTime();
            date.setText(DateTimes.formatTime(dateTime, DateFormat.is24HourFormat(App.appContext)));
        }
    }

    @Keep
    public static class DeletedForEveryOneHolder extends Holders.BaseDataViewHolder<Message> {
        private final MaterialTextView date;
        private final View view;
        private final TextView messageView;
        private final LinearLayout deletedReceivedCon;
        private final LinearLayout deletedSentCon;

        public DeletedForEveryOneHolder(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            this.view = view.findViewById(R.id.view);
            messageView = view.findViewById(R.id.text_message);
            deletedReceivedCon = view.findViewById(R.id.deletedReceivedCon);
            deletedSentCon = view.findViewById(R.id.deletedSentCon);
        }

        @Override
        public void onBind(Message message) {
            // One layout serves both sides: the sent or received container is shown according to
            // who sent the message.
            if (message.getSenderId().equals(NewChatActivity.currentUserId)) {
                deletedReceivedCon.setVisibility(View.GONE);
                deletedSentCon.setVisibility(View.VISIBLE);
            } else {
                deletedSentCon.setVisibility(View.GONE);
                deletedReceivedCon.setVisibility(View.VISIBLE);
            }
            view.setSelected(isSelected());
            // The fixed deleted text is shown instead of the stored message text.
            messageView.setText("This message was deleted");
            final MaterialTextView date = this.date;
            final String dateTime = message.getDateTime();
            date.setText(DateTimes.formatTime(dateTime, DateFormat.is24HourFormat(App.appContext)));
        }
    }

    @Keep
    public static class SentImageHolder extends Holders.BaseDataViewHolder<Message> {
        private final MaterialTextView date;
        private final View view;
        private final ImageView image;

        public SentImageHolder(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            this.view = view.findViewById(R.id.view);
            image = view.findViewById(R.id.picture_message);
        }

        @Override
        public void onBind(Message message) {
            view.setSelected(isSelected());
            // Only the image and time are bound; image rows show no caption text.
            AppUtils.loadImageFromUrlSafe(image.getContext(), message.getImageUrl(), image);
            final MaterialTextView date = this.date;
            final String dateTime = message.getDateTime();
            date.setText(DateTimes.formatTime(dateTime, DateFormat.is24HourFormat(App.appContext)));
        }
    }

    @Keep
    public static class ReceivedImageHolder extends Holders.BaseDataViewHolder<Message> {
        private final MaterialTextView date;
        private final ImageView image;
        private final View view;

        public ReceivedImageHolder(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            image = view.findViewById(R.id.picture_message);
            this.view = view.findViewById(R.id.view);
        }

        @Override
        public void onBind(Message message) {
            view.setSelected(isSelected());
            // Registered for types 12 and 15, seen and unseen received images, which bind
            // identically.
            AppUtils.loadImageFromUrlSafe(image.getContext(), message.getImageUrl(), image);
            final MaterialTextView date = this.date;
            final String dateTime = message.getDateTime();
            date.setText(DateTimes.formatTime(dateTime, DateFormat.is24HourFormat(App.appContext)));
        }
    }

    @Keep
    public static class ReceivedImageHolderQuoted extends Holders.BaseDataViewHolder<Message> {
        private final MaterialTextView date;
        private final TextView messageView;
        private final View view;
        private final TextView sender;
        private final ImageView imageQuotedMessage;

        public ReceivedImageHolderQuoted(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            messageView = view.findViewById(R.id.text_message);
            this.view = view.findViewById(R.id.view);
            sender = view.findViewById(R.id.sender);
            imageQuotedMessage = view.findViewById(R.id.imageQuotedMessage);
        }

        @Override
        public void onBind(Message message) {
            final Message quotedMessage = message.getQuotedMessage();
            if (quotedMessage.getSenderId().equals(NewChatActivity.currentUserId)) {
                sender.setText("You");
            } else {
                sender.setText(NewChatActivity.otherUserName);
            }
            // The thumbnail comes from the quoted message's image, not from this message.
            AppUtils.loadImageFromUrlSafe(imageQuotedMessage.getContext(), quotedMessage.getImageUrl(), imageQuotedMessage);
            messageView.setText(message.getMessage());
            NewChatActivity.applyMessageStyle(messageView, message);
            final MaterialTextView date = this.date;
            final String dateTime = message.getDateTime();
            date.setText(DateTimes.formatTime(dateTime, DateFormat.is24HourFormat(App.appContext)));
        }
    }

    @Keep
    public static class UnseenImageHolderQuoted extends Holders.BaseDataViewHolder<Message> {
        private final View view;
        private final MaterialTextView date;
        private final TextView messageView;
        private final TextView sender;
        private final ImageView imageQuotedMessage;

        public UnseenImageHolderQuoted(View view) {
            super(view);
            this.view = view.findViewById(R.id.view);
            date = view.findViewById(R.id.date);
            messageView = view.findViewById(R.id.text_message);
            sender = view.findViewById(R.id.sender);
            imageQuotedMessage = view.findViewById(R.id.imageQuotedMessage);
        }

        @Override
        public void onBind(Message message) {
            final Message quotedMessage = message.getQuotedMessage();
            if (quotedMessage.getSenderId().equals(NewChatActivity.currentUserId)) {
                sender.setText("You");
            } else {
                sender.setText(NewChatActivity.otherUserName);
            }
            // Same binding as ReceivedImageHolderQuoted, registered for the unseen type 16.
            AppUtils.loadImageFromUrlSafe(imageQuotedMessage.getContext(), quotedMessage.getImageUrl(), imageQuotedMessage);
            messageView.setText(message.getMessage());
            NewChatActivity.applyMessageStyle(messageView, message);
            final MaterialTextView date = this.date;
            final String dateTime = message.getDateTime();
            date.setText(DateTimes.formatTime(dateTime, DateFormat.is24HourFormat(App.appContext)));
        }
    }

    @Keep
    public static class SentImageHolderQuoted extends Holders.BaseDataViewHolder<Message> {
        private final MaterialTextView date;
        private final View view;
        private final TextView messageView;
        private final TextView sender;
        private final ImageView imageQuotedMessage;

        public SentImageHolderQuoted(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            this.view = view.findViewById(R.id.view);
            messageView = view.findViewById(R.id.text_message);
            sender = view.findViewById(R.id.sender);
            imageQuotedMessage = view.findViewById(R.id.imageQuotedMessage);
        }

        @Override
        public void onBind(Message message) {
            final Message quotedMessage = message.getQuotedMessage();
            if (quotedMessage.getSenderId().equals(NewChatActivity.currentUserId)) {
                sender.setText("You");
            } else {
                sender.setText(NewChatActivity.otherUserName);
            }
            // Sent quoted-image rows bind the quoted image and set selection state but apply no
            // text style.
            AppUtils.loadImageFromUrlSafe(imageQuotedMessage.getContext(), quotedMessage.getImageUrl(), imageQuotedMessage);
            view.setSelected(isSelected());
            messageView.setText(message.getMessage());
            final MaterialTextView date = this.date;
            final String dateTime = message.getDateTime();
            date.setText(DateTimes.formatTime(dateTime, DateFormat.is24HourFormat(App.appContext)));
        }
    }

    @Keep
    public static class PayRequestSentHolderQuoted extends Holders.BaseDataViewHolder<Message> {
        private final TextView date;
        private final TextView requestStatus;
        private final View view;
        private final TextView requestId;
        private final TextView requestAmount;
        private final TextView detail;

        public PayRequestSentHolderQuoted(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            requestStatus = view.findViewById(R.id.requestStatus);
            this.view = view.findViewById(R.id.view);
            requestId = view.findViewById(R.id.requestId);
            requestAmount = view.findViewById(R.id.requestAmount);
            detail = view.findViewById(R.id.detail);
        }

        @Override
        public void onBind(Message message) {
            // A "Sent" request reads "Waiting" for the user who created it and "Pay now" for the
            // other side; other statuses are shown as stored.
            String paymentRequestStatus = message.getPaymentRequestStatus();
            if (paymentRequestStatus.equalsIgnoreCase("Sent")) {
                if (NewChatActivity.currentUserId.equalsIgnoreCase(message.getSenderId())) {
                    paymentRequestStatus = "Waiting";
                } else {
                    paymentRequestStatus = "Pay now";
                }
            }
            requestStatus.setText(paymentRequestStatus);
            // Paid shows green; every other status, including the rewritten ones, shows blue.
            if (!paymentRequestStatus.equalsIgnoreCase("Paid")) {
                requestStatus.setTextColor(App.appContext.getResources().getColor(R.color.blue));
            } else {
                requestStatus.setTextColor(App.appContext.getResources().getColor(R.color.green));
            }
            requestId.setText(message.getPaymentRequestID());
            // The requested amount is formatted through NigerianFormats before display.
            requestAmount.setText(NigerianFormats.formatAmount(message.getPaymentRequestAmount()));
            detail.setText(message.getMessage());
            date.setText(DateTimes.formatTime(message.getDateTime(), DateFormat.is24HourFormat(App.appContext)));
        }
    }

    @Keep
    public static class PayRequestReceivedHolderQuoted extends Holders.BaseDataViewHolder<Message> {
        private final TextView date;
        private final TextView requestStatus;
        private final View view;
        private final TextView requestId;
        private final TextView requestAmount;
        private final TextView detail;

        public PayRequestReceivedHolderQuoted(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            requestStatus = view.findViewById(R.id.requestStatus);
            this.view = view.findViewById(R.id.view);
            requestId = view.findViewById(R.id.requestId);
            requestAmount = view.findViewById(R.id.requestAmount);
            detail = view.findViewById(R.id.detail);
        }

        @Override
        public void onBind(Message message) {
            String paymentRequestStatus = message.getPaymentRequestStatus();
            // Same status rules as the sent holder, so both sides see consistent labels for one
            // request.
            if (message.getPaymentRequestStatus().equalsIgnoreCase("Sent")) {
                if (NewChatActivity.currentUserId.equalsIgnoreCase(message.getSenderId())) {
                    paymentRequestStatus = "Waiting";
                } else {
                    paymentRequestStatus = "Pay now";
                }
            }
            if (!paymentRequestStatus.equalsIgnoreCase("Paid")) {
                requestStatus.setText(paymentRequestStatus);
                requestStatus.setTextColor(App.appContext.getResources().getColor(R.color.blue));
            } else {
                requestStatus.setText(paymentRequestStatus);
                requestStatus.setTextColor(App.appContext.getResources().getColor(R.color.green));
            }
            requestId.setText(message.getPaymentRequestID());
            requestAmount.setText(NigerianFormats.formatAmount(message.getPaymentRequestAmount()));
            detail.setText(message.getMessage());
            date.setText(DateTimes.formatTime(message.getDateTime(), DateFormat.is24HourFormat(App.appContext)));
        }
    }

}
