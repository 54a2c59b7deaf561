package handlers;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;
import android.util.Size;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.u3_2;
import androidx.appcompat.widget.PopupMenu;
import androidx.camera.view.PreviewView;
import androidx.fragment.app.FragmentActivity;
import androidx.transition.Transition;

import com.google.android.material.textfield.TextInputLayout;
import com.google.protobuf.ByteString;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.ActionClickListener2;
import com.fenrator.android.wagon.admin.NewAdminOrders;
import com.fenrator.android.wagon.ads.activity.NewAd;
import com.fenrator.android.wagon.ads.model.Ad;
import com.fenrator.android.wagon.anywork.fragment.AcceptedAnyworkRequestsFrag;
import com.fenrator.android.wagon.anywork.model.AnyworkRequest;
import com.fenrator.android.wagon.business.activity.NewBusiness;
import com.fenrator.android.wagon.business.activity.RestaurantExtras;
import com.fenrator.android.wagon.business.activity.VendorProductItems;
import com.fenrator.android.wagon.business.fragments.BusinessUpdateCallback;
import com.fenrator.android.wagon.business.fragments.MarketplaceListingFragment;
import com.fenrator.android.wagon.business.fragments.MyAdsFragment;
import com.fenrator.android.wagon.business.fragments.MyBusinessFragment;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.business.model.Vendor;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.chat.NewChatActivity;
import com.fenrator.android.wagon.dispatch.activity.ProductOrderDetailActivityForRider;
import com.fenrator.android.wagon.dispatch.fragments.AcceptedDispatchRequestsFrag;
import com.fenrator.android.wagon.dispatch.model.DispatchRequest;
import com.fenrator.android.wagon.fragments.ChatFrag;
import com.fenrator.android.wagon.logistics.activity.Logistics;
import com.fenrator.android.wagon.marketplace.activities.JobService;
import com.fenrator.android.wagon.marketplace.activities.MyListings;
import com.fenrator.android.wagon.marketplace.activities.NewListing;
import com.fenrator.android.wagon.marketplace.activities.NewMarketplace;
import com.fenrator.android.wagon.marketplace.fragment.OfficialStoresFrag;
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem;
import com.fenrator.android.wagon.models.AnyItem;
import com.fenrator.android.wagon.models.AppInfo;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Message;
import com.fenrator.android.wagon.models.Order;

import remote.TargetChange;

import app.ui.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import holders.ValueBox;

import shared.IndexedCallback;
import shared.StreamStateObserver;

import listings.ListingLoader;
import core.SurfaceInfo;
import core.TransformListener;

import internal.CameraController;

import localstore.RemoteDocumentCache;
import localstore.TargetCache;
import localstore.TargetData;

/** Shared implementation of several callbacks; {@link #tag} selects the behaviour. */
public final class TaggedHandler implements futures.CompleterResolver, TransformListener, signals.CancelListener,
        sync.CriticalSection, eventstore.StoreFunction, functions.Supplier,
        com.fenrator.android.wagon.admin.EdibleSelectionCallback, PopupMenu.OnMenuItemClickListener, ui.AmountListener, ui.OptionListener {
    /**
     * The meaning of first, second and third depends on tag. Each method casts them to the types
     * its tag expects, so a handler built with one tag and called through a method for another
     * fails with ClassCastException.
     */
    public final int tag;
    public final Object first;
    public final Object second;
    public final Object third;

    public TaggedHandler(Object first, Object second, Object third, int tag) {
        this.tag = tag;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onCancel() {
        Runnable cancelAction = (Runnable) first;
        Transition transition = (Transition) second;
        Runnable onCancelled = (Runnable) third;
        // With a cancel action, only that action runs and the transition is left alone. Without
        // one, the transition is cancelled and onCancelled runs, so third may be null only when
        // first is not.
        if (cancelAction == null) {
            transition.cancel();
            onCancelled.run();
        } else {
            cancelAction.run();
        }
    }

    @Override
    public final Object apply(Object input) {
        metrics.DropReason cacheFull = metrics.DropReason.CACHE_FULL;
        Integer zero = 0;
        int sequence = 1;
        switch (tag) {
            case 7:
                {
                    eventstore.EventStore store = (eventstore.EventStore) first;
                    String updateSql = (String) second;
                    String selectSql = (String) third;
                    SQLiteDatabase database = (SQLiteDatabase) input;
                    database.compileStatement(updateSql).execute();
                    eventstore.EventStore.tryWithCursor(database.rawQuery(selectSql, null),
                            new eventstore.StoreCallback(store, 1));
                    // This delete runs last, so it sees num_attempts as left by updateSql, and
                    // only after the select above has been read. Any row at 16 or more attempts is
                    // removed.
                    database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                    return null;
                }
            case 8:
                {
                    eventstore.EventStore store = (eventstore.EventStore) first;
                    List list = (List) second;
                    events.TransportContext context = (events.TransportContext) third;
                    Cursor cursor = (Cursor) input;
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(0);
                        // Column 7 is the inline flag. When it is non-zero the payload is column 5
                        // of this row. Otherwise the payload is read from event_payloads for this
                        // id, ordered by sequence_num.
                        int inline = cursor.getInt(7) != 0 ? 1 : 0;
                        u3_2 builder = new u3_2(3);
                        builder.f = new HashMap<>();
                        builder.p(cursor.getString(1));
                        builder.d = cursor.getLong(2);
                        builder.e = cursor.getLong(3);
                        if (inline != 0) {
                            String encodingName;
                            // A NULL payload_encoding (column 4) falls back to
                            // EventStore.DEFAULT_ENCODING.
                            builder.n(new events.EncodedPayload((encodingName = cursor.getString(4)) == null
                                    ? eventstore.EventStore.DEFAULT_ENCODING
                                    : new encoding.Encoding(encodingName),
                                    cursor.getBlob(5)));
                        } else {
                            String encodingName;
                            builder.n(new events.EncodedPayload((encodingName = cursor.getString(4)) == null
                                    ? eventstore.EventStore.DEFAULT_ENCODING
                                    : new encoding.Encoding(encodingName),
                                    (byte[]) eventstore.EventStore.tryWithCursor(store.getDatabase()
                                    .query("event_payloads", new String[]{"bytes"}, "event_id = ?",
                                    new String[]{String.valueOf(id)}, null, null, "sequence_num"),
                                    new eventstore.CursorReader(2))));
                        }
                        // Columns 6 and 8 may be NULL. In that case the builder fields keep
                        // whatever value they already had.
                        if (!cursor.isNull(6)) {
                            builder.b = cursor.getInt(6);
                        }
                        if (!cursor.isNull(8)) {
                            builder.g = cursor.getInt(8);
                        }
                        events.EventInternal event = builder.k();
                        list.add(new eventstore.PersistedEvent(id, context, event));
                    }
                    return null;
                }
            case 9:
                {
                    eventstore.EventStore store = (eventstore.EventStore) first;
                    Map metricsBySource = (Map) third;
                    com.google.firebase.messaging.t_2 metricsBuilder = (com.google.firebase.messaging.t_2) second;
                    Cursor cursor = (Cursor) input;
                    while (cursor.moveToNext()) {
                        String logSource = cursor.getString(0);
                        int reasonCode = cursor.getInt(1);
                        metrics.DropReason reason = metrics.DropReason.REASON_UNKNOWN;
                        // Code 0 and any code above 6 both end up REASON_UNKNOWN. Only the
                        // unmatched codes are logged.
                        if (reasonCode != 0) {
                            if (reasonCode == 1) {
                                reason = metrics.DropReason.MESSAGE_TOO_OLD;
                            } else if (reasonCode == 2) {
                                reason = cacheFull;
                            } else if (reasonCode == 3) {
                                reason = metrics.DropReason.PAYLOAD_TOO_BIG;
                            } else if (reasonCode == 4) {
                                reason = metrics.DropReason.MAX_RETRIES_REACHED;
                            } else if (reasonCode == 5) {
                                reason = metrics.DropReason.INVALID_PAYLOD;
                            } else if (reasonCode == 6) {
                                reason = metrics.DropReason.SERVER_ERROR;
                            } else {
                                logging.LogUtils.debug(reasonCode, "SQLiteEventStore",
                                        "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN");
                            }
                        }
                        long count = cursor.getLong(2);
                        // Rows are grouped by log source, with a list created on first sight.
                        // Several rows for one source become separate LogEventDropped entries and
                        // are not summed.
                        if (!metricsBySource.containsKey(logSource)) {
                            metricsBySource.put(logSource, new ArrayList<>());
                        }
                        ((List) metricsBySource.get(logSource)).add(new metrics.LogEventDropped(count, reason));
                    }
                    for (Map.Entry entry : (Set<Map.Entry>) metricsBySource.entrySet()) {
                        builders.ValueHolder holder = new builders.ValueHolder(17);
                        holder.key = (String) entry.getKey();
                        holder.items = (List) entry.getValue();
                        metrics.LogSourceMetrics sourceMetrics = new metrics.LogSourceMetrics((String) holder.key,
                                Collections.unmodifiableList((List) holder.items));
                        ((List) metricsBuilder.d).add(sourceMetrics);
                    }
                    long now = ((clock.Clock) store.wallClock).getTime();
                    // The reported window runs from 0 to the current wall-clock time.
                    metricsBuilder.c = (metrics.TimeWindow) store.inTransaction(new eventstore.TimeWindowQuery(0, now));
                    ValueBox storageBox = new ValueBox(8);
                    long pageCount = store.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
                    // The store size is page_size * page_count, e.g. 4096 * 250 = 1,024,000 bytes.
                    long currentSize = store.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                    // The limit reported here comes from EventStoreConfig.DEFAULT, not from
                    // store.config as in the insert path.
                    long maxSize = eventstore.EventStoreConfig.DEFAULT.maxStorageSizeInBytes;
                    storageBox.value = new metrics.StorageMetrics(currentSize, maxSize);
                    metricsBuilder.e = new metrics.GlobalMetrics((metrics.StorageMetrics) storageBox.value);
                    metricsBuilder.b = (String) store.packageName.get();
                    return new metrics.ClientMetrics((metrics.TimeWindow) metricsBuilder.c,
                            Collections.unmodifiableList((List) metricsBuilder.d), (metrics.GlobalMetrics) metricsBuilder.e,
                            (String) metricsBuilder.b);
                }
            default:
                {
                    eventstore.EventStore store = (eventstore.EventStore) first;
                    events.EventInternal event = (events.EventInternal) second;
                    events.TransportContext context = (events.TransportContext) third;
                    SQLiteDatabase database = (SQLiteDatabase) input;
                    long pageCount = store.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
                    long currentSize = store.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                    eventstore.EventStoreConfig config = store.config;
                    Long result;
                    // Once page_size * page_count reaches the configured maximum, the event is not
                    // written. A CACHE_FULL drop is recorded for its transport and -1 is returned
                    // in place of a row id. For example, 4096-byte pages * 256 pages = 1,048,576
                    // bytes, which fails against a 1,048,576 limit.
                    if ((currentSize >= config.maxStorageSizeInBytes ? 1 : 0) != 0) {
                        String transportName = event.transportName;
                        store.inTransaction(new records.DropRecorder(transportName, 1L, cacheFull));
                        result = -1L;
                    } else {
                        // An existing transport_contexts row is reused. A new one starts with
                        // next_request_ms 0, and its extras column is left unset when extras is
                        // null.
                        Long existingId = eventstore.EventStore.getTransportContextId(database, context);
                        long contextId;
                        if (existingId != null) {
                            contextId = existingId;
                        } else {
                            ContentValues values = new ContentValues();
                            values.put("backend_name", context.backendName);
                            values.put("priority", Integer.valueOf(priorities.PriorityMapping.toInt(context.priority)));
                            values.put("next_request_ms", zero);
                            byte[] extras = context.extras;
                            if (extras != null) {
                                // Flag 0 is Base64.DEFAULT, which wraps long output with line
                                // breaks. Whatever decodes this column must accept them.
                                values.put("extras", Base64.encodeToString(extras, 0));
                            }
                            contextId = database.insert("transport_contexts", null, values);
                        }
                        byte[] bytes = event.payload.bytes;
                        int length = bytes.length;
                        int maxBlobSize = config.maxBlobByteSizePerRow;
                        boolean inline;
                        // A payload exactly at the limit is still stored inline. Only payloads
                        // strictly larger than maxBlobByteSizePerRow are split into event_payloads
                        // rows.
                        if (length <= maxBlobSize) {
                            inline = true;
                        } else {
                            inline = false;
                        }
                        ContentValues values = new ContentValues();
                        values.put("context_id", Long.valueOf(contextId));
                        values.put("transport_name", event.transportName);
                        values.put("timestamp_ms", Long.valueOf(event.eventMillis));
                        values.put("uptime_ms", Long.valueOf(event.uptimeMillis));
                        values.put("payload_encoding", event.payload.encoding.name);
                        values.put("code", event.code);
                        values.put("num_attempts", zero);
                        values.put("inline", Boolean.valueOf(inline));
                        // A chunked event keeps an empty payload in its events row. Its bytes live
                        // only in event_payloads under the new row id.
                        values.put("payload", inline ? bytes : new byte[0]);
                        values.put("product_id", event.productId);
                        long insert = database.insert("events", null, values);
                        if (!inline) {
                            // Payloads larger than one row are stored in numbered chunks.
                            int chunkCount = (int) Math.ceil((double) bytes.length / maxBlobSize);
                            // Chunk numbers start at 1, which is why sequence starts at 1 above.
                            // Chunk n covers bytes [(n-1)*max, min(n*max, length)). For example,
                            // 2500 bytes with a 1000-byte limit gives chunks 1..3 covering
                            // [0,1000), [1000,2000) and [2000,2500). The case 8 reader orders rows
                            // by sequence_num to read them back in this order.
                            for (; sequence <= chunkCount; sequence++) {
                                byte[] chunk = Arrays.copyOfRange(bytes, (sequence - 1) * maxBlobSize,
                                        Math.min(sequence * maxBlobSize, bytes.length));
                                ContentValues chunkValues = new ContentValues();
                                chunkValues.put("event_id", Long.valueOf(insert));
                                chunkValues.put("sequence_num", Integer.valueOf(sequence));
                                chunkValues.put("bytes", chunk);
                                database.insert("event_payloads", null, chunkValues);
                            }
                        }
                        // One event_metadata row is written per metadata entry, keyed by the id of
                        // the events row just inserted. An empty map writes none.
                        for (Iterator iterator = Collections.unmodifiableMap(event.metadata).entrySet().iterator(); iterator.hasNext();) {
                            Map.Entry entry = (Map.Entry) iterator.next();
                            ContentValues metadataValues = new ContentValues();
                            metadataValues.put("event_id", Long.valueOf(insert));
                            metadataValues.put("name", (String) entry.getKey());
                            metadataValues.put("value", (String) entry.getValue());
                            database.insert("event_metadata", null, metadataValues);
                        }
                        result = insert;
                    }
                    return result;
                }
        }
    }

    @Override
    public final void onTransformUpdated(core.TransformInfo info) {
        preview.PreviewSurfaceProvider provider = (preview.PreviewSurfaceProvider) first;
        CameraController camera = (CameraController) second;
        SurfaceInfo surface = (SurfaceInfo) third;
        com.bumptech.glide.c_2.j("PreviewView", "Preview transformation info updated. " + info);
        Integer lensFacing = camera.getCameraInfo().getLensFacing();
        boolean frontCamera;
        // A null lens facing is treated like a front camera. Value 0 is
        // CameraSelector.LENS_FACING_FRONT, and every other value counts as not front-facing.
        if (lensFacing == null) {
            com.bumptech.glide.c_2.N("PreviewView", "The lens facing is null, probably an external.");
            frontCamera = true;
        } else if (lensFacing.intValue() != 0) {
            frontCamera = false;
        } else {
            frontCamera = true;
        }
        PreviewView previewView = provider.previewView;
        preview.PreviewTransformation transformation = previewView.d;
        Size resolution = surface.resolution;
        com.bumptech.glide.c_2.j("PreviewTransform", "Transformation info set: " + info + " " + resolution + " " + frontCamera);
        transformation.cropRect = info.cropRect;
        transformation.rotationDegrees = info.rotationDegrees;
        int targetRotation = transformation.targetRotation = info.targetRotation;
        transformation.resolution = resolution;
        transformation.frontCamera = frontCamera;
        transformation.hasCameraTransform = info.hasCameraTransform;
        transformation.sensorToBufferTransform = info.sensorToBufferTransform;
        // previewView.e is false only when a target rotation is set and the current implementation
        // is not a SurfaceViewImplementation.
        if (targetRotation != -1) {
            preview.ViewImplementation implementation = previewView.b;
            if (implementation == null || !(implementation instanceof preview.SurfaceViewImplementation)) {
                previewView.e = false;
            } else {
                previewView.e = true;
            }
        } else {
            previewView.e = true;
        }
        // All transformation fields are assigned before this call, so it sees the complete set.
        previewView.a();
    }

    public final void clearStreamState() {
        preview.PreviewSurfaceProvider provider = (preview.PreviewSurfaceProvider) first;
        StreamStateObserver observer = (StreamStateObserver) second;
        CameraController camera = (CameraController) third;
        AtomicReference activeObserver = provider.previewView.v;
        int cleared;
        while (true) {
            // The loop keeps trying the compare-and-set while the reference still holds this
            // observer. It stops without clearing once another observer has taken its place.
            if (activeObserver.compareAndSet(observer, null)) {
                cleared = 1;
                break;
            }
            if (activeObserver.get() != observer) {
                cleared = 0;
                break;
            }
        }
        // IDLE is reported only by the call that actually cleared the reference. Clearing the
        // observer and removing it from the camera state happen either way.
        if (cleared != 0) {
            observer.updateStreamState(preview.StreamState.IDLE);
        }
        observer.clear();
        camera.getCameraStateObservable().removeObserver(observer);
    }

    @Override
    public final void onEdibleSelected(Object item) {
        NewAdminOrders activity = (NewAdminOrders) first;
        Order order = (Order) second;
        String key = (String) third;
        Edible edible = (Edible) item;
        activity.addEdibleToOrder(order, key, edible);
    }

    @Override
    public final void onAmountEntered(String amount) {
        ProductOrderDetailActivityForRider activity = (ProductOrderDetailActivityForRider) first;
        String reference = (String) second;
        Vendor vendor = (Vendor) third;
        // amount must parse as an int. An empty or non-numeric string throws NumberFormatException
        // here. When the amount exceeds the wallet balance, the user must confirm before paying;
        // otherwise the vendor is paid directly.
        if (activity.getWalletBalance() < Integer.parseInt(amount)) {
            AppUtils.showConfirmDialog(activity, "Please confirm", "Insufficient balance, transaction will be completed from your wallet",
                    new com.google.firebase.messaging.t_2(activity, amount, reference, vendor, 21));
        } else {
            api.ApiClient.payVendor(activity, activity.orderInfo.getCustomerId(), reference, "payVendor", Integer.parseInt(amount), activity.getWalletBalance(),
                    ProductOrderDetailActivityForRider.currentOrder.getKey(), activity.orderInfo, vendor.getBusinessId(), vendor.getUserId(),
                    new com.google.common.collect.c0_2(activity, amount, vendor, 19, 0));
        }
    }

    @Override
    public final void onOptionSelected(String option) {
        callbacks.TypedCallback callback = (callbacks.TypedCallback) first;
        String type = (String) second;
        Map itemsByName = (Map) third;
        boolean isJob = type.equals("Job");
        Object owner = callback.owner;
        // For Job and Service the option is just copied into the type field. Any other type
        // requires option to be a key in itemsByName, whose item is then fetched.
        if (!isJob && !type.equals("Service")) {
            NewListing listing = (NewListing) owner;
            String key = ((AnyItem) itemsByName.get(option)).getKey();
            listing.showProgress(true);
            ListingLoader.loadSubcategories(new com.fenrator.android.wagon.marketplace.activities.ListingSaveCallback(listing, 3), key);
        } else {
            ((NewListing) owner).typeInput.getEditText().setText(option);
        }
    }

    @Override
    public final Object get() {
        localstore.LocalStore store = (localstore.LocalStore) first;
        internal.RemoteEvent remoteEvent = (internal.RemoteEvent) second;
        model.SnapshotVersion remoteVersion = (model.SnapshotVersion) third;
        Map targetChanges = (Map) remoteEvent.targetChanges;
        core.Persistence persistence = store.persistence;
        long sequenceNumber = persistence.getReferenceDelegate().getCurrentSequenceNumber();
        Iterator iterator = targetChanges.entrySet().iterator();
        TargetCache targetCache;
        while (true) {
            boolean hasNext = iterator.hasNext();
            // targetCache is read before the hasNext check so that it is set even when
            // targetChanges is empty. The code after the loop depends on it.
            targetCache = store.targetCache;
            if (!hasNext) {
                break;
            }
            Map.Entry entry = (Map.Entry) iterator.next();
            int targetId = (Integer) entry.getKey();
            TargetChange change = (TargetChange) entry.getValue();
            SparseArray targets = store.targetDataById;
            TargetData oldData = (TargetData) targets.get(targetId);
            // Changes for targets not present in targetDataById are ignored.
            if (oldData == null) {
                continue;
            }
            // Removed keys are applied before added keys. A document listed in both therefore ends
            // up matching the target.
            targetCache.removeMatchingKeys(change.removedDocuments, targetId);
            targetCache.addMatchingKeys(change.addedDocuments, targetId);
            TargetData newData = oldData.withSequenceNumber(sequenceNumber);
            // On a mismatch the resume token is emptied, and both the snapshot version passed here
            // and the sixth TargetData field become NONE.
            if (((Map) remoteEvent.targetMismatches).containsKey(targetId)) {
                ByteString emptyToken = ByteString.EMPTY;
                model.SnapshotVersion none = model.SnapshotVersion.NONE;
                TargetData resetData = newData.withResumeToken(emptyToken, none);
                newData = new TargetData(resetData.target, resetData.targetId, resetData.sequenceNumber, resetData.purpose,
                        resetData.snapshotVersion, none, resetData.resumeToken, null);
            } else {
                ByteString resumeToken = change.resumeToken;
                // An empty resume token leaves the previous token and version in place.
                if (!resumeToken.isEmpty()) {
                    newData = newData.withResumeToken(resumeToken, (model.SnapshotVersion) remoteEvent.snapshotVersion);
                }
            }
            // The in-memory target data is always replaced. The cache is written only when
            // shouldPersistTargetData allows it.
            targets.put(targetId, newData);
            if (localstore.LocalStore.shouldPersistTargetData(oldData, newData, change)) {
                targetCache.updateTargetData(newData);
            }
        }
        Map documentUpdates = (Map) remoteEvent.documentUpdates;
        Set resolvedLimboDocuments = (Set) remoteEvent.resolvedLimboDocuments;
        for (model.DocumentKey key : (Set<model.DocumentKey>) documentUpdates.keySet()) {
            if (resolvedLimboDocuments.contains(key)) {
                persistence.getReferenceDelegate().updateLimboDocument(key);
            }
        }
        HashMap changedDocuments = new HashMap<>();
        ArrayList removedKeys = new ArrayList<>();
        HashSet existenceChangedKeys = new HashSet<>();
        Set updatedKeys = documentUpdates.keySet();
        RemoteDocumentCache remoteDocuments = store.remoteDocuments;
        // All existing documents are fetched in one call. The loop assumes this map holds an entry
        // for every updated key.
        Map existingDocuments = remoteDocuments.getAll(updatedKeys);
        Iterator updateIterator = documentUpdates.entrySet().iterator();
        boolean matched;
        while (true) {
            boolean hasNext = updateIterator.hasNext();
            matched = false;
            if (!hasNext) {
                break;
            }
            Map.Entry entry = (Map.Entry) updateIterator.next();
            model.DocumentKey key = (model.DocumentKey) entry.getKey();
            model.MutableDocument document = (model.MutableDocument) entry.getValue();
            model.MutableDocument existingDocument = (model.MutableDocument) existingDocuments.get(key);
            if (document.isFoundDocument() != existingDocument.isFoundDocument()) {
                existenceChangedKeys.add(key);
            }
            // A type 3 document at version NONE is treated as a removal. It is collected for
            // removeAll and still reported as changed.
            if (shared.Ordinals.equal(document.documentType, 3) && document.version.equals(model.SnapshotVersion.NONE)) {
                removedKeys.add(document.key);
                changedDocuments.put(key, document);
                continue;
            }
            // An update is skipped only when the existing document is not type 1 and the incoming
            // version is either older, or equal while the existing copy has no local mutations and
            // a documentState other than 2. An equal version therefore still replaces a document
            // that has local mutations or is in state 2.
            if (!shared.Ordinals.equal(existingDocument.documentType, 1) && document.version.compareTo(existingDocument.version) <= 0
                    && (document.version.compareTo(existingDocument.version) != 0
                    || (!existingDocument.hasLocalMutations() && !shared.Ordinals.equal(existingDocument.documentState, 2) ? 0 : 1) == 0)) {
                diagnostics.Logger.debug(1, "LocalStore",
                        "Ignoring outdated watch update for %s.Current version: %s  Watch version: %s", key, existingDocument.version,
                        document.version);
                continue;
            }
            // Every document that is kept must carry a read time. A NONE read time stops
            // processing here.
            checks.Assert.hardAssert(!model.SnapshotVersion.NONE.equals(document.readTime), "Cannot add a document when the remote version is zero");
            remoteDocuments.add(document, document.readTime);
            changedDocuments.put(key, document);
        }
        // Removals are applied in one batch after all adds.
        remoteDocuments.removeAll(removedKeys);
        pairs.ResultPair result = new pairs.ResultPair(changedDocuments, existenceChangedKeys);
        Map changed = (Map) result.first;
        model.SnapshotVersion lastVersion = targetCache.getLastRemoteSnapshotVersion();
        // A NONE remote version leaves the last remote snapshot version unchanged. Otherwise the
        // version may not move backwards. matched is always false by this point, so only the
        // comparison decides.
        if (!remoteVersion.equals(model.SnapshotVersion.NONE)) {
            checks.Assert.hardAssert(remoteVersion.compareTo(lastVersion) >= 0 ? true : matched,
                    "Watch stream reverted to previous snapshot?? (%s < %s)", remoteVersion, lastVersion);
            targetCache.setLastRemoteSnapshotVersion(remoteVersion);
        }
        return store.localDocuments.getLocalViewOfDocuments(changed, (Set) result.second);
    }

    @Override
    public final Object execute() {
        scheduling.DefaultScheduler scheduler = (scheduling.DefaultScheduler) first;
        Object[] args = new Object[3];
        events.TransportContext context = (events.TransportContext) second;
        events.EventInternal event = (events.EventInternal) third;
        eventstore.EventStore store = (eventstore.EventStore) scheduler.eventStore;
        args[0] = context.priority;
        args[1] = event.transportName;
        args[2] = context.backendName;
        String logTag = logging.LogUtils.getTag("SQLiteEventStore");
        // Level 3 is Log.DEBUG. The message is formatted only when debug logging is enabled for
        // this tag.
        if (Log.isLoggable(logTag, 3)) {
            Log.d(logTag, String.format("Storing event with priority=%s, name=%s for destination %s", args));
        }
        ((Long) store.inTransaction(new TaggedHandler(store, event, context, 10))).longValue();
        ((jobs.WorkScheduler) scheduler.workScheduler).schedule(context, 1, false);
        return null;
    }

    @Override
    public final Object attachCompleter(futures.Completer completer) {
        // The returned string is only a label for the completer. Tags 0 and 1 start renderer
        // initialisation on the processor's own executor, and any other tag waits for a capture
        // result.
        switch (tag) {
            case 0:
                {
                    SurfaceProcessor processor = (SurfaceProcessor) first;
                    core.DynamicRange dynamicRange = (core.DynamicRange) second;
                    Map overrides = (Map) third;
                    processor.executeSafely(new tasks.InitTask(processor, dynamicRange, overrides, completer, 4), new shared.FailureCallback(3));
                    return "Init GlRenderer";
                }
            case 1:
                {
                    effects.DualSurfaceProcessor processor = (effects.DualSurfaceProcessor) first;
                    core.DynamicRange dynamicRange = (core.DynamicRange) second;
                    Map overrides = (Map) third;
                    processor.executeSafely(new tasks.InitTask(processor, dynamicRange, overrides, completer, 5), new shared.FailureCallback(4));
                    return "Init GlRenderer";
                }
            default:
                {
                    StreamStateObserver observer = (StreamStateObserver) first;
                    core.CameraInfo cameraInfo = (core.CameraInfo) second;
                    List pendingCallbacks = (List) third;
                    preview.CaptureWaiter waiter = new preview.CaptureWaiter(completer, cameraInfo);
                    // The waiter is kept in pendingCallbacks as well as being registered with the
                    // camera. It runs on the direct executor, that is, on whatever thread delivers
                    // the capture result.
                    pendingCallbacks.add(waiter);
                    ((internal.CameraInfoInternal) cameraInfo).addSessionCaptureCallback(executors.CameraExecutors.directExecutor(), waiter);
                    return "waitForCaptureResult";
                }
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Every branch returns true, so the click always counts as handled. Cases 13 to 18, 22, 24
        // and 26 match titles ignoring case, while 19, 21, 23, 25, 28 and the default case match
        // them exactly.
        switch (tag) {
            case 13:
                {
                    AcceptedAnyworkRequestsFrag frag = (AcceptedAnyworkRequestsFrag) first;
                    PopupMenu popup = (PopupMenu) second;
                    AnyworkRequest request = (AnyworkRequest) third;
                    popup.dismiss();
                    String title = item.getTitle().toString();
                    if (title.equalsIgnoreCase("Call")) {
                        // A user who is the request's recipient calls the provider's line. Anyone
                        // else calls the request's contact number.
                        if (request.getRecipientId().equals(AppUtils.getUserId(frag.hostContext))) {
                            AppUtils.callNumber(frag.hostContext, request.getProviderCallLine());
                        } else {
                            AppUtils.callNumber(frag.hostContext, request.getContactNumber());
                        }
                    } else if (title.equalsIgnoreCase("Chat")) {
                        String userId = AppUtils.getUserId(frag.hostContext);
                        String providerId;
                        String provider;
                        // The chat opens with the other party as sender and the current user as
                        // recipient.
                        if (request.getRecipientId().equals(AppUtils.getUserId(frag.hostContext))) {
                            providerId = request.getProviderId();
                            provider = request.getProvider();
                        } else {
                            providerId = request.getRecipientId();
                            provider = request.getRecipientName();
                        }
                        Intent intent = new Intent(frag.hostContext, NewChatActivity.class);
                        intent.putExtra("senderId", providerId);
                        intent.putExtra("sender", provider);
                        intent.putExtra("recipientId", userId);
                        frag.startActivity(intent);
                    }
                    return true;
                }
            case 14:
                {
                    RestaurantExtras extras = (RestaurantExtras) first;
                    PopupMenu popup = (PopupMenu) second;
                    Edible edible = (Edible) third;
                    popup.dismiss();
                    if (item.getTitle().toString().equalsIgnoreCase("Delete")) {
                        // Visibility 0 is View.VISIBLE. While progress is showing, both actions
                        // only show a wait message.
                        if (extras.progressView.getVisibility() == 0) {
                            Toast.makeText(extras, R.string.please_wait, 0).show();
                        } else {
                            AppUtils.showConfirmDialog(extras, "Confirm",
                                    "Are you sure you want to delete this extra category and all it's items?",
                                    new com.fenrator.android.wagon.business.activity.ExtraDeleteCallback(extras, edible, 1));
                        }
                    } else if (item.getTitle().toString().equalsIgnoreCase("Add item")) {
                        if (extras.progressView.getVisibility() == 0) {
                            Toast.makeText(extras, R.string.please_wait, 0).show();
                        } else {
                            v7.AlertDialogBuilder builder = new v7.AlertDialogBuilder(extras);
                            View view = LayoutInflater.from(extras).inflate(R.layout.enter_food_dialog, null, false);
                            TextInputLayout nameLayout = (TextInputLayout) view.findViewById(R.id.name);
                            nameLayout.setHint("Name");
                            TextInputLayout descriptionLayout = (TextInputLayout) view.findViewById(R.id.description);
                            TextInputLayout priceLayout = (TextInputLayout) view.findViewById(R.id.price);
                            TextInputLayout priorityLayout = (TextInputLayout) view.findViewById(R.id.priority);
                            TextInputLayout quantityLayout = (TextInputLayout) view.findViewById(R.id.textInputLayout);
                            // The quantity field is hidden (8 is View.GONE) but prefilled with 20,
                            // so a quantity is still submitted.
                            quantityLayout.setVisibility(8);
                            quantityLayout.setHint("Quantity");
                            quantityLayout.getEditText().setText("20");
                            builder.setView(view);
                            builder.setTitle("Add addition");
                            builder.setPositiveButton("CONTINUE", new com.fenrator.android.wagon.business.activity.DismissDialogListener(11));
                            builder.setNegativeButton("CANCEL", new com.fenrator.android.wagon.business.activity.DismissDialogListener(12));
                            androidx.appcompat.app.AlertDialog dialog = builder.create();
                            dialog.show();
                            // This listener is set after show(), replacing the one given to
                            // setPositiveButton.
                            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener2(extras, nameLayout, descriptionLayout,
                                    priceLayout, priorityLayout, quantityLayout, edible, dialog, 3));
                        }
                    }
                    return true;
                }
            case 15:
                {
                    VendorProductItems items = (VendorProductItems) first;
                    PopupMenu popup = (PopupMenu) second;
                    VendorItem vendorItem = (VendorItem) third;
                    popup.dismiss();
                    if (item.getTitle().toString().equalsIgnoreCase("Out of stock")) {
                        items.setItemInStock(vendorItem, false);
                    } else if (item.getTitle().toString().equalsIgnoreCase("In stock")) {
                        items.setItemInStock(vendorItem, true);
                    } else if (item.getTitle().toString().equalsIgnoreCase("Delete item")) {
                        v7.AlertDialogBuilder builder = new v7.AlertDialogBuilder(items);
                        builder.setMessage("This item will be delete from your business");
                        builder.setTitle("Confirm");
                        builder.setNegativeButton("CANCEL", new com.fenrator.android.wagon.business.activity.DismissDialogListener(27));
                        builder.setPositiveButton("OK", new com.fenrator.android.wagon.admin.DialogChoiceListener(7, items, vendorItem));
                        builder.show();
                    } else if (item.getTitle().toString().equalsIgnoreCase("Add variant")) {
                        items.showVariantDialog(vendorItem, null);
                    } else if (item.getTitle().toString().equalsIgnoreCase("Add extra")) {
                        AppUtils.showTextInputDialog(items, "Extra ID",
                                new com.fenrator.android.wagon.business.activity.VendorItemInputHandler(items, vendorItem, 1));
                    }
                    return true;
                }
            case 16:
                {
                    MarketplaceListingFragment fragment = (MarketplaceListingFragment) first;
                    PopupMenu popup = (PopupMenu) second;
                    MarketplaceItem listingItem = (MarketplaceItem) third;
                    popup.dismiss();
                    // Unpublish and Mark as sold change the item's status locally before the
                    // server update is sent.
                    if (item.getTitle().toString().equalsIgnoreCase("Unpublish")) {
                        listingItem.setDestinationServerAction("UnpublishItem");
                        listingItem.setStatus("Unpublished");
                        fragment.showProgress(true);
                        FragmentActivity activity = fragment.requireActivity();
                        fragment.requireContext();
                        ListingLoader.updateListing(activity, listingItem,
                                new com.fenrator.android.wagon.business.fragments.ListingUpdateCallback(fragment, listingItem, 2));
                    } else if (item.getTitle().toString().equalsIgnoreCase("Publish")) {
                        // Publish defaults to UpdateAndPublish. Approved items use Update. A free
                        // listing skips the fee lookup with a fee of 0, and otherwise the fee
                        // handler variant is 1 for a positive price and 2 for any other price.
                        listingItem.setDestinationServerAction("UpdateAndPublish");
                        if (listingItem.getStatus().equalsIgnoreCase("Approved")) {
                            listingItem.setDestinationServerAction("Update");
                        }
                        if (fragment.freeListing) {
                            listingItem.setListingFee(0);
                            fragment.publishItem(listingItem);
                        } else if (listingItem.getPrice() > 0) {
                            com.fenrator.android.wagon.business.fragments.ListingPriceInputCallback feeHandler = new com.fenrator.android.wagon.business.fragments.ListingPriceInputCallback(fragment,
                                    listingItem, 1);
                            fragment.showProgress(true);
                            new com.fenrator.android.wagon.business.fragments.WalletFeeCallback(fragment, feeHandler, 1)
                                    .fetch(AppInfo.class, "app", "info");
                        } else {
                            com.fenrator.android.wagon.business.fragments.ListingPriceInputCallback feeHandler = new com.fenrator.android.wagon.business.fragments.ListingPriceInputCallback(fragment,
                                    listingItem, 2);
                            fragment.showProgress(true);
                            new com.fenrator.android.wagon.business.fragments.WalletFeeCallback(fragment, feeHandler, 1)
                                    .fetch(AppInfo.class, "app", "info");
                        }
                    } else if (item.getTitle().toString().equalsIgnoreCase("Mark as sold")) {
                        listingItem.setDestinationServerAction("Sold");
                        listingItem.setStatus("Sold");
                        listingItem.setSold(true);
                        fragment.showProgress(true);
                        FragmentActivity activity = fragment.requireActivity();
                        fragment.requireContext();
                        ListingLoader.updateListing(activity, listingItem,
                                new com.fenrator.android.wagon.business.fragments.ListingUpdateCallback(fragment, listingItem, 0));
                    } else if (item.getTitle().toString().equalsIgnoreCase("Delete")) {
                        AppUtils.showConfirmDialog(fragment.requireContext(), "Confirm", "Do you want to delete this item?",
                                new com.fenrator.android.wagon.business.fragments.ListingUpdateCallback(fragment, listingItem, 1));
                    } else if (item.getTitle().toString().equalsIgnoreCase("Edit")) {
                        // The edit screen receives the item through ObjectCache under
                        // "marketplaceItem", not through the intent.
                        cache.ObjectCache.INSTANCE.put(listingItem, "marketplaceItem");
                        fragment.startActivity(new Intent(fragment.requireContext(), NewListing.class)
                                .putExtra("updateItem", true).putExtra("approved", listingItem.isApproved())
                                .putExtra("itemKey", listingItem.getItemId()).putExtra("hashKey", listingItem.getHashKey()));
                    }
                    return true;
                }
            case 17:
                {
                    MyAdsFragment fragment = (MyAdsFragment) first;
                    PopupMenu popup = (PopupMenu) second;
                    Ad ad = (Ad) third;
                    popup.dismiss();
                    String title = item.getTitle().toString();
                    if (title.equalsIgnoreCase("Resume Ad")) {
                        ad.setDestinationServerAction("WagonAdResume");
                        fragment.updateAd(ad);
                    } else if (title.equalsIgnoreCase("Renew Ad")) {
                        // The current number of days is offered as the default input.
                        AppUtils.showInputDialog(fragment.requireActivity(), "Number of Days", "" + ad.getNoOfDays(),
                                new IndexedCallback(29, fragment, ad));
                    } else if (title.equalsIgnoreCase("Pause Ad")) {
                        ad.setDestinationServerAction("WagonAdPause");
                        fragment.updateAd(ad);
                    } else if (title.equalsIgnoreCase("Delete Ad")) {
                        AppUtils.showConfirmDialog(fragment.requireContext(), "Confirm", "Do you want to delete this Ad?",
                                new callbacks.TypedCallback(6, fragment, ad));
                    } else if (title.equalsIgnoreCase("Edit Ad")) {
                        cache.ObjectCache.INSTANCE.put(ad, "ad");
                        fragment.startActivity(new Intent(fragment.requireContext(), NewAd.class)
                                .putExtra("adId", ad.getKey()));
                    }
                    return true;
                }
            case 18:
                {
                    MyBusinessFragment fragment = (MyBusinessFragment) first;
                    PopupMenu popup = (PopupMenu) second;
                    Business business = (Business) third;
                    popup.dismiss();
                    String title = item.getTitle().toString();
                    // Open and Close both toggle isOpen, and closed is set to the opposite of the
                    // new open state.
                    if (!title.equalsIgnoreCase("Open") && !title.equalsIgnoreCase("Close")) {
                        if (title.equalsIgnoreCase("Subscribe")) {
                            com.fenrator.android.wagon.business.fragments.BusinessUpdateCallback inputCallback = new com.fenrator.android.wagon.business.fragments.BusinessUpdateCallback(fragment,
                                    business, 0);
                            String businessType = business.getBusinessType();
                            int typeIndex;
                            // A null business type throws NullPointerException in this string
                            // switch. Rentals uses request variant 2, the other four listed types
                            // use 1, and any other type uses 3.
                            switch (businessType) {
                                case "Rentals":
                                    typeIndex = 0;
                                    break;
                                case "Store":
                                    typeIndex = 1;
                                    break;
                                case "Restaurant":
                                    typeIndex = 2;
                                    break;
                                case "Kitchen":
                                    typeIndex = 3;
                                    break;
                                case "Grocery":
                                    typeIndex = 4;
                                    break;
                                default:
                                    typeIndex = -1;
                                    break;
                            }
                            if (typeIndex != 0) {
                                if (typeIndex != 1 && typeIndex != 2 && typeIndex != 3 && typeIndex != 4) {
                                    fragment.showProgress(true);
                                    new com.fenrator.android.wagon.business.fragments.BusinessFeeCallback(fragment, inputCallback, 3).fetch(AppInfo.class, "app", "info");
                                } else {
                                    fragment.showProgress(true);
                                    new com.fenrator.android.wagon.business.fragments.BusinessFeeCallback(fragment, inputCallback, 1).fetch(AppInfo.class, "app", "info");
                                }
                            } else {
                                fragment.showProgress(true);
                                new com.fenrator.android.wagon.business.fragments.BusinessFeeCallback(fragment, inputCallback, 2).fetch(AppInfo.class, "app", "info");
                            }
                        } else if (title.equalsIgnoreCase("Catalog")) {
                            fragment.startActivity(new Intent(fragment.requireContext(), VendorProductItems.class)
                                    .putExtra("businessId", business.getKey())
                                    .putExtra("businessType", business.getBusinessType())
                                    .putExtra("businessName", business.getName()));
                        } else if (title.equalsIgnoreCase("Edit")) {
                            cache.ObjectCache.INSTANCE.put(business, "oldBusiness");
                            fragment.startActivity(new Intent(fragment.requireContext(), NewBusiness.class)
                                    .putExtra("storeId", business.getKey()));
                        } else if (title.equalsIgnoreCase("Wallet ID")) {
                            // A wallet ID that is already set is shown with a reset option. Only
                            // an empty one opens the input dialog. The commission fields below
                            // follow the same rule using values greater than 0.
                            if (AppUtils.isNotEmpty(business.getVendorWalletId())) {
                                v7.AlertDialogBuilder builder = new v7.AlertDialogBuilder(fragment.requireContext());
                                builder.setTitle("Wallet ID");
                                builder.setMessage("Current wallet ID: " + business.getVendorWalletId());
                                builder.setPositiveButton("RESET",
                                        new com.fenrator.android.wagon.business.fragments.CommissionDialogListener(fragment, business, 2));
                                builder.setNegativeButton("CANCEL", new com.fenrator.android.wagon.business.fragments.DismissDialogListener(2));
                                builder.show();
                            } else {
                                AppUtils.showTextInputDialog(fragment.requireActivity(), "Wallet ID",
                                        new com.fenrator.android.wagon.business.fragments.BusinessUpdateCallback(fragment, business, 4));
                            }
                        } else if (title.equalsIgnoreCase("Commission fee")) {
                            if (business.getExpressCommissionFee() > 0) {
                                v7.AlertDialogBuilder builder = new v7.AlertDialogBuilder(fragment.requireContext());
                                builder.setTitle("Commission Fee");
                                builder.setMessage("Current Fee: " + format.MoneyFormat.format(business.getExpressCommissionFee()));
                                builder.setPositiveButton("RESET",
                                        new com.fenrator.android.wagon.business.fragments.CommissionDialogListener(fragment, business, 1));
                                builder.setNegativeButton("CANCEL", new com.fenrator.android.wagon.business.fragments.DismissDialogListener(0));
                                builder.show();
                            } else {
                                AppUtils.showInputDialog(fragment.requireActivity(), "Commission Fee", "",
                                        new com.fenrator.android.wagon.business.fragments.BusinessUpdateCallback(fragment, business, 5));
                            }
                        } else if (title.equalsIgnoreCase("Commission percent")) {
                            if (business.getCommissionPercentage() > 0) {
                                v7.AlertDialogBuilder builder = new v7.AlertDialogBuilder(fragment.requireContext());
                                builder.setTitle("Commission percent");
                                builder.setMessage("Current percent: " + business.getCommissionPercentage() + "%");
                                builder.setPositiveButton("RESET",
                                        new com.fenrator.android.wagon.business.fragments.CommissionDialogListener(fragment, business, 0));
                                builder.setNegativeButton("CANCEL", new com.fenrator.android.wagon.business.fragments.DismissDialogListener(29));
                                builder.show();
                            } else {
                                AppUtils.showInputDialog(fragment.requireActivity(), "Commission Percent", "",
                                        new com.fenrator.android.wagon.business.fragments.BusinessUpdateCallback(fragment, business, 3));
                            }
                        } else if (title.equalsIgnoreCase("Transfer business")) {
                            AppUtils.showInputDialog(fragment.requireActivity(), "Recipient ID", "",
                                    new com.fenrator.android.wagon.business.fragments.BusinessUpdateCallback(fragment, business, 2));
                        }
                    } else {
                        business.setOpen(!business.isOpen());
                        business.setClosed(!business.isOpen());
                        if (business.getBusinessType().equalsIgnoreCase("Restaurant")
                                && MyBusinessFragment.userPhone.equalsIgnoreCase("+10000000001")) {
                            boolean closed = !business.isOpen();
                            AppUtils.setStoreClosed(business.getItemId(), closed);
                        }
                        fragment.showProgress(true);
                        business.setDestinationServerAction("UpdateFields");
                        FragmentActivity activity = fragment.requireActivity();
                        fragment.requireContext();
                        api.ApiClient.updateBusiness(activity, business, new com.fenrator.android.wagon.business.fragments.DismissListener3(fragment, business, 2));
                    }
                    return true;
                }
            case 19:
                {
                    NewChatActivity activity = (NewChatActivity) first;
                    PopupMenu popup = (PopupMenu) second;
                    Message message = (Message) third;
                    popup.dismiss();
                    if (item.getTitle().toString().equals("Reply")) {
                        activity.replyTo(message);
                    } else if (item.getTitle().toString().equals("Delete")) {
                        // The three-button dialog, which includes Delete for everyone, appears
                        // only when the sender differs from currentUserId, the message is not
                        // already deleted for everyone, and elapsedBetween is at most 1. Every
                        // other case gets the Delete for me dialog.
                        if ((!message.getSenderId().equals(activity.currentUserId) && !message.isDeletedForEveryOne()
                                && (format.DateUtils.elapsedBetween(message.getDateTime(), format.DateUtils.now()) > 1L ? 1 : 0) == 0 ? 0 : 1) != 0) {
                            String prompt = text.TextUtil.join(new StringBuilder("Delete message from "), NewChatActivity.recipientName, "?");
                            v7.AlertDialogBuilder builder = new v7.AlertDialogBuilder(activity);
                            builder.setMessage(prompt);
                            builder.setPositiveButton("Delete for me", new com.fenrator.android.wagon.chat.MessageDeleteAction(activity, message, 0));
                            builder.setNegativeButton("Cancel", new com.fenrator.android.wagon.business.activity.DialogDismissListener(13));
                            builder.show();
                        } else {
                            v7.AlertDialogBuilder builder = new v7.AlertDialogBuilder(activity);
                            builder.setMessage("Delete message?");
                            builder.setPositiveButton("Delete for everyone",
                                    new com.fenrator.android.wagon.chat.MessageDeleteAction(activity, message, 1));
                            builder.setNeutralButton("Cancel", new com.fenrator.android.wagon.business.activity.DialogDismissListener(14));
                            builder.setNegativeButton("Delete for me", new com.fenrator.android.wagon.chat.MessageDeleteAction(activity, message, 2));
                            builder.show();
                        }
                    } else if (item.getTitle().toString().equals("Copy")) {
                        AppUtils.copyToClipboard(activity, message.getMessage());
                        Toast.makeText(activity, "Copied", 0).show();
                    }
                    return true;
                }
            case 21:
                {
                    ProductOrderDetailActivityForRider rider = (ProductOrderDetailActivityForRider) first;
                    PopupMenu popup = (PopupMenu) second;
                    VendorItem vendorItem = (VendorItem) third;
                    popup.dismiss();
                    String title = item.getTitle().toString();
                    int hashCode = title.hashCode();
                    int action;
                    // Each hash check is followed by equals on the title, so an equal hash alone
                    // never selects an action. The results are 0 for Call, 1 for Chat, 2 for
                    // WhatsApp and -1 otherwise.
                    if (hashCode != 2092670) {
                        if (hashCode != 2099064) {
                            if (hashCode == 1999394194 && title.equals("WhatsApp")) {
                                action = 2;
                            } else {
                                action = -1;
                            }
                        } else if (title.equals("Chat")) {
                            action = 1;
                        } else {
                            action = -1;
                        }
                    } else if (title.equals("Call")) {
                        action = 0;
                    } else {
                        action = -1;
                    }
                    // Call and WhatsApp do nothing unless both userId and businessId are present.
                    // Chat needs only the item key.
                    if (action != 0) {
                        if (action != 1) {
                            if (action == 2 && vendorItem.getUserId() != null && vendorItem.getBusinessId() != null) {
                                rider.fetchVendorContact(vendorItem.getUserId(), vendorItem.getBusinessId(),
                                        new com.fenrator.android.wagon.dispatch.activity.VendorContactCallback(rider, 4));
                            }
                        } else {
                            AppUtils.openChat(rider, vendorItem.getKey());
                        }
                    } else if (vendorItem.getUserId() != null && vendorItem.getBusinessId() != null) {
                        rider.fetchVendorContact(vendorItem.getUserId(), vendorItem.getBusinessId(),
                                new com.fenrator.android.wagon.dispatch.activity.VendorContactCallback(rider, 3));
                    }
                    return true;
                }
            case 22:
                {
                    AcceptedDispatchRequestsFrag frag = (AcceptedDispatchRequestsFrag) first;
                    PopupMenu popup = (PopupMenu) second;
                    DispatchRequest request = (DispatchRequest) third;
                    popup.dismiss();
                    String title = item.getTitle().toString();
                    if (title.equalsIgnoreCase("Call")) {
                        if (request.getRecipientId().equals(AppUtils.getUserId(frag.hostContext))) {
                            AppUtils.callNumber(frag.hostContext, request.getProviderCallLine());
                        } else {
                            AppUtils.callNumber(frag.hostContext, request.getContactNumber());
                        }
                    } else if (title.equalsIgnoreCase("Chat")) {
                        String userId = AppUtils.getUserId(frag.hostContext);
                        String providerId;
                        String provider;
                        if (request.getRecipientId().equals(AppUtils.getUserId(frag.hostContext))) {
                            providerId = request.getProviderId();
                            provider = request.getProvider();
                        } else {
                            providerId = request.getRecipientId();
                            provider = request.getRecipientName();
                        }
                        Intent intent = new Intent(frag.hostContext, NewChatActivity.class);
                        intent.putExtra("senderId", providerId);
                        intent.putExtra("sender", provider);
                        intent.putExtra("recipientId", userId);
                        frag.startActivity(intent);
                    }
                    return true;
                }
            case 23:
                {
                    ChatFrag frag = (ChatFrag) first;
                    PopupMenu popup = (PopupMenu) second;
                    Message message = (Message) third;
                    popup.dismiss();
                    if (item.getTitle().toString().equals("Reply")) {
                        frag.replyTo(message);
                    } else if (item.getTitle().toString().equals("Delete")) {
                        // The same rule applies here as in case 19, but compared against the
                        // active chat's sender id and with a limit of 24.
                        if ((!message.getSenderId().equals(ChatFrag.activeChat.getSenderId()) && !message.isDeletedForEveryOne()
                                && (format.DateUtils.elapsedBetween(message.getDateTime(), format.DateUtils.now()) > 24L ? 1 : 0) == 0 ? 0 : 1) != 0) {
                            String prompt = "Delete message from " + ChatFrag.activeChat.getSender() + "?";
                            v7.AlertDialogBuilder builder = new v7.AlertDialogBuilder(frag.getContext());
                            builder.setMessage(prompt);
                            builder.setPositiveButton("Delete for me", new com.fenrator.android.wagon.fragments.MessageDeleteListener(frag, message, 0));
                            builder.setNegativeButton("Cancel", new com.fenrator.android.wagon.fooddelivery.fragments.DismissDialogListener(1));
                            builder.show();
                        } else {
                            v7.AlertDialogBuilder builder = new v7.AlertDialogBuilder(frag.getContext());
                            builder.setMessage("Delete message?");
                            builder.setPositiveButton("Delete for everyone",
                                    new com.fenrator.android.wagon.fragments.MessageDeleteListener(frag, message, 1));
                            builder.setNeutralButton("Cancel", new com.fenrator.android.wagon.fooddelivery.fragments.DismissDialogListener(2));
                            builder.setNegativeButton("Delete for me", new com.fenrator.android.wagon.fragments.MessageDeleteListener(frag, message, 2));
                            builder.show();
                        }
                    } else if (item.getTitle().toString().equals("Copy")) {
                        AppUtils.copyToClipboard(frag.getContext(), message.getMessage());
                        Toast.makeText(frag.getContext(), "Copied", 0).show();
                    }
                    return true;
                }
            case 24:
                {
                    Logistics logistics = (Logistics) first;
                    PopupMenu popup = (PopupMenu) second;
                    Business business = (Business) third;
                    popup.dismiss();
                    if (item.getTitle().toString().equalsIgnoreCase("Call")) {
                        AppUtils.callNumber(logistics, business.getPhone());
                    } else if (item.getTitle().toString().equalsIgnoreCase("Chat")) {
                        AppUtils.openWhatsApp(logistics, business.getPhone());
                    }
                    return true;
                }
            case 25:
                {
                    JobService service = (JobService) first;
                    PopupMenu popup = (PopupMenu) second;
                    TextView view = (Button) third;
                    popup.dismiss();
                    view.setText(" " + item.getTitle().toString());
                    // Any title other than All or Jobs selects Service. The button text gets a
                    // leading space.
                    if (item.getTitle().toString().equals("All")) {
                        service.typeFilter = "Job|Service";
                    } else if (item.getTitle().toString().equals("Jobs")) {
                        service.typeFilter = "Job";
                    } else {
                        service.typeFilter = "Service";
                    }
                    service.loadListings(service.keyword, service.category, service.location, service.typeFilter);
                    return true;
                }
            case 26:
                {
                    MyListings listings = (MyListings) first;
                    PopupMenu popup = (PopupMenu) second;
                    MarketplaceItem listingItem = (MarketplaceItem) third;
                    popup.dismiss();
                    if (item.getTitle().toString().equalsIgnoreCase("Unpublish")) {
                        listingItem.setDestinationServerAction("UnpublishItem");
                        listings.showProgress(true);
                        ListingLoader.updateListing(listings, listingItem,
                                new com.fenrator.android.wagon.marketplace.activities.ListingUpdateListener(listings, listingItem, 0));
                    } else if (item.getTitle().toString().equalsIgnoreCase("Publish")) {
                        listingItem.setDestinationServerAction("Publish");
                        // A positive price uses fee callback variant 0, and any other price uses
                        // variant 1.
                        if (listingItem.getPrice() > 0) {
                            com.fenrator.android.wagon.marketplace.activities.ListingFeeCallback feeCallback = new com.fenrator.android.wagon.marketplace.activities.ListingFeeCallback(listings,
                                    listingItem, 0);
                            listings.showProgress(true);
                            new com.fenrator.android.wagon.marketplace.activities.WalletFeeCallback(listings, feeCallback, 0)
                                    .fetch(AppInfo.class, "app", "info");
                        } else {
                            com.fenrator.android.wagon.marketplace.activities.ListingFeeCallback feeCallback = new com.fenrator.android.wagon.marketplace.activities.ListingFeeCallback(listings,
                                    listingItem, 1);
                            listings.showProgress(true);
                            new com.fenrator.android.wagon.marketplace.activities.WalletFeeCallback(listings, feeCallback, 0)
                                    .fetch(AppInfo.class, "app", "info");
                        }
                    } else if (item.getTitle().toString().equalsIgnoreCase("Mark as sold")) {
                        listingItem.setDestinationServerAction("Sold");
                        listings.showProgress(true);
                        ListingLoader.updateListing(listings, listingItem,
                                new com.fenrator.android.wagon.marketplace.activities.ListingUpdateListener(listings, listingItem, 2));
                    } else if (item.getTitle().toString().equalsIgnoreCase("Delete")) {
                        listingItem.setDestinationServerAction("DeleteItem");
                        listings.showProgress(true);
                        ListingLoader.updateListing(listings, listingItem,
                                new com.fenrator.android.wagon.marketplace.activities.ListingUpdateListener(listings, listingItem, 3));
                    } else if (item.getTitle().toString().equalsIgnoreCase("Edit")) {
                        listings.startActivity(new Intent(listings, NewListing.class).putExtra("updateItem", true)
                                .putExtra("approved", listingItem.isApproved()).putExtra("itemKey", listingItem.getItemId())
                                .putExtra("hashKey", listingItem.getHashKey()));
                    }
                    return true;
                }
            case 28:
                {
                    NewMarketplace marketplace = (NewMarketplace) first;
                    PopupMenu popup = (PopupMenu) second;
                    TextView view = (Button) third;
                    popup.dismiss();
                    // The category is set before the reload, so the reload uses the new value.
                    marketplace.category = item.getTitle().toString();
                    view.setText(" " + item.getTitle().toString());
                    marketplace.reloadItems();
                    return true;
                }
            default:
                {
                    // action starts at 2 so that WhatsApp, which has no assignment in the switch,
                    // keeps it. Any unknown title becomes -1 and does nothing.
                    int action = 2;
                    OfficialStoresFrag frag = (OfficialStoresFrag) first;
                    PopupMenu popup = (PopupMenu) second;
                    Vendor vendor = (Vendor) third;
                    popup.dismiss();
                    String title = item.getTitle().toString();
                    switch (title) {
                        case "Call":
                            action = 0;
                            break;
                        case "Chat":
                            action = 1;
                            break;
                        case "WhatsApp":
                            break;
                        default:
                            action = -1;
                            break;
                    }
                    switch (action) {
                        case 0:
                            // A missing phone, chat id or WhatsApp number shows a toast instead of
                            // acting.
                            if (AppUtils.isNotEmpty(vendor.getPhone())) {
                                AppUtils.callNumber(frag.requireActivity(), vendor.getPhone());
                                break;
                            }
                            Toast.makeText(frag.requireContext(), "Call line not found", 0).show();
                            break;
                        case 1:
                            if (AppUtils.isNotEmpty(vendor.getChatId())) {
                                Intent intent = new Intent(frag.requireActivity(), NewChatActivity.class);
                                intent.putExtra("senderId", vendor.getChatId());
                                intent.putExtra("sender", vendor.getName());
                                intent.putExtra("recipientId", AppUtils.getUserId(frag.requireActivity()));
                                frag.startActivity(intent);
                                break;
                            }
                            Toast.makeText(frag.requireContext(), "Chat ID not found", 0).show();
                            break;
                        case 2:
                            if (AppUtils.isNotEmpty(vendor.getWhatsapp())) {
                                AppUtils.openWhatsApp(frag.requireActivity(), vendor.getWhatsapp());
                                break;
                            }
                            Toast.makeText(frag.requireContext(), "WhatsApp number not found", 0).show();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
        }
    }

    /**
     * This constructor fixes tag 9. The builder goes into second and the map into third, the
     * reverse of the parameter order, to match what case 9 of apply reads. The map is filled in
     * place.
     */
    public TaggedHandler(eventstore.EventStore store, Map metricsBySource, com.google.firebase.messaging.t_2 metricsBuilder) {
        tag = 9;
        first = store;
        third = metricsBySource;
        second = metricsBuilder;
    }
}
