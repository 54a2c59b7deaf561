/*
 * Runs a one-to-one chat screen. It derives a message-collection key from the other party's id and
 * the verified phone, loads the chat summary, and asks ChatService to stream messages into a
 * reversed RecyclerView, where integer view types pick the nested holder classes. Sending builds a
 * Message, saves it with FirestoreDataHandler under "chats", chatKey, "messages", and merges a
 * summary map into each party's "chats" entry, folding in any pending image URL and quoted reply.
 * Received messages stored in unread codes collect in unreadMessages while getMessageViewType
 * classifies them; clearUnreadMessages and markChatRead rewrite them once the user is at the
 * newest item or leaves. Payment requests open PaymentActivity, and onResume reads its static
 * result when awaitingPayment was set.
 */
package com.fenrator.android.wagon.activities;

import android.graphics.Typeface;
import android.text.TextWatcher;
import com.theartofdev.edmodo.cropper.CropImage;

import android.text.Editable;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.google.gson.Gson;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Patterns;
import android.view.Gravity;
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flutterwave.raveandroid.RavePayActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.chat.ChatService;
import com.fenrator.android.wagon.models.Chat;
import com.fenrator.android.wagon.models.Message;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ItemLongClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.callbacks.CallbackAdapter;
import androidx.core.content.ContextCompat;
import util.EqualityUtils;
import com.google.firebase.firestore.FieldValue;
import app.firestore.FirestoreDataHandler;
import app.format.DateTimes;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import app.ui.BaseService;
import prefs.PreferenceStore;
import app.receiver.EventReceiver;
import androidx.appcompat.app.AlertDialog;
import swipe.SwipeReplyCallback;
import swipe.SwipeReplyListener;
import views.LayoutUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as the row classifier and click, long-click and swipe target for its own adapter. The
 * static fields are shared with the static holder classes and with getMessageViewType.
 */
public class ChatActivity extends BaseActivity implements SwipeReplyListener, ItemLongClickCallback, ItemClickCallback {
    /**
     * True from onResume until onPause. getMessageViewType reads it so that a message arriving
     * while the screen is paused keeps an unread view type.
     */
    public static boolean isResumed;
    /**
     * Read as the screen title, with "Chat" when null. The quoted-message holders also show it as
     * the quoted sender's name when that sender is not this user.
     */
    public static String chatTitle;
    /**
     * currentUserId is the stored verified phone, compared with each message's senderId to tell
     * own messages from received ones. A non-null pendingImageUrl turns the next send into a photo
     * message and is nulled once both summaries have read it.
     */
    public String chatKey, currentUserId, pendingImageUrl;
    public ItemAdapter  messageAdapter;
    public  ImageButton sendButton;
    public  ImageButton attachButton;
    public  LinearLayoutManager layoutManager;
    public  RecyclerView messageList;
    /** The user has scrolled away from the newest message; set by ChatScrollListener. */
    public boolean userScrolled;
    public  EditText messageInput;
    public  LinearLayout quotedContainer;
    public  TextView quotedText, quotedSender;
    public  CardView picContainer;
    public  ImageView quotedImage;
    public  Message quotedMessage;
    public Chat chat;
    /**
     * Filled by getMessageViewType with received messages whose stored type is 3, 10 or 15, and
     * drained by clearUnreadMessages.
     */
    public final ArrayList<Message> unreadMessages = new ArrayList<>();
    /**
     * Registered for the "messageReceiver" action in setupContent and unregistered in onDestroy,
     * so the two calls must stay paired.
     */
    public  final EventReceiver messageReceiver = new EventReceiver(this, 4);
    public boolean isLoading = false;
    /**
     * Set by startPayment just before PaymentActivity starts. onResume clears it before reading
     * the result, so each payment result is handled at most once.
     */
    public boolean awaitingPayment = false;
    @Override
    public final int getLayoutId() {
        return R.layout.activity_new_chat;
    }
    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final String getScreenTitle() {
        return (chatTitle != null) ? chatTitle : "Chat";
    }
    @Override
    public final String getToolbarSubtitle() {
        return null;
    }
    @Override
    public final void setupContent() {
        int read_messages_delay = 4000;
        // ChatEnableRunnable runs 4000 ms after setup, on the main thread's handler.
        new Handler().postDelayed(new ChatEnableRunnable(), read_messages_delay);
        Gson gson = AppUtils.gson;
        // Every own-versus-received decision in this class compares message senderIds with this
        // value.
        this.currentUserId = PreferenceStore.getString(this, "App", "verifiedPhone");
        this.picContainer = findViewById(R.id.picCon);
        this.quotedImage = findViewById(R.id.imageQuotedMessage);
        this.quotedText = findViewById(R.id.textQuotedMessage);
        this.messageInput = findViewById(R.id.input_message);
        this.sendButton = findViewById(R.id.send);
        this.attachButton = findViewById(R.id.attach);
        // The attach, send and cancel-quote buttons share one listener class and differ only by
        // the trailing int: 0, 1 and 2.
        this.attachButton.setOnClickListener(new ChatOptionsClickListener(this,0));
        this.sendButton.setOnClickListener(new ChatOptionsClickListener(this,1));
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
                if (s.toString().trim().isEmpty() && quotedContainer.getVisibility() != View.VISIBLE) {
                    LayoutUtils.show(attachButton);
                    LayoutUtils.hide(sendButton);
                } else {
                    LayoutUtils.show(sendButton);
                    LayoutUtils.hide(attachButton);
                }
            }
        });
        Intent intent = getIntent();
        // The other party's id. It addresses the chat summary document below, while messages use
        // the derived chatKey instead.
        String c_key = intent.getStringExtra("senderId");
        // Both sides of the conversation need the same messages key, so it is derived from the two
        // ids through AppUtils.pickLargerSuffix rather than taken from the extra.
        this.chatKey = AppUtils.pickLargerSuffix(c_key, this.currentUserId);
        this.messageList = findViewById(R.id.list_view);
        this.quotedContainer = findViewById(R.id.quoted_message_con);
        ImageButton cancelButton = findViewById(R.id.cancelButton);
        this.quotedSender = findViewById(R.id.sender);
        TextView noContent = findViewById(R.id.no_content);
        cancelButton.setOnClickListener(new ChatOptionsClickListener(this,2));
        this.messageList.setHasFixedSize(false);
        this.layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With reverse layout and stack-from-end, adapter position 0 is drawn at the bottom and
        // holds the newest message. isAtLatest, getFirstMessage, updateHeaderFor and the
        // refreshStaleMessageUser calls all rely on this order.
        this.layoutManager.setReverseLayout(true);
        this.layoutManager.setStackFromEnd(true);
        this.messageList.setLayoutManager(this.layoutManager);
        this.messageList.addOnScrollListener(new com.fenrator.android.wagon.chat.ChatScrollListener(this, 1));
        // Maps view-type codes to holders and layouts. 1, 3 and 6 are received text; 2 and 5 are
        // sent text; 4 is a date header and 7 is deleted for everyone. 8/10 are quoted received
        // and 9 is quoted sent. 11 is a sent image, 12/15 received images, 13/16 quoted received
        // images and 14 a quoted sent image. Within each pair, 3, 10, 15 and 16 are the unread
        // forms of 1, 8, 12 and 13.
        ViewTypeRegistry viewTypeRegistry = new ViewTypeRegistry();
        viewTypeRegistry.register((byte) 1, ReceivedHolder.class, R.layout.received_message_row);
        viewTypeRegistry.register((byte) 3, ReceivedHolder.class, R.layout.received_message_row);
        viewTypeRegistry.register((byte) 2, SentHolder.class, R.layout.sent_message_row);
        viewTypeRegistry.register((byte) 4, HeaderHolder.class, R.layout.text_row);
        viewTypeRegistry.register((byte) 5, SentHolder.class, R.layout.sent_message_row);
        viewTypeRegistry.register((byte) 6, ReceivedHolder.class, R.layout.received_message_row);
        viewTypeRegistry.register((byte) 8, ReceivedHolderQuoted.class, R.layout.quoted_received_message_row);
        viewTypeRegistry.register((byte) 10, UnreadHolderQuoted.class, R.layout.quoted_received_message_row);
        viewTypeRegistry.register((byte) 9, SentHolderQuoted.class, R.layout.quoted_sent_message_row);
        viewTypeRegistry.register((byte) 7, DeletedForEveryOneHolder.class, R.layout.deleted_for_everyone_message_row);
        viewTypeRegistry.register((byte) 11, SentImageHolder.class, R.layout.sent_image_row);
        viewTypeRegistry.register((byte) 12, ReceivedImageHolder.class, R.layout.received_image_row);
        viewTypeRegistry.register((byte) 15, ReceivedImageHolder.class, R.layout.received_image_row);
        viewTypeRegistry.register((byte) 13, ReceivedImageHolderQuoted.class, R.layout.quoted_received_image_row);
        viewTypeRegistry.register((byte) 16, UnseenImageHolderQuoted.class, R.layout.quoted_received_image_row);
        viewTypeRegistry.register((byte) 14, SentImageHolderQuoted.class, R.layout.quoted_sent_image_row);
        viewTypeRegistry.register((byte) 17, PayRequestSentHolderQuoted.class, R.layout.sent_payment_request_row);
        // Code 18, the received payment request, is registered by the same call that builds the
        // adapter from the registry, so it must come last.
        this.messageAdapter = ItemAdapter.registerAndCreate(viewTypeRegistry, (byte) 18, PayRequestReceivedHolderQuoted.class, R.layout.received_payment_request_row);
        // Clicks and long clicks on each row's R.id.view reach onItemClick and onItemLongClick
        // below.
        this.messageAdapter.longClickListeners.append(R.id.view, this);
        this.messageAdapter.setClickListener(R.id.view, this);
        this.messageList.setAdapter(this.messageAdapter);
        // From API 33 the flagged overload is available, and RECEIVER_NOT_EXPORTED restricts the
        // receiver to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(this.messageReceiver, new IntentFilter("messageReceiver"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.messageReceiver, new IntentFilter("messageReceiver"));
        }
        // Loads the Chat stored at users/currentUserId/chats/c_key. sendMessage falls back to
        // Chats.selectedChat while this.chat is still null.
        ChatActivityListener chatLoader = new ChatActivityListener(this, 0);
        chatLoader.fetchSubdocument(Chat.class, "users", this.currentUserId, "chats", c_key);
        // Message loading goes to ChatService with the derived chat key. onDestroy stops the
        // listener through ChatService.
        Intent intService = new Intent(this, ChatService.class);
        intService.setAction("getMessages");
        intService.putExtra("chatKey", this.chatKey);
        startService(intService);

       EqualityUtils.register(this, new CallbackAdapter(this,16));

        // Holds the header (4) and deleted-for-everyone (7) view types, handed to
        // SwipeReplyCallback with this listener. Completed swipes arrive in onSwipeReply.
        ArrayList<Integer> TypeList = new ArrayList<>();
        TypeList.add(4);
        TypeList.add(7);
        SwipeReplyCallback qrCall = new SwipeReplyCallback(App.appContext, this, TypeList);
       new ItemTouchHelper(qrCall).attachToRecyclerView(this.messageList);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 203 with non-null data is handled here. Any other request code, or null
        // data, goes to the superclass.
        if (requestCode == 203 && data != null) {
            Uri imageUri = CropImage.getActivityResult(data).getUri();
            // A crop result without a URI leaves the screen unchanged and does not set the loading
            // state.
            if (imageUri != null) {
                setLoading(true);
                // The name is the user id, a generated code and ".jpg". For example, id "U1" with
                // code "AB12" gives "U1AB12.jpg".
                String imageName = this.currentUserId + AppUtils.generateCode() + ".jpg";
                new ChatActivityListener(this, 1).uploadFile(imageUri, "media/images", imageName);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public final void onDestroy() {
        // Nulling chat first makes onPause-style work and markChatRead no-ops from here on.
        // ChatService is then told to stop the listener that setupContent started.
        this.chat = null;
        Intent intent = new Intent(this, ChatService.class);
        intent.setAction("stopMessageListener");
        startService(intent);
        unregisterReceiver(this.messageReceiver);
        super.onDestroy();
    }
    @Override
    public final void onPause() {
        // Cleared before the unread flush so that messages classified after this point keep their
        // unread codes.
        isResumed = false;
        AppUtils.setOnlineStatus(this, false);
        // The flush needs a loaded chat. Without one, unread messages stay in the list.
        if (this.chat != null) {
            if (!this.unreadMessages.isEmpty()) {
                this.chat.setViewType(3);
            }
            // Writes every collected message back to a read view type, then zeroes the summary's
            // unread count.
            clearUnreadMessages();
            markChatRead();
        }
        super.onPause();
    }
    @Override
    public final void onResume() {
        super.onResume();
        isResumed = true;
        AppUtils.setOnlineStatus(this, true);
        if (this.awaitingPayment) {
            // Cleared before the result is read, so a later resume without a new payment does
            // nothing here.
            this.awaitingPayment = false;
            int result = PaymentActivity.resultCode;
            // RESULT_SUCCESS or 111 schedules ChatUpdateRunnable after 1000 ms. RESULT_ERROR or
            // 222 shows PaymentActivity.errorMessage. Any other code returns silently.
            if (result != (RavePayActivity.RESULT_SUCCESS) && result != 111) {
                if (result != RavePayActivity.RESULT_ERROR && result != (222)) {
                    return;
                }
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this, PaymentActivity.errorMessage, 0).show();
                return;
            }
            new Handler().postDelayed(new ChatUpdateRunnable(this,0), 1000);
        }
    }
    @Override
    public final int getItemViewType(int position) {
        Message message = (Message) this.messageAdapter.getItem(position);
        boolean deletedForEveryone = false;
        boolean isDeletedChat = (message.isDeletedForEveryOne() || (message.getDeleteForMe() != null && message.getDeleteForMe().size() > 0));
        if (isDeletedChat && message.isDeletedForEveryOne()) {
            deletedForEveryone = true;
        }
        if (deletedForEveryone) {
            return 7;
        }
        return message.getViewType();
    }
    /**
     * Builds a non-selectable date row of type 4. Its key and view id are both the source
     * message's dateTime string, which is what updateHeaderFor passes to removeItemById.
     */
    public static Message createHeaderMessage(ChatActivity chatActivity, Message message) {
        Message headerMessage = new Message();
        headerMessage.setDateTime(message.getDateTime());
        headerMessage.setViewType(4);
        headerMessage.setKey(headerMessage.getDateTime());
        headerMessage.setViewId(headerMessage.getDateTime());
        headerMessage.setSelectable(false);
        return headerMessage;
    }
    /**
     * Because the list is reversed, index + 1 is the row drawn just above the message, i.e. the
     * older neighbour. A header found there is removed.
     */
    public final void updateHeaderFor(Message message) {
        // If the message is not in the list, indexOf gives -1 and item 0 is examined instead. The
        // message must also not be the last item, or index + 1 is past the end.
        int index = this.messageAdapter.getItems().indexOf(message);
        Message prevMessage = (Message) this.messageAdapter.getItem(index + 1);
        if (prevMessage.getViewType() == 4) {
            this.messageAdapter.removeItemById(prevMessage.getKey());
        }
    }
    /**
     * Works out a message's display code before it is stored in the adapter. For example, a
     * received text stored as 3 is added to unreadMessages. It returns 3 while the user is
     * scrolled up or the screen is paused, and 1 when the user is at the bottom and resumed. Own
     * messages ignore the stored type entirely.
     */
    public static int getMessageViewType(ChatActivity chatActivity,Message message){
        boolean isDeleted = message.isDeletedForEveryOne() || (message.getDeleteForMe() != null && message.getDeleteForMe().size() > 0);
       // A message deleted for everyone, where this user is not in deleteForMe, shows as 5 if sent
       // or 6 if received. If this user is in deleteForMe, it returns 0. If it was deleted only by
       // someone else, classification continues as normal.
       if(isDeleted){
            if (message.isDeletedForEveryOne()){
                boolean isDeleteForMe = message.getDeleteForMe() != null && message.getDeleteForMe().contains(chatActivity.currentUserId);
                if(!isDeleteForMe){
                    return message.getSenderId().equals(chatActivity.currentUserId) ? 5 : 6;
                }
            }

           boolean isDeleteForMe = message.getDeleteForMe() != null && message.getDeleteForMe().contains(chatActivity.currentUserId);
           if (isDeleteForMe) {
               return 0;
           }
        }
       // Payment requests are checked before quotes and images: 17 when sent by this user, 18 when
       // received.
       if(message.isPaymentRequest()) {
            return (message.getSenderId().equals(chatActivity.currentUserId)) ? 17 : 18;
        } else if (message.getSenderId().equals(chatActivity.currentUserId)){
           // For own messages, the quoted message's image decides 14 or 9. Otherwise the message's
           // own image decides 11 or 2.
           if(message.getQuotedMessage() != null) {
               return  (AppUtils.isNonEmpty(message.getQuotedMessage().getImageUrl()) ? 14 : 9);
           }
           return  AppUtils.isNonEmpty(message.getImageUrl()) ? 11 : 2;

       } else {
           // Only 3, 10 and 15 count as unread. Any other stored code, 16 included, takes the read
           // mapping below and is not collected.
           if(message.getViewType() == 15 || message.getViewType() == 3 || message.getViewType() == 10 ){
               chatActivity.unreadMessages.add(message);
           } else {
               if (message.getQuotedMessage() != null) {
                 return AppUtils.isNonEmpty(message.getQuotedMessage().getImageUrl()) ? 13 : 8;
               }
               if (AppUtils.isNonEmpty(message.getImageUrl()))
                   return 12;
               return 1;
           }
           // Scrolled away from the newest row: the message keeps an unread code, 16/10 when
           // quoting (by quoted image) or 15/3 otherwise.
           if(!chatActivity.isAtLatest()){
               if(message.getQuotedMessage() != null) {
                  return AppUtils.isNonEmpty(message.getQuotedMessage().getImageUrl()) ? 16 : 10;
               }

               return AppUtils.isNonEmpty(message.getImageUrl()) ? 15 : 3;
           }
           // A paused screen yields the same unread codes. Only at the bottom with the screen
           // resumed does the message get its read code, 13/8/12/1. It still stays in
           // unreadMessages, so the next flush writes that read state.
           if(!isResumed){
               if(message.getQuotedMessage() != null) {
                   return AppUtils.isNonEmpty(message.getQuotedMessage().getImageUrl()) ? 16 : 10;

               }
               return AppUtils.isNonEmpty(message.getImageUrl()) ? 15 : 3;
           } else if(message.getQuotedMessage() != null) {
               return (AppUtils.isNonEmpty(message.getQuotedMessage().getImageUrl())) ? 13 : 8;
           } else if(AppUtils.isNonEmpty(message.getImageUrl())){
               return  12;
           } else return 1;
       }
    }
    @Override
    public final void onItemClick(View view, ListItem item) {
        Message message = (Message) item;
        if (AppUtils.isNonEmpty(message.getImageUrl())){
            openPhoto(message.getImageUrl(), message.getSender(), message.getDateTime());
        } else if(message.getQuotedMessage() != null && AppUtils.isNonEmpty (message.getQuotedMessage().getImageUrl())) {
            openPhoto(message.getQuotedMessage().getImageUrl(), message.getQuotedMessage().getSender(), message.getQuotedMessage().getDateTime());
        } else {
            if (message.isPaymentRequest() && !PreferenceStore.getString(this, "App", "verifiedPhone").equalsIgnoreCase(message.getSenderId()) && !message.getPaymentRequestStatus().equalsIgnoreCase("Paid")) {
                startPayment(message);
            }
        }
    }
    public final void openPhoto(String url, String sender, String dateTime) {
        // The viewer gets the URL, the sender as title, and the time formatted by the device's
        // 24-hour setting as subtitle.
        startActivity(new Intent(this, PhotoActivity.class).putExtra("url", url).putExtra("title", sender).putExtra("subtitle", DateTimes.formatTime(dateTime, DateFormat.is24HourFormat(App.appContext))));
    }
    @Override
    public final void onItemLongClick(View view, ListItem item) {
        Message message = (Message) item;
        String phone = message.getViewId();
        String checkPhone = "+10000000000";
       if(!phone.equals(checkPhone)) {
            androidx.appcompat.widget.PopupMenu popupMenu = new androidx.appcompat.widget.PopupMenu(this, view);
            popupMenu.setForceShowIcon(true);

            if (!message.isDeletedForEveryOne()) {
                    popupMenu.getMenu().add("Reply").setIcon(R.drawable.ic_reply);
                    if(!AppUtils.isNonEmpty(message.getImageUrl())) {
                        popupMenu.getMenu().add("Copy").setIcon(R.drawable.ic_copy);
                    }

            }
            popupMenu.getMenu().add("Delete").setIcon(R.drawable.ic_delete);
            popupMenu.setOnMenuItemClickListener(new MenuItemActionListener(this, popupMenu, message, 1));
            popupMenu.show();
        }
    }
    @Override
    public final void onSwipeReply(int i) {
        Message message = (Message) this.messageAdapter.getItem(i);
        showQuotedMessage(message);
        LayoutUtils.show(this.sendButton);
        LayoutUtils.hide(this.attachButton);
    }
    public final void sendMessage() {
        // While the progress bar is visible, sending is refused with a toast and the input is left
        // untouched.
        if (progressBar.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, "Please wait...", Toast.LENGTH_SHORT).show();
        } else {
            if (this.chat == null) {
                // Falls back to the chat held by Chats.selectedChat when the loader has not yet
                // set one. Later lines need a non-null chat.
                this.chat = Chats.selectedChat;
            }
            String text = this.messageInput.getText().toString().trim();
            String senderName = this.currentUserId;
            // The input is cleared before the empty check, so whitespace-only text is wiped even
            // when nothing is sent.
            this.messageInput.setText("");
            Gson gson = AppUtils.gson;
            // For any number other than the fixed one, the display name comes from the "app"
            // store's "name" entry, with the phone used when that is empty. For the fixed number,
            // the phone itself is the sender name.
            if(!PreferenceStore.getString(this, "App", "verifiedPhone").equalsIgnoreCase("+10000000000")) {
                senderName = PreferenceStore.getString(this, "app", "name");
                if (!AppUtils.isNonEmpty(senderName)) {
                    senderName = this.currentUserId;
                }
            }
            if(!text.isEmpty() || this.pendingImageUrl != null) {
                // An image sent without text gets "Photo" as its text, which also becomes the
                // summaries' lastMessage.
                if (text.isEmpty()) {
                    text = "Photo";
                }
                String dateTime = DateTimes.nowDateTime();
                // When the user is already at the newest row, pending unread messages are marked
                // read before the new message goes out.
                if(isAtLatest()) {
                    clearUnreadMessages();
                    markChatRead();
                }
                Message message = new Message();
                message.setMessage(text);
                // The message takes its own nowDateTime call, so it can differ slightly from
                // dateTime, which the summaries use.
                message.setDateTime(DateTimes.nowDateTime());
                message.setSenderId(this.currentUserId);
                message.setSender(senderName);
                // Messages are stored in an unread code (10 if quoting, 3 otherwise, and 15 if an
                // image is attached, overriding both), so the recipient's classifier treats them
                // as unread. The sender's own view ignores stored types. A quoted photo is
                // therefore stored as 15 with its quote attached.
                if (this.quotedMessage != null) {
                    message.setViewType(10);
                    message.setQuotedMessage(this.quotedMessage);
                    this.quotedMessage = null;
                } else {
                    message.setViewType(3);
                }
                // This summary is written into the other party's chats entry, keyed by this user.
                // Its viewType of 3, or 15 for a photo, carries the unread state, and "date" takes
                // the server's timestamp.
                Map<String, Object> values = new HashMap<>();
                values.put("dateTime", dateTime);
                values.put("avatar", "");
                values.put("sender", senderName);
                values.put("lastMessage", text);
                values.put("viewType", 3);
                values.put("senderId", this.currentUserId);
                values.put("date", FieldValue.serverTimestamp());
                if (this.pendingImageUrl != null) {
                    message.setViewType(15);
                    message.setImageUrl(this.pendingImageUrl);
                    values.put("viewType", 15);
                    values.put("imageUrl", this.pendingImageUrl);
                }
                FirestoreDataHandler.saveObject(message, "chats", this.chatKey, "messages");
                // The argument order is owner id, "chats", then entry id. Here the owner is the
                // other party and the entry is this user.
                FirestoreDataHandler.mergeUserMap(values, this.chat.getSenderId(), "chats", this.currentUserId);
                // This user's own summary names the other party and their avatar. viewType 2, or
                // 11 for a photo, matches the sent codes.
                Map<String, Object> userData = new HashMap<>();
                userData.put("dateTime", dateTime);
                userData.put("sender", this.chat.getSender());
                userData.put("lastMessage", text);
                userData.put("avatar", this.chat.getAvatar());
                userData.put("viewType", 2);
                userData.put("senderId", this.chat.getSenderId());
                userData.put("date", FieldValue.serverTimestamp());
                if (this.pendingImageUrl != null) {
                    userData.put("imageUrl", this.pendingImageUrl);
                    userData.put("viewType", 11);
                    // Nulled only after both maps have copied the URL, so the next send is text
                    // again.
                    this.pendingImageUrl = null;
                }
                FirestoreDataHandler.mergeUserMap(userData, this.currentUserId, "chats", this.chat.getSenderId());
                // A visible quote bar is hidden only after the send, which also resets the buttons
                // to match the now-empty input.
                if (this.quotedContainer.getVisibility() == View.VISIBLE) {
                    hideQuotedMessage();
                }
                // A first message has no latest one, which refreshStaleMessageUser takes as null.
                AppUtils.refreshStaleMessageUser(this.chat.getSenderId(), this.messageAdapter.isEmpty() ? null : (Message) this.messageAdapter.getItem(0), message);
            }
        }
    }
    /**
     * Runs the same steps as sendMessage, but for given text. That text is not trimmed, the sender
     * name is always currentUserId, and the input field is not cleared. Unlike sendMessage it has
     * no fallback for a null chat, so this.chat must already be set. It also writes an unread
     * stored code and clears pendingImageUrl after both summaries.
     */
    public final void sendMessageText( String  messageText) {
        if (progressBar.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, "Please wait...", Toast.LENGTH_SHORT).show();
        } else {
            if(!messageText.isEmpty() || this.pendingImageUrl != null) {
                if (messageText.isEmpty()) {
                    messageText = "Photo";
                }
                String dateTime = DateTimes.nowDateTime();
                // As in sendMessage, unread messages are flushed only if the newest row is
                // visible.
                if(isAtLatest()) {
                    clearUnreadMessages();
                    markChatRead();
                }
                Message message = new Message();
                message.setMessage(messageText);
                message.setDateTime(DateTimes.nowDateTime());
                message.setSenderId(this.currentUserId);
                message.setSender(this.currentUserId);
                if (this.quotedMessage != null) {
                    message.setViewType(10);
                    message.setQuotedMessage(this.quotedMessage);
                    this.quotedMessage = null;
                } else {
                    message.setViewType(3);
                }
                Map<String, Object> values = new HashMap<>();
                values.put("dateTime", dateTime);
                values.put("avatar", "");
                values.put("sender", this.currentUserId);
                values.put("lastMessage", messageText);
                values.put("viewType", 3);
                values.put("senderId", this.currentUserId);
                values.put("date", FieldValue.serverTimestamp());
                if (this.pendingImageUrl != null) {
                    message.setViewType(15);
                    message.setImageUrl(this.pendingImageUrl);
                    values.put("viewType", 15);
                    values.put("imageUrl", this.pendingImageUrl);
                }
                // Written to the same message collection and the same two summaries as
                // sendMessage, in the same order.
                FirestoreDataHandler.saveObject(message, "chats", this.chatKey, "messages");
                FirestoreDataHandler.mergeUserMap(values, this.chat.getSenderId(), "chats", this.currentUserId);
                Map<String, Object> userData = new HashMap<>();
                userData.put("dateTime", dateTime);
                userData.put("sender", this.chat.getSender());
                userData.put("lastMessage", messageText);
                userData.put("avatar", this.chat.getAvatar());
                userData.put("viewType", 2);
                userData.put("senderId", this.chat.getSenderId());
                userData.put("date", FieldValue.serverTimestamp());
                if (this.pendingImageUrl != null) {
                    userData.put("imageUrl", this.pendingImageUrl);
                    userData.put("viewType", 11);
                    this.pendingImageUrl = null;
                }
                FirestoreDataHandler.mergeUserMap(userData, this.currentUserId, "chats", this.chat.getSenderId());
                if (this.quotedContainer.getVisibility() == View.VISIBLE) {
                    hideQuotedMessage();
                }
                AppUtils.refreshStaleMessageUser(this.chat.getSenderId(), this.messageAdapter.isEmpty() ? null : (Message) this.messageAdapter.getItem(0), message);
            }
        }
    }
    /**
     * Payment needs a stored email matching Patterns.EMAIL_ADDRESS. The reference is "7777"
     * followed by chatKey and the message key, so chatKey "K" and key "M1" give "7777KM1". Without
     * a valid email, a dialog asks for one instead.
     */
    public final void startPayment(Message message) {
        String email = PreferenceStore.getString(this, "App", "userEmail");
        if(AppUtils.isNonEmpty(email)) {
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                String ref =  chatKey + message.getKey();
                // Set before the activity starts, so the next onResume knows to read
                // PaymentActivity.resultCode.
                this.awaitingPayment = true;
                    startActivity(new Intent(this, PaymentActivity.class)
                            .putExtra("email", email)
                            .putExtra("amount", message.getPaymentRequestAmount())
                            .putExtra("reference",  "7777"+ref));
                return;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.input_dialog, null, false);
        TextInputLayout inputLayout = view.findViewById(R.id.amount);
        builder.setView(view);
        builder.setTitle("Your email address");
        builder.setPositiveButton("CONTINUE", new DismissClickListener2(12));
        builder.setNegativeButton("CANCEL", new DismissClickListener2(13));
        AlertDialog dialog = builder.create();
        dialog.show();
        // The positive button's listener is replaced after show(), which stops the dialog's
        // automatic dismiss. ActionClickListener then receives the input layout, the dialog and
        // the message.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(this, inputLayout, dialog, message, 1));
    }
    /**
     * Rewrites only this user's summary of the chat, using the given message's time and text with
     * viewType 2. Unlike a send, it leaves date, avatar and imageUrl untouched.
     */
    public final void updateChatSummary(Message message) {
        Map<String, Object> userData = new HashMap<>();
        userData.put("dateTime", message.getDateTime());
        userData.put("lastMessage", message.getMessage());
        userData.put("viewType", 2);
        userData.put("senderId", this.chat.getSenderId());
        userData.put("sender", this.chat.getSender());
        FirestoreDataHandler.mergeUserMap(userData, this.currentUserId, "chats", this.chat.getSenderId());
    }
    /**
     * Each collected message is written back as 8 if it quotes something and 1 otherwise. The
     * image URL is not consulted, so an unread photo is written as 1 or 8 just like text. The list
     * is emptied in every case.
     */
    public final void clearUnreadMessages() {
        if (this.unreadMessages.size() > 0) {
                    Map<String, Object> values;
            Iterator<Message> it = this.unreadMessages.iterator();

            while (it.hasNext()) {
                Message next = it.next();
                values = new HashMap<>();
                if (next.getQuotedMessage() != null) {
                    values.put("viewType", 8);
                } else {
                    values.put("viewType", 1);
                }
                FirestoreDataHandler.mergeSubdocument(values, "chats", this.chatKey, "messages", next.getKey());
            }

        }
        this.unreadMessages.clear();
    }
    /**
     * Sets this user's summary for the other party to viewType 2 with unreadCount 0, both locally
     * and in the stored summary. It does nothing until the chat has loaded.
     */
    public final void markChatRead() {
        if (this.chat != null) {
            this.chat.setViewType(2);
            Map<String, Object> values = new HashMap<>();
            values.put("viewType", 2);
            values.put("unreadCount", 0);
            FirestoreDataHandler.mergeSubdocument(values, "users", this.currentUserId, "chats", this.chat.getSenderId());
        }
    }
    /**
     * Scans from index 1, skipping the newest row at index 0, and returns the first non-header.
     * For [A, header, B] it returns B. It returns null when no such row exists.
     */
    public final Message getFirstMessage() {
        Message firstMessage = null;
        for (int i = 1; i < this.messageAdapter.getItemCount(); i++) {
            if (((Message) this.messageAdapter.getItem(i)).getViewType() != 4) {
                firstMessage = (Message) this.messageAdapter.getItem(i);
                break;
            }
        }
        return firstMessage;
    }
    /**
     * Position 0 is the newest row at the bottom. An empty list reports RecyclerView.NO_POSITION
     * (-1), so isAtLatest is false and no unread flush happens on send.
     */
    public final boolean isAtLatest() {
        return layoutManager.findFirstVisibleItemPosition() == 0;
    }
    /**
     * Fills the quote bar and makes the message the pending quote for the next send. A message
     * from another sender is labelled with this.chat's sender name, so chat must be loaded for
     * that case.
     */
    public final void showQuotedMessage(Message message) {
        String imageUrl;
        this.messageInput.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.messageInput, InputMethodManager.SHOW_IMPLICIT);
        this.quotedText.setText(message.getMessage());
        if (AppUtils.isNonEmpty(message.getImageUrl())) {
            this.picContainer.setVisibility(View.VISIBLE);
            imageUrl = message.getImageUrl();
            // The image preview container is shown only when the quoted message has an image URL,
            // and hidden otherwise, so it doesn't keep a stale preview.
            AppUtils.loadImageFromUrlSafe(this.quotedImage.getContext(), imageUrl, this.quotedImage);
        } else {
            this.picContainer.setVisibility(View.GONE);
        }
        this.quotedMessage = message;
        if (message.getSenderId().equals(this.currentUserId)) {
            this.quotedSender.setText("You");
        } else {
            this.quotedSender.setText(this.chat.getSender());
        }
        // ChatUpdateRunnable is posted 50 ms later only when the bar is currently GONE. An already
        // visible bar is just refilled.
        if (this.quotedContainer.getVisibility() == View.GONE) {
            new Handler().postDelayed(new ChatUpdateRunnable(this,1), 50);
        }
    }
    public final void hideQuotedMessage() {
        this.quotedMessage = null;
        // measure(0, 0) passes UNSPECIFIED specs, giving the bar's natural height before it is
        // laid out entirely above its own top and then hidden.
        this.quotedContainer.measure(0, 0);
        int originalHeight = this.quotedContainer.getMeasuredHeight();
        this.quotedContainer.measure(0, 0);
        this.quotedContainer.layout(0, -originalHeight, this.quotedContainer.getMeasuredWidth(), 0);
        this.quotedContainer.requestLayout();
        this.quotedContainer.forceLayout();
        this.quotedContainer.setVisibility(View.GONE);
        this.messageInput.setBackground(ContextCompat.getDrawable(this, R.drawable.background_input));
        // Applies the same rule as the text watcher with the quote now gone: attach for empty
        // trimmed text, send otherwise.
        if (this.messageInput.getText().toString().trim().length() == 0) {
            LayoutUtils.show(this.attachButton);
            LayoutUtils.hide(this.sendButton);
            return;
        }
        LayoutUtils.show(this.sendButton);
        LayoutUtils.hide(this.attachButton);
    }
    @Keep
    public static class ReceivedHolder extends Holders.BaseDataViewHolder<Message> {
        private final MaterialTextView date;
        private final TextView messageView;
        private final View view;

        public ReceivedHolder(View view) {
            super(view);
            this.date = view.findViewById(R.id.date);
            this.messageView = view.findViewById(R.id.text_message);
            this.view = view.findViewById(R.id.view);
        }

        @Override
        public void onBind(Message message) {
            this.view.setSelected(this.isSelected());
            this.messageView.setText(message.getMessage());
            ChatActivity.styleMessageText(this.messageView,message);
            this.date.setText(DateTimes.formatTime(message.getDateTime(), DateFormat.is24HourFormat(App.appContext)));

        }
    }
    /**
     * Adjusts a row's text by view type: 1 and 12 normal, 3 and 15 bold. For 5 and 6, the text is
     * replaced with "This message was deleted" in italics. Other codes are left unchanged. It must
     * run after setText, since it can overwrite the text.
     */
    public static void styleMessageText(TextView textView,Message message) {
        switch (message.getViewType()) {
            case 1:
            case 12:
                textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
                break;
            case 3:
            case 15:
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                break;
            default:
                if (message.getViewType() == 5 || message.getViewType() == 6) {
                    textView.setText("This message was deleted");
                    textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
                    return;
                }
                return;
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
            this.date = view.findViewById(R.id.date);
            this.messageView = view.findViewById(R.id.text_message);
            this.sender = view.findViewById(R.id.sender);
            this.quoted = view.findViewById(R.id.textQuotedMessage);
        }

        @Override
        public void onBind(Message message) {
            Message m = message.getQuotedMessage();
            if (m.getSenderId().equals(AppUtils.getVerifiedPhone(App.appContext))) {
                this.sender.setText("You");
            } else {
                this.sender.setText(ChatActivity.chatTitle);
            }
            this.quoted.setText(m.getMessage());
            this.messageView.setText(message.getMessage());
            ChatActivity.styleMessageText(this.messageView,message);

            this.date.setText(DateTimes.formatTime(message.getDateTime(), DateFormat.is24HourFormat(App.appContext)));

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
            this.date = view.findViewById(R.id.date);
            this.messageView = view.findViewById(R.id.text_message);
            this.view = view.findViewById(R.id.view);
            this.sender = view.findViewById(R.id.sender);
            this.quoted = view.findViewById(R.id.textQuotedMessage);
        }

        @Override
        public void onBind(Message message) {
            Message m = message.getQuotedMessage();
            if (m.getSenderId().equals(AppUtils.getVerifiedPhone(App.appContext))) {
                this.sender.setText("You");
            } else {
                this.sender.setText(ChatActivity.chatTitle);
            }
            this.quoted.setText(m.getMessage());
            this.messageView.setText(message.getMessage());
            ChatActivity.styleMessageText(this.messageView,message);

            this.date.setText(DateTimes.formatTime(message.getDateTime(), DateFormat.is24HourFormat(App.appContext)));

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
            this.date = view.findViewById(R.id.date);
            this.view = view.findViewById(R.id.view);
            this.messageView = view.findViewById(R.id.text_message);
            this.sender = view.findViewById(R.id.sender);
            this.quoted = view.findViewById(R.id.textQuotedMessage);
        }

        @Override
        public void onBind(Message message) {
            Message m = message.getQuotedMessage();
            if (m.getSenderId().equals(AppUtils.getVerifiedPhone(App.appContext))) {
                this.sender.setText("You");
            } else {
                this.sender.setText(ChatActivity.chatTitle);
            }
            this.quoted.setText(m.getMessage());
            this.view.setSelected(this.isSelected());
            this.messageView.setText(message.getMessage());
            this.date.setText(DateTimes.formatTime(message.getDateTime(), DateFormat.is24HourFormat(App.appContext)));

        }
    }

    @Keep
    public static class SentHolder extends Holders.BaseDataViewHolder<Message> {
        private final MaterialTextView date;
        private final View view;
        private final TextView messageView;


        public SentHolder(View view) {
            super(view);
            this.date = view.findViewById(R.id.date);
            this.view = view.findViewById(R.id.view);
            this.messageView = view.findViewById(R.id.text_message);
        }

        @Override
        public void onBind(Message message) {
            this.view.setSelected(this.isSelected());
            this.messageView.setText(message.getMessage());
            ChatActivity.styleMessageText(this.messageView,message);

            this.date.setText(DateTimes.formatTime(message.getDateTime(), DateFormat.is24HourFormat(App.appContext)));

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
            this.date = view.findViewById(R.id.date);
            this.view = view.findViewById(R.id.view);
            this.messageView = view.findViewById(R.id.text_message);
            this.deletedReceivedCon = view.findViewById(R.id.deletedReceivedCon);
            this.deletedSentCon = view.findViewById(R.id.deletedSentCon);
        }

        @Override
        public void onBind(Message message) {
            if (message.getSenderId().equals(AppUtils.getVerifiedPhone(App.appContext))) {
                this.deletedReceivedCon.setVisibility(View.GONE);
                this.deletedSentCon.setVisibility(View.VISIBLE);
            } else {
                this.deletedSentCon.setVisibility(View.GONE);
                this.deletedReceivedCon.setVisibility(View.VISIBLE);
            }
            this.view.setSelected(this.isSelected());
            this.messageView.setText("This message was deleted");
            this.date.setText(DateTimes.formatTime(message.getDateTime(), DateFormat.is24HourFormat(App.appContext)));

        }
    }

    @Keep
    public static class HeaderHolder extends Holders.BaseDataViewHolder<Message> {
        private final TextView header;

        public HeaderHolder(View view) {
            super(view);
            this.header = view.findViewById(R.id.text);
        }

        @Override
        public void onBind(Message message) {
            this.header.setGravity(Gravity.CENTER);
            boolean isTwentyFourHoursFormat = DateFormat.is24HourFormat(App.appContext);
            this.header.setText(DateTimes.formatRelativeDay(message.getDateTime(), isTwentyFourHoursFormat));
        }
    }

    @Keep
    public static class SentImageHolder extends Holders.BaseDataViewHolder<Message> {
        private final MaterialTextView date;
        private final View view;
        private final ImageView image;

        public SentImageHolder(View view) {
            super(view);
            this.date = view.findViewById(R.id.date);
            this.view = view.findViewById(R.id.view);
            this.image = view.findViewById(R.id.picture_message);
        }

        @Override
        public void onBind(Message message) {
            this.view.setSelected(this.isSelected());
            AppUtils.loadImageFromUrlSafe(this.image.getContext(), message.getImageUrl(), this.image);
            this.date.setText(DateTimes.formatTime(message.getDateTime(), DateFormat.is24HourFormat(App.appContext)));

        }
    }
    @Keep
    public static class ReceivedImageHolder extends Holders.BaseDataViewHolder<Message> {
        private final ImageView image;
        private final View view;
        private final MaterialTextView date;

        public ReceivedImageHolder(View view) {
            super(view);
            this.date = view.findViewById(R.id.date);
            this.image = view.findViewById(R.id.picture_message);
            this.view = view.findViewById(R.id.view);
        }

        @Override
        public void onBind(Message message) {

            this.view.setSelected(this.isSelected());
            AppUtils.loadImageFromUrlSafe(this.image.getContext(), message.getImageUrl(), this.image);
            this.date.setText(DateTimes.formatTime(message.getDateTime(), DateFormat.is24HourFormat(App.appContext)));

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
            this.date = view.findViewById(R.id.date);
            this.messageView = view.findViewById(R.id.text_message);
            this.view = view.findViewById(R.id.view);
            this.sender = view.findViewById(R.id.sender);
            imageQuotedMessage = view.findViewById(R.id.imageQuotedMessage);
        }
        @Override
        public void onBind(Message message) {

           Message m = message.getQuotedMessage();
            if (m.getSenderId().equals(AppUtils.getVerifiedPhone(App.appContext))) {
                this.sender.setText("You");
            } else {
                this.sender.setText(ChatActivity.chatTitle);
            }
            AppUtils.loadImageFromUrlSafe(this.imageQuotedMessage.getContext(), m.getImageUrl(), this.imageQuotedMessage);
            this.messageView.setText(message.getMessage());
            ChatActivity.styleMessageText( this.messageView,message);

            this.date.setText(DateTimes.formatTime(message.getDateTime(), DateFormat.is24HourFormat(App.appContext)));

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
            this.date = view.findViewById(R.id.date);
            this.messageView = view.findViewById(R.id.text_message);
            this.sender = view.findViewById(R.id.sender);
            this.imageQuotedMessage = view.findViewById(R.id.imageQuotedMessage);
        }

        @Override
        public void onBind(Message message) {
            Message m = message.getQuotedMessage();
            if (m.getSenderId().equals(AppUtils.getVerifiedPhone(App.appContext))) {
                this.sender.setText("You");
            } else {
                this.sender.setText(ChatActivity.chatTitle);
            }
            AppUtils.loadImageFromUrlSafe(this.imageQuotedMessage.getContext(), m.getImageUrl(), this.imageQuotedMessage);
            this.messageView.setText(message.getMessage());
            ChatActivity.styleMessageText(this.messageView,message);

            this.date.setText(DateTimes.formatTime(message.getDateTime(), DateFormat.is24HourFormat(App.appContext)));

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
            this.date = view.findViewById(R.id.date);
            this.view = view.findViewById(R.id.view);
            this.messageView = view.findViewById(R.id.text_message);
            this.sender = view.findViewById(R.id.sender);
            this.imageQuotedMessage = view.findViewById(R.id.imageQuotedMessage);
        }

        @Override
        public void onBind(Message message) {
            Message m = message.getQuotedMessage();
            if (m.getSenderId().equals(AppUtils.getVerifiedPhone(App.appContext))) {
                this.sender.setText("You");
            } else {
                this.sender.setText(ChatActivity.chatTitle);
            }
            AppUtils.loadImageFromUrlSafe(this.imageQuotedMessage.getContext(), m.getImageUrl(), this.imageQuotedMessage);
            this.view.setSelected(this.isSelected());
            this.messageView.setText(message.getMessage());
            this.date.setText(DateTimes.formatTime(message.getDateTime(), DateFormat.is24HourFormat(App.appContext)));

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
            this.date = view.findViewById(R.id.date);
            this.requestStatus = view.findViewById(R.id.requestStatus);
            this.view = view.findViewById(R.id.view);
            this.requestId = view.findViewById(R.id.requestId);
            this.requestAmount = view.findViewById(R.id.requestAmount);
            this.detail = view.findViewById(R.id.detail);
        }
        @Override
        public void onBind(Message message) {
            String status = message.getPaymentRequestStatus();
            if (message.getPaymentRequestStatus().equalsIgnoreCase("Sent")) {
                if (AppUtils.getVerifiedPhone(App.appContext).equalsIgnoreCase(message.getSenderId()))
                    status = "Waiting";
                else status = "Pay now";
            }


            if (!status.equalsIgnoreCase("Paid")) {
                this.requestStatus.setText(status);
                this.requestStatus.setTextColor(App.appContext.getResources().getColor(R.color.blue));
            } else {
                this.requestStatus.setText(status);
                this.requestStatus.setTextColor(App.appContext.getResources().getColor(R.color.green));
            }

            this.requestId.setText(message.getPaymentRequestID());
            this.requestAmount.setText(NigerianFormats.formatAmount(message.getPaymentRequestAmount()));
            this.detail.setText(message.getMessage());
            this.date.setText(DateTimes.formatTime(message.getDateTime(), DateFormat.is24HourFormat(App.appContext)));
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
            this.date = view.findViewById(R.id.date);
            this.requestStatus = view.findViewById(R.id.requestStatus);
            this.view = view.findViewById(R.id.view);
            this.requestId = view.findViewById(R.id.requestId);
            this.requestAmount = view.findViewById(R.id.requestAmount);
            this.detail = view.findViewById(R.id.detail);
        }
        @Override
        public void onBind(Message message) {
            String status = message.getPaymentRequestStatus();
            if (message.getPaymentRequestStatus().equalsIgnoreCase("Sent")) {
                if (AppUtils.getVerifiedPhone(App.appContext).equalsIgnoreCase(message.getSenderId()))
                    status = "Waiting";
                else status = "Pay now";
            }


            if (!status.equalsIgnoreCase("Paid")) {
                this.requestStatus.setText(status);
                this.requestStatus.setTextColor(App.appContext.getResources().getColor(R.color.blue));
            } else {
                this.requestStatus.setText(status);
                this.requestStatus.setTextColor(App.appContext.getResources().getColor(R.color.green));
            }

            this.requestId.setText(message.getPaymentRequestID());
            this.requestAmount.setText(NigerianFormats.formatAmount(message.getPaymentRequestAmount()));
            this.detail.setText(message.getMessage());
            this.date.setText(DateTimes.formatTime(message.getDateTime(), DateFormat.is24HourFormat(App.appContext)));
        }

    }
}
