package app.receiver;

import com.google.android.material.badge.BadgeUtils;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;

import com.google.gson.Gson;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.ChatActivity;
import com.fenrator.android.wagon.activities.Chats;
import com.fenrator.android.wagon.activities.GeneralHome;
import com.fenrator.android.wagon.activities.ProfileActivity;
import com.fenrator.android.wagon.ads.activity.NewAd;
import com.fenrator.android.wagon.aws.FileUpload;
import com.fenrator.android.wagon.business.activity.ConfirmDialogListener;
import com.fenrator.android.wagon.business.activity.NewBusiness;
import com.fenrator.android.wagon.chat.NewChatActivity;
import com.fenrator.android.wagon.chat.NewChats;
import com.fenrator.android.wagon.grocery.activity.NewGroceryItem;
import com.fenrator.android.wagon.kitchens.activity.NewKitchenItem;
import com.fenrator.android.wagon.kyc.ActivityKYC;
import com.fenrator.android.wagon.marketplace.activities.NewListing;
import com.fenrator.android.wagon.models.Chat;
import com.fenrator.android.wagon.models.Message;
import com.fenrator.android.wagon.models.Photo;
import com.fenrator.android.wagon.officialstores.activity.NewOfficialStoreItem;
import com.fenrator.android.wagon.pharmacy.activity.NewPharmacyItem;
import com.fenrator.android.wagon.rentals.activity.NewRentalProduct;

import app.dispatch.DispatchRunnable;
import app.firestore.FirestoreDataHandler;
import json.JsonUtils;
import prefs.PreferenceStore;
import com.google.gson.reflect.TypeToken;
import app.ui.AppUtils;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import static app.format.DateTimes.isBefore2;
import static app.format.DateTimes.isSameDay;
import static json.JsonUtils.fromJsonList;
import static app.ui.AppUtils.isNonEmpty;
import static app.ui.AppUtils.toChat;
import static app.ui.AppUtils.toMessage;

/**
 * One receiver class serves many screens. kind picks the branch in onReceive, and target is cast
 * to the type that branch expects, so a mismatched pair throws ClassCastException.
 */
public final class EventReceiver extends BroadcastReceiver
{
    /**
     * Kind 0 forwards every broadcast to ReceiverCallback.onReceived.
     */
    public static final int DEFAULT_KIND;
    // selects which behaviour onReceive runs for the target
    public final int kind;
    public Object target;

    static
    {
        DEFAULT_KIND = 0;
    }

    public EventReceiver(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Each case casts target on every use. Nothing else checks that the target matches the
        // kind.
        switch (kind)
        {

            case 0 :
            ((ReceiverCallback) target).onReceived();
            break;

            case 1 :
            Objects.requireNonNull(target);
            throw null;

            case 4 :
                // Only "messageReceiver" broadcasts are handled. The inner "action" extra selects
                // the change, and unknown values are ignored.
                if (intent.getAction() != null && intent.getAction().equals("messageReceiver")) {
                    String receiver = intent.getStringExtra("action");

                    if (isNonEmpty(receiver)) {

                        switch (receiver) {

                            case "messageReceived":
                                Message newMessage = toMessage(intent.getStringExtra("message"));

                                // View type 4 and keys already in the adapter are skipped, so
                                // repeated broadcasts add nothing.
                                if (((ChatActivity)target).messageAdapter.getItemById(newMessage.getKey()) == null && (newMessage.getViewType() != 4)) {
                                        newMessage.setViewType(ChatActivity.getMessageViewType((ChatActivity)target, newMessage));

                                        // A computed view type of 0 means the message is not
                                        // shown, and nothing is inserted, not even a header.
                                        if (newMessage.getViewType() != 0) {

                                        // The list's position 0 holds the newest item. Inserting
                                        // the header at 0 first and then the message at 0 leaves
                                        // the message at 0 and its header at 1.
                                        if (((ChatActivity)target).messageAdapter.isEmpty()) {
                                            Message header = ChatActivity.createHeaderMessage((ChatActivity)target, newMessage);
                                            ((ChatActivity)target).messageAdapter.insertItem(0, header);
                                        } else {
                                            Message firstMessage = (Message) ((ChatActivity)target).messageAdapter.getItem(0);

                                            String firstMessageDateTime = firstMessage.getDateTime();

                                            // A date header is added only when the new message
                                            // falls on a different day from the current newest
                                            // item.
                                            if (!isSameDay(newMessage.getDateTime(), firstMessageDateTime)) {

                                                Message header = ChatActivity.createHeaderMessage((ChatActivity)target, newMessage);

                                                ((ChatActivity)target).messageAdapter.insertItem(0, header);
                                            }
                                        }

                                        ((ChatActivity)target).messageAdapter.insertItem(0, newMessage);

                                        // While the activity is loading, the list is left where it
                                        // is rather than jumping to the newest message.
                                        if (!((ChatActivity)target).isLoading) {
                                            ((ChatActivity)target).messageList.scrollToPosition(0);
                                        }
                                    }
                                }
                                break;

                            case "messageModified":
                                Message updatedMessage = toMessage(intent.getStringExtra("message"));

                                if (!(updatedMessage.getViewType() == 4)) {

                                    updatedMessage.setViewType(ChatActivity.getMessageViewType((ChatActivity)target, updatedMessage));

                                    // An update whose recomputed view type is 0 removes the row
                                    // instead of replacing it.
                                    if (updatedMessage.getViewType() != 0) {
                                        ((ChatActivity)target).messageAdapter.replaceItemById(updatedMessage.getKey(), updatedMessage);
                                    } else {
                                        ((ChatActivity)target).messageAdapter.removeItemById(updatedMessage.getKey());
                                    }
                                }
                                break;

                            case "messageRemoved":
                                // The message is rebuilt from the extra and handed to the adapter
                                // as it is. Removal matches on what the adapter compares, not on
                                // view type.
                                Message removedMessage = toMessage(intent.getStringExtra("message"));

                                ((ChatActivity)target).messageAdapter.removeItem(removedMessage);

                                break;
                        }
                    }
                }
            break;

            case 5 :
                // Only "chatsReceiver" broadcasts with a non-empty "action" extra are handled.
                // Other values fall through with no effect.
                if (intent.getAction() != null && intent.getAction().equals("chatsReceiver")) {

                    String action = intent.getStringExtra("action");

                    if (isNonEmpty(action)) {

                        switch (action) {

                            case "chatReceived":
                                Chat chat = toChat(intent.getStringExtra("chat"));

                                // Only the first 19 characters of the date-time are kept. A
                                // shorter string makes substring throw
                                // StringIndexOutOfBoundsException.
                                chat.setDateTime(chat.getDateTime().substring(0, 19));

                                // The first chat received becomes latestChat and is simply
                                // appended. Later chats go through updateChatList.
                                if(((Chats)target).latestChat != null)
                                    Chats.updateChatList((Chats)target, chat);
                                else
                                {
                                    ((Chats)target).latestChat = chat;
                                    ((Chats)target).adapter.addItem(chat);
                                }

                                break;

                            case "chatModified":
                                Chat updatedChat = toChat(intent.getStringExtra("chat"));

                                if (updatedChat != null) {

                                    if ((updatedChat.getKey() != null)) {

                                        updatedChat.setDateTime(updatedChat.getDateTime().substring(0, 19));

                                        // The list is re-sorted through updateChatList only when a
                                        // latest chat exists and there is more than one row.
                                        // Otherwise the row is replaced in place by its view id.
                                        if (((Chats)target).latestChat != null && ((Chats)target).adapter.countItems() > 1) {
                                            Chats.updateChatList((Chats)target, updatedChat);
                                        } else {
                                            ((Chats)target).adapter.replaceItemById(updatedChat.getViewId(), updatedChat);
                                        }
                                    }
                                }
                                break;

                            case "chatRemoved":
                                Chat deletedChat = toChat(intent.getStringExtra("chat"));

                                ((Chats)target).adapter.removeItem(deletedChat);
                                break;
                        }
                    }
                }
            break;

            case 6 :
                if (intent.getAction() != null && intent.getAction().equals("chatsReceiver")) {

                    String action = intent.getStringExtra("action");

                    // This screen reacts only to the unseen-count and unseen-chats actions of
                    // "chatsReceiver".
                    if ("unseenChatsUpdated".equals(action)) {

                        // A missing extra counts as 0 unseen chats.
                        int noOfUnseenChats = intent.getIntExtra("noOfUnseenChats", 0);
                        ((GeneralHome) target).chatBadge.setNumber(noOfUnseenChats);

                        // The initialized flag flips only when the count crosses between zero and
                        // positive. The badge is therefore attached or detached once per transition,
                        // not on every update.
                        if (noOfUnseenChats <= 0) {

                            if (((GeneralHome) target).initialized) {

                                ((GeneralHome) target).initialized = false;
                                BadgeUtils.detachBadgeDrawable(((GeneralHome) target).chatBadge, ((GeneralHome) target).bottomNavigation, R.id.chats);
                            }
                        } else {

                            if (!((GeneralHome) target).initialized) {

                                ((GeneralHome) target).initialized = true;
                                BadgeUtils.attachBadgeDrawable(((GeneralHome) target).chatBadge, ((GeneralHome) target).bottomNavigation, R.id.chats);
                            }
                        }

                    } else if ("getUnseenChats".equals(action)) {

                        String json = intent.getStringExtra("unseenChats");

                        if (isNonEmpty(json)) {

                            Gson gson = JsonUtils.gson;
                            // The JSON is read as a map from String keys to ArrayList<Chat>
                            // values.
                            TypeToken typeDescriptor =
                                    TypeToken.getParameterized(Map.class, String.class, TypeToken.getParameterized(ArrayList.class, Chat.class).getType());
                            Map unseenChatsMap = (Map) JsonUtils.gson.fromJson(json, typeDescriptor.getType());

                            GeneralHome.showRestaurantChooser((GeneralHome) target, unseenChatsMap);

                        } else {
                            // A missing or empty JSON still opens the chooser, with an empty map.
                            GeneralHome.showRestaurantChooser((GeneralHome) target, new HashMap<>());
                        }
                    }
                }
            break;

            case 7 :
                // equals on the constant string means a null action matches neither branch and the
                // broadcast is ignored.
                if("ACTION_UPLOAD_COMPLETE".equals(intent.getAction())) {

                    // When kycChecked is set, both upload outcomes are ignored on this screen.
                    if(!((ProfileActivity)target).kycChecked)
                    {
                        String jsonUploadedFiles = intent.getStringExtra("uploadedFiles");
                        ArrayList<FileUpload> uploadedFiles = fromJsonList(FileUpload.class, jsonUploadedFiles);

                        ((ProfileActivity)target).setLoading(false);

                        // Only the first uploaded file becomes the profile picture.
                        FileUpload upload = uploadedFiles.get(0);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("profilePicUrl", upload.getUrl());
                        map.put("storagePath", upload.getStoragePath());
                        Gson gson = AppUtils.gson;
                        // The remote user document is keyed by the verifiedPhone value saved in
                        // the "App" preferences.
                        FirestoreDataHandler.mergeDocument(map, "users",
                                PreferenceStore.getString(((ProfileActivity)target), "App", "verifiedPhone"));
                        // The new URL is also kept locally, in preferences and on the in-memory
                        // user, so the screen matches the remote document.
                        PreferenceStore.putString(((ProfileActivity)target), "App", "profilePic", upload.getUrl());
                        ((ProfileActivity)target).currentUser.setProfilePicUrl(upload.getUrl());
                        Toast.makeText(((ProfileActivity)target), "Photo saved", Toast.LENGTH_SHORT).show();
                    }

                } else if ("ACTION_UPLOAD_ERROR".equals(intent.getAction())) {

                    if(!((ProfileActivity)target).kycChecked) {

                        Glide.with(App.appContext).load(R.drawable.profile_icon)
                                .apply(new RequestOptions().circleCrop())
                                .into(((ProfileActivity)target).profilePic);

                        ((ProfileActivity)target).setLoading(false);
                        Toast.makeText(((ProfileActivity)target), "Unable to save photo", Toast.LENGTH_SHORT).show();
                    }
                }

            break;

            case 8 :
                if("ACTION_UPLOAD_COMPLETE".equals(intent.getAction())) {

                    String uploadedFilesJson = intent.getStringExtra("uploadedFiles");

                    ArrayList<FileUpload> uploadedFiles = fromJsonList(FileUpload.class, uploadedFilesJson);
                    ((NewAd)target).setLoading(false);
                    // Every uploaded file is added as a photo before the ad is submitted. An empty
                    // list submits with no new photos.
                    for (FileUpload upload : uploadedFiles) {
                        Photo photo = new Photo();
                        photo.setStoragePath(upload.getStoragePath());
                        photo.setUrl(upload.getUrl());
                        ((NewAd)target).photos.add(photo);
                    }
                    ((NewAd)target).submitAd();

                } else if ("ACTION_UPLOAD_ERROR".equals(intent.getAction())) {

                    ((NewAd)target).setLoading(false);
                    Toast.makeText(((NewAd)target), "Unable to save photo", Toast.LENGTH_SHORT).show();
                }

            break;

            case 9 :
                if("ACTION_UPLOAD_COMPLETE".equals(intent.getAction())) {

                    String jsonUploadedFiles = intent.getStringExtra("uploadedFiles");
                    ArrayList<FileUpload> uploadedFiles = fromJsonList(FileUpload.class, jsonUploadedFiles);
                    ((NewBusiness)target).setLoading(false);
                    // Only the first upload is kept. A new Photo replaces any previous one before
                    // saving.
                    FileUpload upload = uploadedFiles.get(0);
                    (((NewBusiness)target).photo = new Photo()).setStoragePath(upload.getStoragePath());
                    ((NewBusiness)target).photo.setUrl(upload.getUrl());
                    ((NewBusiness)target).saveBusiness();

                } else if ("ACTION_UPLOAD_ERROR".equals(intent.getAction())){
                    ((NewBusiness)target).setLoading(false);
                    Toast.makeText(((NewBusiness)target), "Unable to save photo", Toast.LENGTH_SHORT).show();
                }
            break;


            case 10 :
                if (intent.getAction() != null && intent.getAction().equals("messageReceiver")) {
                    String receiver = intent.getStringExtra("action");

                    if (isNonEmpty(receiver)) {

                        switch (receiver) {

                            case "messageReceived":
                                Message newMessage = toMessage(intent.getStringExtra("message"));

                                // Same duplicate and view type 4 filter as the other chat screen.
                                // Here there is no view type 0 check, so every computed type is
                                // shown.
                                if ((newMessage.getViewType() != 4) && ((NewChatActivity)target).chatAdapter.getItemById(newMessage.getKey()) == null) {
                                        newMessage.setViewType(((NewChatActivity)target).getMessageLayoutType(newMessage));

                                        if (((NewChatActivity)target).chatAdapter.isEmpty()) {
                                            Message header = ((NewChatActivity)target).createDateHeader(newMessage);
                                            ((NewChatActivity)target).chatAdapter.insertItem(0, header);
                                        } else {
                                            Message firstMessage = (Message) ((NewChatActivity)target).chatAdapter.getItem(0);

                                            String firstMessageDateTime = firstMessage.getDateTime();

                                            if (!isSameDay(newMessage.getDateTime(), firstMessageDateTime)) {

                                                Message header = ((NewChatActivity)target).createDateHeader(newMessage);

                                                ((NewChatActivity)target).chatAdapter.insertItem(0, header);
                                            }
                                        }

                                        // decides whether the message is inserted and whether the list scrolls to it
                                        showMessage: {
                                            // The current user's own message is inserted and
                                            // scrolled to unless the latest messages are loaded
                                            // and the list is scrolled up. Either way, `break
                                            // showMessage` skips all the branches below.
                                            if (newMessage.getSenderId().equals(NewChatActivity.currentUserId)) {
                                                if (!((NewChatActivity)target).isScrolling || !((NewChatActivity)target).hasScrolledDown()) {
                                                    ((NewChatActivity)target).chatAdapter.insertItem(0, newMessage);
                                                    ((NewChatActivity)target).messageList.scrollToPosition(0);
                                                    break showMessage;
                                                }
                                            }
                                            // The branches below are tried in order and the first
                                            // match wins. A message that matches none of them gets
                                            // a date header but is never inserted itself.
                                            if (newMessage.isSeen() && ((NewChatActivity)target).isAtBottom()) {
                                                ((NewChatActivity)target).chatAdapter.insertItem(0, newMessage);
                                                ((NewChatActivity)target).messageList.scrollToPosition(0);
                                            } else if (!newMessage.isSeen() && !((NewChatActivity)target).hasScrolledDown()
                                                    && ((NewChatActivity)target).isScrolling) {
                                                ((NewChatActivity)target).chatAdapter.insertItem(0, newMessage);
                                                ((NewChatActivity)target).messageList.scrollToPosition(0);
                                            } else if (newMessage.isSeen() && !((NewChatActivity)target).isScrolling) {
                                                ((NewChatActivity)target).chatAdapter.insertItem(0, newMessage);
                                                ((NewChatActivity)target).messageList.scrollToPosition(0);
                                            } else if (((NewChatActivity)target).hasScrolledDown() && ((NewChatActivity)target).isScrolling) {
                                                ((NewChatActivity)target).chatAdapter.insertItem(0, newMessage);
                                            } else if (newMessage.isPaymentRequest() && ((NewChatActivity)target).isAtBottom()) {
                                                ((NewChatActivity)target).chatAdapter.insertItem(0, newMessage);
                                                ((NewChatActivity)target).messageList.scrollToPosition(0);
                                            } else if (newMessage.isPaymentRequest()) {
                                                ((NewChatActivity)target).chatAdapter.insertItem(0, newMessage);
                                            }
                                        }

                                        // Reads as (not latestLoaded AND latestMessage set AND
                                        // keys equal) OR latestMessage is null, because && binds
                                        // tighter than ||. So with no latestMessage, every new
                                        // message marks the latest as loaded.
                                        if (!((NewChatActivity)target).isScrolling && ((NewChatActivity)target).lastMessage != null
                                                && Objects.equals(newMessage.getKey(), ((NewChatActivity)target).lastMessage.getKey())
                                                || ((NewChatActivity)target).lastMessage == null) {
                                            ((NewChatActivity)target).isScrolling = true;
                                            // If items are still pending, the loading state is
                                            // switched back on before the delayed runnable fires.
                                            if (!((NewChatActivity)target).unseenMessages.isEmpty()) {
                                                ((NewChatActivity)target).setLoading(true);
                                            }
                                            // Once the newest messages count as loaded, a
                                            // DispatchRunnable is posted to run one second later
                                            // on a Handler bound to the current thread's Looper.
                                            new Handler().postDelayed(new DispatchRunnable(this, 25), 1000L);
                                        }

                                }

                                break;

                            case "remainingMessageReceived":
                                Message remainingMessage = toMessage(intent.getStringExtra("message"));

                                // Older messages are appended at the end of the list. The date
                                // header is compared with the last item and added before the
                                // message, so it sits just above it.
                                if ((remainingMessage.getViewType() != 4) && ((NewChatActivity)target).chatAdapter.getItemById(remainingMessage.getKey()) == null) {
                                    remainingMessage.setViewType(((NewChatActivity)target).getMessageLayoutType(remainingMessage));

                                    if (((NewChatActivity)target).chatAdapter.isEmpty()) {
                                        Message header = ((NewChatActivity)target).createDateHeader(remainingMessage);
                                        ((NewChatActivity)target).chatAdapter.addItem(header);
                                    } else {
                                        // getItemCount() - 1 is the oldest row. The empty case is
                                        // handled above, so the index is never -1 here.
                                        String lastDate = ((Message) ((NewChatActivity)target).chatAdapter.getItem((((NewChatActivity)target).chatAdapter.getItemCount() - 1))).getDateTime();

                                        if (!isSameDay(remainingMessage.getDateTime(), lastDate)) {
                                            Message header = ((NewChatActivity)target).createDateHeader(remainingMessage);
                                            ((NewChatActivity)target).chatAdapter.addItem(header);
                                        }
                                    }

                                    ((NewChatActivity)target).chatAdapter.addItem(remainingMessage);
                                }

                                break;

                            case "messageModified":
                                Message updatedMessage = toMessage(intent.getStringExtra("message"));

                                if (!(updatedMessage.getViewType() == 4)) {

                                    // The view type is recomputed before the update so a modified
                                    // message keeps the layout rules used for new ones.
                                    String currentUserId = NewChatActivity.currentUserId;
                                    updatedMessage.setViewType(((NewChatActivity)target).getMessageLayoutType(updatedMessage));

                                    ((NewChatActivity)target).chatAdapter.replaceItemById(updatedMessage.getKey(), updatedMessage);
                                }

                                break;

                            case "messageRemoved":
                                Message removedMessage = toMessage(intent.getStringExtra("message"));

                                ((NewChatActivity)target).chatAdapter.removeItem(removedMessage);

                                break;

                        }
                    }
                }
            break;

            case 11 :
                if (intent.getAction() != null && intent.getAction().equals("chatsReceiver")) {

                    String action = intent.getStringExtra("action");

                    if (isNonEmpty(action)) {

                        switch (action) {

                            case "chatReceived":
                                Chat chat = toChat(intent.getStringExtra("chat"));

                                chat.setViewType(NewChats.chooseRowType((NewChats)target, chat));
                                // Same 19-character truncation as the other chat branches, done
                                // after the row type is chosen.
                                chat.setDateTime(chat.getDateTime().substring(0, 19));

                                // Duplicate keys are ignored, so a repeated chatReceived adds
                                // nothing.
                                if(((NewChats)target).adapter.getItemById(chat.getKey()) == null)
                                    ((NewChats)target).adapter.addItem(chat);

                                break;

                            case "chatModified":
                                Chat updatedChat = toChat(intent.getStringExtra("chat"));

                                updatedChat.setViewType(NewChats.chooseRowType((NewChats)target, updatedChat));
                                updatedChat.setDateTime(updatedChat.getDateTime().substring(0, 19));

                                // A chat not yet in the adapter is added instead of updated, so
                                // chatModified can also introduce a chat.
                                if(((NewChats)target).adapter.getItemById(updatedChat.getKey()) != null) {

                                    Chat oldChat = (Chat) ((NewChats)target).adapter.getItemById(updatedChat.getKey());

                                    // An existing chat counts as changed only when its unread
                                    // count differs or its date-time is later than the stored one.
                                    // Otherwise the update is dropped.
                                    boolean changed = (oldChat.getUnreadCount() != updatedChat.getUnreadCount()) ||
                                            (isBefore2(oldChat.getDateTime(), updatedChat.getDateTime()));

                                    if(changed) {

                                        ((NewChats)target).adapter.replaceItemById(updatedChat.getViewId(), updatedChat);

                                        // The last adapter position holds the most recent chat. A
                                        // changed chat that is not already last moves to the end
                                        // only if the current last chat is older.
                                        if(((NewChats)target).adapter.getItems().indexOf(updatedChat) < ((NewChats)target).adapter.getItemCount() - 1) {

                                            Chat lastChat = (Chat) ((NewChats)target).adapter.getItem(((NewChats)target).adapter.getItemCount() - 1);

                                            if(isBefore2(lastChat.getDateTime(), updatedChat.getDateTime())) {

                                                // The move uses remove then add at the old last
                                                // index, which after the removal is the list end.
                                                // With 5 items and the chat at 1, remove(1) leaves 4
                                                // items, add(4, …) appends it, and
                                                // notifyItemMoved(1, 4) keeps the view in step.
                                                int oldPosition = ((NewChats)target).adapter.getItems().indexOf(updatedChat);
                                                int newPosition = ((NewChats)target).adapter.getItemCount() - 1;

                                                ((NewChats)target).adapter.items.add(newPosition, ((NewChats)target).adapter.items.remove(oldPosition));
                                                ((NewChats)target).adapter.notifyItemMoved(oldPosition, newPosition);
                                            }
                                        }

                                    }

                                } else {
                                    ((NewChats)target).adapter.addItem(updatedChat);
                                }
                                break;

                            case "chatUpdated":
                                Chat updatedDataChat = toChat(intent.getStringExtra("chat"));

                                updatedDataChat.setViewType(NewChats.chooseRowType((NewChats)target, updatedDataChat));
                                updatedDataChat.setDateTime(updatedDataChat.getDateTime().substring(0, 19));

                                ((NewChats)target).adapter.replaceItemById(updatedDataChat.getViewId(), updatedDataChat);

                                break;

                            case "chatRemoved":
                                Chat deletedChat = toChat(intent.getStringExtra("chat"));
                                deletedChat.setViewType(NewChats.chooseRowType((NewChats)target, deletedChat));
                                ((NewChats)target).adapter.removeItemById(deletedChat.getViewId());
                                break;
                        }
                    }
                }
            break;

            case 12 :
                if("ACTION_UPLOAD_COMPLETE".equals(intent.getAction())) {

                    String jsonUploadedFiles = intent.getStringExtra("uploadedFiles");
                    ArrayList<FileUpload> uploadedFiles = fromJsonList(FileUpload.class, jsonUploadedFiles);
                    ((NewGroceryItem)target).setLoading(false);
                    FileUpload upload = uploadedFiles.get(0);
                    (((NewGroceryItem)target).photo = new Photo()).setStoragePath(upload.getStoragePath());
                    ((NewGroceryItem)target).photo.setUrl(upload.getUrl());
                    ((NewGroceryItem)target).saveItem();

                } else if ("ACTION_UPLOAD_ERROR".equals(intent.getAction())){
                    ((NewGroceryItem)target).setLoading(false);
                    Toast.makeText(((NewGroceryItem)target), "Unable to save photo", Toast.LENGTH_SHORT).show();
                }
            break;

            case 13 :
                if("ACTION_UPLOAD_COMPLETE".equals(intent.getAction())) {

                    String jsonUploadedFiles = intent.getStringExtra("uploadedFiles");
                    ArrayList<FileUpload> uploadedFiles = fromJsonList(FileUpload.class, jsonUploadedFiles);
                    ((NewKitchenItem)target).setLoading(false);
                    FileUpload upload = uploadedFiles.get(0);
                    (((NewKitchenItem)target).photo = new Photo()).setStoragePath(upload.getStoragePath());
                    ((NewKitchenItem)target).photo.setUrl(upload.getUrl());
                    ((NewKitchenItem)target).saveItem();

                } else if ("ACTION_UPLOAD_ERROR".equals(intent.getAction())){
                    ((NewKitchenItem)target).setLoading(false);
                    Toast.makeText(((NewKitchenItem)target), "Unable to save photo", Toast.LENGTH_SHORT).show();
                }
            break;

            case 14 :
                if(intent.getAction() != null &&
                        "ACTION_UPLOAD_COMPLETE".equals(intent.getAction())) {

                    String jsonUploadedFiles = intent.getStringExtra("uploadedFiles");
                    ArrayList<FileUpload> uploadedFiles = fromJsonList(FileUpload.class, jsonUploadedFiles);

                    // When the KYC screen is not resumed, the upload result is not applied and the
                    // activity finishes.
                    if(((ActivityKYC)target).resumed) {

                        // The three flags are checked in this order and each is cleared before the
                        // next upload starts. Personal document leads to address, address to
                        // selfie, and selfie to submitting KYC.
                        if(((ActivityKYC)target).unusedFlag) {
                            ((ActivityKYC)target).unusedFlag = false;

                            // An empty upload list leaves the URL unset but still moves on to the
                            // next step.
                            if(!uploadedFiles.isEmpty())
                                ((ActivityKYC)target).personalInfo
                                        .setSupportingDocumentUrl(uploadedFiles.get(0));
                            ((ActivityKYC)target).uploadAddressDocument();

                        } else if(((ActivityKYC)target).addressUploading) {
                            ((ActivityKYC)target).addressUploading = false;

                            if(!uploadedFiles.isEmpty())
                                ((ActivityKYC)target).address.setSupportingDocumentUrl(uploadedFiles.get(0));
                            ((ActivityKYC)target).uploadSelfieDocument();

                        } else if(((ActivityKYC)target).photoUploading) {
                            ((ActivityKYC)target).photoUploading = false;

                            if(!uploadedFiles.isEmpty())
                                ((ActivityKYC)target).photo
                                        .setPhotoUrl(uploadedFiles.get(0));
                            ((ActivityKYC)target).submitKyc();
                        }

                    } else
                        ((ActivityKYC)target).finish();
                }
            break;


            case 15 :
                if("ACTION_UPLOAD_COMPLETE".equals(intent.getAction())) {

                    // A completed upload on a screen that is not resumed finishes it without
                    // showing the dialog.
                    if(((NewListing)target).isActive) {

                        ((NewListing)target).setLoading(false);

                        // An edit says "updated"; a new listing says "published" with the 30-day
                        // expiry note.
                        String alertMessage = "Your listing has been successfully "+ (((NewListing)target).isUpdate ? "updated" : "published, it will expire after 30 days.");

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder((NewListing)target);
                        dialogBuilder.setMessage(alertMessage);
                        dialogBuilder.setTitle("Successful");
                        dialogBuilder.setPositiveButton("OK", new ConfirmDialogListener(this, 14));
                        dialogBuilder.show();

                    } else
                        ((NewListing)target).finish();
                }
            break;


            case 16 :
                if("ACTION_UPLOAD_COMPLETE".equals(intent.getAction())) {

                    String uploadedFilesJson = intent.getStringExtra("uploadedFiles");

                    ArrayList<FileUpload> uploadedFiles = fromJsonList(FileUpload.class, uploadedFilesJson);
                    ((NewOfficialStoreItem)target).setLoading(false);
                    // All uploaded files are appended before the item is saved.
                    for (FileUpload upload : uploadedFiles) {
                        Photo photo = new Photo();
                        photo.setStoragePath(upload.getStoragePath());
                        photo.setUrl(upload.getUrl());
                        ((NewOfficialStoreItem)target).photos.add(photo);
                    }
                    ((NewOfficialStoreItem)target).saveItem();

                } else if ("ACTION_UPLOAD_ERROR".equals(intent.getAction())) {

                    ((NewOfficialStoreItem)target).setLoading(false);
                    Toast.makeText(((NewOfficialStoreItem)target), "Unable to save photo", Toast.LENGTH_SHORT).show();
                }
            break;


            case 17 :
                if("ACTION_UPLOAD_COMPLETE".equals(intent.getAction())) {

                    String jsonUploadedFiles = intent.getStringExtra("uploadedFiles");
                    ArrayList<FileUpload> uploadedFiles = fromJsonList(FileUpload.class, jsonUploadedFiles);
                    ((NewPharmacyItem)target).setLoading(false);
                    FileUpload upload = uploadedFiles.get(0);
                    (((NewPharmacyItem)target).photo = new Photo()).setStoragePath(upload.getStoragePath());
                    ((NewPharmacyItem)target).photo.setUrl(upload.getUrl());
                    ((NewPharmacyItem)target).submitItem();

                } else if ("ACTION_UPLOAD_ERROR".equals(intent.getAction())){
                    ((NewPharmacyItem)target).setLoading(false);
                    Toast.makeText(((NewPharmacyItem)target), "Unable to save photo", Toast.LENGTH_SHORT).show();
                }
            break;

            // Any kind not listed above, including negative values, is handled as a
            // NewRentalProduct upload result.
            default :
                if("ACTION_UPLOAD_COMPLETE".equals(intent.getAction())) {

                    String uploadedFilesJson = intent.getStringExtra("uploadedFiles");
                    ArrayList<FileUpload> uploadedFiles = fromJsonList(FileUpload.class, uploadedFilesJson);
                    ((NewRentalProduct)target).setLoading(false);
                    // All uploaded files are appended before the product is submitted.
                    for (FileUpload upload : uploadedFiles) {
                        Photo photo = new Photo();
                        photo.setStoragePath(upload.getStoragePath());
                        photo.setUrl(upload.getUrl());
                        ((NewRentalProduct)target).photos.add(photo);
                    }
                    ((NewRentalProduct)target).submitItem();

                } else if ("ACTION_UPLOAD_ERROR".equals(intent.getAction())){

                    ((NewRentalProduct)target).setLoading(false);
                    Toast.makeText(((NewRentalProduct)target), "Unable to save photo", Toast.LENGTH_SHORT).show();
                }
            break;

        }
    }

    public EventReceiver(Object target, int kind, int flags)
    {
        this.kind = kind;
        this.target = target;
    }

}
