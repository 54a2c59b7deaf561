package app.dispatch;

import android.content.SharedPreferences;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;

import actions.ActionCallback;

import app.callbacks.CallbackAdapter;

import auth.UserKey;

import batches.BatchSource;

import collect.CollectTask;

import com.google.android.gms.common.api.internal.y_2;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.google.common.collect.c0_2;
import com.google.firebase.messaging.f0_2;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.ChatActionCallback;
import com.fenrator.android.wagon.activities.CheckoutActivity;
import com.fenrator.android.wagon.activities.CheckoutDialogListener3;
import com.fenrator.android.wagon.activities.GeneralHome;
import com.fenrator.android.wagon.activities.MultiModeCallback;
import com.fenrator.android.wagon.activities.NewCheckoutActivity;
import com.fenrator.android.wagon.activities.SplashAct;
import com.fenrator.android.wagon.business.activity.ConfirmDialogListener;
import com.fenrator.android.wagon.chat.NewChatActivity;
import com.fenrator.android.wagon.common.ExpandableTextView;
import com.fenrator.android.wagon.fragments.ChatFrag;
import com.fenrator.android.wagon.fragments.Restaurants;
import com.fenrator.android.wagon.grocery.activity.VendorCheckout;
import com.fenrator.android.wagon.models.Message;

import androidx.core.content.ContextCompat;

import v7.AlertDialogBuilder;

import drag.DragHelper;

import app.receiver.EventReceiver;

import flags.FlagListener;

import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;

import com.google.common.base.Preconditions;

import lifecycle.Lifecycle;

import com.google.firebase.firestore.core.OnlineState;

import logging.MeasurementService;

import migrations.MigrationRunner;

import mutations.Batch;

import overlay.OverlayState;

import scheduling.JobType;
import scheduling.RandomHolder;
import scheduling.Scheduler;

import search.ListFragment;
import search.SearchFragment;

import com.google.firebase.firestore.local.SQLitePersistence;
import store.GarbageCollector;
import store.GcResult;
import store.Index;
import store.IndexBackfiller;
import store.LruState;
import store.QueryRunner;
import store.ResultList;
import store.RowConsumer;
import store.Serializer;

import stream.StreamHandle;
import app.task.StreamState;
import stream.TickTask;
import com.google.firebase.firestore.remote.OnlineStateTracker;

import app.camera.CallbackDispatcher;
import tasks.PrefsWriter;

import timers.DelayedTask;

/**
 * Runs one of many small tasks chosen by caseId. Each case casts target to its own type, so a
 * caseId paired with the wrong target throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable {
    public final int caseId;
    public final Object target;

    public DispatchRunnable(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public final void run() {
        // Ids not listed below, including 17 and anything above 28, fall through to the default
        // branch.
        switch (this.caseId) {
            case 0:
                ((FlagListener) this.target).onFlag(true);
                return;
            case 1:
                y_2 tracker = (y_2) this.target;
                tracker.c = false;
                DragHelper dragHelper = ((SideSheetBehavior) tracker.e).Y;
                // While the drag helper is still settling, the step repeats with the stored value.
                // Otherwise the behavior is moved only when its state field equals 2.
                if (dragHelper != null && dragHelper.isSettling()) {
                    tracker.b(tracker.b);
                } else {
                    SideSheetBehavior behavior = (SideSheetBehavior) tracker.e;
                    if (behavior.X == 2) {
                        behavior.z(tracker.b);
                    }
                }
                return;
            case 2:
                SearchFragment searchFragment = (SearchFragment) this.target;
                searchFragment.setSearching(true);
                return;
            case 3:
                ListFragment listFragment = (ListFragment) this.target;
                boolean showing = listFragment.dropdown.isPopupShowing();
                listFragment.updateDropdown(showing);
                listFragment.dropdownShowing = showing;
                return;
            case 4:
                ((TextInputLayout) this.target).d.requestLayout();
                return;
            case 5:
                c0_2 backfillTask = (c0_2) this.target;
                Object[] backfillArgs = new Object[1];
                IndexBackfiller backfiller = (IndexBackfiller) backfillTask.d;
                backfiller.getClass();
                CallbackAdapter backfillCallback = new CallbackAdapter(backfiller, 8);
                // The backfill runs inside one transaction. Its callback must return an Integer,
                // because the result is cast to Integer and logged as the document count.
                backfillArgs[0] = ((Integer) backfiller.db.runInTransaction("Backfill Indexes", backfillCallback)).intValue();
                MeasurementService.log(1, "IndexBackfiller", "Documents written: %s", backfillArgs);
                long backfillDelay = IndexBackfiller.BACKFILL_DELAY;
                // Reschedules itself with a new case 5 runnable, so backfill repeats every
                // BACKFILL_DELAY. The stored handle is replaced each time, so it always refers to
                // the latest run.
                backfillTask.b = ((Scheduler) backfillTask.c).schedule(JobType.INDEX_BACKFILL, backfillDelay, new DispatchRunnable(backfillTask, 5));
                return;
            case 6:
                CollectTask collectTask = (CollectTask) this.target;
                GarbageCollector collector = (GarbageCollector) collectTask.localStore;
                LruState lruState = (LruState) collectTask.target;
                collector.getClass();
                CallbackDispatcher collectCallback = new CallbackDispatcher(13, collector, lruState);
                // The flag is set and the next run scheduled only after the transaction returns.
                // If the transaction throws, started stays false and nothing is rescheduled.
                GcResult gcResult = (GcResult) collector.persistence.runInTransaction("Collect garbage", collectCallback);
                collectTask.started = true;
                long gcDelay = LruState.GC_DELAY;
                collectTask.handle = ((Scheduler) collectTask.scheduler).schedule(JobType.GARBAGE_COLLECTION, gcDelay, new DispatchRunnable(collectTask, 6));
                return;
            case 7:
                MigrationRunner migrationRunner = (MigrationRunner) this.target;
                migrationRunner.getClass();
                // A one-element array lets the row consumer report back to this method.
                Boolean[] migrationFound = {Boolean.FALSE};
                ((SQLitePersistence) migrationRunner.db).query("SELECT migration_name FROM data_migrations").forEach(new RowConsumer(migrationFound, 3));
                // When the flag stays false, no user queue is read and no row is deleted.
                if (migrationFound[0]) {
                    HashSet userIds = new HashSet();
                    ((SQLitePersistence) migrationRunner.db).query("SELECT DISTINCT uid FROM mutation_queues").forEach(new RowConsumer(userIds, 4));
                    Serializer serializer = ((SQLitePersistence) migrationRunner.db).serializer;
                    Iterator userIterator = userIds.iterator();
                    while (userIterator.hasNext()) {
                        String uid = (String) userIterator.next();
                        UserKey userKey = new UserKey(uid);
                        SQLitePersistence database = (SQLitePersistence) migrationRunner.db;
                        ResultList queue = database.createQueue(userKey, database.managerFor(userKey));
                        HashSet keys = new HashSet();
                        Iterator batchIterator = ((ArrayList) ((BatchSource) queue).allBatches()).iterator();
                        while (batchIterator.hasNext()) {
                            // A HashSet keeps each key once, even when several batches touch the
                            // same key.
                            keys.addAll(((Batch) batchIterator.next()).keys());
                        }
                        Index index = ((SQLitePersistence) migrationRunner.db).indexFor(userKey);
                        new QueryRunner(serializer, queue, index, ((SQLitePersistence) migrationRunner.db).managerFor(userKey)).run(serializer.encodeKeys(keys));
                    }
                    SQLitePersistence migrationDb = (SQLitePersistence) migrationRunner.db;
                    int overlayMode = OverlayState.MODE;
                    // The marker row is deleted only after every user has been processed. A throw
                    // inside the loop leaves the row in place.
                    migrationDb.execute("DELETE FROM data_migrations WHERE migration_name = ?", "BUILD_OVERLAYS");
                    return;
                }
                return;
            case 8:
                ActionCallback streamCallback = (ActionCallback) this.target;
                Object[] streamArgs = new Object[1];
                // The identity hash, printed with %x, tells separate stream instances apart in the
                // log.
                streamArgs[0] = Integer.valueOf(System.identityHashCode((StreamHandle) streamCallback.stream));
                MeasurementService.log(1, ((StreamHandle) streamCallback.stream).getClass().getSimpleName(), "(%x) Stream is open", streamArgs);
                StreamHandle streamHandle = (StreamHandle) streamCallback.stream;
                streamHandle.state = StreamState.Open;
                streamHandle.watchdog.start();
                // The tick timer is created only when none exists, so opening the stream again
                // does not stack a second timer.
                if (streamHandle.timer == null) {
                    TickTask tickTask = new TickTask(streamHandle, 1);
                    long delay = StreamHandle.DELAY;
                    streamHandle.timer = streamHandle.scheduler.schedule(streamHandle.executor, delay, tickTask);
                }
                return;
            case 9:
                OnlineStateTracker walletCallback = (OnlineStateTracker) this.target;
                walletCallback.timeoutTask = null;
                // By this point the state must still be UNKNOWN, because any earlier transition
                // should have canceled this timeout. The handle is cleared before the check.
                Preconditions.checkState(walletCallback.state == OnlineState.UNKNOWN, "Timer should be canceled if we transitioned to a different state.");
                // The 10 in this message is a literal. It is not derived from any delay.
                walletCallback.fail(String.format(Locale.ENGLISH, "Backend didn't respond within %d seconds\n", 10));
                walletCallback.setState(OnlineState.OFFLINE);
                return;
            case 10:
                Throwable cause = (Throwable) this.target;
                // An OutOfMemoryError is rethrown as an Error with the original attached as its
                // cause. Every other Throwable is wrapped in a RuntimeException. This case always
                // throws on the thread running it.
                if (cause instanceof OutOfMemoryError) {
                    OutOfMemoryError outOfMemoryError = new OutOfMemoryError("Firestore (25.0.0) ran out of memory. Check your queries to make sure they are not loading an excessive amount of data.");
                    outOfMemoryError.initCause(cause);
                    throw outOfMemoryError;
                }
                throw new RuntimeException("Internal error in Cloud Firestore (25.0.0).", cause);
            case 11:
                DelayedTask delayedTask = (DelayedTask) this.target;
                ((Scheduler) delayedTask.queue).cancel();
                // The callback runs only when a timer was still pending. That timer is canceled
                // before the callback, so it cannot fire the callback a second time.
                if ((ScheduledFuture) delayedTask.timer != null) {
                    delayedTask.cancelTimer();
                    ((Runnable) delayedTask.callback).run();
                    return;
                }
                return;
            case 12:
                RuntimeException failure = (RuntimeException) this.target;
                SecureRandom random = RandomHolder.random;
                // Rethrows the carried exception on whichever thread executes this runnable.
                throw failure;
            case 13:
                Lifecycle lifecycle = (Lifecycle) this.target;
                Object lifecycleTag = Lifecycle.TAG;
                lifecycle.setActive(false);
                return;
            case 14:
                PrefsWriter prefsWriter = (PrefsWriter) this.target;
                // Holding the lock on the pending queue keeps it from changing while the string is
                // built. commit() writes synchronously.
                synchronized (prefsWriter.pending) {
                    SharedPreferences.Editor editor = ((SharedPreferences) prefsWriter.prefs).edit();
                    String prefKey = (String) prefsWriter.key;
                    StringBuilder builder = new StringBuilder();
                    Iterator entryIterator = ((ArrayDeque) prefsWriter.pending).iterator();
                    while (entryIterator.hasNext()) {
                        String entry = (String) entryIterator.next();
                        // Every entry, including the last, is followed by the separator. For
                        // example, "a" and "b" with "," are stored as "a,b,". An empty queue
                        // stores "".
                        builder.append(entry);
                        builder.append((String) prefsWriter.separator);
                    }
                    editor.putString(prefKey, builder.toString()).commit();
                }
                return;
            case 15:
                f0_2 intentTimeout = (f0_2) this.target;
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + intentTimeout.a.getAction() + " finishing.");
                // trySetResult does not throw if the result was already set elsewhere.
                intentTimeout.b.trySetResult(null);
                return;
            case 16:
                com.google.firebase.storage.p_2 storageTask = (com.google.firebase.storage.p_2) this.target;
                HashMap taskCache = com.google.firebase.storage.p_2.j;
                storageTask.getClass();
                try {
                    // The finally block makes the second call run even if the first one throws.
                    storageTask.f();
                } finally {
                    storageTask.b();
                }
                return;
            case 18:
                CheckoutActivity checkoutActivity = (CheckoutActivity) this.target;
                checkoutActivity.showSuccessDialog(checkoutActivity.isPickup ? "Your order will be ready in due time" : "Your order will be delivered in due time");
                return;
            case 19:
                GeneralHome generalHome = (GeneralHome) this.target;
                String homeTag = GeneralHome.defaultTag;
                generalHome.showAlert("Successful", "Your payment was successful");
                return;
            case 20:
                NewCheckoutActivity newCheckoutActivity = (NewCheckoutActivity) this.target;
                String orderMessage = newCheckoutActivity.isPickup ? "Your order will be ready in due time" : "Your order will be delivered in due time";
                AlertDialogBuilder checkoutDialog = new AlertDialogBuilder(newCheckoutActivity);
                checkoutDialog.setMessage(orderMessage);
                checkoutDialog.setTitle("Successful");
                checkoutDialog.setPositiveButton("OK", new CheckoutDialogListener3(newCheckoutActivity, 0));
                checkoutDialog.show();
                return;
            case 21:
                // Both splash callback cases unwrap the activity they hold and run the same check.
                SplashAct splashAct = (SplashAct) ((MultiModeCallback) this.target).target;
                int splashState = SplashAct.STATE;
                splashAct.checkAppInfo();
                return;
            case 22:
                SplashAct chatSplashAct = (SplashAct) ((ChatActionCallback) this.target).target;
                int chatSplashState = SplashAct.STATE;
                chatSplashAct.checkAppInfo();
                return;
            case 23:
                ((com.fenrator.android.wagon.chat.ChatRoomController) this.target).notifyUnseenCount();
                return;
            case 24:
                ((com.fenrator.android.wagon.chat.ChatListController) this.target).notifyUnseenCount();
                return;
            case 25:
                EventReceiver receiver = (EventReceiver) this.target;
                Iterator messageIterator = ((ArrayList) ((NewChatActivity) receiver.chatActivity).unseenMessages).iterator();
                while (messageIterator.hasNext()) {
                    Message message = (Message) messageIterator.next();
                    ((NewChatActivity) receiver.chatActivity).chatAdapter.insertAt(0, message);
                }
                ((NewChatActivity) receiver.chatActivity).updateUnseen(false);
                return;
            case 26:
                ExpandableTextView expandableTextView = (ExpandableTextView) this.target;
                int defaultState = ExpandableTextView.DEFAULT_STATE;
                Layout layout = expandableTextView.getLayout();
                // getLayout() is null before the view has been laid out. In that case nothing
                // changes, and hasOverflow keeps its previous value.
                if (layout != null) {
                    // More than 3 lines counts as overflow. For example, 4 lines sets end
                    // ellipsizing. Ellipsize is never reset here when the text shrinks back to 3
                    // lines or fewer.
                    expandableTextView.hasOverflow = layout.getLineCount() > 3;
                    if (expandableTextView.hasOverflow) {
                        expandableTextView.setEllipsize(TextUtils.TruncateAt.END);
                        return;
                    }
                    return;
                }
                return;
            case 27:
                ChatFrag chatFrag = (ChatFrag) this.target;
                // A value of 0 is View.VISIBLE.
                chatFrag.quotedContainer.setVisibility(0);
                chatFrag.messageInput.setBackground(ContextCompat.getDrawable(chatFrag.requireActivity(), R.drawable.background_input_quoted_reply));
                return;
            case 28:
                Restaurants restaurants = ((com.fenrator.android.wagon.fragments.RestaurantsLoadCallback) this.target).restaurants;
                // Loads the next page only when the adapter reports more items and hasLoaded is
                // false.
                if (restaurants.adapter.hasMore() && !restaurants.hasLoaded) {
                    restaurants.loadRestaurants();
                    return;
                }
                return;
            default:
                VendorCheckout vendorCheckout = (VendorCheckout) this.target;
                int defaultValue = VendorCheckout.DEFAULT_VALUE;
                vendorCheckout.getClass();
                AlertDialogBuilder vendorDialog = new AlertDialogBuilder(vendorCheckout);
                vendorDialog.setMessage("Your order will be delivered in due time");
                vendorDialog.setTitle("Successful");
                vendorDialog.setPositiveButton("OK", new ConfirmDialogListener(vendorCheckout, 3));
                vendorDialog.show();
                return;
        }
    }
}
