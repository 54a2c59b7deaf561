/*
 * Runs one database load and hands the result back through a Handler. The mode decides the branch
 * in call. Modes 0 and 1 read stored rows from the "chats" table into a controller's lists,
 * filling in a missing last message when one can be loaded. Every other mode reads each row of the
 * "orders" table into DAOOrder objects. A branch that finishes posts a runnable to the handler, so
 * the receiver gets the data on the handler's thread, and then shuts down the supplied executor so
 * it accepts no further work.
 */
package com.fenrator.android.wagon.chat;

import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.fenrator.android.wagon.fragments.Orders;
import com.fenrator.android.wagon.models.Chat;
import com.fenrator.android.wagon.models.DAOOrder;
import com.fenrator.android.wagon.models.Message;
import com.fenrator.android.wagon.models.Restaurant;

import app.ui.AppUtils;
import dispatch.ResultDispatcher;
import json.JsonUtils;
import storage.DataStore;
import app.task.TaskRunner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public final class DatabaseLoadTask implements Callable {
    /**
     * Branch selector read by call: 0 and 1 pick the chat branches and any other value picks the
     * orders branch. The Orders constructor fixes it at 2.
     */
    public final int mode;
    public final Object target;
    /**
     * The mode's input: the restaurant list for mode 0, the recipient id for mode 1, or, for the
     * orders branch, an extra string passed unchanged to ResultDispatcher.
     */
    public final Serializable payload;
    public final Handler handler;
    public final ExecutorService executor;

    public DatabaseLoadTask(Orders orders, Handler handler, String str, ExecutorService executorService) {
        this.mode = 2;
        this.target = orders;
        this.handler = handler;
        this.payload = str;
        this.executor = executorService;
    }

    /**
     * call casts chatController to ChatRoomController for mode 0 and to ChatListController for
     * mode 1, and casts serializable to an ArrayList of Restaurant or a String, so a mismatched
     * argument throws ClassCastException there.
     */
    public DatabaseLoadTask(ChatController chatController, Serializable serializable, Handler handler, ExecutorService executorService, int i) {
        this.mode = i;
        this.target = chatController;
        this.payload = serializable;
        this.handler = handler;
        this.executor = executorService;
    }

    // Mode 0 loads chats per restaurant wallet, mode 1 chats for one recipient, otherwise all stored orders
    @Override
    public final Object call() {
        int taskMode = this.mode;
        ExecutorService executorService = this.executor;
        Handler handler = this.handler;
        Serializable argument = this.payload;
        Object owner = this.target;
        switch (taskMode) {
            case 0:
                ChatRoomController roomController = (ChatRoomController) owner;
                ArrayList restaurants = (ArrayList) argument;
                for (Restaurant restaurant : (ArrayList<Restaurant>) restaurants) {
                    String vendorWalletId = restaurant.getVendorWalletId();
                    // Chats are matched on recipientId against the restaurant's vendor wallet id
                    // and fetched sorted on dateTime. The reverse flips that order before the
                    // chats are appended.
                    List storedChats = DataStore.findAll("chats", new String[]{"recipientId"}, new String[]{vendorWalletId}, DAOChat.class, "dateTime");
                    Collections.reverse(storedChats);
                    // Reuses the wallet's existing list when there is one, so chats are appended
                    // rather than replacing earlier entries. A wallet id shared by two restaurants
                    // gets its chats added twice.
                    ArrayList chatList = (ArrayList) roomController.chatsBySender.computeIfAbsent(vendorWalletId, new NewListFunction(0));
                    Iterator it = storedChats.iterator();
                    while (it.hasNext()) {
                        DAOChat daoChat = (DAOChat) it.next();
                        Chat chat = daoChat.toChat();
                        // A chat stored without a last message gets one looked up by a key built
                        // from both participant ids. If one is found, the chat is written back
                        // with ChatUtils.saveChat; if not, the chat is still listed without it.
                        if (chat.getLastChat() == null) {
                            String key = AppUtils.pickLargerSuffix(chat.getRecipientId(), chat.getSenderId());
                            Message latestMessage = roomController.loadLatestMessage(key);
                            if (latestMessage != null) {
                                chat.setLastChat(latestMessage);
                                ChatUtils.saveChat(chat);
                            }
                        }
                        chatList.add(chat);
                        // An unread chat goes into both chatList and the wallet's unseenChats
                        // list.
                        if (chat.getUnreadCount() > 0) {
                            ((ArrayList) roomController.unseenChats.computeIfAbsent(vendorWalletId, new NewListFunction(1))).add(chat);
                        }
                    }
                }
                // Posted only after every restaurant has been processed, so the controller sees
                // complete lists.
                handler.post(new TaskRunner(12, roomController, restaurants));
                executorService.shutdown();
                return null;
            case 1:
                ChatListController chatListController = (ChatListController) owner;
                String recipientId = (String) argument;
                try {
                    List savedChats = DataStore.findAll("chats", new String[]{"recipientId"}, new String[]{recipientId}, DAOChat.class, "dateTime");
                    // An empty result is only logged: the post below still runs, so the controller
                    // is notified even when there are no chats.
                    if (savedChats.isEmpty()) {
                        StringBuilder sb = new StringBuilder("No chats found in DB for ");
                        String tag = recipientId;
                        sb.append(tag);
                        Log.d("CHAT", sb.toString());
                    } else {
                        Collections.reverse(savedChats);
                        Iterator it2 = savedChats.iterator();
                        while (it2.hasNext()) {
                            Chat chat = ((DAOChat) it2.next()).toChat();
                            if (chat.getLastChat() == null) {
                                String key = AppUtils.pickLargerSuffix(recipientId, chat.getSenderId());
                                Message lastMessage = chatListController.loadLatestMessage(key);
                                if (lastMessage != null) {
                                    chat.setLastChat(lastMessage);
                                    ChatUtils.saveChat(chat);
                                }
                            }
                            chatListController.chats.add(chat);
                            if (chat.getUnreadCount() > 0) {
                                chatListController.unseenChats.add(chat);
                            }
                        }
                    }
                    handler.post(new TaskRunner(13, chatListController, recipientId));
                } catch (Exception e) {
                    Log.e("CHAT", "Error while getting chats from DB", e);
                } finally {
                    executorService.shutdown();
                }
                return null;
            default:
                Orders orders = (Orders) owner;
                String extra = (String) argument;
                int flag = Orders.defaultFlag;
                // A one-element array holding the order list, the form ResultDispatcher receives.
                ArrayList[] results = {new ArrayList()};
                Object dataStore = DataStore.database;
                ArrayList orderList = new ArrayList();
                Object schema = JsonUtils.newInstance(DAOOrder.class);
                // Column names come from a fresh DAOOrder instance, and the same instance supplies
                // each column's type below, so the query and the conversion stay in step.
                String[] cols = DataStore.columnsOf(schema);
                Cursor cursor = DataStore.database.query("orders", cols, null, null, null, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                }
                try {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        HashMap map = new HashMap();
                        for (String column : cols) {
                            String columnType = JsonUtils.columnType(schema, column);
                            // Numeric types are parsed from the column text after normalizeNumber.
                            // Text that still cannot be parsed throws NumberFormatException, which
                            // leaves call once the finally block has closed the cursor.
                            switch (columnType) {
                                case "INTEGER":
                                    map.put(column, Integer.parseInt(DataStore.normalizeNumber(DataStore.readColumn(cursor, column))));
                                    break;
                                case "LONG":
                                    map.put(column, Long.parseLong(DataStore.normalizeNumber(DataStore.readColumn(cursor, column))));
                                    break;
                                case "REAL":
                                    map.put(column, Double.parseDouble(DataStore.normalizeNumber(DataStore.readColumn(cursor, column))));
                                    break;
                                case "boolean":
                                    String rawValue = DataStore.readColumn(cursor, column);
                                    // Empty text becomes false. Boolean.parseBoolean gives true
                                    // only for "true" in any letter case, so "1" or "yes" also
                                    // become false.
                                    if (rawValue.length() <= 0) {
                                        rawValue = "false";
                                    }
                                    map.put(column, Boolean.parseBoolean(rawValue));
                                    break;
                                default:
                                    map.put(column, DataStore.readColumn(cursor, column));
                                    break;
                            }
                        }
                        // Each row goes from map to JSON to DAOOrder, and the map's keys are the
                        // column names.
                        String jsonString = JsonUtils.toJson(map);
                        orderList.add(JsonUtils.fromJson(DAOOrder.class, jsonString));
                    } while (cursor.moveToNext());
                }
                } finally {
                    // Closes the cursor whether the loop ends normally or a parse throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // A null cursor or an empty table still reaches this point, so the dispatcher is
                // posted an empty list.
                results[0] = orderList;
                handler.post(new ResultDispatcher(orders, results, extra, 18));
                executorService.shutdown();
                return null;
        }
    }
}
