package app.camera

import android.content.Context
import android.os.SystemClock
import android.view.MenuItem
import android.view.Surface
import android.widget.Toast
import androidx.appcompat.widget.u3_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.fenrator.android.wagon.admin.AbandonedOrders
import com.fenrator.android.wagon.admin.EdibleSelectionCallback
import com.fenrator.android.wagon.admin.NewAdminOrders
import com.fenrator.android.wagon.ads.model.Ad
import com.fenrator.android.wagon.aws.ProgressListener
import com.fenrator.android.wagon.business.activity.MyKitchenOrders
import com.fenrator.android.wagon.business.activity.NewBusiness
import com.fenrator.android.wagon.business.activity.VendorProductOrderDetails
import com.fenrator.android.wagon.business.activity.VendorProductOrders
import com.fenrator.android.wagon.business.fragments.DismissClickListener
import com.fenrator.android.wagon.business.fragments.MarketplaceActionClickListener
import com.fenrator.android.wagon.business.fragments.MarketplaceListingFragment
import com.fenrator.android.wagon.business.fragments.MyAdsFragment
import com.fenrator.android.wagon.business.fragments.WalletBalanceCallback2
import com.fenrator.android.wagon.kitchens.activity.AsyncFunctionAdapter
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem
import com.fenrator.android.wagon.models.AppInfo
import com.fenrator.android.wagon.models.Edible
import com.fenrator.android.wagon.models.Order
import app.core.MultiTypeHandler
import app.format.NigerianFormats
import app.ui.AppUtils
import app.ui.SubmitCallback
import app.firestore.FirestoreDataHandler
import assertions.StateChecks
import authclient.AuthApiClient
import authclient.AuthCallback
import authclient.AuthRequest
import batches.BatchResult
import callbacks.FutureCompletionHandler
import capture.CameraRuntime
import capture.InitCallback
import capture.InitRunnable
import capture.PreviewSurfaceRequest
import capture.SurfaceTransformInfo
import capture.SurfaceTransformListener
import chaining.CallbackRunnable
import chaining.ChainedFuture
import chaining.DroppedEventRecord
import collections.KeyedMap
import dialogs.AlertDialogBuilder
import drops.DropReason
import eventstore.EventDatabase
import executors.CameraExecutors
import filters.DocumentMatcher
import functions.MapFunction
import functions.ValueSupplier
import futures.CompleterResolver
import futures.FutureCompleter
import glutil.GlChecks
import glutil.InputFormat
import images.ImageRequest
import jobs.DeferredJob
import jobs.JobBase
import local.CollectionResults
import local.GarbageCollector
import local.LocalStore
import local.SequenceNumberCollector
import local.SequenceNumberConsumer
import logging.Logger
import model.DocumentKey
import model.MutableDocument
import model.SnapshotVersion
import mutation.Mutation
import mutation.MutationBatch
import mutation.MutationResult
import opengl.SurfaceProcessor
import options.OptionsBuilder
import options.OptionsModifier
import preview.CompleterConsumer
import preview.TextureSurfaceProvider
import provider.CameraProviderHolder
import provider.InitFunction
import storagetasks.StorageTaskRunnable
import support.PreferenceStore
import support.StringConcat
import synchronization.GuardedSection
import app.inject.BalanceCheckListener
import uploads.EventUploader
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

/**
 * Shared callback holder: [kind] selects which behaviour each callback runs,
 * [primary] and [secondary] carry the captured values for that behaviour.
 */
class PickupCheckoutHandler(val kind: Int, primary: Any?, secondary: Any?) : CompleterResolver, SurfaceTransformListener, GuardedSection, OptionsModifier, MapFunction, ValueSupplier, Continuation<Any?, Any?>, EdibleSelectionCallback, androidx.appcompat.widget.f2_2, ProgressListener, SubmitCallback {

	val primary: Any? = primary

	val secondary: Any? = secondary

	/**
	 * A document passes if the matcher accepts it or its key is in the set, even when the matcher
	 * rejects it.
	 */
	override fun apply(o: Any?) : Any {
		val b1 = primary as DocumentMatcher
		val c1 = secondary as Set<Any?>
		val m = o as MutableDocument
		return b1.matches(m) || c1.contains(m.key)
	}

	/**
	 * Uses YUV input only when the camera supports it and the transform asks for it. Otherwise it
	 * uses the default format.
	 */
	override fun onTransformUpdate(k: SurfaceTransformInfo) {
		val b1 = primary as SurfaceProcessor
		val c1 = secondary as PreviewSurfaceRequest
		var f = InputFormat.DEFAULT
		if (c1.camera.supportsYuv() && k.yuvInput) {
			f = InputFormat.YUV
		}
		val a = b1.renderer
		// The renderer must already be initialized and this must run on its GL thread.
		GlChecks.checkInitialized(a.initialized, true)
		GlChecks.checkGlThread(a.glThread)
		// Reapplies the shader only when the format changes, so repeated updates with the same
		// format cost nothing.
		if (a.inputFormat != f) {
			a.inputFormat = f
			a.applyInputFormat(a.shaderProvider)
		}
		return
	}

	/**
	 * secondary runs after primary, so it sees, and may overwrite, what primary set.
	 */
	override fun modify(c: OptionsBuilder) {
		val b1 = primary as OptionsModifier
		val c1 = secondary as OptionsModifier
		b1.modify(c)
		c1.modify(c)
		return
	}

	override fun onEdibleSelected(o: Any?) {
		val b1 = primary as AbandonedOrders
		val c1 = secondary as Order
		val edible = o as Edible
		val f1 = AbandonedOrders.current
		// The text lists the cart items, restaurant, delivery address, direction and phone.
		com.google.android.gms.common.api.internal.j1_2.h(b1, b1.describeCartItems(c1, edible.getName()) + "From " + edible.getRestaurant() + " " + "to " + c1.getDeliveryAddress() + " " + AppUtils.orEmpty(c1.getDeliveryAddressDirection() + " " + "Phone number: " + c1.getPhone()))
		// Duration 0 is Toast.LENGTH_SHORT.
		Toast.makeText(AbandonedOrders.current, "Copied", 0).show()
		return
	}

	override fun onResult(s: String) {
		when (kind) {
			24 -> {
				val n = primary as VendorProductOrderDetails
				val order = secondary as Order
				val i1 = VendorProductOrderDetails.DEFAULT_VALUE
				n.setLoading(true)
				val a1 = AppUtils.gson
				// The verified phone is read from the "App" preferences and passed along with the
				// entered value.
				val s1 = PreferenceStore.getString(n, "App", "verifiedPhone")
				com.bumptech.glide.d_2.Y(com.google.common.collect.c0_2(n, s, order, 17, 0), s1)
				return
			}
			26 -> {
				val orders = primary as VendorProductOrders
				val order = secondary as Order
				val n0 = VendorProductOrders.DEFAULT_VALUE
				orders.setLoading(true)
				val v = orders.userId
				com.bumptech.glide.d_2.Y(com.google.common.collect.c0_2(orders, s, order, 18, 0), v)
				return
			}
			28 -> {
				val fragment = primary as MarketplaceListingFragment
				val s1 = secondary as String
				// Skips all UI work once the fragment is destroyed.
				if (!fragment.isDestroyed) {
					fragment.setLoading(false)
					// Both strings are trimmed and parsed as integers. Non-numeric text throws
					// NumberFormatException.
					val parsed = java.lang.Integer.parseInt(s1.trim { it <= ' ' })
					// s is the balance and s1 is the price. A balance equal to the price is
					// enough, so "500" against "500" shows the confirmation dialog.
					if (java.lang.Integer.parseInt(s.trim { it <= ' ' }) >= parsed) {
						val b = AlertDialogBuilder(fragment.requireContext())
						b.setMessage("You will be charge the sum of " + NigerianFormats.formatAmount(parsed))
						b.setTitle("Attention")
						b.setPositiveButton("CONTINUE", MarketplaceActionClickListener(fragment, 2))
						b.setNegativeButton("CANCEL", DismissClickListener(7))
						b.show()
					} else {
						fragment.showDialog("Insufficient balance", "You need at least " + NigerianFormats.formatAmount(parsed) + " in your wallet")
						return
					}
				}
				return
			}
			else -> {
				val fragment = primary as MyAdsFragment
				val ad = secondary as Ad
				val userId = MyAdsFragment.userId
				// Empty, zero or negative amounts do nothing and leave loading untouched.
				if (!s.isEmpty()) {
					val parsed = java.lang.Integer.parseInt(s.trim { it <= ' ' })
					if (parsed > 0) {
						val h = BalanceCheckListener(fragment, parsed, ad, 4)
						fragment.setLoading(true)
						// Loading stays on while the app info is fetched.
						WalletBalanceCallback2(fragment, h, 1).fetch(AppInfo::class.java, "app", "info")
						return
					}
					return
				}
				return
			}
		}
	}

	/**
	 * Kind 13 runs one LRU garbage-collection pass. Any other kind applies an acknowledged
	 * mutation batch to the local store.
	 */
	override fun get(): Any? {
		when (kind) {
			13 -> {
				val j = primary as LocalStore
				val p = secondary as GarbageCollector
				val j1 = j.targetDataById
				val b2 = p.params
				val a1 = b2.minBytesThreshold
				var l1 = -1L
				val n: CollectionResults
				// A minBytesThreshold of -1 disables collection. The pass returns empty results
				// without reading the cache size.
				if (a1 == -1L) {
					Logger.log(1, "LruGarbageCollector", "Garbage collection skipped; disabled")
					n = CollectionResults()
				} else {
					val a2 = p.delegate
					val g1 = a2.byteSize()
					val a3 = b2.minBytesThreshold
					if (g1 < a3) {
						Logger.log(1, "LruGarbageCollector", "Garbage collection skipped; Cache size " + g1 + " is lower than threshold " + a3)
						n = CollectionResults()
					} else {
						val currentTimeMillis = System.currentTimeMillis()
						// Collects 10% of the tracked sequence numbers. For example, 25000 numbers
						// give 2500, which is capped to 1000 below. Nine or fewer numbers give 0
						// (9 × 0.1 truncates to 0).
						var i1 = (10 / 100.0f * a2.sequenceNumberCount()).toInt()
						if (i1 > 1000) {
							Logger.log(1, "LruGarbageCollector", StringConcat.concat("Capping sequence numbers to collect down to the maximum of 1000 from ", i1))
							i1 = 1000
						}
						val currentTimeMillis1 = System.currentTimeMillis()
						// With a count of 0 no collector runs, so the upper bound stays -1 for
						// both removals.
						if (i1 != 0) {
							val o = SequenceNumberCollector(i1)
							a2.forEachTarget(SequenceNumberConsumer(o, 0))
							a2.forEachOrphanedDocument(SequenceNumberConsumer(o, 1))
							// The head of the collector's queue becomes the upper bound passed to
							// removeTargets and removeOrphanedDocuments.
							l1 = o.queue.peek() as Long
						}
						val os = arrayOfNulls<Any>(2)
						val os1 = arrayOfNulls<Any>(2)
						val currentTimeMillis2 = System.currentTimeMillis()
						val a4 = a2.removeTargets(l1, j1)
						val currentTimeMillis3 = System.currentTimeMillis()
						val f1 = a2.removeOrphanedDocuments(l1)
						val currentTimeMillis4 = System.currentTimeMillis()
						val builder = Helpers.builderOf("LRU Garbage Collection:\n\tCounted targets in " + (currentTimeMillis1 - currentTimeMillis) + "ms\n")
						// Locale.ROOT keeps the logged numbers free of locale-specific digits and
						// separators.
						val locale = Locale.ROOT
						os1[0] = i1
						os1[1] = currentTimeMillis2 - currentTimeMillis1
						val builder1 = Helpers.builderOf(builder.append(String.format(locale, "\tDetermined least recently used %d sequence numbers in %dms\n", *os1)).toString())
						os[0] = a4
						os[1] = currentTimeMillis3 - currentTimeMillis2
						Logger.log(1, "LruGarbageCollector", Helpers.builderOf(Helpers.builderOf(builder1.append(String.format(locale, "\tRemoved %d targets in %dms\n", *os)).toString()).append(String.format(locale, "\tRemoved %d documents in %dms\n", f1, currentTimeMillis4 - currentTimeMillis3)).toString()).append(String.format(locale, "Total Duration: %dms", currentTimeMillis4 - currentTimeMillis)).toString())
						n = CollectionResults()
					}
				}
				return n
			}
			else -> {
				val j = primary as LocalStore
				val g = secondary as BatchResult
				val n = LocalStore.DEFAULT_VALUE
				val b2 = g.batch as MutationBatch
				j.mutationQueue.acknowledgeBatch(b2, g.streamToken as com.google.protobuf.n_2)
				val b3 = g.batch as MutationBatch
				for (i in b3.keys() as HashSet<DocumentKey>) {
					val e1 = j.remoteDocuments
					val m = e1.getDocument(i)
					// Every key written by the batch must have an acknowledged version, otherwise
					// verify fails.
					val p = (g.docVersions as KeyedMap).lookup(i) as SnapshotVersion?
					StateChecks.verify(p != null, "docVersions should contain every doc in the write.")
					// Results are applied only when the cached document is older than the
					// acknowledged version. Newer remote data is left untouched.
					if (m.version.compareVersion(p) < 0) {
						val d1 = b3.mutations
						val size = d1.size
						val d2 = g.mutationResults as List<*>
						// Mutations and results are paired by index, so both lists must have the
						// same length.
						StateChecks.verify(d2.size == size, "Mismatch between mutations length (%d) and results length (%d)", size, d2.size)
						for (i2 in 0 until size) {
							val h = d1[i2] as Mutation
							if (h.key == m.key) {
								h.applyToRemoteDocument(m, d2[i2] as MutationResult)
							}
						}
						// Documents whose type matches 1 are not written back to the remote cache.
						if (!Helpers.sameType(m.documentType, 1)) {
							e1.add(m, g.commitVersion as SnapshotVersion)
						}
					}
				}
				// The batch is removed and its overlays dropped before overlays are recomputed.
				// The recompute then sees state without this batch.
				j.mutationQueue.removeBatch(b3)
				j.mutationQueue.performConsistencyCheck()
				j.overlays.removeOverlaysForBatch((g.batch as MutationBatch).batchId)
				val f1 = j.localDocuments
				val set = HashSet<DocumentKey>()
				// Only mutations whose results carry transform results have their overlays
				// recomputed.
				for (i2 in (g.mutationResults as List<*>).indices) {
					if (!((g.mutationResults as List<*>)[i2] as MutationResult).transformResults.isEmpty()) {
						set.add(((g.batch as MutationBatch).mutations[i2] as Mutation).key)
					}
				}
				f1.saveOverlays(f1.documentCache.getAll(set))
				// Returns the local view of every key the batch touched.
				return j.localDocuments.getDocuments(b2.keys())
			}
		}
	}

	/**
	 * Kind 10 deletes stored events by id. Any other kind records dropped-event counts.
	 */
	override fun execute(): Any? {
		when (kind) {
			10 -> {
				val i = primary as EventUploader
				val iterable = secondary as Iterable<*>
				val c2 = i.eventStore as EventDatabase
				val it = iterable.iterator()
				// The DELETE runs only when there is at least one id.
				if (it.hasNext()) {
					val s = "DELETE FROM events WHERE _id in " + EventDatabase.toIdList(iterable)
					c2.database().compileStatement(s).execute()
				}
				return null
			}
			else -> {
				val i = primary as EventUploader
				val map = secondary as Map<*, *>
				for (entry in map.entries) {
					val l1 = (entry.value as Int).toLong()
					val c = DropReason.INVALID_PAYLOD
					val key = entry.key as String
					val i1 = i.metricsStore as EventDatabase
					// Each map entry is recorded in its own transaction with the INVALID_PAYLOD
					// reason. The value is the dropped count.
					i1.inTransaction(DroppedEventRecord(key, l1, c))
				}
				return null
			}
		}
	}

	/**
	 * Every branch returns a tag string describing the pending work. The fallback returns
	 * secondary instead.
	 */
	override fun attach(i: FutureCompleter?) : Any? {
		val k = kind

		if (k == 0) {
			val b1 = primary as CaptureRequestProcessor
			val c1 = secondary as CaptureSubmitter
			c1.submit(StillCaptureRunnable(b1, i))
			return "submitStillCapture"
		} else if (k == 1) {
			val b1 = primary as ScreenFlashHandler
			val c1 = secondary as AtomicReference<*>?
			val g1 = ScreenFlashHandler.DEFAULT_VALUE
			CameraExecutors.mainExecutor().execute(CompleterRunnable(b1, c1, i, 1))
			return "OnScreenFlashStart"
		} else if (k == 3) {
			val b1 = primary as CameraRuntime
			val c1 = secondary as Context?
			val d1 = b1.cameraExecutor
			val elapsedRealtime = SystemClock.elapsedRealtime()
			d1.execute(InitRunnable(b1, c1, d1, 1, i, elapsedRealtime))
			return "CameraX initInternal"
		} else if (k == 4) {
			val b1 = primary as PreviewSurfaceRequest
			val c1 = secondary as AtomicReference<Any?>
			val o = PreviewSurfaceRequest.DEFAULT_VALUE
			// Keeps the completer so the surface can be completed later, outside this call.
			c1.set(i)
			return "SurfaceRequest-surface-recreation(" + b1.hashCode() + ")"
		} else if (k == 6) {
			val b1 = primary as MultiTypeHandler
			val c1 = secondary as ImageRequest
			(b1.executor as Executor).execute(CompleterRunnable(b1, c1, i, 6))
			return "InternalImageProcessor#process " + c1.hashCode()
		} else if (k == 7) {
			val b1 = primary as CameraProviderHolder
			val c1 = secondary as CameraRuntime
			val h1 = CameraProviderHolder.sharedInstance
			// The init chain is built while holding the holder's lock.
			synchronized(b1.lock) {
				val e = ChainedFuture.from(b1.initFuture)
				val d = InitFunction(c1, 1)
				val e1 = e.then(AsyncFunctionAdapter(d, 1), CameraExecutors.inlineExecutor())
				val h1x = InitCallback(i, c1)
				val a = CameraExecutors.inlineExecutor()
				e1.attachListener(CallbackRunnable(e1, h1x), a)
			}
			return "ProcessCameraProvider-initializeCameraX"
		} else if (k == 8) {
			val b1 = primary as TextureSurfaceProvider
			val c1 = secondary as Surface?
			com.bumptech.glide.c_2.j("TextureViewImpl", "Surface set on Preview.")
			b1.surfaceRequest.provideSurface(c1, CameraExecutors.inlineExecutor(), CompleterConsumer(i, 1))
			return "provideSurface[request=" + b1.surfaceRequest + " surface=" + c1 + "]"
		}
		// Any unlisted kind completes through the job's completion callback.
		val b1 = primary as DeferredJob
		val a = FutureCompletionHandler(0, i, b1)
		(b1 as JobBase).onCompletion(a)
		return secondary
	}

	/**
	 * Every branch dismisses the menu first and always reports the click as handled.
	 */
	override fun onMenuItemClick(item: MenuItem?): Boolean {
		val k = kind

		if (k == 20) {
			val orders = primary as NewAdminOrders
			val x = secondary as androidx.appcompat.widget.x_2
			val orders1 = NewAdminOrders.current
			x.e()
			// The "Pending" menu title filters on the "Sent" status. Any other title is used as
			// the status unchanged.
			if (item!!.title.toString() == "Pending") {
				orders.filterOrders("Sent")
				return true
			}
			orders.filterOrders(item.title.toString())
			return true
		} else if (k == 22) {
			val orders = primary as MyKitchenOrders
			val x = secondary as androidx.appcompat.widget.x_2
			val m01 = MyKitchenOrders.DEFAULT_VALUE
			x.e()
			if (item!!.title.toString() == "Pending") {
				orders.filterOrders("Sent")
				return true
			}
			orders.filterOrders(item.title.toString())
			return true
		} else if (k == 23) {
			val business = primary as NewBusiness
			val x = secondary as androidx.appcompat.widget.x_2
			val y0 = NewBusiness.DEFAULT_VALUE
			x.e()
			// The category field is visible only for "Rentals" and "Logistics". Its text is
			// cleared for every choice.
			if (item!!.title.toString() == "Rentals") {
				business.categoryLayout.setVisibility(0)
				business.categoryLayout.getEditText()!!.setText("")
			} else if (item.title.toString() == "Logistics") {
				business.categoryLayout.setVisibility(0)
				business.categoryLayout.getEditText()!!.setText("")
			} else {
				business.categoryLayout.setVisibility(8)
				business.categoryLayout.getEditText()!!.setText("")
			}
			// The chosen menu title becomes the business type.
			business.typeInput.setText(item.title.toString())
			return true
		} else if (k == 25) {
			val orders = primary as VendorProductOrders
			val x = secondary as androidx.appcompat.widget.x_2
			val n0 = VendorProductOrders.DEFAULT_VALUE
			x.e()
			if (item!!.title.toString().equals("Pending")) {
				orders.filterOrders("Sent")
				return true
			}
			orders.filterOrders(item.title.toString())
			return true
		}
		val fragment = primary as MarketplaceListingFragment
		val x = secondary as androidx.appcompat.widget.x_2
		val m0 = MarketplaceListingFragment.promoteDailyPrice
		x.e()
		val s = item!!.title.toString()
		// The list is rebuilt from the full item list on each click. An unrecognised title leaves
		// it empty.
		fragment.adapter.clearItems()
		val it = (fragment.items as ArrayList<MarketplaceItem>).iterator()
		while (it.hasNext()) {
			val next = it.next()
			// Status filters accept either the item's flag or a matching status string, compared
			// without case.
			if (s.equals("Approved", ignoreCase = true)) {
				if (next.isApproved() || AppUtils.orEmpty(next.getStatus()).equals("Approved", ignoreCase = true)) {
					fragment.adapter.addItem(next)
				}
			} else if (s.equals("Unpublished", ignoreCase = true)) {
				if (!next.isPublished() || AppUtils.orEmpty(next.getStatus()).equals("Unpublished", ignoreCase = true)) {
					fragment.adapter.addItem(next)
				}
			} else if (s.equals("Published", ignoreCase = true)) {
				if (next.isPublished() || AppUtils.orEmpty(next.getStatus()).equals("Published", ignoreCase = true)) {
					fragment.adapter.addItem(next)
				}
			} else if (s.equals("Sold", ignoreCase = true)) {
				if (next.isSold() || AppUtils.orEmpty(next.getStatus()).equals("Sold", ignoreCase = true)) {
					fragment.adapter.addItem(next)
				}
			} else if (s.equals("Expired", ignoreCase = true)) {
				// "Expired" relies only on isExpired and ignores the status string.
				if (MarketplaceListingFragment.isExpired(next)) {
					fragment.adapter.addItem(next)
				}
			} else if (s.equals("All", ignoreCase = true)) {
				fragment.adapter.addItem(next)
			}
		}
		// 0 and 8 are View.VISIBLE and View.GONE. An empty result shows the new-listing tab.
		if (fragment.adapter.isEmpty()) {
			fragment.setLoading(false)
			fragment.newListingTab.setVisibility(0)
			fragment.noInternetContainer.setVisibility(8)
		} else {
			// Scrolls to the last item.
			fragment.listView.scrollToPosition(fragment.adapter.getItemCount() - 1)
			fragment.newListingTab.setVisibility(8)
			fragment.noInternetContainer.setVisibility(8)
		}
		return true
	}

	/**
	 * Kind 16 sends the auth request through the client produced by the task. Kind 17 removes the
	 * key and passes the task through.
	 */
	override fun then(task: Task<Any?>) : Any? {
		val k = kind

		if (k == 16) {
			val b1 = primary as u3_2
			val c1 = secondary as AuthRequest
			return Tasks.forResult((task.result as AuthApiClient).send(c1, b1.d as AuthCallback))
		} else if (k == 17) {
			val b1 = primary as com.google.firebase.messaging.s_2
			val c1 = secondary as String
			// The removal is made while holding b1's own lock.
			synchronized(b1) {
				b1.b.remove(c1)
			}
			return task
		}
		val b1 = primary as FirestoreDataHandler
		val c1 = secondary as com.google.firebase.storage.g_2
		if (!task.isSuccessful) {
			b1.onFailure(task.exception)
			// Rethrowing makes the continuation's task fail with the same exception, after the
			// handler has seen it.
			throw task.exception!!
		}
		val source = TaskCompletionSource<Any?>()
		val a = StorageTaskRunnable(c1, source)
		com.google.android.gms.common.api.internal.y0_2.g.execute(a)
		// The returned task completes only when the runnable completes the source.
		return source.task
	}

}
