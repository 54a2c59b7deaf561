/*
 * Receives Firestore callbacks for the notifications screen: mode 0 acts on the list load and its
 * errors, and mode 1 acts on single-item changes. Each item callback returns at once for modes it
 * does not serve. Items are tagged with view type 1 when seen and 2 when unseen, with their key as
 * view id, so later updates and removals find rows by that key. Unseen items are recorded once in
 * the screen's items list and marked seen in Firestore as they arrive.
 */
package com.fenrator.android.wagon.activities;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrator.android.wagon.models.Notification;

import java.util.ArrayList;
import java.util.HashMap;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;

public final class NotificationsListener extends FirestoreDataHandler {
    public final int mode;
    public final Notifications notifications;
    public final TextView emptyView;

    public NotificationsListener(Notifications notifications, TextView emptyView, int mode) {
        this.mode = mode;
        this.notifications = notifications;
        this.emptyView = emptyView;
    }

    @Override
    public final void onError(Exception e) {
        int mode = this.mode;
        Notifications notifications = this.notifications;
        switch(mode) {
            case 0: {
                // The base handler runs first. A paused screen then stops there; otherwise the
                // user sees a toast and the screen closes.
                super.onError(e);
                if(notifications.paused) {
                    return;
                }

                Toast.makeText(notifications, "No internet access", Toast.LENGTH_SHORT).show();
                notifications.finish();
                return;
            }
            default: {
                // Any other mode stops the spinner and hides the list when the adapter holds no
                // rows.
                super.onError(e);
                notifications.setLoading(false);
                if(notifications.adapter.countItems() < 1) {
                    notifications.recyclerView.setVisibility(View.GONE);
                }

                return;
            }
        }
    }

    @Override
    public final void onItemAdded(KeyedItem item) {
        switch(this.mode) {
            case 1:
                Notification notification = (Notification)item;
                this.emptyView.setVisibility(View.GONE);
                // Using the key as view id lets onItemChanged find this row later and matches the
                // key used by onItemRemoved.
                notification.setViewId(notification.getKey());
                if(notification.isSeen()) {
                    notification.setViewType(1);
                }
                else {
                    notification.setViewType(2);
                }

                boolean isActive = Notifications.active;
                Notifications notifications = this.notifications;
                // For unseen items, items.contains decides: only a notification not already in
                // items is added and gets seen set to true in its user subdocument.
                if(!notification.isSeen()) {
                    ArrayList items = notifications.items;
                    if(!items.contains(notification)) {
                        items.add(notification);
                        HashMap map = new HashMap();
                        map.put("seen", Boolean.TRUE);
                        FirestoreDataHandler.mergeSubdocument(map, "users", notifications.phone, "notifications", notification.getKey());
                    }
                }

                Notifications.deleteOldNotification(notifications, notification);
                // New rows go to position 0 and the list scrolls there, so the latest arrival is
                // on top.
                notifications.adapter.insertItem(0, notification);
                notifications.recyclerView.scrollToPosition(0);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onItemChanged(KeyedItem item) {
        switch(this.mode) {
            case 1:
                Notification notification = (Notification)item;
                notification.setViewId(notification.getKey());
                if(notification.isSeen()) {
                    notification.setViewType(1);
                }
                else {
                    notification.setViewType(2);
                }

                Notifications notifications = this.notifications;
                // The row is replaced in place by view id; its view type was just recomputed, so a
                // notification now marked seen switches to type 1.
                notifications.adapter.replaceItemById(notification.getViewId(), notification);
                Notifications.deleteOldNotification(notifications, notification);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onItemRemoved(KeyedItem item) {
        switch(this.mode) {
            case 1:
                Notification notification = (Notification)item;
                // Removal goes by key, which equals the view id set when the item was added or
                // changed.
                this.notifications.adapter.removeItemById(notification.getKey());
                return;
            default:
                return;
        }
    }

    @Override
    public final void onListLoaded(ArrayList items) {
        switch(this.mode) {
            case 0:
                Notifications notifications = this.notifications;
                // A paused screen ignores the loaded list and leaves the loading state as it was.
                if(notifications.paused) {
                    return;
                }

                notifications.setLoading(false);
                // The list contents are not added here, since mode 1's onItemAdded fills the
                // adapter; this only toggles the empty message.
                if(!items.isEmpty()) {
                    this.emptyView.setVisibility(View.GONE);
                }
                else {
                    this.emptyView.setVisibility(View.VISIBLE);
                    this.emptyView.setText("No notifications yet");
                }

                return;
            default:
                return;
        }
    }
}
