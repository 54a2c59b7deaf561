package com.fenrator.android.wagon.chat;

import android.content.Context;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;

import com.google.gson.Gson;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.models.Chat;
import com.fenrator.android.wagon.models.Message;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemLongClickCallback;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.ui.actions.ClickDispatcher2;
import app.ui.AppUtils;
import app.ui.NoChangeAnimator;
import app.format.DateTimes;
import app.receiver.EventReceiver;

/**
 * The chat list screen. It serves as the adapter's row-click callback and as the long-click
 * callback for row avatars.
 */
public class NewChats extends BaseActivity implements ItemSelectionCallback, ItemLongClickCallback {
    public static final int DEFAULT_ROW_TYPE;
    public ItemAdapter adapter;
    public RecyclerView chatList;
    public String userId;
    public Button customerServiceButton;

    public final EventReceiver chatsReceiver = new EventReceiver(
            this, 11);

    static {
        DEFAULT_ROW_TYPE = 0;
    }

    @Keep
    public static class ChatUnreadHolder extends Holders.BaseDataViewHolder<Chat> {

        private final MaterialTextView messageView;
        private final MaterialTextView usernameView;
        private final MaterialTextView date;
        private final ImageView avatar;
        private final TextView unreadCount;
        private final View view;

        public ChatUnreadHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            date = itemView.findViewById(R.id.date);
            messageView = itemView.findViewById(R.id.message);
            usernameView = itemView.findViewById(R.id.title);
            unreadCount = itemView.findViewById(R.id.unreadCount);
            view = itemView.findViewById(R.id.view);
        }

        @Override

        public void onBind(Chat chat) {
            // Selection is reapplied on every bind because holders are recycled between rows.
            view.setSelected(isSelected());
            // The count is shown only when positive. Any positive count makes chooseRowType pick
            // this unread row.
            if (chat.getUnreadCount() > 0)
                unreadCount.setText(chat.getUnreadCount() + "");
            else
                unreadCount.setVisibility(View.GONE);

            // Falls back to the raw sender id when no display name is set.
            if (AppUtils.isNonEmpty(chat.getSender()))
                usernameView.setText(chat.getSender());
            else
                usernameView.setText(chat.getSenderId());

            Message lastMessage = chat.getLastChat();

            // Prefers the loaded last message. Without one, the chat's own last-message text and
            // dateTime are shown, and null text shows as empty.
            if (lastMessage != null) {
                if (lastMessage.isDeletedForEveryOne())
                    messageView.setText("This message was deleted");
                else
                    messageView.setText(lastMessage.getMessage());
                // Read on each bind, so a change to the device's 12/24-hour setting appears on the
                // next bind.
                boolean is24Format = DateFormat.is24HourFormat(App.instance);
                String formattedDate = DateTimes.formatRelativeDateTime(lastMessage.getDateTime(), is24Format);
                date.setText(formattedDate);
            } else {
                messageView.setText(AppUtils.orEmpty(chat.getLastMessage()));
                boolean is24Format = DateFormat.is24HourFormat(App.instance);
                String formattedDate = DateTimes.formatRelativeDateTime(chat.getDateTime(), is24Format);
                date.setText(formattedDate);
            }
            // A null or empty avatar uses the bundled profile icon instead.
            if (AppUtils.isNonEmpty(chat.getAvatar()))
                Glide.with(App.instance)
                        .load(chat.getAvatar())
                        .centerCrop()
                        .apply(new RequestOptions().circleCrop())
                        .into(avatar);
            else
                Glide.with(App.instance)
                        .load(R.drawable.profile_icon)
                        .apply(new RequestOptions().circleCrop())
                        .into(avatar);

        }
    }


    @Keep
    public static class ChatReadHolder extends Holders.BaseDataViewHolder<Chat> {

        private final MaterialTextView messageView;
        private final MaterialTextView usernameView;
        private final MaterialTextView date;
        private final ImageView avatar;
        private final View view;

        public ChatReadHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            date = itemView.findViewById(R.id.date);
            messageView = itemView.findViewById(R.id.message);
            usernameView = itemView.findViewById(R.id.title);
            view = itemView.findViewById(R.id.view);
        }

        @Override
        public void onBind(Chat chat) {

            view.setSelected(isSelected());
            if (AppUtils.isNonEmpty(chat.getSender()))
                usernameView.setText(chat.getSender());
            else
                usernameView.setText(chat.getSenderId());

            Message lastMessage = chat.getLastChat();

            if (lastMessage != null) {
                if (lastMessage.isDeletedForEveryOne()){
                    messageView.setText("This message was deleted");
                    messageView.setTypeface(null, Typeface.ITALIC);
                }
                else if (AppUtils.isNonEmpty(chat.getDeletedChatKey())&& chat.getDeletedChatKey().equalsIgnoreCase(lastMessage.getKey())){
                    messageView.setText("This message was deleted");
                    messageView.setTypeface(null, Typeface.ITALIC);
                }

                else{
                    // Reset to normal, since a recycled row may still carry the italic style from
                    // a deleted message.
                    messageView.setTypeface(null, Typeface.NORMAL);
                    messageView.setText(lastMessage.getMessage());}


                boolean is24Format = DateFormat.is24HourFormat(App.instance);
                String formattedDate = DateTimes.formatRelativeDateTime(lastMessage.getDateTime(), is24Format);
                date.setText(formattedDate);
            } else {
                boolean is24Format = DateFormat.is24HourFormat(App.instance);
                String formattedDate = DateTimes.formatRelativeDateTime(chat.getDateTime(), is24Format);
                date.setText(formattedDate);
                messageView.setText(AppUtils.orEmpty(chat.getLastMessage()));
            }

            if (AppUtils.isNonEmpty(chat.getAvatar()))
                Glide.with(App.instance)
                        .load(chat.getAvatar())
                        .centerCrop()
                        .apply(new RequestOptions().circleCrop())
                        .into(avatar);
            else
                Glide.with(App.instance)
                        .load(R.drawable.profile_icon)
                        .apply(new RequestOptions().circleCrop())
                        .into(avatar);
        }
    }

    /**
     * 3 and 2 are the view types registered in setupContent for the unread and read row layouts.
     * Any unread count above zero selects the unread row.
     */
    public static int chooseRowType(NewChats fragment, Chat data) {
        if (data.getUnreadCount() > 0)
            return 3;
        else
            return 2;
    }

    @Override
    public final void onItemSelected(ListItem itemData) {

        Chat chat = (Chat) itemData;
        // These extra names are a contract with NewChatActivity; renaming one here needs the same
        // change there.
        Intent intent = new Intent(this, NewChatActivity.class);
        intent.putExtra("senderId", chat.getSenderId());
        intent.putExtra("sender", chat.getSender());
        intent.putExtra("recipientId", chat.getRecipientId());
        startActivity(intent);
    }

    @Override
    public final void onItemLongClick(View view, ListItem itemData) {
        Chat chat = (Chat) itemData;
        Gson gson = AppUtils.gson;
        // A long press does something only for vendor handlers. The flag reads as false when it
        // was never stored.
        boolean isVendorHandler = App.instance.getSharedPreferences("App", MODE_PRIVATE)
                .getBoolean("isVendorHandler", false);
        if (isVendorHandler) {
            AppUtils.copyToClipboard(this,
                    chat.getSenderId());
            Toast.makeText(this, chat.getSenderId()+" Copied", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void setupContent() {
        // onDestroy always unregisters this receiver, so both branches must register it. Android
        // 13 and later take a separate registration call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
            this.registerReceiver(chatsReceiver, new IntentFilter("chatsReceiver"), Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(chatsReceiver, new IntentFilter("chatsReceiver"));
        chatList = findViewById(R.id.list_view);

        Intent intent = getIntent();
        // This is null when the starting intent carries no userId. It is passed to ChatService
        // under the "phoneNumber" key.
        userId = intent.getStringExtra("userId");

        String subtitle = intent.getStringExtra("subtitle");
        if (AppUtils.isNonEmpty(subtitle))
            toolbar.setSubtitle(subtitle);

        customerServiceButton = findViewById(R.id.customerService);
        boolean isVendorHandler = App.instance.getSharedPreferences("App", MODE_PRIVATE)
                .getBoolean("isVendorHandler", false);
        // Vendor handlers do not see the customer service button, using the same preference as the
        // long-press check.
        if(isVendorHandler){
            customerServiceButton.setVisibility(View.GONE);
        }
        else {
            customerServiceButton.setVisibility(View.VISIBLE);
        }
        customerServiceButton.setOnClickListener(new ClickDispatcher2(
                this, 20));

        chatList.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        chatList.setLayoutManager(layoutManager);
        chatList.setItemAnimator(new NoChangeAnimator());

        // Unread chats use their own row layout; everything else falls back to the read row
        ViewTypeRegistry viewTypeRegistry = new ViewTypeRegistry();
        viewTypeRegistry.register((byte) 3, ChatUnreadHolder.class, R.layout.chats_unseen_row);
        // Byte 2 is the read-row type and the fallback. Both 3 and 2 must stay in step with
        // chooseRowType.
        adapter = ItemAdapter.registerAndCreate(viewTypeRegistry, (byte) 2,
                ChatReadHolder.class, R.layout.chats_seen_row);
        adapter.listener = this;
        // Long clicks are wired to the avatar view only, not to the whole row.
        adapter.longClickListeners.append(R.id.avatar, this);
        chatList.setAdapter(adapter);
        Intent serviceIntent = new Intent(NewChats.this, ChatService.class);
        serviceIntent.setAction("getChats");
        serviceIntent.putExtra("phoneNumber", userId);
        startService(serviceIntent);

    }

    @Override
    public final void onDestroy() {
        // Pairs with the registration in setupContent. Unregistering a receiver that was never
        // registered throws, so setupContent must have run.
        unregisterReceiver(chatsReceiver);
        super.onDestroy();
    }

    @Override
    public final void onPause(){
        super.onPause();

    }

    @Override
    public final void onResume(){
        super.onResume();

    }


    @Override
    public final String getScreenTitle() {
        return "Chats";
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_list_view;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }
}
