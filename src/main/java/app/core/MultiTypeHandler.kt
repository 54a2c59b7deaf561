/*
 * Packs many unrelated behaviours into one class. Each constructor sets kind and puts up to three
 * untyped references into primary, secondary and tertiary. Each method casts those slots to the
 * types it needs. Methods that serve several roles, such as decodeBitmap, getImageType, onSuccess,
 * onError, handleResponse and toString, branch on kind to pick the slot layout. Other methods
 * assume the instance came from the matching constructor, and otherwise fail with a cast or null
 * error. The roles include constraint-layout measurement, camera output-size correction, object
 * pooling, image header sniffing, payment callbacks and an HTTP call that retries.
 */
package app.core

import android.animation.Animator
import android.content.ClipDescription
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.util.Log
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.camera.camera2.internal.compat.quirk.ExcludedSupportedSizesQuirk
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedOutputSizeQuirk
import androidx.camera.core.CameraUnavailableException
import androidx.camera.core.InitializationException
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.b0_2
import androidx.fragment.app.u1_2
import androidx.fragment.app.z0_2
import androidx.lifecycle.g1_2
import androidx.lifecycle.i1_2
import androidx.lifecycle.k1_2
import androidx.lifecycle.l1_2
import androidx.lifecycle.m1_2

import co.paystack.android.api.model.TransactionInitResponse
import co.paystack.android.api.request.ChargeParams
import co.paystack.android.exceptions.CardException

import com.android.volley.AuthFailureError
import com.android.volley.ClientError
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.data.n_2
import com.flutterwave.raveandroid.rave_java_commons.RaveConstants
import com.flutterwave.raveandroid.rave_presentation.account.AccountHandler
import com.flutterwave.raveandroid.rave_presentation.card.CardPaymentHandler
import com.flutterwave.raveandroid.rave_remote.ResultCallback
import com.flutterwave.raveandroid.rave_remote.responses.ChargeResponse
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

import appcompat.DialogController
import app.receiver.TriggerTask
import appcompat.TwilightState
import bitmapcache.ArrayPool
import bitmapcache.BitmapPool
import bitmapres.BitmapResource
import bitmapres.BufferedStream
import bufferutil.BufferInputStream
import bufferutil.BufferUtil
import bufferutil.MarkedInputStream
import camera.Builders
import camera.CameraExecutorHolder
import camera.CameraFactory
import camera.DeferredTask
import cancel.CancelListener
import card.CardData
import card.ChargeSource
import charging.ChargeManager
import crypto.CardCrypto
import devicequirks.DeviceQuirkLookup
import engine.Resource
import exec.ExecutorProvider
import extras.Extras
import extras.MutableExtras
import fab.FabSize
import factorypools.PoolFactory
import factorypools.Poolable
import factorypools.Resetter
import futures.Completer
import futures.FutureResolver
import gifres.GifDrawable
import headerparse.BufferTypeReader
import helpers.Checks
import helpers.StringHelper
import http.HttpReply
import inputcontent.ContentInfoImpl
import keys.ExtrasKey
import loadopts.HeaderParser
import loadopts.Options
import measure.Measure
import measure.Measurer
import pager.PagerAdapter
import payment.Response2
import pools.ObjectPool
import priority.SendPriority
import quirks.SizeExclusions
import resetters.ListResetter
import savedstate.HandleAttacher
import scheduling.DelayConfig
import scroll.ScrollViewCallback
import solver.GoalRow
import solver.SolverVariable
import stack.HttpStack
import statereg.StateRegistry
import support.HandlerFuture
import support.NetworkHelpers
import text.TextConcat
import transcode.ResourceTranscoder
import transport.SendContext
import tuples.Tuple
import volleycore.BackoffRetryStrategy
import volleycore.CacheRecord
import volleycore.HttpResult
import volleycore.NetLog
import volleycore.NetRequest
import widgets.DimensionBehaviour
import widgets.Widget
import widgets.WidgetContainer

import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.reflect.KClass

/**
 * The interfaces are not used together. Each override reads only the slots that its own
 * constructor fills, so one instance normally answers just one of these interfaces.
 */
open class MultiTypeHandler : ScrollViewCallback, FutureResolver, ContentInfoImpl, CancelListener, ResourceTranscoder,
    ObjectPool, ResultCallback, FabSize {

    // Selects which of the merged behaviours this instance performs.
    @JvmField
    var kind: Int = 0
    /**
     * Second slot. Depending on the constructor, it holds the lock object, the size quirk, the
     * LocationManager, the shared Measure, the HTTP stack, a parser list or a callback.
     */
    @JvmField
    var secondary: Any? = null
    /**
     * First slot. The ViewModel store, the camera map, the Context, the widget list and the stream
     * or pool are among the things it can hold. setBackendName also writes it.
     */
    @JvmField
    var primary: Any? = null
    /**
     * Third slot. It often holds the object that callbacks report to, such as a payment handler, a
     * pool or a container. setPriority also overwrites it.
     */
    @JvmField
    var tertiary: Any? = null

    /**
     * Used by getViewModel. The store goes to primary, the factory to secondary and the default
     * extras to tertiary, with kind 12.
     */
    constructor(store: m1_2, factory: k1_2?, extras: Extras) {
        kind = 12
        primary = store
        secondary = factory
        tertiary = extras
    }

    /**
     * The caller picks kind, and the arguments land in primary, secondary and tertiary in the
     * order given.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        primary = first
        secondary = second
        tertiary = third
    }

    /**
     * variant is not read. Unlike the four-argument constructor, the first argument goes to
     * tertiary and the next two go to primary and secondary.
     */
    constructor(third: Any?, first: Any?, second: Any?, kind: Int, variant: Int) {
        this.kind = kind
        tertiary = third
        primary = first
        secondary = second
    }

    /**
     * Only tertiary and secondary are filled, so primary stays null. toString for kind 8 then
     * skips its strength loop until primary is assigned.
     */
    constructor(row: GoalRow, owner: GoalRow) {
        kind = 8
        tertiary = row
        secondary = owner
    }

    /**
     * For kinds 25, 26 and 29 all three slots stay null. Otherwise secondary gets a fresh lock
     * object, primary a LinkedHashMap and tertiary a HashSet. getValues and registerCameras depend
     * on these and lock on secondary.
     */
    constructor(i: Int) {
        kind = i
        if (i != 25 && i != 26 && i != 29) {
            secondary = Any()
            primary = LinkedHashMap<Any?, Any?>()
            tertiary = HashSet<Any?>()
        }
    }

    /**
     * The String goes to primary and also seeds the SizeExclusions in tertiary, whose cameraId
     * filterSizes later compares against "0" and "1". The extra-sizes quirk is looked up once,
     * here, and may be null.
     */
    constructor(context: String) {
        kind = 4
        secondary = DeviceQuirkLookup.get(ExtraSupportedOutputSizeQuirk::class.java) as ExtraSupportedOutputSizeQuirk?
        primary = context
        tertiary = SizeExclusions(context, 0)
    }

    /**
     * getLastLocation queries the LocationManager in secondary. The TwilightState in tertiary
     * starts fresh for each instance.
     */
    constructor(b: Context, c: LocationManager) {
        kind = 2
        tertiary = TwilightState()
        primary = b
        secondary = c
    }

    /**
     * primary is the working list for collectMatchConstrained. The single Measure in secondary is
     * reused by every measureWidget call.
     */
    constructor(container: WidgetContainer) {
        kind = 9
        primary = ArrayList<Widget>()
        secondary = Measure()
        tertiary = container
    }

    /**
     * Delegates with a newly created a_2, then sets kind 17, the same value the delegate already
     * set.
     */
    constructor(stack: com.android.volley.toolbox.f_2) : this(stack, com.android.volley.toolbox.a_2()) {
        kind = 17
    }

    /**
     * The same object goes into both secondary and primary. performRequest uses secondary as the
     * HttpStack and passes the allocator in tertiary to NetworkHelpers.inputStreamToBytes.
     */
    constructor(cache: com.android.volley.toolbox.f_2, allocator: com.android.volley.toolbox.a_2) {
        kind = 17
        secondary = cache
        primary = cache
        tertiary = allocator
    }

    /**
     * Kind 19 layout: secondary is the pool, tertiary the parser list and primary the n_2 wrapper
     * built from the stream and pool. Both checks run before anything is stored, so a null
     * argument fails before n_2 is built.
     */
    constructor(decoder: ArrayPool, stream: MarkedInputStream, list: List<*>) {
        kind = 19
        Checks.checkNotNull(decoder)
        secondary = decoder
        Checks.checkNotNull(list)
        tertiary = list
        primary = n_2(stream, decoder)
    }

    /**
     * Kind 20 uses a different slot order from kind 19: the pool in primary, the parsers in
     * secondary and the descriptor wrapper in tertiary. The else branches of decodeBitmap and
     * getImageType read exactly this layout.
     */
    constructor(descriptor: ParcelFileDescriptor, list: List<*>, decoder: ArrayPool) {
        kind = 20
        Checks.checkNotNull(decoder)
        primary = decoder
        Checks.checkNotNull(list)
        secondary = list
        tertiary = n_2(descriptor)
    }

    /**
     * Stores the adapter in tertiary, b in primary and the FrameLayout in secondary, with kind 14.
     */
    constructor(adapter: PagerAdapter, b: b0_2, layout: FrameLayout) {
        kind = 14
        tertiary = adapter
        primary = b
        secondary = layout
    }

    /**
     * this(29) leaves all three slots null, and the TextConcat argument is not stored.
     */
    constructor(concat: TextConcat) : this(29) {
        kind = 29
    }

    /**
     * secondary gets its AtomicBoolean before scheduling, so the DeferredTask never sees a null
     * flag. primary keeps the value returned by schedule after a 2000 ms delay on the scheduler
     * from the tuple's third element.
     */
    constructor(holder: Tuple) {
        kind = 3
        tertiary = holder
        secondary = AtomicBoolean(false)
        primary = (holder.third as CameraExecutorHolder).scheduler.schedule(DeferredTask(this, 1),
            2000L,
            TimeUnit.MILLISECONDS)
    }

    /**
     * The extension receiver gets the new width and height, but pass and layout() go to the
     * container in tertiary. The two can be different objects.
     */
    fun WidgetContainer.applyDimensions(
        pass: Int,
        width: Int,
        height: Int
    ) {
        // The minimums are saved and set to 0 so that setWidth and setHeight run with no minimum
        // in force. They are restored afterwards.
        val tempWidth: Int = minWidth
        val tempHeight: Int = minHeight
        minWidth = 0
        minHeight = 0
        setWidth(width)
        setHeight(height)

        // A negative saved minimum comes back as 0. For example, a minWidth of -5 is restored as
        // 0, while 40 stays 40.
        if (tempWidth < 0) {
            minWidth = 0
        } else {
            minWidth = tempWidth
        }
        if (tempHeight < 0) {
            minHeight = 0
        } else {
            minHeight = tempHeight
        }
        (tertiary as WidgetContainer).pass =
            pass
        (tertiary as WidgetContainer).layout()
    }

    /**
     * Rebuilds primary with every child whose width or height behaviour is MATCH_CONSTRAINT. A
     * widget matching on both axes is added once. The dependency graph is then flagged for a
     * rebuild.
     */
    fun WidgetContainer.collectMatchConstrained() {
        (primary as ArrayList<Widget>).clear()
        val size = children.size
        for (i in 0 until size) {
            val widget: Widget = children[i] as Widget
            if (widget.dimensionBehaviours[0] === DimensionBehaviour.MATCH_CONSTRAINT ||
                widget.dimensionBehaviours[1] === DimensionBehaviour.MATCH_CONSTRAINT) {
                (primary as ArrayList<Widget>).add(widget)
            }
        }
        dependencyGraph.invalidated = true
    }

    /**
     * Ends the animator held in primary. A verbose log naming the operation in secondary is
     * written only when z0_2.I(2) is true.
     */
    final override fun onCancel() {
        (primary as Animator).end()
        if (z0_2.I(2)) {
            Log.v(
                "FragmentManager",
                "Animator from operation ${secondary as u1_2?} has been canceled."
            )
        }
    }

    /**
     * A BitmapDrawable's bitmap is wrapped with the pool from primary and handed to the transcoder
     * in secondary. A GifDrawable's original resource goes to the transcoder in tertiary. Any
     * other drawable yields null.
     */
    final override fun transcode(
        resource: Resource,
        options: Options
    ): Resource? {
        val drawable = resource.get() as Drawable
        return if (drawable is BitmapDrawable) {
            (secondary as ResourceTranscoder).transcode(
                BitmapResource.obtain(drawable.bitmap,
                    primary as BitmapPool?),
                options
            )
        } else if (drawable is GifDrawable) {
            (tertiary as ResourceTranscoder).transcode(resource, options)
        } else null
    }

    /**
     * The released flag is set before the object goes back to the pool, which pairs with acquire
     * clearing it. Lists are cleared unless the resetter's kind is 1. The return value is whatever
     * the wrapped pool in tertiary reports.
     */
    final override fun release(o: Any?): Boolean {
        if (o is Poolable) {
            o.getVerifier().isReleased = true
        }
        when (((secondary as Resetter) as ListResetter).kind) {
            1 -> {
            }
            else ->
                (o as MutableList<*>).clear()
        }
        return (tertiary as ObjectPool).release(o)
    }

    /**
     * primary, secondary and tertiary serve as content URI, clip description and link URI for the
     * content-info role.
     */
    final override fun getContentUri(): Uri? {
        return primary as Uri?
    }

    final override fun requestPermission() {
    }

    final override fun getLinkUri(): Uri? {
        return tertiary as Uri?
    }

    /**
     * A stored size of 0 becomes WRAP_CONTENT and any other value passes through. For example, I0
     * = 0 and J0 = 120 give WRAP_CONTENT by 120.
     */
    final override fun createLayoutParams(): ViewGroup.LayoutParams {
        val button = tertiary as ExtendedFloatingActionButton
        val originalWidth = button.I0
        var widthParam = originalWidth
        val originalHeight = button.J0
        var heightParam = originalHeight
        if (originalWidth == 0) {
            widthParam = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        if (originalHeight == 0) {
            heightParam = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        return ViewGroup.LayoutParams(widthParam, heightParam)
    }

    final override fun getDescription(): ClipDescription? {
        return secondary as ClipDescription?
    }

    /**
     * MATCH_PARENT asks the FabSize in primary, and 0 or WRAP_CONTENT asks the one in secondary.
     * Any other value, such as 96, is returned unchanged. getWidth follows the same rule with I0.
     */
    final override fun getHeight(): Int {
        val originalHeight = (tertiary as ExtendedFloatingActionButton).J0
        return when (originalHeight) {
            ViewGroup.LayoutParams.MATCH_PARENT -> (primary as FabSize).getHeight()
            0, ViewGroup.LayoutParams.WRAP_CONTENT -> (secondary as FabSize).getHeight()
            else -> originalHeight
        }
    }

    /**
     * Both paddings come straight from the button in tertiary, C0 for the end and B0 for the
     * start.
     */
    final override fun getPaddingEnd(): Int {
        return (tertiary as ExtendedFloatingActionButton).C0
    }

    final override fun getPaddingStart(): Int {
        return (tertiary as ExtendedFloatingActionButton).B0
    }

    final override fun getWidth(): Int {
        val originalWidth = (tertiary as ExtendedFloatingActionButton).I0
        return when (originalWidth) {
            ViewGroup.LayoutParams.MATCH_PARENT -> (primary as FabSize).getWidth()
            0, ViewGroup.LayoutParams.WRAP_CONTENT -> (secondary as FabSize).getWidth()
            else -> originalWidth
        }
    }

    /**
     * Passes the two views from primary and secondary, in that order, to
     * DialogController.updateScrollIndicators.
     */
    final override fun attachToScrollView(view: NestedScrollView) {
        DialogController.updateScrollIndicators(view,
            primary as View?,
            secondary as View?)
    }

    /**
     * Reuses a pooled object when the pool in tertiary has one, and only otherwise asks the
     * factory in primary to create one. Either way a Poolable leaves with its released flag
     * cleared, matching what release sets.
     */
    final override fun acquire(): Any? {
        var `object`: Any? = (tertiary as ObjectPool).acquire()
        if (`object` == null) {
            `object` = (primary as PoolFactory).create()
            if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                Log.v("FactoryPools", "Created new " + `object`!!.javaClass)
            }
        }
        if (`object` is Poolable) {
            `object`.getVerifier().isReleased = false
        }
        return `object`
    }

    final override fun getDefault(): Any? {
        return null
    }

    /**
     * Check whether output sizes array needs to be corrected, and add extra output sizes to it if needed.
     *
     * @param sizes The original output sizes.
     * @param format The image format.
     * @return The output sizes which have been adjusted.
     */
    fun filterSizes(sizes: Array<Size>, format: Int): Array<Size> {
        // Add extra supported output sizes if available.
        val outputSizesList: MutableList<Size> =
            sizes.toMutableList()
        // Filled by the String constructor. When it is null, the block below adds no extra sizes.
        val extraSupportedOutputSizesQuirk: ExtraSupportedOutputSizeQuirk? =
            secondary as ExtraSupportedOutputSizeQuirk?

        if (extraSupportedOutputSizesQuirk != null) {
            val extraSupportedOutputSizeArray: Array<Size>

            // Extra sizes are added only for the PRIVATE format on one specific brand and model.
            // Every other case leaves the list as given.
            if (format == ImageFormat.PRIVATE) {
                extraSupportedOutputSizeArray = if (("motorola".equals(Build.BRAND,
                        ignoreCase = true) &&
                            "moto e5 play".equals(Build.MODEL,
                                ignoreCase = true))
                ) {
                    arrayOf(
                        Size(1440,
                            1080),
                        Size(960,
                            720)
                    )
                } else {
                    arrayOf()
                }
            } else {
                extraSupportedOutputSizeArray = arrayOf()
            }

            // addAll does not check for duplicates, so a size that was already present appears
            // twice.
            if (extraSupportedOutputSizeArray.isNotEmpty()) {
                outputSizesList.addAll(Arrays.asList(*extraSupportedOutputSizeArray))
            }
        }

        // Remove problematic output sizes if there are any.
        val exclusions = tertiary as SizeExclusions

        val excludedSizeList: MutableList<Size>
        // The exclusion quirk is looked up on every call. When it is absent, nothing is removed.
        if ((DeviceQuirkLookup.get(ExcludedSupportedSizesQuirk::class.java) as ExcludedSupportedSizesQuirk?) == null) {
            excludedSizeList = mutableListOf()
        } else {
            val cameraId: String = exclusions.cameraId
            val outputFormat = format
            // Each device branch builds its own list, keyed by camera id and format. A format or
            // id that no branch names leaves the list empty.
            if ("OnePlus".equals(Build.BRAND,
                    ignoreCase = true) && ("OnePlus6".equals(Build.DEVICE,
                    ignoreCase = true))
            ) {
                excludedSizeList = mutableListOf()
                if (cameraId == "0" && outputFormat == ImageFormat.JPEG) {
                    excludedSizeList.add(Size(4160 /* width */,
                        3120 /* height */))
                    excludedSizeList.add(Size(4000 /* width */,
                        3000 /* height */))
                }
            } else if ("OnePlus".equals(Build.BRAND, ignoreCase = true) &&
                "OnePlus6T".equals(Build.DEVICE, ignoreCase = true)) {
                excludedSizeList = mutableListOf()
                if (cameraId == "0" && outputFormat == ImageFormat.JPEG) {
                    excludedSizeList.add(Size(4160 /* width */,
                        3120 /* height */))
                    excludedSizeList.add(Size(4000 /* width */,
                        3000 /* height */))
                }
            } else if ("HUAWEI".equals(Build.BRAND, ignoreCase = true) &&
                "HWANE".equals(Build.DEVICE, ignoreCase = true)
            ) {
                excludedSizeList = mutableListOf()
                if (cameraId == "0" && (outputFormat == ImageFormat.PRIVATE
                            || outputFormat == ImageFormat.YUV_420_888)) {
                    excludedSizeList.add(Size(720 /* width */,
                        720 /* height */))
                    excludedSizeList.add(Size(400 /* width */,
                        400 /* height */))
                }
            } else if (ExcludedSupportedSizesQuirk.c()) {
                excludedSizeList = mutableListOf()
                if (cameraId == "0") {
                    when (outputFormat) {
                        ImageFormat.PRIVATE -> {
                            excludedSizeList.add(Size(4128 /* width */,
                                3096 /* height */)) // 12.8M pixels
                            excludedSizeList.add(Size(4128 /* width */,
                                2322 /* height */))
                            excludedSizeList.add(Size(3088 /* width */,
                                3088 /* height */))
                            excludedSizeList.add(Size(3264 /* width */,
                                2448 /* height */))
                            excludedSizeList.add(Size(3264 /* width */,
                                1836 /* height */))
                            excludedSizeList.add(Size(2048 /* width */,
                                1536 /* height */))
                            excludedSizeList.add(Size(2048 /* width */,
                                1152 /* height */))
                            excludedSizeList.add(Size(1920 /* width */,
                                1080 /* height */)) // 1080p
                        }

                        ImageFormat.YUV_420_888 -> {
                            excludedSizeList.add(Size(4128 /* width */,
                                2322 /* height */))
                            excludedSizeList.add(Size(3088 /* width */,
                                3088 /* height */))
                            excludedSizeList.add(Size(3264 /* width */,
                                2448 /* height */))
                            excludedSizeList.add(Size(3264 /* width */,
                                1836 /* height */))
                            excludedSizeList.add(Size(2048 /* width */,
                                1536 /* height */))
                            excludedSizeList.add(Size(2048 /* width */,
                                1152 /* height */))
                            excludedSizeList.add(Size(1920 /* width */,
                                1080 /* height */)) // 1080p
                        }
                    }
                } else if (cameraId == "1" && (outputFormat == ImageFormat.PRIVATE
                            || outputFormat == ImageFormat.YUV_420_888)
                ) {
                    excludedSizeList.add(Size(3264 /* width */,
                        2448 /* height */))
                    excludedSizeList.add(Size(3264 /* width */,
                        1836 /* height */))
                    excludedSizeList.add(Size(2448 /* width */,
                        2448 /* height */))
                    excludedSizeList.add(Size(1920 /* width */,
                        1920 /* height */))
                    excludedSizeList.add(Size(2048 /* width */,
                        1536 /* height */))
                    excludedSizeList.add(Size(2048 /* width */,
                        1152 /* height */))
                    excludedSizeList.add(Size(1920 /* width */,
                        1080 /* height */)) // 1080p
                }
            } else if (ExcludedSupportedSizesQuirk.b()) {
                excludedSizeList = mutableListOf()
                if (cameraId == "0") {
                    when (outputFormat) {
                        ImageFormat.PRIVATE -> {
                            excludedSizeList.add(Size(4128 /* width */,
                                3096 /* height */)) // 12.8M pixels
                            excludedSizeList.add(Size(4128 /* width */,
                                2322 /* height */))
                            excludedSizeList.add(Size(3088 /* width */,
                                3088 /* height */))
                            excludedSizeList.add(Size(3264 /* width */,
                                2448 /* height */))
                            excludedSizeList.add(Size(3264 /* width */,
                                1836 /* height */))
                            excludedSizeList.add(Size(2048 /* width */,
                                1536 /* height */))
                            excludedSizeList.add(Size(2048 /* width */,
                                1152 /* height */))
                            excludedSizeList.add(Size(1920 /* width */,
                                1080 /* height */)) // 1080p
                        }

                        ImageFormat.YUV_420_888 -> {
                            excludedSizeList.add(Size(2048,
                                1536))
                            excludedSizeList.add(Size(2048,
                                1152))
                            excludedSizeList.add(Size(1920,
                                1080))
                        }
                    }
                } else if (cameraId == "1" && (outputFormat == ImageFormat.PRIVATE
                            || outputFormat == ImageFormat.YUV_420_888)
                ) {
                    excludedSizeList.add(Size(2576,
                        1932))
                    excludedSizeList.add(Size(2560,
                        1440))
                    excludedSizeList.add(Size(1920,
                        1920))
                    excludedSizeList.add(Size(2048,
                        1536))
                    excludedSizeList.add(Size(2048,
                        1152))
                    excludedSizeList.add(Size(1920,
                        1080))
                }
            } else if ("REDMI".equals(Build.BRAND,
                    ignoreCase = true) &&
                "joyeuse".equals(Build.DEVICE, ignoreCase = true)) {
                excludedSizeList = mutableListOf()
                if (cameraId == "0" && outputFormat == ImageFormat.JPEG) {
                    excludedSizeList.add(Size(9280 /* width */,
                        6944 /* height */))
                }
            } else {
                // No device matched even though the quirk exists. The call is logged through c_2.N
                // and an immutable empty list is used, which the isNotEmpty check below never
                // modifies.
                com.bumptech.glide.c_2.N(
                    "ExcludedSupportedSizesQuirk",
                    "Cannot retrieve list of supported sizes to exclude on this device."
                )
                excludedSizeList = Collections.emptyList<Size>()
            }
        }

        // removeAll matches by Size equality and drops every copy. For example, [4160x3120,
        // 1920x1080] for camera "0" JPEG on a matching device leaves [1920x1080].
        if (excludedSizeList.isNotEmpty()) {
            outputSizesList.removeAll(excludedSizeList)
        }

        // An empty result is only logged, and an empty array is still returned.
        if (outputSizesList.isEmpty()) {
            com.bumptech.glide.c_2.N(
                "OutputSizesCorrector",
                "Sizes array becomes empty after excluding problematic output sizes."
            )
        }
        return outputSizesList.toTypedArray()
    }


    /**
     * Collects the names of all missing required fields before throwing, so both are reported
     * together. If both are null, the message is "Missing required properties: backendName
     * priority". The ByteArray in secondary is not checked.
     */
    fun buildConfig(): SendContext {
        var missingFields: String = if ((primary as String?) == null) " backendName" else ""
        if ((tertiary as SendPriority?) == null) {
            missingFields += " priority"
        }
        if (!missingFields.isEmpty()) {
            throw IllegalStateException("Missing required properties:$missingFields")
        }
        return SendContext(primary as String?,
            secondary as ByteArray?,
            tertiary as SendPriority?)
    }

    /**
     * Same pattern as buildConfig, with three required fields. If only maxAllowedDelay is missing,
     * the message is "Missing required properties: maxAllowedDelay".
     */
    fun buildDelta(): DelayConfig {
        var missingFields: String = if ((primary as Long?) == null) " delta" else ""
        if ((secondary as Long?) == null) {
            missingFields += " maxAllowedDelay"
        }
        if ((tertiary as Set<*>?) == null) {
            missingFields = StringHelper.concat(missingFields, " flags")
        }
        if (!missingFields.isEmpty()) {
            throw IllegalStateException("Missing required properties:$missingFields")
        }
        return DelayConfig(primary as Long?,
            secondary as Long?,
            tertiary as Set<*>?)
    }

    /**
     * Kind 18 rewinds the ByteBuffer and kind 19 resets the buffered stream, so each decode starts
     * at the data's beginning. Any other kind is treated as the kind-20 layout and decodes from
     * the descriptor in tertiary.
     */
    fun decodeBitmap(options: BitmapFactory.Options?): Bitmap? {
        return when (kind) {
            18 -> {
                val byteBuffer = BufferUtil.rewind(primary as ByteBuffer?)
                val `is`: InputStream = BufferInputStream(byteBuffer)
                BitmapFactory.decodeStream(`is`,
                    null,
                    options)
            }

            19 -> {
                val source: BufferedStream = (primary as n_2).b as BufferedStream
                source.reset()
                BitmapFactory.decodeStream(source,
                    null,
                    options)
            }

            else -> {
                val descriptor: FileDescriptor = (tertiary as n_2).c().fileDescriptor
                BitmapFactory.decodeFileDescriptor(descriptor,
                    null,
                    options)
            }
        }
    }

    /**
     * The listener goes onto the kill switch's cancellation future before the completer is stored.
     * It runs on the direct executor, in whichever thread completes that future. The returned
     * string only labels the task by its Callable.
     */
    final override fun schedule(
        killSwitchFuture: Completer
    ): Any {
        val build = TriggerTask(this, 4)
        val executor = ExecutorProvider.directExecutor()
        val cancellationFuture = killSwitchFuture.cancellationFuture
        if (cancellationFuture != null) {
            cancellationFuture.addListener(build,
                executor)
        }
        (tertiary as HandlerFuture).completerRef.set(killSwitchFuture)
        return "HandlerScheduledFuture-" + (secondary as Callable<*>).toString()
    }

    /**
     * Kind 23 reports to the account handler and every other kind to the card handler. Both hide
     * the progress indicator before passing the error text on.
     */
    final override fun onError(err: String) {
        when (kind) {
            23 -> { // AccountHandler
                (tertiary as AccountHandler).mAccountInteractor.showProgressIndicator(false)
                (tertiary as AccountHandler).mAccountInteractor.onPaymentError(err)
            }

            else -> { // CardPaymentHandler
                (tertiary as CardPaymentHandler).mCardInteractor.showProgressIndicator(false)
                (tertiary as CardPaymentHandler).mCardInteractor.onPaymentError(err)
            }
        }
    }

    final override fun onSuccess(payload: Any?) {
        when (kind) {
            // Kind 16 turns a transaction-init reply into a charge. It reads the card from the
            // source in primary, takes the reference from the reply's b() and checks the card
            // before touching any of its fields.
            16 -> {
                val response = payload as TransactionInitResponse
                val card: CardData? = (primary as ChargeSource).card()
                val reference: String? = response.b()
                if (card == null) {
                    throw CardException("Card cannot be null")
                }
                var cardDetails: String? = null
                var token: String? = null
                val cardDetailsArray: Array<String?>
                val month: Int
                val year: Int
                // The four parts are number, cvc, expiry month and expiry year. The month and year
                // are turned into text with plain string concatenation, so month 7 becomes "7".
                cardDetailsArray =
                    arrayOfNulls<String>(4)
                cardDetailsArray[0] = com.bumptech.glide.d_2.q0(card.number())
                cardDetailsArray[1] = com.bumptech.glide.d_2.q0(card.cvc())
                month = card.expiryMonth()
                year = card.expiryYear()
                cardDetailsArray[2] = "" + month
                cardDetailsArray[3] = "" + year
                // The charge stops here when d_2.f0 returns true for the number part. The cvc and
                // the dates are not checked at this point.
                if (com.bumptech.glide.d_2.f0(cardDetailsArray[0])) {
                    throw CardException("Invalid card details: Card number is empty or null")
                }
                // The first pass starts a new builder and later passes continue from the running
                // string. The result is number*cvc*month*year, with a separator between parts
                // only.
                var i = 0
                while (i < 4) {
                    cardDetails = if (i == 0) {
                        TextConcat.concat(StringBuilder(), cardDetailsArray[i], "*")
                    } else if (i == 3) {
                        // Add the last element without a trailing separator
                        Builders.builderOf(cardDetails).append(cardDetailsArray[i])
                            .toString()
                    } else {
                        TextConcat.concat(Builders.builderOf(cardDetails), cardDetailsArray[i], "*")
                    }
                    i++
                }
                // The joined string is encoded by CardCrypto.encode into the token. The params
                // combine it with the reference, the card's last digits, the access code from
                // secondary and the reply's email, and the charge is then sent through the
                // ChargeManager in tertiary.
                token = CardCrypto.encode(cardDetails)
                val month1: String? = card.lastDigits()
                val accessCode: String? = (secondary as String?)
                val email: String? = response.a()
                val params = ChargeParams(
                    token, reference, month1,
                    accessCode, email, null
                )
                ChargeManager.charge((tertiary as ChargeManager?), params)
            }

            // Both branches call the same method, and handleResponse itself tells kind 23 apart
            // from the rest.
            23 -> handleResponse(payload as ChargeResponse)
            else -> handleResponse(payload as ChargeResponse)
        }
    }


    /**
     * The values are copied while holding the lock in secondary, so the caller gets a snapshot
     * that later map changes don't affect. Insertion order is kept and equal values collapse, so
     * values a, b, a give {a, b}.
     */
    fun getValues(): LinkedHashSet<Any?> {
        synchronized(secondary!!) {
            return LinkedHashSet<Any?>(
                (primary as Map<*, *>).values
            )
        }
    }

    @Throws(IOException::class)
    fun getImageType(): ImageType {
        when (kind) {
            // The parsers are tried in list order on the rewound buffer, and the first answer
            // other than UNKNOWN wins. A null buffer, or every parser answering UNKNOWN, gives
            // UNKNOWN.
            18 -> {
                val parsers: List<HeaderParser> =
                    secondary as List<HeaderParser>
                val byteBuffer: ByteBuffer? =
                    BufferUtil.rewind(primary as ByteBuffer?)
                if (byteBuffer != null) {
                    val reader = BufferTypeReader(byteBuffer)
                    val parserCount = parsers.size
                    var i = 0
                    while (i < parserCount) {
                        val type: ImageType =
                            reader.typeFrom(parsers[i])
                        if (type != ImageType.UNKNOWN) {
                            return type
                        }
                        i++
                    }
                    return ImageType.UNKNOWN
                }
                return ImageType.UNKNOWN
            }

            // The stream is reset so that sniffing starts at the same position decodeBitmap would
            // use. The actual check is delegated to c_2.y with the pool and parsers.
            19 -> {
                val parsers =
                    tertiary as List<*>
                val source: BufferedStream = (primary as n_2).b as BufferedStream
                source.reset()
                return com.bumptech.glide.c_2.y(secondary as ArrayPool?,
                    source,
                    parsers)
            }

            else -> {
                // Each parser gets a fresh BufferedStream over the descriptor. In finally, that
                // stream is released and imageData.c() is called again before the next parser or
                // the return. An UNKNOWN answer continues the loop instead of returning.
                val parsers =
                    secondary as List<*>
                val imageData: n_2 = (tertiary as n_2)
                val byteArrayPool: ArrayPool? = (primary as ArrayPool?)
                val parserCount = parsers.size
                var i = 0
                while (i < parserCount) {
                    val parser =
                        parsers[i] as HeaderParser
                    var source: BufferedStream? = null
                    return try {
                        source = BufferedStream(FileInputStream(imageData.c().fileDescriptor),
                            byteArrayPool)
                        val type = parser.getType(source)
                        if (type != ImageType.UNKNOWN) {
                            type
                        } else {
                            i++
                            continue
                        }
                    } finally {
                        source?.release()
                        imageData.c()
                    }
                }

                return ImageType.UNKNOWN
            }
        }
    }

    /**
     * null is returned both when the provider is disabled and when the query throws. Any
     * exception, including a permission failure, is logged rather than propagated.
     */
    fun getLastLocation(provider: String): Location? {
        try {
            if ((secondary as LocationManager).isProviderEnabled(provider)) {
                return (secondary as LocationManager).getLastKnownLocation(provider)
            }
        } catch (e: Exception) {
            Log.d("TwilightManager", "Failed to get last known location", e)
        }
        return null
    }

    /**
     * Returns the model stored under key when it is an instance of modelClass. If the factory is
     * an l1_2 whose d is non-null, attachIfNeeded first runs with its e and d. A missing model, or
     * one of another class, is replaced by a new one.
     */
    fun getViewModel(
        modelClass: KClass<*>, key: String
    ): i1_2 {
        val store = primary as m1_2
        val existing = store.a.get(key) as i1_2?
        if (modelClass.isInstance(existing)) {
            val factory = secondary as k1_2?
            if (factory is l1_2) {
                val model: i1_2 = existing!!
                val requeryFactory = factory as g1_2
                val lifecycle = requeryFactory.d
                if (lifecycle != null) {
                    val registry: StateRegistry = requeryFactory.e!!
                    HandleAttacher.attachIfNeeded(model, registry, lifecycle)
                }
            }
            return existing as i1_2
        }
        // The extras are copied so the key entry does not leak into the shared defaults in
        // tertiary.
        val extras: Extras = MutableExtras(tertiary as Extras?)
        extras.map.put(ExtrasKey.VIEW_MODEL_KEY, key)
        val factory = secondary as k1_2
        // The Kotlin-class overload is tried first, then the Java-class overload with extras, then
        // the one without. Each fallback runs only when the factory lacks the previous method.
        val created: i1_2 = try {
            factory.create(
                modelClass,
                extras
            )
        } catch (e: AbstractMethodError) {
            try {
                factory.create(
                    modelClass.java,
                    extras
                )
            } catch (e1: AbstractMethodError) {
                factory.create(
                    modelClass.java
                )
            }
        }
        // Whatever model the put displaced, such as one of the wrong class, is cleared so it does
        // not stay active.
        val previous: i1_2? = (primary as m1_2).a.put(key, created) as i1_2?
        previous?.`clear$lifecycle_viewmodel_release`()
        return created
    }

    /**
     * Ids are copied into a LinkedHashSet, so duplicates are registered once in the factory's
     * order. The loop holds the lock in secondary throughout. If one camera is unavailable, the
     * error is rethrown as InitializationException, and cameras added before it stay in the map.
     */
    @Throws(InitializationException::class)
    fun registerCameras(cameraFactory: CameraFactory) {
        synchronized(secondary!!) {
            try {
                for (id in LinkedHashSet<String>(cameraFactory.cameraIds)) {
                    com.bumptech.glide.c_2.j("CameraRepository", "Added camera: $id")
                    (primary as MutableMap<String, Any?>).put(id, cameraFactory.getCamera(id))
                }
            } catch (e: CameraUnavailableException) {
                throw InitializationException(e)
            }
        }
    }

    /**
     * Kind 8 prints the nine strength entries of the SolverVariable in primary, each followed by a
     * space, then the variable itself. With a null primary the loop is skipped. Kinds other than 0
     * and 8 use the default Object string.
     */
    override fun toString(): String {
        return when (kind) {
            0 ->
                (primary as Response2).toString()

            8 -> {
                val vals: SolverVariable? =
                    primary as SolverVariable?
                var array = "[ "
                if (vals != null) {
                    for (i in 0 until 9) {
                        array = Builders.builderOf(array).append((primary as SolverVariable).strengthVector[i])
                            .append(" ").toString()
                    }
                }
                com.google.android.gms.internal.location.a_2.k(array, "] ")
                    .append(primary as SolverVariable?).toString()
            }

            else -> super.toString()
        }
    }

    /**
     * Valid only for an instance whose primary is a Response2, as with kind 0.
     */
    fun isAvailable(): Boolean {
        return (primary as Response2).isReady()
    }

    /**
     * Loads the widget's current behaviours and size into the shared Measure, calls the b_2
     * callback, then copies the measured size and baseline back. Because one Measure serves every
     * call, calls must not overlap.
     */
    fun measureWidget(
        measureStrategy: Int,
        widget: Widget,
        callback: Measurer
    ): Boolean {
        val measurer: Measure = (secondary as Measure)
        measurer.horizontalBehavior = widget.dimensionBehaviours[0]
        measurer.verticalBehavior = widget.dimensionBehaviours[1]
        measurer.horizontalDimension = widget.getWidth()
        measurer.verticalDimension = widget.getHeight()
        measurer.measuredNeedsSolverPass = false
        measurer.measureStrategy = measureStrategy
        val horizontalBehavior = (measurer.horizontalBehavior ==
                DimensionBehaviour.MATCH_CONSTRAINT)
        val verticalBehavior = (measurer.verticalBehavior ==
                DimensionBehaviour.MATCH_CONSTRAINT)
        // A dimension counts as fixed only when its behaviour is MATCH_CONSTRAINT and the widget
        // has a positive dimension ratio. With a ratio of 0 neither axis qualifies.
        val horizontalDimensionFixed = (horizontalBehavior
                && widget.dimensionRatio > 0f)
        val verticalDimensionFixed = (verticalBehavior
                && widget.dimensionRatio > 0f)

        // Horizontal Behavior
        if (horizontalDimensionFixed && widget.matchConstraintDefaults[0] == 4) {
            measurer.horizontalBehavior = DimensionBehaviour.FIXED
        }

        // Vertical Behavior
        if (verticalDimensionFixed && widget.matchConstraintDefaults[1] == 4) {
            measurer.verticalBehavior = DimensionBehaviour.FIXED
        }
        (callback as androidx.constraintlayout.widget.b_2).b(widget, measurer)
        widget.setWidth(measurer.measuredWidth)
        widget.setHeight(measurer.measuredHeight)
        widget.hasBaseline = measurer.measuredHasBaseline
        widget.baselineDistance = measurer.measuredBaseline
        // A positive baseline distance also marks the widget as having a baseline.
        widget.hasBaseline = widget.baselineDistance > 0
        // The strategy is reset to 0 before returning. Only the needs-solver-pass flag from the
        // callback reaches the caller.
        measurer.measureStrategy = 0
        return measurer.measuredNeedsSolverPass
    }


    /**
     * Kind 23 requeries on a success status, compared without regard to case. It reports any other
     * status as the error, and reports invalidCharge when the status is null. Other kinds requery
     * on success and also when the status is null, and report the message, not the status, on
     * failure. requeryTx receives primary and secondary.
     */
    fun handleResponse(response: ChargeResponse) {
        when (kind) {
            23 -> { // AccountHandler
                val status: String?
                //hide progress indicator
                (tertiary as AccountHandler).mAccountInteractor.showProgressIndicator(false)
                if (response.getStatus() != null) {
                    status = response.getStatus()
                    response.getMessage()
                    if (status.equals(RaveConstants.success, ignoreCase = true)) {
                        (tertiary as AccountHandler).requeryTx(
                            primary as String?, secondary as String?
                        )
                    } else {
                        (tertiary as AccountHandler).mAccountInteractor.onPaymentError(
                            status
                        )
                    }
                } else {
                    (tertiary as AccountHandler).mAccountInteractor.onPaymentError(
                        RaveConstants.invalidCharge
                    )
                }
            }

            else -> {
                val status: String?
                val message: String?
                (tertiary as CardPaymentHandler).mCardInteractor.showProgressIndicator(false)
                if (response.getStatus() != null) {
                    status = response.getStatus()
                    message = response.getMessage()
                    if (status.equals(RaveConstants.success, ignoreCase = true)) {
                        (tertiary as CardPaymentHandler).requeryTx(
                            primary as String?, secondary as String?
                        )
                    } else {
                        (tertiary as CardPaymentHandler).mCardInteractor.onPaymentError(
                            message
                        )
                    }
                } else {
                    (tertiary as CardPaymentHandler).requeryTx(
                        primary as String?, secondary as String?)
                }
            }
        }
    }

    /**
     * Performs the request and returns a response.
     *
     * @param request the request to perform
     * @return the HTTP response
     */
    @Throws(VolleyError::class)
    fun performRequest(request: NetRequest): HttpResult {
        // requestStart is set once, so the durations logged and returned include time spent on
        // earlier attempts. Each pass of the loop rebuilds the cache headers and sends the request
        // again.
        val requestStart: Long = SystemClock.elapsedRealtime()
        while (true) {
            Collections.emptyList<Any>()
            var retry = 0
            var httpResponse: HttpReply? = null
            var responseContents: ByteArray? = null
            try {
                // Gather headers.
                val cacheEntry: CacheRecord? = request.getCacheEntry()
                val headers: Map<String, String>
                // Conditional headers are sent only when a cache entry exists. If-None-Match needs
                // a non-null etag, and If-Modified-Since needs a positive lastModified, formatted
                // as an RFC 1123 date in GMT with a US locale.
                if (cacheEntry == null) {
                    headers = Collections.emptyMap()
                } else {
                    val cacheHeaders = HashMap<String, String>()
                    val etag: String? = cacheEntry.etag
                    if (etag != null) {
                        cacheHeaders["If-None-Match"] = etag
                    }
                    val lastModified: Long = cacheEntry.lastModified
                    if (lastModified > 0L) {
                        val format: DateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
                        format.timeZone = TimeZone.getTimeZone("GMT")
                        cacheHeaders["If-Modified-Since"] = format.format(Date(lastModified))
                    }
                    headers = cacheHeaders
                }
                httpResponse = (secondary as HttpStack).executeRequest(request, headers)
                val statusCode: Int = httpResponse.statusCode
                val responseHeaders = httpResponse.headers()

                // Handle cache validation.
                if (statusCode == 304) {
                    return NetworkHelpers.notModifiedResponse(request,
                        SystemClock.elapsedRealtime() - requestStart,
                        responseHeaders)
                }

                // Some responses do not have content.  We must check.
                val content: InputStream? = httpResponse.content()
                // The body is read with the allocator from tertiary. A missing stream becomes an
                // empty array, so responseContents is non-null for any reply that reaches this
                // point.
                responseContents = if (content != null) {
                    NetworkHelpers.inputStreamToBytes(content,
                        httpResponse.contentLength,
                        (tertiary as com.android.volley.toolbox.a_2?))
                } else {
                    // Add 0 byte response as a way of honestly representing a
                    // no-content request.
                    ByteArray(0)
                }

                NetworkHelpers.logSlowRequests(SystemClock.elapsedRealtime() - requestStart,
                    request,
                    responseContents,
                    statusCode)
                // A status outside 200 to 299 is raised as an IOException, so the catch below
                // classifies it. Because httpResponse is set at that point, the catch treats it as
                // an HTTP error rather than a connection failure.
                if (statusCode < 200 || statusCode > 299) {
                    throw IOException()
                }
                return HttpResult(
                    statusCode,
                    responseContents,
                    false,
                    SystemClock.elapsedRealtime() - requestStart,
                    responseHeaders)
            } catch (e: IOException) {
                val retryInfo: Tuple
                // Timeouts are retryable as "socket". A malformed URL becomes a RuntimeException
                // and is never retried.
                if (e is SocketTimeoutException) {
                    retryInfo = Tuple("socket", TimeoutError())
                } else {
                    if (e is MalformedURLException) {
                        throw RuntimeException("Bad URL " + request.getUrl(), e)
                    }
                    if (httpResponse != null) {
                        val statusCode: Int = httpResponse.statusCode
                        NetLog.error("Unexpected response code %d for %s", statusCode, request.getUrl())
                        if (responseContents != null) {
                            val responseHeaders = httpResponse.headers()
                            val networkResponse = HttpResult(
                                statusCode,
                                responseContents,
                                false,
                                SystemClock.elapsedRealtime() - requestStart,
                                responseHeaders
                            )
                            // 401 and 403 are retryable as "auth". Other 4xx codes throw
                            // ClientError at once. A 5xx is retried as "server" only when the
                            // request allows it. Any other code, such as 302, throws ServerError.
                            if (statusCode != 401 && statusCode != 403) {
                                if (statusCode >= 400 && statusCode <= 499) {
                                    throw ClientError(networkResponse)
                                }
                                if (statusCode < 500 || statusCode > 599 ||
                                    !request.shouldRetryServerErrors()
                                ) {
                                    throw ServerError(networkResponse)
                                }
                                retryInfo = Tuple("server", ServerError(networkResponse))
                            } else {
                                retryInfo = Tuple("auth", AuthFailureError(networkResponse))
                            }
                        } else {
                            // A reply with no captured body becomes "network". No reply at all
                            // becomes "connection", unless the request disallows retries for
                            // connection errors.
                            retryInfo = Tuple("network", NetworkError())
                        }
                    } else {
                        if (!request.shouldRetryConnectionErrors()) {
                            throw NoConnectionError(e)
                        }
                        retryInfo = Tuple("connection", NoConnectionError())
                    }
                }
                val retryPolicy = request.getRetryPolicy()
                val timeoutMs: Int = request.getTimeoutMs()
                try {
                    val error = retryInfo.third as VolleyError
                    val policy = retryPolicy as BackoffRetryStrategy
                    // The count is raised and the timeout is grown before the limit is checked.
                    // With timeoutMs 2500 and multiplier 1.0, the next timeout is 5000. With
                    // maxRetries 1, the first failure retries (count 1) and the second throws
                    // (count 2).
                    val retryCount = ++policy.retryCount
                    val currentTimeout = policy.timeoutMs
                    // Grow the timeout by the backoff multiplier for the next attempt.
                    policy.timeoutMs = currentTimeout + (currentTimeout * policy.backoffMultiplier).toInt()
                    if (retryCount <= policy.maxRetries) {
                        retry = 1
                    }
                    if (retry == 0) {
                        throw error
                    }
                } catch (e2: VolleyError) {
                    // The error thrown above is caught here only to add a give-up marker, then
                    // rethrown. The timeout shown is the value read before it was grown.
                    request.addMarker(String.format("%s-timeout-giveup [timeout=%s]",
                        retryInfo.second as String?, timeoutMs))
                    throw e2
                }
                // After the retry marker, the loop sends the request again with the grown timeout
                // held in the policy.
                request.addMarker(String.format("%s-retry [timeout=%s]", retryInfo.second as String?, timeoutMs))
            }
        }
    }


    /**
     * A null name is rejected here with its own message, before buildConfig's missing-field check
     * could report it.
     */
    fun setBackendName(backendName: String?) {
        if (backendName == null) {
            throw NullPointerException("Null backendName")
        }
        this.primary = backendName
    }

    /**
     * Writes tertiary, which buildConfig reads as the priority.
     */
    fun setPriority(priority: SendPriority?) {
        if (priority == null) {
            throw NullPointerException("Null priority")
        }
        this.tertiary = priority
    }

    companion object {
        /**
         * Starts as null, and nothing in this class assigns it.
         */
        @JvmField
        var INSTANCE: MultiTypeHandler? = null
    }
}
