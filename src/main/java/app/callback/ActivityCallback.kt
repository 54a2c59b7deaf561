package app.callback

import analytics.Analytics
import android.widget.Toast
import channel.PortProvider
import com.fenrator.android.wagon.admin.DialogChoiceListener
import com.fenrator.android.wagon.api.APIPostResult
import com.fenrator.android.wagon.business.activity.ConfirmDialogListener
import com.fenrator.android.wagon.kyc.ActivityKYC
import com.fenrator.android.wagon.marketplace.activities.DismissDialogListener
import com.fenrator.android.wagon.pharmacy.activity.NewPharmacyItem
import com.fenrator.android.wagon.pharmacy.activity.NewPharmacyItemDialogListener
import com.fenrator.android.wagon.rentals.activity.NewRentalProduct
import com.fenrator.android.wagon.review.activity.UserReviewCallback
import com.fenrator.android.wagon.vas.electricity.activity.ElectricityBill
import com.fenrator.android.wagon.vas.transfer.activity.TransferToBank
import config.DefaultConfig
import dialog.AlertDialogBuilder
import encoding.QueryEncoder
import enums.EnumSupport
import http.HeaderList
import json.JsonUtils
import network.JsonProvider
import network.RequestCallback
import network.ResponseCallback
import prefs.PreferenceStore
import request.HttpRequest
import stream.StreamSink
import text.StringHelper
import timeout.TimeoutConfig
import tracing.Tracer
import transport.ConnectionTarget
import transport.HttpCall
import transport.RequestWriter
import java.io.Serializable
import java.util.Arrays
import java.util.Stack
import java.util.concurrent.TimeUnit
import kotlin.reflect.jvm.internal.impl.builtins.jvm.JvmBuiltInsCustomizer
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaClassDescriptor
import kotlin.reflect.jvm.internal.impl.protobuf.ByteString
import kotlin.reflect.jvm.internal.impl.protobuf.g_2
import kotlin.reflect.jvm.internal.impl.utils.DFS

class ActivityCallback :
    RequestCallback,
    ResponseCallback,
    StreamSink,
    PortProvider,
    DFS.Neighbors<Any> {

    @JvmField
    var mode: Int

    @JvmField
    var target: Any? = null

    // Mode 13 keeps a stack of rope pieces, mode 14 a timeout configuration.
    constructor(mode: Int) {
        this.mode = mode
        if (mode == 13) {
            target = Stack<ByteString>()
        } else if (mode == 14) {
            target = TimeoutConfig(DefaultConfig.instance, TimeUnit.MINUTES)
        }
    }

    constructor(target: Any?, mode: Int) {
        this.mode = mode
        this.target = target
    }

    /**
     * Mode 14, with the timeout built from the default config in the given unit.
     */
    constructor(timeUnit: TimeUnit) : this(TimeoutConfig(DefaultConfig.instance, timeUnit))

    constructor(timeoutConfig: TimeoutConfig) {
        mode = 14
        target = timeoutConfig
    }

    /**
     * flags is ignored; this behaves exactly like the single-argument constructor.
     */
    constructor(headers: HeaderList, flags: Int) : this(headers)

    constructor(headers: HeaderList) {
        mode = 11
        val list = headers.namesAndValues
        // toTypedArray copies the entries, so later changes to the header list are not seen;
        // toString reads them as alternating name, value.
        target = (list as List<String>).toTypedArray()
    }

    /**
     * Mode 9 holds the connection that getPort reads.
     */
    constructor(connection: ConnectionTarget) : this(connection, 9)

    /**
     * The no-argument form is the rope-stack mode 13.
     */
    constructor() : this(13)

    // Adds a piece to the stack, merging smaller pieces so the rope stays balanced.
    fun appendRope(left: ByteString) {
        if (left.o()) {
            val stack = target as Stack<ByteString>
            val size = left.size()
            val minLengths = g_2.X
            // binarySearch returns the match index or -(insertion point) - 1; the two steps below
            // turn a miss into insertion point - 1, so depth is the last table entry not above
            // size. A result of -5 (insertion point 4) gives depth 3.
            var depth = Arrays.binarySearch(minLengths, size)
            if (depth < 0) {
                depth++
                depth = -depth - 1
            }
            // g_2.X must hold an entry past depth; a size above the last entry would throw
            // ArrayIndexOutOfBoundsException here.
            val minLength = minLengths[depth + 1]
            // A top piece shorter than the next table length is merged rather than stacked;
            // otherwise left is pushed as is below.
            if (!stack.isEmpty() && stack.peek().size() < minLength) {
                val lowerLength = minLengths[depth]
                // Popped pieces always go on the left of the accumulated node, so the bytes keep
                // their original order.
                var newLeft: ByteString = stack.pop()
                while (!stack.isEmpty() && stack.peek().size() < lowerLength) {
                    val popped = stack.pop()
                    newLeft = g_2(popped, newLeft)
                }
                // The incoming piece came last, so it always ends up rightmost.
                var newTree = g_2(newLeft, left)
                while (!stack.isEmpty()) {
                    val depthLengths = g_2.X
                    // Sized by newTree.b, not size(); lower entries keep folding in until the top
                    // of the stack reaches the next table length above newTree's depth.
                    var newDepth = Arrays.binarySearch(depthLengths, newTree.b)
                    if (newDepth < 0) {
                        newDepth++
                        newDepth = -newDepth - 1
                    }
                    // Picks the next threshold, the same step as depth + 1 above.
                    newDepth++
                    val nextLength = depthLengths[newDepth]
                    if (stack.peek().size() >= nextLength) {
                        break
                    }
                    val popped = stack.pop()
                    newTree = g_2(popped, newTree)
                }
                stack.push(newTree)
                return
            }
            stack.push(left)
        } else {
            // Only g_2 nodes can be split; any other piece whose o() is false is rejected.
            if (left !is g_2) {
                val s = left.javaClass.toString()
                // 49 is the length of the message prefix below, so the builder is sized exactly.
                val length = s.length + 49
                val message = StringHelper.build(
                    StringBuilder(length),
                    "Has a new type of ByteString been created? Found ",
                    s
                )
                throw IllegalArgumentException(message)
            }
            // Left child before right child keeps byte order on the stack.
            appendRope(left.c)
            appendRope(left.d)
        }
    }

    /**
     * Mode 1 targets NewPharmacyItem; every other mode is treated as NewRentalProduct.
     */
    fun handleSaveError(apiPostResult: APIPostResult) {
        when (mode) {
            1 -> {
                val activity = target as NewPharmacyItem
                // The dialog appears only while the activity is active; otherwise the error is
                // dropped and loading is left on.
                if (activity.isActive) {
                    activity.setLoading(false)

                    val builder = AlertDialogBuilder(target as NewPharmacyItem)
                    builder.message("An error has occurred, please check your internet connection and try again")
                    builder.positiveDialogChoice("OK", DismissDialogListener(4))
                    builder.show()
                }
            }
            else -> {
                val activity = target as NewRentalProduct
                if (activity.isActive) {
                    activity.setLoading(false)

                    val builder = AlertDialogBuilder(target as NewRentalProduct)
                    builder.message("An error has occurred, please check your internet connection and try again")
                    builder.positiveDialogChoice("OK", DismissDialogListener(5))
                    builder.show()
                }
            }
        }
    }

    /**
     * Mode 0 is ActivityKYC, 3 UserReviewCallback, 4 ElectricityBill; any other mode is cast to
     * TransferToBank and alerted without a state check.
     */
    override fun onError(errorMessage: String) {
        when (mode) {
            0 -> {
                val activity = target as ActivityKYC
                if (activity.isActive) {
                    activity.setLoading(false)

                    Toast.makeText(
                        target as ActivityKYC,
                        "An error has occurred, please try again.",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
            3 -> {
                val activity = target as UserReviewCallback
                if (!activity.userReviews.destroyed) {
                    activity.userReviews.setLoading(false)

                    Toast.makeText(
                        activity.userReviews,
                        "An error has occurred, please try again.",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
            4 -> {
                val activity = target as ElectricityBill
                // This screen is gated on isResumed rather than isActive.
                if (activity.isResumed) {
                    activity.setLoading(false)

                    (target as ElectricityBill).showAlertDialog("Error", "An error has occurred, please try again")
                }
            }
            else -> (target as TransferToBank).showAlertDialog("Attention", "An error has occurred")
        }
    }

    fun handleSaveSuccess(apiPostResult: APIPostResult) {
        when (mode) {
            1 -> {
                val activity = target as NewPharmacyItem
                if (activity.isActive) {
                    activity.setLoading(false)

                    Analytics.instance.logEvent("Yes", "itemAdded")
                    val builder = AlertDialogBuilder(target as NewPharmacyItem)
                    builder.title("Successful")
                    builder.message("Your item has been saved successfully")
                    builder.positiveDialogChoice(
                        "OK",
                        NewPharmacyItemDialogListener(this, 0)
                    )
                    builder.neutralDialogChoice(
                        "NEW ITEM",
                        NewPharmacyItemDialogListener(this, 1)
                    )
                    builder.negativeDialogChoice(
                        "CANCEL",
                        NewPharmacyItemDialogListener(this, 2)
                    )
                    // Not cancelable, so the user must pick one of the three choices; the
                    // listeners get indexes 0, 1 and 2.
                    builder.isCancelable(false)

                    builder.show()
                }
            }
            else -> {
                val activity = target as NewRentalProduct
                if (activity.isActive) {
                    activity.setLoading(false)

                    val builder = AlertDialogBuilder(target as NewRentalProduct)
                    builder.title("Successful")
                    builder.message("Item details saved")
                    builder.positiveDialogChoice("OK", ConfirmDialogListener(this, 18))
                    builder.show()
                }
            }
        }
    }

    /**
     * Supertypes whose declaration is not a ClassDescriptor, or for which f returns null, are left
     * out; the rest keep supertype order.
     */
    override fun getNeighbors(value: Any): Iterable<LazyJavaClassDescriptor> {
        val activity = target as JvmBuiltInsCustomizer
        value as ClassDescriptor
        val supertypes = value.typeConstructor.supertypes
        val result = ArrayList<LazyJavaClassDescriptor>()
        for (kotlinType in supertypes) {
            val classDescriptor =
                kotlinType.constructor.declarationDescriptor?.original
                    ?.let { original ->
                        if (original is ClassDescriptor) {
                            activity.f(original)
                        } else null
                    }

            if (classDescriptor != null) {
                result.add(classDescriptor)
            }
        }

        return result
    }

    fun handleResult(response: String) {
        when (mode) {
            0 -> {
                val activity = target as ActivityKYC
                if (activity.isActive) {
                    activity.setLoading(false)

                    val builder = AlertDialogBuilder(target as ActivityKYC)
                    builder.title("Submitted")
                    builder.message("Your details have been submitted, you will be notified of your verification status as soon as possible.")
                    builder.positiveDialogChoice("OK", ConfirmDialogListener(this, 7))
                    builder.show()
                } else activity.finish()
            }
            3 -> {
                val activity = target as UserReviewCallback
                if (!activity.userReviews.destroyed) {
                    activity.userReviews.setLoading(false)
                    Toast.makeText(
                        activity.userReviews,
                        "Review updated",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    activity.userReviews.adapter.updateItem(activity.review)
                }
            }
            4 -> {
                val activity = target as ElectricityBill
                if (activity.isResumed) {
                    activity.setLoading(false)

                    // The trimmed meter number is stored before either dialog is built.
                    PreferenceStore.saveString(
                        activity,
                        "App",
                        "meterNo",
                        activity.cardNoInput.text.toString().trim()
                    )
                    if (activity.prepaid) {
                        val builder = AlertDialogBuilder(activity)
                        // Prepaid meters show the token; COPY hands the response to its listener.
                        builder.message("Your Meter Token is $response")
                        builder.title("Successful")
                        builder.positiveDialogChoice(
                            "COPY",
                            DialogChoiceListener(19, this, response)
                        )
                        builder.isCancelable(false)
                        builder.show()
                    } else {
                        val builder = AlertDialogBuilder(activity)
                        builder.message("Electricity Bill payment was successful")
                        builder.title("Successful")
                        builder.positiveDialogChoice("OK", ConfirmDialogListener(this, 24))
                        builder.isCancelable(false)
                        builder.show()
                    }
                }
            }
            else -> {
                val activity1 = target as TransferToBank
                val account = activity1.bankAccount
                JsonProvider.gson
                // The account is saved as JSON under "bankAccount" on every successful transfer,
                // with no activity state check.
                val json = JsonUtils.toJson(account)
                PreferenceStore.saveString(
                    activity1,
                    "App",
                    "bankAccount",
                    json
                )
                val builder = AlertDialogBuilder(target as TransferToBank)
                builder.message("Successful")
                builder.title("Your transfer request has been sent, it will be processed as soon as possible")
                builder.positiveDialogChoice("OK", ConfirmDialogListener(this, 25))
                builder.show()
            }
        }
    }

    // Writes the request line; a payload, when present, is sent in the query string.
    fun sendRequest(request: HttpRequest, bytes: ByteArray?) {
        Tracer.startTask()
        try {
            var address = "/" + (target as HttpCall).descriptor.name

            if (bytes != null) {
                (target as HttpCall).payloadInQuery = true
                // Without a payload the address is just "/" plus the descriptor name.
                address = address + "?" + QueryEncoder.instance.encode(bytes)
            }

            // Holding state.lock serialises starting the request with other code that locks the
            // same state.
            synchronized((target as HttpCall).state.lock) {
                RequestWriter.start(
                    (target as HttpCall).state,
                    request,
                    address
                )
            }
        } catch (e: Throwable) {
            try {
                Tracer.impl.javaClass
            } catch (e1: Throwable) {
                // A failure in this cleanup is attached as suppressed, so the original exception
                // is the one that propagates.
                e.addSuppressed(e1)
            }
            throw e
        }
        Tracer.impl.javaClass
    }

    override fun getPort(): Int {
        val connection = target as ConnectionTarget
        // 443 and 80 are the standard HTTPS and HTTP ports; any other connection type fails with
        // AssertionError.
        return when (EnumSupport.ordinalOf(connection.connectionType)) {
            0 -> 443
            1 -> 80
            else -> throw AssertionError(StringHelper.nameOf(connection.connectionType) + " not handled")
        }
    }

    /**
     * Modes 1 and 2 expect an APIPostResult, all others a String; any other type throws
     * ClassCastException.
     */
    override fun onSuccess(response: Any) {
        when (mode) {
            1, 2 -> handleSaveSuccess(response as APIPostResult)
            else -> handleResult(response as String)
        }
    }

    override fun toString(): String {
        return when (mode) {
            11 -> {
                val stringBuilder = StringBuilder()
                val namesAndValues = target as Array<String>
                // Integer division drops a trailing unpaired entry: 5 entries print 2 lines.
                val numberOfPairs = namesAndValues.size / 2
                for (i in 0 until numberOfPairs) {
                    stringBuilder.append(namesAndValues.elementAtOrNull(i * 2)).append(": ")
                        .append(namesAndValues.elementAtOrNull(i * 2 + 1))
                        .append("\n")
                }
                stringBuilder.toString()
            }
            else -> super.toString()
        }
    }

    /**
     * Failure path: modes 1 and 2 go to handleSaveError, all others to onError with the response
     * cast to String.
     */
    override fun onResult(response: Serializable) {
        when (mode) {
            1, 2 -> handleSaveError(response as APIPostResult)
            else -> onError(response as String)
        }
    }
}
