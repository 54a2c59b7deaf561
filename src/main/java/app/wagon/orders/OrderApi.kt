/*
 * Sends orders and payments to a remote HTTP API and keeps an order's status fields consistent
 * across many Firestore locations. Network calls use a fresh OkHttpClient with 30-second connect
 * and read timeouts, serialize their body with Gson and enqueue the call, so each request method
 * returns before any reply arrives. Status changes build one shared map of fields and hand that
 * same map to several FirestoreDataHandler writes, so every copy of an order gets identical values
 * and timestamps. OrderApi instances act as OkHttp callbacks whose behaviour depends on the mode
 * field. The companion also holds TLS, protocol and media-type parsing helpers built on OkHttp
 * types.
 */
package app.wagon.orders

import android.app.Activity
import android.content.Context
import android.util.Log
import app.cart.CallbackDispatcher
import app.cart.ResponseHandler
import com.google.gson.Gson
import com.fenrator.android.wagon.activities.MultiModeCallback
import com.fenrator.android.wagon.models.Order
import com.fenrator.android.wagon.models.PlaceOrderRequest
import com.fenrator.android.wagon.models.Wallet
import app.firestore.FirestoreDataHandler
import app.format.DateTimes
import okhttp3.Call
import okhttp3.Callback
import okhttp3.CipherSuite
import okhttp3.Handshake
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.TlsVersion
import okhttp3.internal.immutableListOf
import prefs.PreferenceStore
import app.ui.AppUtils
import app.ui.ResultCallback3
import java.io.IOException
import java.io.OutputStream
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession

/**
 * OkHttp callback whose behaviour is chosen by mode: mode 1 only prints failures and closes
 * responses, while any other mode also clears AppUtils.notifySending and logs the outcome under
 * the "CHAT" tag.
 */
class OrderApi(var mode: Int) : Callback {

    /**
     * The argument is ignored and mode is always 6.
     */
    constructor(ignored: Any?) : this(6)

    /**
     * Default mode is 5, which takes the notification path in onFailure and onResponse.
     */
    constructor() : this(5)

    /**
     * Runs on an OkHttp thread when the call fails before any response; outside mode 1 it clears
     * AppUtils.notifySending so another send can be started.
     */
    override fun onFailure(call: Call, e: IOException) {
        when (mode) {
            1 -> e.printStackTrace()
            else -> {
                e.printStackTrace()
                AppUtils.notifySending = false
            }
        }
    }

    /**
     * Any HTTP status counts as a response here, so a 4xx or 5xx reply reaches this method and is
     * logged as "not sent" rather than treated as a failure.
     */
    public override fun onResponse(call: Call, response: Response) {
        when (mode) {
            1 -> {}
            else -> {
                AppUtils.notifySending = false
                if (response.isSuccessful) Log.d("CHAT", "Notification sent")
                else Log.d("CHAT", "Notification not sent")
            }
        }
        // Closing in every mode releases the underlying connection, which OkHttp needs even when
        // the body is never read.
        response.close()
    }

    /**
     * Modes 4 and 10 return fixed strings; every other mode falls back to the default Object text.
     */
    override fun toString(): String {
        return when (mode) {
            4 -> "service config is unused"
            10 -> "grpc-default-executor"
            else -> {
                return super.toString()
            }
        }
    }

    companion object {
        /**
         * The order is wrapped under the key "order". The call is enqueued, so this returns at
         * once and the result reaches ResponseHandler later.
         */
        @JvmStatic
        fun submitOrder(activity: Activity, order: Order, h: ResultCallback3) {
            // A new client with its own connection pool is built on every call rather than shared
            // between calls.
            val client = OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS).build()
            val requestMap = HashMap<String, Any?>()
            requestMap["order"] = order
            // For example, an order serializes to {"order": {...}}, with the order's fields nested
            // under that one key.
            val requestJson = Gson().toJson(requestMap)
            // "application/json" is valid, so parseMediaTypeOrNull returns a media type here
            // rather than null.
            var jsonBody = RequestBody.create(parseMediaTypeOrNull("application/json"), requestJson)
            val request = Request.Builder()
                .url("https://api.orders.example/prod/order/submit/temp")
                .post(jsonBody).build()
            client.newCall(request).enqueue(
                    ResponseHandler(activity, h)
                )
        }

        /**
         * Writes a status change for an order: each status adds its own timestamp field, some
         * statuses also write to assignedOrders, and the same map is then written to the user's
         * and the shared active-order, order and request copies. Status text is matched ignoring
         * case but stored exactly as passed in, so "shipped" is saved lowercase.
         */
        @JvmStatic
        fun updateOrderStatus(order: Order, userId: String, status: String) {
            val data = HashMap<String, Any?>()
            data["status"] = status
            // The status checks are independent ifs, but since the strings differ at most one of
            // the first five matches; an unknown status such as "Pending" skips them all and only
            // the status field is written.
            if (status.equals("Delivered", ignoreCase = true)) {
                data["delivered"] = true
                data["deliveredAt"] = DateTimes.nowDateTime()
                FirestoreDataHandler.mergeDocument(data, "assignedOrders", order.getKey())
            }
            if (status.equals("Prepared", ignoreCase = true)) {
                data["preparedAt"] = DateTimes.nowDateTime()
                FirestoreDataHandler.mergeDocument(data, "assignedOrders", order.getKey())
            }
            if (status.equals("En route", ignoreCase = true)) {
                data["dispatchedAt"] = DateTimes.nowDateTime()
                FirestoreDataHandler.mergeDocument(data, "assignedOrders", order.getKey())
            }
            if (status.equals("Shipped", ignoreCase = true)) {
                data["dispatchedAt"] = DateTimes.nowDateTime()
                FirestoreDataHandler.mergeDocument(data, "assignedOrders", order.getKey())
            }
            // Accepted is the only status that does not write to assignedOrders; instead it marks
            // the order as paid and removes the temporary copy created by saveOrderReference.
            if (status.equals("Accepted", ignoreCase = true)) {
                data["notPaid"] = false
                data["acceptedAt"] = DateTimes.nowDateTime()

                FirestoreDataHandler.deleteSubdocument("orders", "Benin", "tempOrders", order.getKey())
            }
            // Both branches write the same map to the same three locations and differ only in the
            // order of the first two writes.
            if (status.equals("Delivered", ignoreCase = true) || status.equals(
                    "Cancelled",
                    ignoreCase = true
                )
            ) {
                FirestoreDataHandler.mergeSubdocument(
                    data,
                    "orders",
                    "Benin",
                    "activeOrders",
                    order.getKey()
                )
                FirestoreDataHandler.mergeSubdocument(
                    data,
                    "users",
                    userId,
                    "activeOrders",
                    order.getKey()
                )
                FirestoreDataHandler.mergeDocument(
                    data,
                    "wagonActiveOrders",
                    order.getKey()
                )
            } else {
                FirestoreDataHandler.mergeSubdocument(
                    data,
                    "users",
                    userId,
                    "activeOrders",
                    order.getKey()
                )
                FirestoreDataHandler.mergeSubdocument(
                    data,
                    "orders",
                    "Benin",
                    "activeOrders",
                    order.getKey()
                )
                FirestoreDataHandler.mergeDocument(
                    data,
                    "wagonActiveOrders",
                    order.getKey()
                )
            }
            // These two writes run for every status, so the user's order history and the request
            // copy always receive the new status.
            FirestoreDataHandler.mergeSubdocument(data, "users", userId, "orders", order.getKey())
            FirestoreDataHandler.mergeSubdocument(
                data,
                "orders",
                "Benin",
                "requests",
                order.getKey()
            )
        }
        /**
         * Vendor variant of updateOrderStatus: userId is the vendor, used only for the
         * users/vendorType/business/userId/orders path, while the customer's copies are found
         * through order.getUserId().
         */
        @JvmStatic
        fun updateVendorOrderStatus(
            order: Order,
            userId: String,
            vendorType: String,
            status: String
        ) {
            val data = HashMap<String, Any?>()
            data["status"] = status
            if (status.equals("Delivered", ignoreCase = true)) {
                data["delivered"] = true
                data["deliveredAt"] = DateTimes.nowDateTime()
            }
            if (status.equals("Prepared", ignoreCase = true)) {
                data["preparedAt"] = DateTimes.nowDateTime()
            }
            if (status.equals("En route", ignoreCase = true)) {
                data["dispatchedAt"] = DateTimes.nowDateTime()
            }
            if (status.equals("Shipped", ignoreCase = true)) {
                data["dispatchedAt"] = DateTimes.nowDateTime()
            }
            if (status.equals("Accepted", ignoreCase = true)) {
                data["notPaid"] = false
                data["acceptedAt"] = DateTimes.nowDateTime()
                // The delete's result is not observed, so later writes proceed whether or not the
                // temporary document was removed.
                FirestoreDataHandler.getDocumentRef("wagonTempOrders", order.getKey())
                    .delete()
            }
            // Unlike updateOrderStatus, all five writes run for every status, with no
            // assignedOrders write.
            FirestoreDataHandler.mergeDocument(data, "wagonVendorOrders", order.getKey())
            FirestoreDataHandler.mergeSubdocument(
                data,
                "users",
                order.getUserId(),
                "activeOrders",
                order.getKey()
            )
            FirestoreDataHandler.mergeDocument(
                data,
                "wagonActiveOrders",
                order.getKey()
            )
            // Example: vendorType "restaurants" and vendor "v1" write to
            // users/restaurants/business/v1/orders/<order key>.
            FirestoreDataHandler.mergeNestedDocument(
                data, "users", vendorType, "business", userId,
                "orders", order.getKey()
            )
            FirestoreDataHandler.mergeSubdocument(
                data,
                "users",
                order.getUserId(),
                "orders",
                order.getKey()
            )
        }

        /**
         * Marks the order cancelled in five locations with status "Canceled" and both spellings of
         * the cancelled flag, so readers checking either field name see the change.
         */
        @JvmStatic
        fun cancelOrder(order: Order, userId: String) {
            val data = HashMap<String, Any?>()
            data["status"] = "Canceled"
            data["cancelled"] = true
            data["canceled"] = true
            FirestoreDataHandler.mergeSubdocument(data, "users", userId, "orders", order.getKey())
            FirestoreDataHandler.mergeSubdocument(
                data,
                "orders",
                "Benin",
                "requests",
                order.getKey()
            )
            FirestoreDataHandler.mergeSubdocument(
                data,
                "users",
                userId,
                "activeOrders",
                order.getKey()
            )
            FirestoreDataHandler.mergeDocument(
                data,
                "wagonActiveOrders",
                order.getKey()
            )
            FirestoreDataHandler.mergeSubdocument(
                data,
                "orders",
                "Benin",
                "activeOrders",
                order.getKey()
            )
            // Only a paid order, where isNotPaid() is false, triggers a fetch of the wallet
            // belonging to the order's owner, which may differ from the userId argument.
            if (!order.isNotPaid()) {
                val orderUserId = order.getUserId()
                MultiModeCallback(
                    20,
                    order,
                    orderUserId,
                ).fetchDocument(
                    Wallet::class.java,
                    "wallets",
                    orderUserId
                )
            }
        }
        /**
         * Flags the order as cancelled in the history, request and wagonActiveOrders copies, then
         * deletes the two activeOrders copies instead of updating them. No status field is written
         * and no wallet is fetched.
         */
        @JvmStatic
        fun cancelActiveOrder(order: Order, userId: String) {
            val data = HashMap<String, Any?>()
            data["cancelled"] = true
            data["canceled"] = true
            FirestoreDataHandler.mergeSubdocument(data, "users", userId, "orders", order.getKey())
            FirestoreDataHandler.mergeSubdocument(
                data,
                "orders",
                "Benin",
                "requests",
                order.getKey()
            )
            FirestoreDataHandler.mergeDocument(
                data,
                "wagonActiveOrders",
                order.getKey()
            )
            FirestoreDataHandler.deleteSubdocument(
                "users",
                userId,
                "activeOrders",
                order.getKey()
            )
            FirestoreDataHandler.deleteSubdocument(
                "orders",
                "Benin",
                "activeOrders",
                order.getKey()
            )
        }
        /**
         * Maps a JSSE protocol name to OkHttp's TlsVersion; for example "TLSv1" maps to TLS_1_0,
         * and any unlisted name throws IllegalArgumentException.
         */
        @JvmStatic
        fun parseTlsVersion(javaName: String): TlsVersion {
            return when (javaName) {
                "TLSv1.3" -> TlsVersion.TLS_1_3
                "TLSv1.2" -> TlsVersion.TLS_1_2
                "TLSv1.1" -> TlsVersion.TLS_1_1
                "TLSv1" -> TlsVersion.TLS_1_0
                "SSLv3" -> TlsVersion.SSL_3_0
                else -> throw IllegalArgumentException("Unexpected TLS version: $javaName")
            }
        }

        /**
         * Builds an OkHttp Handshake from a finished SSL session, requiring a cipher suite and
         * protocol to be present and negotiated.
         */
        @JvmStatic
        fun handshakeOf(sslSocketSession: SSLSession): Handshake {
            val cipherSuiteString = sslSocketSession.cipherSuite
                ?: throw IllegalStateException("cipherSuite == null")
            // Null cipher suites mean no real cipher was agreed, so they are rejected as an I/O
            // error rather than turned into a Handshake.
            if (cipherSuiteString == "TLS_NULL_WITH_NULL_NULL" || cipherSuiteString == "SSL_NULL_WITH_NULL_NULL") {
                throw IOException("cipherSuite == $cipherSuiteString")
            }
            val cipherSuite = CipherSuite.forJavaName(cipherSuiteString)
            val tlsVersionString = sslSocketSession.getProtocol()
                ?: throw IllegalStateException("tlsVersion == null")

            if ("NONE" == tlsVersionString) throw IOException("tlsVersion == NONE")
            val tlsVersion = parseTlsVersion(tlsVersionString)
            // An unverified peer yields an empty certificate list instead of an exception, so a
            // Handshake can still be built.
            val peerCertificates = try {
                sslSocketSession.getPeerCertificates()?.let { immutableListOf(*it) } ?: emptyList()
            } catch (ignored: SSLPeerUnverifiedException) {
                emptyList()
            }
            val localCertificates = sslSocketSession.getLocalCertificates()
                ?.let { immutableListOf(*it) } ?: emptyList()
            return Handshake.get(tlsVersion, cipherSuite, peerCertificates, localCertificates)
        }

        /**
         * Maps an ALPN-style protocol identifier to OkHttp's Protocol; for example "h2" becomes
         * HTTP_2, and an unknown identifier throws IOException.
         */
        @JvmStatic
        fun parseProtocol(protocol: String): Protocol {
            return when (protocol) {
                "quic" -> Protocol.QUIC
                "h2" -> Protocol.HTTP_2
                "h2_prior_knowledge" -> Protocol.H2_PRIOR_KNOWLEDGE
                "http/1.1" -> Protocol.HTTP_1_1
                "http/1.0" -> Protocol.HTTP_1_0
                "spdy/3.1" -> Protocol.SPDY_3
                else -> throw IOException("Unexpected protocol: $protocol")
            }
        }

        @JvmStatic
        fun parseMediaType(input: String): MediaType {
            // OkHttp's own parser: type and subtype are lowercased with Locale.US, parameter names
            // and values keep their case, and malformed input throws IllegalArgumentException.
            return input.toMediaType()
        }

        /**
         * Joins the restaurant names from restaurantsByKey with ", "; the order follows HashMap
         * iteration, not cart order.
         */
        @JvmStatic
        fun restaurantNames(order: Order): String {
            val sb = StringBuilder()
            for (s in restaurantsByKey(order).values) {
                sb.append(s).append(", ")
            }
            // Removes the final comma; an order with no restaurants returns an empty string.
            if (sb.length > 0) sb.deleteCharAt(sb.length - 2)
            return sb.toString()
        }
        /**
         * Maps restaurant key to restaurant name, using only the first item of each cart. Two
         * carts from the same restaurant collapse into one entry.
         */
        @JvmStatic
        fun restaurantsByKey(order: Order): HashMap<String, String> {
            val result = HashMap<String, String>()
            // With named carts, each cart name looks up its items in getCartItems(); otherwise
            // only the "My cart" list is consulted.
            if (order.getCarts() != null && order.getCarts().isNotEmpty()) {
                val carts = order.getCarts()
                for (cart in carts) {
                    val edibles = order.getCartItems().get(cart)
                    if (edibles != null && edibles.isNotEmpty()) result[edibles[0].getRestaurantKey()] =
                        edibles[0].getRestaurant()
                }
            } else if (order.getCartItems() != null && order.getCartItems()
                    .isNotEmpty()
            ) {
                val edibles = order.getCartItems()
                    .get("My cart")
                if (edibles != null && edibles!!.size > 0) result[edibles!!.get(0)
                    .getRestaurantKey()] = edibles!!.get(0).getRestaurant()
            }
            return result
        }
       /**
        * Posts a payment request built from the order key, user, phone number, email and amount,
        * and enqueues the call so the reply reaches CallbackDispatcher later.
        */
       @JvmStatic
       fun submitPayment(activity: Activity, h: app.cart.Callback, key: String?,
                                 userId: String?, number: String?, email: String?, amount: Long) {
            val client = OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build()
            // Null key and userId are replaced through AppUtils.orEmpty, while number and email
            // may stay null and, with Gson's default settings, are left out of the JSON.
            val request = PlaceOrderRequest(
                AppUtils.orEmpty(key),
                AppUtils.orEmpty(userId),
                number,
                email,
                amount
            )
            val requestJson = Gson().toJson(request)
            val jsonBody = RequestBody.create(parseMediaTypeOrNull("application/json"), requestJson)
            val callback = Request.Builder()
                    .url("https://api.orders.example/prod/payment/pay")
                    .post(jsonBody).build()
            client.newCall(callback).enqueue(CallbackDispatcher(activity, h))
        }
        /**
         * Returns null instead of throwing when the input is not a valid media type.
         */
        @JvmStatic
        fun parseMediaTypeOrNull(input: String): MediaType? {
            return try {
                parseMediaType(input)
            } catch (_: IllegalArgumentException) {
                null
            }
        }

        /**
         * Writes the full order under one new key to four locations: the shared request and
         * active-order collections and the user's history and active orders.
         */
        @JvmStatic
        fun markOrderPlaced(h: app.cart.Callback, order: Order?, userId: String) {
            val now = DateTimes.nowDateTime()
            val mills = DateTimes.toMillis(now)
            // The key is the current time in milliseconds as text, so two orders placed in the
            // same millisecond get the same key.
            val key = mills.toString()
            FirestoreDataHandler.setSubdocument(order, "orders", "Benin", "requests", key)
            FirestoreDataHandler.setSubdocument(order, "users", userId, "orders", key)
            FirestoreDataHandler.setSubdocument(order, "orders", "Benin", "activeOrders", key)
            FirestoreDataHandler.setSubdocument(order, "users", userId, "activeOrders", key)
            // The callback is invoked right after the writes are issued, without checking any
            // result from them.
            h.onSuccess2()
        }
        /**
         * Stores a payment reference in preferences and the order in tempOrders under the same
         * time-based key. The Accepted branch of updateOrderStatus deletes that copy by order key.
         */
        @JvmStatic
        fun saveOrderReference(context: Context, order: Order) {
            val now = DateTimes.nowDateTime()
            val mills = DateTimes.toMillis(now)
            val key = mills.toString()
            // The stored reference is the key with a fixed "8888" prefix; for example key "1234"
            // is saved as "88881234".
            PreferenceStore.putString(context, "App", "reference", "8888" + key)
            FirestoreDataHandler.setSubdocument(order, "orders", "Benin", "tempOrders", key)
        }

        /**
         * Sets status "Delivered", the delivered flag and deliveredAt in five locations; unlike
         * updateOrderStatus with "Delivered", it does not write to assignedOrders.
         */
        @JvmStatic
        fun markDelivered(order: Order, userId: String) {
            val data = HashMap<String, Any?>()
            data["status"] = "Delivered"
            data["delivered"] = true
            data["deliveredAt"] = DateTimes.nowDateTime()
            FirestoreDataHandler.mergeSubdocument(data, "users", userId, "orders", order.getKey())
            FirestoreDataHandler.mergeSubdocument(
                data,
                "users",
                userId,
                "activeOrders",
                order.getKey()
            )
            FirestoreDataHandler.mergeSubdocument(
                data,
                "orders",
                "Benin",
                "requests",
                order.getKey()
            )
            FirestoreDataHandler.mergeSubdocument(
                data,
                "orders",
                "Benin",
                "activeOrders",
                order.getKey()
            )
            FirestoreDataHandler.mergeDocument(
                data,
                "wagonActiveOrders",
                order.getKey()
            )
        }
    }
}
