/*
 * Shows the signed-in user's notifications, read from the "notifications" subcollection under
 * their document in "users", keyed by the verified phone. setupContent builds a vertical list
 * whose adapter knows two row types, starts two NotificationsListener fetches on that
 * subcollection, and writes the user's notification counter back to zero. Both listeners get this
 * activity and the empty-state view. onDestroy removes only the listener kept in dataListener.
 * deleteOldNotification is a static helper that deletes one notification past the age limit, using
 * the phone that setupContent stored.
 */
package com.fenrator.android.wagon.activities;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.models.Notification;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.firestore.FirestoreDataHandler;
import app.format.DateTimes;
import prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;

public class Notifications extends BaseActivity implements ItemClickCallback{
    public NotificationsListener dataListener;
    public ItemAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Static, so it can be read without an instance: set true on every onResume and false in
     * onDestroy.
     */
    public static boolean active = false;
    public String phone;
    /**
     * True from onPause until the next onResume.
     */
    public boolean paused;
    public final ArrayList items = new ArrayList<>();

    @Override
    public final int getLayoutId(){
        return R.layout.activity_list_view;
    }

    @Override
    public final boolean shouldShowBackButton(){
        return true;
    }

    @Override
    public final String getScreenTitle(){
        return "Notifications";
    }

    @Override
    public final String getToolbarSubtitle(){
        return null;
    }

    @Override
    public final void setupContent(){
        // The verified phone is the user's document id for every read and write below, and is kept
        // in phone for deleteOldNotification.
        phone = PreferenceStore.getString(this, "App", "verifiedPhone");
        recyclerView = findViewById(R.id.list_view);
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager llmanager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        llmanager.setOrientation(LinearLayoutManager.VERTICAL);
        // With reverse layout and stack-from-end both set, the adapter's last item appears first,
        // at the top of the list.
        llmanager.setReverseLayout(true);
        llmanager.setStackFromEnd(true);
        recyclerView.setLayoutManager(llmanager);
        ViewTypeRegistry registry = new ViewTypeRegistry();
        registry.register((byte) 1, NotificationSeenHolder.class, R.layout.notification_seen_row);
        // Rows of view type 1 use the seen layout and rows of type 2 the unseen one, so each
        // item's own view type picks the holder that binds it.
        adapter = ItemAdapter.registerAndCreate(registry, (byte) 2, NotificationUnSeenHolder.class, R.layout.notification_unseen_row);
        recyclerView.setAdapter(adapter);
        setLoading(true);
        TextView no_content = findViewById(R.id.no_content);
        // Both listeners share the empty-state view. Only dataListener is kept in a field, and
        // onDestroy removes it by the name "notifications" passed as the last argument below.
        NotificationsListener unseentask = new NotificationsListener(this, no_content, 0);
        unseentask.fetchLimitedSubcollection(Notification.class, "users",  phone, "notifications", "date", null, 2);
        dataListener = new NotificationsListener(this, no_content, 1);
        dataListener.fetchSubcollection(Notification.class, "users", phone, "notifications", null, null, "date", 3, "notifications");
        // Opening the screen writes noOfNotifications = 0 into the user's document through
        // mergeDocument.
        HashMap updates = new HashMap();
        updates.put("noOfNotifications", 0);
        FirestoreDataHandler.mergeDocument(updates,"users", PreferenceStore.getString(this, "App", "verifiedPhone"));
    }

    @Override
    public final void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        paused = false;
        active = true;
    }

    @Override
    public final void onDestroy() {
        active = false;
        // The null check covers a screen destroyed before setupContent created the listener.
        // Clearing the field drops the reference after removal.
        if(dataListener != null){
            dataListener.removeListener("notifications");
            dataListener = null;
        }
        super.onDestroy();
    }

    // 20160 minutes = 14 days
    public static void deleteOldNotification(Notifications context, Notification notification) {
        // A missing date counts as 0 minutes, so that notification is never deleted. The test is
        // strictly greater than, so an age of exactly 20160 minutes is kept and 20161 is deleted.
        if((notification.getDate() != null ? DateTimes.minutesBetween(notification.getDate(), DateTimes.nowDateTime()) : 0) > 20160){
            // Deletes by the notification's key under this user's notifications subcollection.
            // context.phone must already have been set by setupContent.
            FirestoreDataHandler.deleteSubdocument("users",  context.phone, "notifications", notification.getKey());
        }
    }

    @Override
    public final void onItemClick(View view, ListItem items){
        Notification orn = (Notification) items;
    }

    @Keep
    public static class NotificationSeenHolder extends Holders.BaseDataViewHolder<Notification> {
        private final MaterialTextView date;
        private final View view;
        private final MaterialTextView message;
        private final MaterialTextView title;

        public NotificationSeenHolder(View itemView) {
            super(itemView);
            this.date = itemView.findViewById(R.id.date);
            this.view = itemView.findViewById(R.id.view);
            this.title = itemView.findViewById(R.id.title);
            this.message = itemView.findViewById(R.id.message);
        }

        @Override
        public void onBind(Notification item){
            final boolean selected = isSelected();
            view.setSelected(selected);
            message.setText(item.getMessage());
            // A null title shows as empty text. The message and date are passed on as they are.
            title.setText(item.getTitle() == null ? "" : item.getTitle());
            // The date is shown relative to now, in 24-hour form when the device setting asks for
            // it, read through the application context.
            date.setText(DateTimes.formatRelativeDateTime(item.getDate(), DateFormat.is24HourFormat(App.appContext)));
        }
    }

    /**
     * Binds view type 2 rows. It fills the same four views as NotificationSeenHolder; only its
     * registered layout differs.
     */
    @Keep
    public static class NotificationUnSeenHolder extends Holders.BaseDataViewHolder<Notification> {
        private final MaterialTextView date;
        private final View view;
        private final MaterialTextView message;
        private final MaterialTextView title;

        public NotificationUnSeenHolder(View itemView) {
            super(itemView);
            this.date = itemView.findViewById(R.id.date);
            this.view = itemView.findViewById(R.id.view);
            this.message = itemView.findViewById(R.id.message);
            this.title = itemView.findViewById(R.id.title);
        }

        @Override
        public void onBind(Notification item){
            title.setText(item.getTitle() == null ? "" : item.getTitle());
            view.setSelected(isSelected());
            message.setText(item.getMessage());
            date.setText(DateTimes.formatRelativeDateTime(item.getDate(), DateFormat.is24HourFormat(App.appContext)));
        }
    }
}
