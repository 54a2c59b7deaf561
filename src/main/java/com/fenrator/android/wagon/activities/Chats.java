package com.fenrator.android.wagon.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.chat.ChatService;
import com.fenrator.android.wagon.chat.NewChats;
import com.fenrator.android.wagon.models.Chat;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.format.DateTimes;
import app.receiver.EventReceiver;
import prefs.PreferenceStore;

/**
 * The signed-in user's chat list for ChatActivity (opened from a type "1" push). ChatService
 * sends the chats as "chatsReceiver" broadcasts, which EventReceiver kind 5 puts in the list.
 * The newest chat is last in the adapter and shown on top.
 */
public class Chats extends BaseActivity implements ItemSelectionCallback {
    /** The chat last opened; ChatActivity falls back to it. */
    public static Chat selectedChat;
    public ItemAdapter adapter;
    /** The newest chat in the list, null until the first arrives. */
    public Chat latestChat;
    public String userId;

    public final EventReceiver chatsReceiver = new EventReceiver(this, 5);

    @Override
    public final int getLayoutId() {
        return R.layout.activity_chats;
    }

    @Override
    public final String getScreenTitle() {
        return "Chats";
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final void setupContent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(chatsReceiver, new IntentFilter("chatsReceiver"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(chatsReceiver, new IntentFilter("chatsReceiver"));
        }
        userId = PreferenceStore.getString(this, "App", "verifiedPhone");

        RecyclerView chatList = findViewById(R.id.list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        chatList.setLayoutManager(layoutManager);
        // The row types NewChats uses: 3 unread, 2 read (1 is an older read row).
        ViewTypeRegistry registry = ViewTypeRegistry.of((byte) 3, NewChats.ChatUnreadHolder.class, R.layout.chats_unseen_row);
        registry.register((byte) 1, NewChats.ChatReadHolder.class, R.layout.chats_seen_row);
        adapter = ItemAdapter.registerAndCreate(registry, (byte) 2, NewChats.ChatReadHolder.class, R.layout.chats_seen_row);
        adapter.listener = this;
        chatList.setAdapter(adapter);

        Intent serviceIntent = new Intent(this, ChatService.class);
        serviceIntent.setAction("getChats");
        serviceIntent.putExtra("phoneNumber", userId);
        startService(serviceIntent);
    }

    /**
     * Puts a received or changed chat in date order: a chat newer than latestChat goes last and
     * becomes latestChat, an older one goes before the first chat newer than it. A chat already
     * listed is moved.
     */
    public static void updateChatList(Chats chats, Chat chat) {
        chat.setViewId(chat.getKey());
        chat.setViewType(chat.getUnreadCount() > 0 ? 3 : 2);
        chats.adapter.removeItemById(chat.getViewId());
        if (chat.equals(chats.latestChat) || !DateTimes.isBefore2(chat.getDateTime(), chats.latestChat.getDateTime())) {
            chats.latestChat = chat;
            chats.adapter.addItem(chat);
            return;
        }
        int position = 0;
        for (ListItem item : chats.adapter.getItems()) {
            if (DateTimes.isBefore2(chat.getDateTime(), ((Chat) item).getDateTime())) {
                break;
            }
            position++;
        }
        chats.adapter.insertItem(position, chat);
    }

    @Override
    public final void onItemSelected(ListItem item) {
        Chat chat = (Chat) item;
        selectedChat = chat;
        startActivity(new Intent(this, ChatActivity.class).putExtra("senderId", chat.getSenderId()));
    }

    @Override
    public final void onDestroy() {
        unregisterReceiver(chatsReceiver);
        super.onDestroy();
    }
}
