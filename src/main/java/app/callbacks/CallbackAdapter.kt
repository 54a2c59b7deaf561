package app.callbacks

import app.ui.AppUtils

import android.database.Cursor
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import authinternal.AuthTokenProvider
import authinternal.UserImpl
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.common.collect.c0_2
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.fenrator.android.unifiedpay.checkout.PaystackCheckout
import com.fenrator.android.unifiedpay.checkout.model.ChargeResult
import com.fenrator.android.wagon.R
import com.fenrator.android.wagon.activities.ChatActivity
import com.fenrator.android.wagon.activities.GeneralHomeWithChat
import com.fenrator.android.wagon.activities.Home
import com.fenrator.android.wagon.activities.NewMenu
import com.fenrator.android.wagon.activities.OrderCancelCallback
import com.fenrator.android.wagon.business.activity.ItemExtrasRequest
import com.fenrator.android.wagon.business.activity.RestaurantItem
import com.fenrator.android.wagon.business.activity.RestaurantItemPostCallback
import com.fenrator.android.wagon.business.activity.VendorProductItems
import com.fenrator.android.wagon.business.fragments.MarketplaceListingFragment
import com.fenrator.android.wagon.business.model.VendorItem
import com.fenrator.android.wagon.fooddelivery.activity.KitchenItemsGridView
import com.fenrator.android.wagon.fragments.ChatFrag
import com.fenrator.android.wagon.grocery.activity.NewGroceryItemCallback
import com.fenrator.android.wagon.grocery.activity.VendorItemsGridView
import com.fenrator.android.wagon.grocery.activity.VendorItemsListView
import com.fenrator.android.wagon.models.AnyItem
import com.fenrator.android.wagon.models.Edible
import core.ViewSnapshot
import credentials.AppCheckTokenProvider
import credentials.AuthCredentialsProvider
import credentials.AuthUser
import deferred.DeferredHandler
import deferred.DeferredProvider
import executors.SwitchRunnable
import functional.MapFunction
import functional.ValueSupplier
import handlers.SwitchHandler
import indexing.DocumentsResult
import indexing.IndexBackfiller
import indexing.IndexManager
import indexing.LocalDocuments
import app.ui.KeyboardListener
import app.ui.SubmitCallback
import app.ui.TextCallback
import interop.TokenListener
import interop.TokenSource
import logging.Logger
import model.Document
import model.IndexOffset
import model.MutableDocument
import mutation.Overlay
import mutation.PatchMutation
import navigation.ItemSelectedListener
import payment.PaymentCallback
import persistence.RowDecoder
import query.QueryRef
import query.QuerySnapshotResult
import results.ResultCallback
import sessions.SessionEvent
import sessions.SessionEvents
import tasks.SwitchTask
import tokens.AppCheckToken
import transport.Transformer
import java.io.IOException
import java.util.Collections
import java.util.concurrent.CountDownLatch

/**
 * Single callback object for many interfaces; [kind] selects which behaviour runs for [target].
 */
class CallbackAdapter(val target: Any?, val kind: Int) : SuccessContinuation<Any?, Any?>, DeferredHandler,
    Continuation<Any?, Any?>, ValueSupplier, MapFunction, Transformer, ResultCallback, SubmitCallback,
    ItemSelectedListener, KeyboardListener, TextCallback {

    override fun onItemSelected(item: MenuItem): Boolean {
        var handled = true
        when (kind) {
            18 -> {
                val chat = target as GeneralHomeWithChat
                val itemId = item.itemId
                val fragmentManager = chat.fragmentManager
                when (itemId) {
                    R.id.navigation_chat -> {
                        val chatFragment = chat.chatFragment
                        // Hides whichever fragment is active, then records the new one so the next
                        // tab switch hides it.
                        fragmentManager.beginTransaction().hide(chat.activeFragment).show(chatFragment).commit()
                        chat.activeFragment = chatFragment
                        // The badge is cleared only when it is showing.
                        if (chat.chatBadge.isVisible) chat.chatBadge.j(false)
                        chat.setToolbarTitle("Customer service")
                        chat.headerView.visibility = View.GONE
                    }

                    R.id.navigation_home -> {
                        val offersFragment = chat.offersFragment
                        fragmentManager.beginTransaction().hide(chat.activeFragment).show(offersFragment).commit()
                        chat.activeFragment = offersFragment
                        chat.setToolbarTitle("Home")
                        chat.headerView.visibility = View.VISIBLE
                    }

                    R.id.navigation_orders -> {
                        val ordersFragment = chat.ordersFragment
                        fragmentManager.beginTransaction().hide(chat.activeFragment).show(ordersFragment).commit()
                        chat.activeFragment = ordersFragment
                        chat.setToolbarTitle("Orders")
                        chat.headerView.visibility = View.VISIBLE
                    }

                    else -> handled = false
                }
                return handled
            }

            else -> {
                val home = target as Home
                val itemId = item.itemId
                val fragmentManager = home.fragmentManager
                if (itemId != R.id.navigation_discover) {
                    if (itemId != R.id.navigation_restaurants) {
                        // Only the discover and restaurants items are handled here; any other item
                        // returns false.
                        handled = false
                    } else {
                        val restaurantsFragment = home.restaurantsFragment
                        fragmentManager.beginTransaction().hide(home.activeFragment).show(restaurantsFragment).commit()
                        home.activeFragment = restaurantsFragment
                        home.headerView.visibility = View.GONE
                        home.setToolbarTitle("Eateries")
                    }
                } else {
                    val discoverFragment = home.discoverFragment
                    fragmentManager.beginTransaction().hide(home.activeFragment).show(discoverFragment).commit()
                    home.activeFragment = discoverFragment
                    home.headerView.visibility = View.VISIBLE
                    home.setToolbarTitle("Food items")
                }
                return handled
            }
        }
    }

    override fun apply(value: Any?): Any? {
        when (kind) {
            9 -> {
                val decoder = target as c0_2
                val cursor = value as Cursor
                // Reads the blob from column 0 and the int from column 1.
                return decoder.A(cursor.getBlob(0), cursor.getInt(1))
            }

            10 -> {
                val decoder = target as RowDecoder
                val cursor = value as Cursor
                // The column order here is the reverse of kind 9: int in column 0, blob in column
                // 1.
                val index = cursor.getInt(0)
                return decoder.decode(cursor.getBlob(1), index)
            }

            else -> {
                val event = value as SessionEvent
                // The encoded text is logged, then converted to the bytes that are returned.
                val encoded = SessionEvents.SESSION_EVENT_ENCODER.encode(event)
                Log.d("EventGDTLogger", "Session Event: $encoded")
                return encoded.toByteArray(Charsets.b)
            }
        }
    }

    override fun onResult(result: Any?) {
        PaystackCheckout.onChargeResult(target as PaymentCallback, result as ChargeResult?)
    }

    override fun handle(provider: DeferredProvider) {
        when (kind) {
            1 -> CrashlyticsNativeComponentDeferredProxy.a(target as CrashlyticsNativeComponentDeferredProxy, provider)
            2 -> RemoteConfigDeferredProxy.a(target as CrashlyticsRemoteConfigListener, provider)
            6 -> {
                val tokenProvider = target as AppCheckTokenProvider
                synchronized(tokenProvider) {
                    // Runs under the provider's lock so the source and its listener registration
                    // change together; a null source is stored but gets no listener.
                    val tokenSource = provider.get() as TokenSource?
                    tokenProvider.appCheckSource = tokenSource
                    if (tokenSource != null) {
                        val listener = tokenProvider.tokenListener
                        (tokenSource as AppCheckClient).addTokenListener(listener)
                    }
                }
            }

            else -> {
                // The nested synchronized blocks use the same monitor, which Kotlin locks
                // reentrantly, so they do not deadlock.
                val credentialsProvider = target as AuthCredentialsProvider
                synchronized(credentialsProvider) {
                    credentialsProvider.authProvider = provider.get() as AuthTokenProvider?
                    synchronized(credentialsProvider) {
                        // The counter goes up on every provider change, before the change listener
                        // is told.
                        credentialsProvider.tokenCounter++
                        val changeListener = credentialsProvider.changeListener
                        if (changeListener != null) {
                            val user = synchronized(credentialsProvider) {
                                val authProvider = credentialsProvider.authProvider
                                val firebaseUser = if (authProvider != null) (authProvider as FirebaseAuth).f else null
                                val uid = if (firebaseUser != null) (firebaseUser as UserImpl).userInfo.uid else null
                                // With no provider, no current user or no uid, the listener
                                // receives AuthUser.UNAUTHENTICATED.
                                if (uid != null) AuthUser(uid) else AuthUser.UNAUTHENTICATED
                            }
                            changeListener.onValue(user)
                        }
                    }
                    // The id token listener is registered after the change listener has been
                    // notified.
                    val authProvider = credentialsProvider.authProvider
                    val idTokenListener = credentialsProvider.idTokenListener
                    (authProvider as FirebaseAuth).a(idTokenListener)
                }
            }
        }
    }

    override fun onKeyboardToggled(visible: Boolean) {
        when (kind) {
            16 -> {
                val activity = target as ChatActivity
                if (visible) {
                    // Jumps to position 0 when the keyboard opens, unless the user has scrolled.
                    if (!activity.userScrolled) {
                        activity.recyclerView.scrollToPosition(0)
                    }
                }
            }

            20 -> {
                val menu = target as NewMenu
                if (visible) {
                    // The bottom view is hidden while the keyboard is shown; restoring it on hide
                    // is left to onKeyboardHidden.
                    menu.bottomView.visibility = View.GONE
                } else {
                    menu.onKeyboardHidden()
                }
            }

            else -> {
                val fragment = target as ChatFrag
                if (visible) {
                    if (!fragment.userScrolled) {
                        fragment.recyclerView.scrollToPosition(0)
                    }
                }
            }
        }
    }

    override fun onSubmit(text: String?) {
        when (kind) {
            21 -> {
                val dialog = target as OrderCancelCallback
                val activity = dialog.activity
                // The progress indicator is shown before the cancel request starts.
                activity.showProgress(true)
                val orderKey = activity.orderKey
                AppUtils.loadWallet(SwitchHandler(26, dialog, text), orderKey)
            }

            22 -> {
                val activity = target as RestaurantItem
                val postCallback = RestaurantItemPostCallback(activity, 1)
                // The progress indicator is shown before the extras request is sent.
                activity.showProgress(true)
                ItemExtrasRequest(activity, text, postCallback, 0).send(
                    Edible::class.java, "users", activity.businessItem.getUserId(), "business",
                    activity.businessItem.getItemId(), "extras", null, null, null, 0, null
                )
            }

            else -> {
                val fragment = target as MarketplaceListingFragment
                fragment.runWhenReady(SwitchTask(28, fragment, text))
            }
        }
    }

    override fun onText(search: String?) {
        when (kind) {
            23 -> {
                val activity = target as VendorProductItems
                // The comparison ignores case, so choosing the same category again in another case
                // does nothing. A null selection matched by a null search also does nothing.
                if (!VendorProductItems.selectedCategory.equals(search, true)) {
                    VendorProductItems.selectedCategory = search
                    VendorProductItems.categoryItem.setName(search)
                    // The old category item is removed before the new one is added, so the adapter
                    // holds one category item at a time.
                    activity.adapter.removeItem(VendorProductItems.categoryItem)

                    val key = VendorProductItems.selectedCategory
                    val item = VendorItem()
                    item.setKey(key)
                    // The display name has a leading space while the key does not, so the key is
                    // kept as the category value.
                    item.setName(" $key")
                    item.setViewType(1)
                    VendorProductItems.categoryItem = item
                    activity.adapter.addItem(item)

                    activity.loadCategory(VendorProductItems.selectedCategory)
                }
            }

            25 -> {
                val activity = target as KitchenItemsGridView
                if (!activity.selectedCategory.equals(search, true)) {
                    // The old item is deselected before it is removed; the new item is added
                    // already selected.
                    activity.categoryItem.setSelected(false)
                    activity.adapter.removeItem(activity.categoryItem)

                    activity.selectedCategory = search
                    val item = AnyItem()
                    item.setKey(search)
                    item.setName(" $search")
                    item.setViewType(1)
                    item.setSelected(true)
                    activity.categoryItem = item
                    activity.adapter.addItem(item)
                    activity.loadItems()
                }
            }

            // Only copies the text into the input; no category item or reload happens here.
            27 -> (target as NewGroceryItemCallback).host.categoryInput.setText(search)

            28 -> {
                val activity = target as VendorItemsGridView
                if (!VendorItemsGridView.selectedCategory.equals(search, true)) {
                    activity.adapter.removeItem(activity.categoryItem)
                    VendorItemsGridView.selectedCategory = search
                    val item = VendorItem()
                    item.setKey(search)
                    item.setName(" $search")
                    item.setViewType(1)
                    activity.categoryItem = item
                    activity.adapter.addItem(item)
                    activity.loadItems()
                }
            }

            else -> {
                val fragment = target as VendorItemsListView
                if (!VendorItemsListView.selectedCategory.equals(search, true)) {
                    // The old category item is removed before the selection changes, then its
                    // replacement is added and items are reloaded.
                    fragment.adapter.removeItem(fragment.categoryItem)

                    VendorItemsListView.selectedCategory = search

                    val item = VendorItem()
                    item.setKey(search)
                    item.setName(" $search")
                    item.setViewType(1)
                    fragment.categoryItem = item
                    fragment.adapter.addItem(item)
                    fragment.loadItems()
                }
            }
        }
    }

    override fun get(): Any? {
        val backfiller = target as IndexBackfiller
        val indexManagerSupplier = backfiller.indexManagerSupplier
        val indexManager = indexManagerSupplier.get() as IndexManager
        val processed = HashSet<String>()
        val maxDocuments = backfiller.maxDocumentsToProcess
        var remaining = maxDocuments
        // Each pass backfills one collection group, stopping when the document budget is spent, no
        // group remains, or the manager returns a group already handled in this call, so one group
        // is never indexed twice per run.
        while (remaining > 0) {
            val collectionGroup = indexManager.nextCollectionGroup()
            if (collectionGroup == null || processed.contains(collectionGroup)) {
                break
            }
            Logger.log(1, "IndexBackfiller", "Processing collection: %s", collectionGroup)
            val groupIndexManager = indexManagerSupplier.get() as IndexManager
            val localDocuments = backfiller.localDocumentsSupplier.get() as LocalDocuments
            val existingOffset = groupIndexManager.getMinOffset(collectionGroup)
            val documents = localDocuments.remoteDocuments.getAll(collectionGroup, existingOffset, remaining)
            // Overlays only fill the budget left after remote documents. With 50 remaining and 45
            // documents read, at most 5 overlays are fetched; with 50 read, none are.
            val overlays: Map<Any?, Any?> = if (remaining - documents.size > 0) {
                val batchId = existingOffset.largestBatchId
                val count = remaining - documents.size
                localDocuments.overlayCache.getOverlays(batchId, count, collectionGroup)
            } else {
                HashMap()
            }
            // Stays -1 when no overlays were read, so the batch id in the new offset then comes
            // from the existing offset.
            var largestBatchId = -1
            for (overlay in overlays.values as Collection<Overlay>) {
                // A document that exists only as an overlay gets a base: the stored remote
                // document for a patch, since a patch needs existing fields, otherwise an empty
                // document for that key.
                if (!documents.containsKey(overlay.mutation.key)) {
                    val mutation = overlay.mutation
                    val key = mutation.key
                    documents.put(
                        key,
                        if (mutation is PatchMutation) localDocuments.remoteDocuments.get(key) else MutableDocument.empty(key)
                    )
                }
                largestBatchId = Math.max(largestBatchId, overlay.largestBatchId)
            }
            localDocuments.populateOverlays(overlays, documents.keys)
            val result = DocumentsResult.of(
                largestBatchId,
                localDocuments.computeViews(documents, overlays, Collections.emptySet<Any?>())
            )
            val changedDocuments = result.documents
            groupIndexManager.updateIndexEntries(changedDocuments)
            val iterator = changedDocuments.iterator()
            // Starts from the stored offset, so a pass that changes no documents keeps the read
            // time and document key it had.
            var latestOffset = existingOffset
            while (iterator.hasNext()) {
                val offset = IndexOffset.fromDocument((iterator.next() as Map.Entry<*, *>).value as Document)
                if (offset.compareWith(latestOffset) > 0) {
                    latestOffset = offset
                }
            }
            // Taking the larger batch id keeps the stored offset's batch id from moving backwards.
            val newOffset = IndexOffset(
                latestOffset.readTime,
                latestOffset.documentKey,
                Math.max(result.batchId, existingOffset.largestBatchId)
            )
            Logger.log(1, "IndexBackfiller", "Updating offset: %s", newOffset)
            groupIndexManager.updateCollectionGroup(collectionGroup, newOffset)
            remaining -= changedDocuments.size()
            processed.add(collectionGroup)
        }
        // Returns the number of documents indexed. With a budget of 50 and passes that change 30
        // and then 25 documents, remaining ends at -5 and 55 is returned.
        return maxDocuments - remaining
    }

    override fun then(result: Any?): Task<Any?> {
        val client = target as AppCheckClient
        val token = result as AppCheckToken?
        client.backgroundExecutor.execute(SwitchRunnable(13, client, token))
        client.cachedToken = token
        val refreshManager = client.refreshManager
        val refreshToken = if (token is AppCheckTokenImpl) {
            token
        } else {
            AppCheckTokenImpl.fromRawToken((token as AppCheckTokenImpl).rawToken)
        }
        // Refresh halfway through the token's lifetime plus five minutes, but no later than one minute before expiry.
        refreshManager.nextRefreshTimeMillis =
            refreshToken.receivedAtMillis + (refreshToken.expiresInMillis * 0.5).toLong() + 300000L
        // Worked numbers: received at 0 with a 3,600,000 ms lifetime gives 1,800,000 + 300,000 =
        // 2,100,000, well before expiry. With a 400,000 ms lifetime the sum is 500,000, past
        // expiry, so it becomes 340,000.
        val nextRefresh = refreshManager.nextRefreshTimeMillis
        val expiry = refreshToken.receivedAtMillis + refreshToken.expiresInMillis
        // Only a time past expiry is moved; a time between one minute before expiry and expiry is
        // kept as computed.
        if (nextRefresh > expiry) {
            refreshManager.nextRefreshTimeMillis = expiry - 60000L
        }
        // The delay passed on is relative to the refresh manager's clock, not an absolute time.
        if (refreshManager.shouldScheduleRefresh()) {
            refreshManager.refresher.scheduleRefresh(
                refreshManager.nextRefreshTimeMillis - refreshManager.clock.currentTimeMillis()
            )
        }
        val iterator = client.appCheckListeners.iterator()
        if (iterator.hasNext()) {
            java.util.Objects.requireNonNull(iterator.next())
            throw NullPointerException()
        }
        // Token listeners hear of the new token only after the cache and the refresh time have
        // been updated.
        val tokenResult = TokenResult.of(token)
        for (listener in client.tokenListeners as ArrayList<TokenListener>) {
            listener.onTokenChanged(tokenResult)
        }
        return Tasks.forResult(token)
    }

    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            3 -> return SessionReportingCoordinator.a(target as SessionReportingCoordinator, task)
            4 -> return Utils.c(target as CountDownLatch, task)
            5 -> {
                val query = target as QueryRef
                val firestore = query.firestore
                return QuerySnapshotResult(QueryRef(query.coreQuery, firestore), task.result as ViewSnapshot, firestore)
            }

            else -> {
                // An IOException from the task is rethrown as it is; other failures are not turned
                // into IOException here.
                val result = task.getResult(IOException::class.java) as Bundle?
                if (result == null) {
                    throw IOException("SERVICE_NOT_AVAILABLE")
                }
                // A registration id takes precedence; failing that, the "unregistered" value is
                // returned as the result, not thrown.
                var string = result.getString("registration_id")
                if (string == null) {
                    string = result.getString("unregistered")
                    if (string == null) {
                        val error = result.getString("error")
                        // The "RST" error code is mapped to INSTANCE_ID_RESET; any other error
                        // code becomes the exception message.
                        if ("RST" == error) {
                            throw IOException("INSTANCE_ID_RESET")
                        }
                        if (error != null) {
                            throw IOException(error)
                        }
                        // A bundle with none of the expected keys is logged with a stack trace and
                        // treated as the service being unavailable.
                        Log.w("FirebaseMessaging", "Unexpected response: $result", Throwable())
                        throw IOException("SERVICE_NOT_AVAILABLE")
                    }
                }
                return string
            }
        }
    }
}
