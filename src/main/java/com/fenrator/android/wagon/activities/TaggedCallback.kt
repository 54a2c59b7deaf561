/*
 * Routes the results of many unrelated asynchronous operations to screens and coroutines, deciding
 * what to do from the integer kind passed at construction together with a target object. One
 * instance implements several callback interfaces, so it can be handed to Retrofit, to a suspended
 * coroutine or to app request helpers, and each interface method switches on kind and casts target
 * to the type that kind expects. The same number means different things in different methods: kind
 * 0 resumes a coroutine in onResponse but drives the bank transfer screen in onSuccess2 and
 * onFailure. Wallet payments chain instances: a wallet result of kind 18, 20, 22 or 24 starts a
 * server call with a new instance whose target is the current one, and that child (kind 17, 19, 21
 * or 23) reaches the payment holder through its parent's target. A target of the wrong type for
 * its kind fails with ClassCastException at the cast.
 */
package com.fenrator.android.wagon.activities

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast
import app.cart.Callback
import com.fenrator.android.rest.fcm.Response
import com.fenrator.android.wagon.admin.AbandonedOrders
import com.fenrator.android.wagon.admin.AnalyticsTracker
import com.fenrator.android.wagon.ads.activity.NewAd
import com.fenrator.android.wagon.anywork.activity.NewAnyworkRequest
import com.fenrator.android.wagon.api.APIPostResult
import com.fenrator.android.wagon.business.activity.DismissDialogListener
import com.fenrator.android.wagon.business.activity.ExtraDeleteCallback
import com.fenrator.android.wagon.business.activity.RestaurantItemPostCallback
import com.fenrator.android.wagon.business.activity.NewBusiness
import com.fenrator.android.wagon.business.activity.VendorItemCallback
import com.fenrator.android.wagon.business.activity.RestaurantExtras
import com.fenrator.android.wagon.business.activity.RestaurantItem
import com.fenrator.android.wagon.business.activity.RestaurantVendorOrderDetail
import com.fenrator.android.wagon.business.activity.VendorProductItems
import com.fenrator.android.wagon.business.activity.VendorProductOrderDetails
import com.fenrator.android.wagon.business.model.Vendor
import com.fenrator.android.wagon.dispatch.activity.NewDispatchRequest
import com.fenrator.android.wagon.dispatch.activity.ProductOrderDetailActivityForRider
import com.fenrator.android.wagon.dispatch.activity.ProductRefundAction
import com.fenrator.android.wagon.dispatch.activity.ProductVendorPayment
import com.fenrator.android.wagon.dispatch.activity.RestaurantOrderDetailActivityForRider
import com.fenrator.android.wagon.dispatch.activity.RestaurantRefundAction
import com.fenrator.android.wagon.dispatch.activity.RestaurantVendorPayment
import com.fenrator.android.wagon.dispatch.activity.VendorOrderPaymentSuccessPage
import com.fenrator.android.wagon.dispatch.model.DispatchRequest
import com.fenrator.android.wagon.fragments.WalletHomeFragment
import com.fenrator.android.wagon.grocery.activity.NewGroceryItemDialogListener
import com.fenrator.android.wagon.grocery.activity.NewGroceryItem
import com.fenrator.android.wagon.grocery.activity.VendorCheckout
import com.fenrator.android.wagon.kitchens.activity.KitchenCheckout
import com.fenrator.android.wagon.kitchens.activity.FormDialogClickListener
import com.fenrator.android.wagon.kitchens.activity.NewKitchenItem
import com.fenrator.android.wagon.models.AppInfo
import com.fenrator.android.wagon.models.DeliveryETAResponse
import com.fenrator.android.wagon.models.ETA
import com.fenrator.android.wagon.models.Order
import com.fenrator.android.wagon.models.Wallet
import app.ui.AppUtils
import app.ui.ResultCallback3
import app.ui.SuccessListener
import app.wagon.orders.OrderApi
import androidx.appcompat.app.AlertDialog
import app.format.NigerianFormats
import app.format.DateTimes
import kotlinx.coroutines.CancellableContinuation
import app.dialogs.DialogActionListener
import com.fenrator.android.wagon.fragments.DialogDismissListener
import messaging.SendListener
import locator.ServiceLocator
import prefs.PreferenceStore
import retrofit2.Call
import retrofit2.Callback as RetrofitCallback
import retrofit2.HttpException
import retrofit2.Invocation
import retrofit2.Response as RetrofitResponse
import app.camera.PickupCheckoutHandler
import java.io.Serializable
import java.util.ArrayList
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Shared callback whose behaviour is selected by [kind]; [target] is the object the result is delivered to.
 */
class TaggedCallback(@JvmField val target: Any?, @JvmField val kind: Int) : Callback, SuccessListener, ResultCallback3, RetrofitCallback<Any?> {

    /**
     * Kinds 0, 1 and 2 expect target to be a suspended CancellableContinuation and differ only in
     * how strictly they treat the reply. Every other kind treats target as a SendListener waiting
     * on a push-message send. Each continuation path ends in either resume or resumeWithException.
     */
    override fun onResponse(call: Call<Any?>, response: RetrofitResponse<Any?>) {
        when (kind) {
            // Strict mode: a 2xx reply must carry a body. A missing body becomes a
            // KotlinNullPointerException naming the service method, so the waiting coroutine fails
            // instead of receiving null.
            0 -> {
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body == null) {
                        // Retrofit tags each request built from a service interface with an
                        // Invocation that records the called method. If the tag is absent, the
                        // exception is thrown out of onResponse itself and never reaches the
                        // continuation.
                        val invocation = call.request().tag(Invocation::class.java)
                            ?: throw KotlinNullPointerException()
                        val method = invocation.method()
                        val declaringClass = method.declaringClass
                        // declaringClass.name is fully qualified. For example, a method getOrders
                        // on interface com.example.OrderService gives "Response from
                        // com.example.OrderService.getOrders was null but response body type was
                        // declared as non-null".
                        val message = "Response from " + declaringClass.name + "." + method.name +
                            " was null but response body type was declared as non-null"
                        val e = KotlinNullPointerException(message)
                        val continuation = target as CancellableContinuation<Any?>
                        continuation.resumeWithException(e)
                    } else {
                        val continuation = target as CancellableContinuation<Any?>
                        continuation.resume(body)
                    }
                } else {
                    // A non-2xx status becomes an HttpException that wraps the whole response, so
                    // the caller can still read the code and error body from it.
                    val continuation = target as CancellableContinuation<Any?>
                    val e = HttpException(response)
                    continuation.resumeWithException(e)
                }
            }
            // Lenient mode: a successful reply resumes with the body even when it is null, so the
            // caller must accept a nullable result.
            1 -> {
                if (response.isSuccessful) {
                    val continuation = target as CancellableContinuation<Any?>
                    val body = response.body()
                    continuation.resume(body)
                } else {
                    val continuation = target as CancellableContinuation<Any?>
                    val e = HttpException(response)
                    continuation.resumeWithException(e)
                }
            }
            // Raw mode: the coroutine gets the full Response whatever the status, and checking
            // isSuccessful is up to the caller. Only transport failures in onFailure become
            // exceptions.
            2 -> {
                val continuation = target as CancellableContinuation<Any?>
                continuation.resume(response)
            }
            else -> {
                // Only HTTP 200 is examined. Any other status, including other 2xx codes, calls
                // neither onSent nor onSendFailed.
                if (response.raw().code == 200) {
                    // The body is read as the push response type. success must equal exactly 1 for
                    // onSent, so 0 or any other value counts as a failed send, and a null body
                    // fails this cast with an exception.
                    if ((response.body() as Response).success != 1) {
                        (target as SendListener).onSendFailed()
                    } else {
                        (target as SendListener).onSent()
                    }
                }
            }
        }
    }

    /**
     * Kind selects the screen to confirm: 0 is the bank transfer proof upload, 1 and 2 are
     * checkout, 3 is the dispatch request, and any other kind is the abandoned-orders screen.
     * Kinds 1 and 2 pick the text from isPickup: delivery orders get the delivered wording, pickup
     * orders the ready wording held in readyMessage.
     */
    override fun onSuccess2() {
        val readyMessage = "Thank you for ordering with us. Your order will be ready in due time"
        when (kind) {
            0 -> {
                val activity: BaseActivity = target as BankTransfer
                // Loading is cleared before the dialog opens, so the spinner is gone by the time
                // the user reads the confirmation.
                activity.setLoading(false)
                val dialog = AlertDialog.Builder(activity)
                dialog.setMessage("Proof of payment sent successfully")
                dialog.setTitle("Sent")
                dialog.setPositiveButton("OK", DialogActionListener(this, 3))
                dialog.show()
            }
            1 -> {
                // Here target is a CheckoutActivityLoadCallback, and the checkout screen is
                // reached through its activity property.
                val activity = (target as CheckoutActivityLoadCallback).activity
                activity.showSuccess(
                    if (!activity.isPickup) "Thank you for ordering with us. Your order will be delivered in due time" else readyMessage
                )
            }
            2 -> {
                // Here target is a CheckoutPickupCallback, and its pickup property serves as both
                // the order source for saveLastOrder and the screen for the dialog.
                val callback = target as CheckoutPickupCallback
                // saveLastOrder runs before the confirmation is shown.
                CheckoutWithPickup.saveLastOrder(callback.pickup)
                val activity = callback.pickup
                CheckoutWithPickup.showSuccessDialog(
                    activity,
                    if (!activity.isPickup) "Thank you for ordering with us. Your order will be delivered in due time" else readyMessage
                )
            }
            3 -> {
                val form = target as DispatchForm
                val dialog = AlertDialog.Builder(form)
                dialog.setMessage("You have successfully requested a dispatch rider. We will get back to you shortly")
                dialog.setTitle("Successful")
                dialog.setPositiveButton("OK", DialogActionListener(this, 8))
                dialog.show()
                // The notification is sent right after the dialog opens, without waiting for OK.
                // It passes the string stored under superAdmin in the app preference store, read
                // with the form as context, together with the title and body text.
                AppUtils.sendPushNotification(
                    null, PreferenceStore.getString(form, "app", "superAdmin"), "Dispatch request",
                    "You have a new dispatch request", "0"
                )
            }
            else -> {
                // Any kind other than 0 to 3 lands here, so target must be an AbandonedOrders
                // screen. This branch only clears loading and toasts.
                val activity: BaseActivity = target as AbandonedOrders
                activity.setLoading(false)
                Toast.makeText(activity, "Done", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Every handled kind except 15 first checks that its screen is still live (active, isActive,
     * inactive or balanceVisible) and only then touches the UI, so an error that arrives after the
     * user has left is dropped. Kinds without a branch ignore the error. The message argument is
     * not shown: each branch uses fixed text.
     */
    override fun onError(message: String?) {
        when (kind) {
            9 -> {
                val request = target as NewAnyworkRequest
                if (request.active) {
                    request.setLoading(false)
                    Toast.makeText(request, "An unknown error has occurred", Toast.LENGTH_SHORT).show()
                }
            }
            13 -> {
                val detail = target as RestaurantVendorOrderDetail
                if (detail.isActive) {
                    detail.setLoading(false)
                    Toast.makeText(detail, "An error has occurred", Toast.LENGTH_SHORT).show()
                }
            }
            15 -> {
                // This branch has no liveness check, so loading is cleared and the toast shown
                // even if the screen is no longer active.
                val activity: BaseActivity = target as VendorProductOrderDetails
                activity.setLoading(false)
                Toast.makeText(activity, "Failed to cancel order", Toast.LENGTH_SHORT).show()
            }
            16 -> {
                val request = target as NewDispatchRequest
                if (request.active) {
                    request.setLoading(false)
                    Toast.makeText(request, "An unknown error has occurred", Toast.LENGTH_SHORT).show()
                }
            }
            17 -> {
                // Kinds 17, 19, 21 and 23 are child callbacks created in onWalletLoaded. Their
                // target is the parent TaggedCallback, whose own target holds the refund or
                // payment state and its activity.
                val parent = target as TaggedCallback
                val activity = (parent.target as ProductRefundAction).activity
                // The product screens expose a negated flag, so live means inactive is false,
                // while the restaurant branches below test active directly.
                if (!activity.inactive) {
                    activity.setLoading(false)
                    Toast.makeText((parent.target as ProductRefundAction).activity, "An error has occurred", Toast.LENGTH_SHORT).show()
                }
            }
            19 -> {
                val parent = target as TaggedCallback
                val rider = (parent.target as ProductVendorPayment).activity
                if (!rider.inactive) {
                    rider.setLoading(false)
                    Toast.makeText(
                        (parent.target as ProductVendorPayment).activity,
                        "An error has occurred", Toast.LENGTH_SHORT
                    ).show()
                }
            }
            21 -> {
                val parent = target as TaggedCallback
                val rider = (parent.target as RestaurantVendorPayment).activity
                if (rider.active) {
                    rider.setLoading(false)
                    Toast.makeText(
                        (parent.target as RestaurantVendorPayment).activity,
                        "An error has occurred", Toast.LENGTH_SHORT
                    ).show()
                }
            }
            23 -> {
                val parent = target as TaggedCallback
                val activity = (parent.target as RestaurantRefundAction).activity
                if (activity.active) {
                    activity.setLoading(false)
                    Toast.makeText((parent.target as RestaurantRefundAction).activity, "An error has occurred", Toast.LENGTH_SHORT).show()
                }
            }
            25 -> {
                val fragment = target as WalletHomeFragment
                if (fragment.balanceVisible) {
                    // balanceVisible acts as the fragment's liveness test. The progress view is
                    // hidden before the alert opens.
                    fragment.setProgressVisible(false)
                    WalletHomeFragment.showAlert(fragment, "Failed", "An unknown error has occurred")
                }
            }
            else -> {}
        }
    }

    /**
     * A transport-level failure (no HTTP reply at all) in the three coroutine modes passes the
     * original Throwable straight to the continuation. Every other kind logs the message under tag
     * FCM and reports a failed send to the SendListener.
     */
    override fun onFailure(call: Call<Any?>, t: Throwable) {
        when (kind) {
            0 -> {
                val continuation = target as CancellableContinuation<Any?>
                continuation.resumeWithException(t)
            }
            1 -> {
                val continuation = target as CancellableContinuation<Any?>
                continuation.resumeWithException(t)
            }
            2 -> {
                val continuation = target as CancellableContinuation<Any?>
                continuation.resumeWithException(t)
            }
            else -> {
                Log.e("FCM", t.message.toString())
                val listener = target as SendListener
                t.message
                listener.onSendFailed()
            }
        }
    }

    /**
     * Does not look at kind: target must be the PaystackPayActivity. It hides progress, shows the
     * error's localized message in a long toast and records the same text as an analytics click
     * event prefixed "Payment: Error ".
     */
    fun showPaymentError(e: Throwable) {
        val activity = target as PaystackPayActivity
        activity.showProgress(false)
        Toast.makeText(activity, e.localizedMessage, Toast.LENGTH_LONG).show()
        AnalyticsTracker.addButtonClicked("Payment: Error " + e.localizedMessage)
    }

    /**
     * No-argument failure counterpart of onSuccess2, using the same kind numbering. Kind 0 and any
     * kind above 3 show an error dialog on their screen. Kinds 1, 2 and 3 do nothing, so the
     * checkout and dispatch screens get no feedback from this path.
     */
    override fun onFailure() {
        when (kind) {
            0 -> {
                val activity: BaseActivity = target as BankTransfer
                activity.setLoading(false)
                val dialog = AlertDialog.Builder(activity)
                dialog.setMessage("An error occurred, please try again.")
                dialog.setTitle("Error!!!")
                dialog.setPositiveButton("OK", DismissClickListener2(5))
                dialog.show()
            }
            1, 2, 3 -> {}
            else -> {
                val activity: BaseActivity = target as AbandonedOrders
                activity.setLoading(false)
                val dialog = AlertDialog.Builder(activity)
                dialog.setMessage("An error occurred, please try again.")
                dialog.setTitle("Error!!!")
                dialog.setPositiveButton("OK", DialogDismissListener(7))
                dialog.show()
            }
        }
    }

    /**
     * Failure side of an API post, matching onPostSucceeded kind for kind. The result argument is
     * not read, and every branch shows fixed text. Kinds 8, 10, 26 and the remaining kinds check a
     * resumed flag, 11, 12 and 14 check destroyed, and 6 checks active, before touching the
     * screen.
     */
    fun onPostFailed(result: APIPostResult?) {
        when (kind) {
            6 -> {
                // target is a HandlerAssignCallback, and the screen it updates is its restaurants
                // property.
                val action = target as HandlerAssignCallback
                val activity = action.restaurants
                if (activity.active) {
                    activity.setLoading(false)
                    Toast.makeText(action.restaurants, "Failed", Toast.LENGTH_SHORT).show()
                }
            }
            8 -> {
                val ad = target as NewAd
                if (ad.isResumed) {
                    ad.setLoading(false)
                    val dialog = AlertDialog.Builder(ad)
                    dialog.setMessage("An error has occurred, please check your internet connection and try again")
                    dialog.setPositiveButton("OK", DialogDismissListener(22))
                    dialog.show()
                }
            }
            10 -> {
                val business = target as NewBusiness
                if (business.resumed) {
                    business.setLoading(false)
                    val dialog = AlertDialog.Builder(business)
                    dialog.setMessage("An error has occurred, please check your internet connection and try again")
                    dialog.setPositiveButton("OK", DismissDialogListener(8))
                    dialog.show()
                }
            }
            11 -> {
                val action = target as ExtraDeleteCallback
                val activity: RestaurantExtras = action.extras
                if (!activity.destroyed) {
                    activity.setLoading(false)
                    Toast.makeText(action.extras, "An error has occurred, please try again.", Toast.LENGTH_SHORT).show()
                }
            }
            12 -> {
                val action = target as RestaurantItemPostCallback
                val activity: RestaurantItem = action.item
                if (!activity.destroyed) {
                    activity.setLoading(false)
                    Toast.makeText(action.item, "An error has occurred, please try again.", Toast.LENGTH_SHORT).show()
                }
            }
            14 -> {
                val action = target as VendorItemCallback
                val activity: VendorProductItems = action.activity
                if (!activity.destroyed) {
                    activity.setLoading(false)
                    Toast.makeText(action.activity, "An error has occurred, please try again.", Toast.LENGTH_SHORT).show()
                }
            }
            26 -> {
                val item = target as NewGroceryItem
                if (item.isResumed) {
                    item.setLoading(false)
                    val dialog = AlertDialog.Builder(item)
                    dialog.setMessage("An error has occurred, please check your internet connection and try again")
                    dialog.setPositiveButton("OK", DialogDismissListener(16))
                    dialog.show()
                }
            }
            else -> {
                val item = target as NewKitchenItem
                if (item.resumed) {
                    item.setLoading(false)
                    val dialog = AlertDialog.Builder(item)
                    dialog.setMessage("An error has occurred, please check your internet connection and try again")
                    dialog.setPositiveButton("OK", app.ui.DialogClickListener(8))
                    dialog.show()
                }
            }
        }
    }

    /**
     * Success side of an API post. Kinds 8, 26 and the remaining kinds store "Yes" under itemAdded
     * in the shared ServiceLocator and open a three-button dialog. Its listeners receive this
     * callback plus 0 for OK, 1 for the new-entry button and 2 for CANCEL, so one listener class
     * tells the buttons apart.
     */
    fun onPostSucceeded(result: APIPostResult?) {
        when (kind) {
            6 -> {
                val action = target as HandlerAssignCallback
                val activity = action.restaurants
                if (activity.active) {
                    activity.setLoading(false)
                    Toast.makeText(action.restaurants, "Done", Toast.LENGTH_SHORT).show()
                }
            }
            8 -> {
                val ad = target as NewAd
                if (ad.isResumed) {
                    ad.setLoading(false)
                    // The flag is written before the dialog opens, so it stays set whichever
                    // button the user then picks.
                    ServiceLocator.instance.put("Yes", "itemAdded")
                    val dialog = AlertDialog.Builder(ad)
                    dialog.setTitle("Successful")
                    dialog.setMessage("Your Ad has been successfully published and is now live")
                    dialog.setPositiveButton("OK", com.fenrator.android.wagon.ads.activity.ConfirmDialogListener(this, 0))
                    dialog.setNegativeButton("NEW AD", com.fenrator.android.wagon.ads.activity.ConfirmDialogListener(this, 1))
                    dialog.setNeutralButton("CANCEL", com.fenrator.android.wagon.ads.activity.ConfirmDialogListener(this, 2))
                    // Back press and outside taps cannot close the dialog, so the user has to
                    // choose one of the three buttons.
                    dialog.setCancelable(false)
                    dialog.show()
                }
            }
            10 -> {
                val business = target as NewBusiness
                if (business.resumed) {
                    business.setLoading(false)
                    val dialog = AlertDialog.Builder(business)
                    dialog.setTitle("Successful")
                    dialog.setMessage("Your store details have been saved successfully")
                    dialog.setPositiveButton("OK", DialogActionListener(this, 25))
                    dialog.show()
                }
            }
            11 -> {
                val action = target as ExtraDeleteCallback
                val activity: RestaurantExtras = action.extras
                if (!activity.destroyed) {
                    activity.setLoading(false)
                    Toast.makeText(action.extras, "Deleted", Toast.LENGTH_SHORT).show()
                }
            }
            12 -> {
                // The same liveness rule as onPostFailed applies: a destroyed RestaurantItem
                // screen gets neither the toast nor the follow-up alert.
                val action = target as RestaurantItemPostCallback
                val activity: RestaurantItem = action.item
                if (!activity.destroyed) {
                    activity.setLoading(false)
                    val page: BaseActivity = action.item
                    Toast.makeText(page, "Saved", Toast.LENGTH_SHORT).show()
                    page.showAlertDialog(
                        "Attention",
                        "Newly added extra might not appear at the right position immediately until you refresh this page"
                    )
                }
            }
            14 -> {
                val action = target as VendorItemCallback
                val activity: VendorProductItems = action.activity
                if (!activity.destroyed) {
                    activity.setLoading(false)
                    Toast.makeText(action.activity, "Saved", Toast.LENGTH_SHORT).show()
                }
            }
            26 -> {
                val item = target as NewGroceryItem
                if (item.isResumed) {
                    item.setLoading(false)
                    ServiceLocator.instance.put("Yes", "itemAdded")
                    val dialog = AlertDialog.Builder(item)
                    dialog.setTitle("Successful")
                    dialog.setMessage("Your item has been saved successfully")
                    // Same three-code scheme as the ad and kitchen branches, with the listener
                    // class that belongs to the grocery screen.
                    dialog.setPositiveButton("OK", NewGroceryItemDialogListener(this, 0))
                    dialog.setNegativeButton("NEW ITEM", NewGroceryItemDialogListener(this, 1))
                    dialog.setNeutralButton("CANCEL", NewGroceryItemDialogListener(this, 2))
                    dialog.setCancelable(false)
                    dialog.show()
                }
            }
            else -> {
                val item = target as NewKitchenItem
                if (item.resumed) {
                    item.setLoading(false)
                    ServiceLocator.instance.put("Yes", "itemAdded")
                    val dialog = AlertDialog.Builder(item)
                    dialog.setTitle("Successful")
                    dialog.setMessage("Your item has been saved successfully")
                    dialog.setPositiveButton("OK", FormDialogClickListener(this, 0))
                    dialog.setNegativeButton("NEW ITEM", FormDialogClickListener(this, 1))
                    dialog.setNeutralButton("CANCEL", FormDialogClickListener(this, 2))
                    dialog.setCancelable(false)
                    dialog.show()
                }
            }
        }
    }

    /**
     * The wallet must cover the part of the amount not yet spent. For example, an amount of "5000"
     * with getWalletBalance() 3000 gives due 2000, so a balance of 2500 proceeds and 1500 shows the
     * funding toast. Integer.parseInt throws NumberFormatException on a blank or non-numeric
     * amount.
     */
    fun onWalletLoaded(wallet: Wallet) {
        // Kind decides which holder target is: 18 is the product refund, 20 the product vendor
        // payment, 22 the restaurant vendor payment, and any other kind (reached as 24 from
        // onSuccess) the restaurant refund. When the fetched balance is enough, each branch starts
        // the server call with a child callback whose kind is one less than its own. The child's
        // onCompleted and onError then find this holder through the parent.
        when (kind) {
            18 -> {
                val action = target as ProductRefundAction
                val activity = action.activity
                if (!activity.inactive) {
                    activity.setLoading(false)
                    val amount = action.amount
                    val parsedAmount = Integer.parseInt(amount)
                    val rider = action.activity
                    val due = parsedAmount - rider.getWalletBalance()
                    // Equality is enough, so a balance of 2000 against a due of 2000 proceeds. If
                    // getWalletBalance() already exceeds the amount, due is negative: amount 5000
                    // with 6000 gives -1000, and any non-negative balance passes.
                    if (wallet.balance >= due) {
                        // The full amount and the current getWalletBalance() are sent, not the computed
                        // due. The new callback wraps this one, so kind 17 can reach the refund
                        // action through its parent's target.
                        apirequests.ServerApi.checkDispatchOrderStatus(
                            rider, rider.orderInfo.customerId, null, "refundCustomer", Integer.parseInt(amount),
                            rider.getWalletBalance(), ProductOrderDetailActivityForRider.currentOrder.key, rider.orderInfo,
                            null, null, TaggedCallback(this, 17)
                        )
                    } else {
                        Toast.makeText(rider, "Please fund your wallet before you proceed", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            20 -> {
                val holder = target as ProductVendorPayment
                val rider = holder.activity
                if (!rider.inactive) {
                    rider.setLoading(false)
                    val parsedAmount = Integer.parseInt(holder.amount)
                    // Subtraction happens only when getWalletBalance() is positive. This gives the same
                    // due as the refund branches unless getWalletBalance() is negative, in which case
                    // the whole amount is due.
                    val due = if (holder.activity.getWalletBalance() > 0)
                        Integer.parseInt(holder.amount) - holder.activity.getWalletBalance()
                    else parsedAmount
                    if (wallet.balance >= due) {
                        val payer = holder.activity
                        // The call gets the vendor wallet id, "payVendor", the full parsed amount,
                        // the current getWalletBalance(), and the vendor's businessId and userId.
                        // It reads the static currentOrder of ProductOrderDetailActivityForRider,
                        // so that screen's current order has to be set by the time the wallet
                        // arrives.
                        apirequests.ServerApi.checkDispatchOrderStatus(
                            payer, payer.orderInfo.customerId, holder.vendorWalletId, "payVendor",
                            Integer.parseInt(holder.amount), holder.activity.getWalletBalance(),
                            ProductOrderDetailActivityForRider.currentOrder.key,
                            holder.activity.orderInfo, holder.vendor.businessId,
                            holder.vendor.userId, TaggedCallback(this, 19)
                        )
                    } else {
                        Toast.makeText(
                            holder.activity,
                            "Please fund your wallet before you proceed", Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            22 -> {
                val holder = target as RestaurantVendorPayment
                val rider = holder.activity
                if (rider.active) {
                    rider.setLoading(false)
                    val parsedAmount = Integer.parseInt(holder.amount)
                    // Worked case for the positive-balance guard: amount 5000 with
                    // getWalletBalance() -500 gives a due of 5000, not 5500.
                    val due = if (holder.activity.getWalletBalance() > 0)
                        Integer.parseInt(holder.amount) - holder.activity.getWalletBalance()
                    else parsedAmount
                    if (wallet.balance >= due) {
                        // Loading goes back on for the payment call. The other three wallet
                        // branches leave it off while their request runs.
                        holder.activity.setLoading(true)
                        val payer = holder.activity
                        // Same call shape as kind 20, but the business id and owner id come
                        // directly from the holder, and the order key comes from
                        // RestaurantOrderDetailActivityForRider.currentOrder.
                        apirequests.ServerApi.checkDispatchOrderStatus(
                            payer, payer.orderInfo.customerId, holder.vendorWalletId, "payVendor",
                            Integer.parseInt(holder.amount), holder.activity.getWalletBalance(),
                            RestaurantOrderDetailActivityForRider.currentOrder.key,
                            holder.activity.orderInfo, holder.businessId,
                            holder.businessOwnerId, TaggedCallback(this, 21)
                        )
                    } else {
                        Toast.makeText(
                            holder.activity,
                            "Please fund your wallet before you proceed", Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            else -> {
                // Same logic as kind 18, using the restaurant screen's active flag and its current
                // order key.
                val action = target as RestaurantRefundAction
                val activity = action.activity
                if (activity.active) {
                    activity.setLoading(false)
                    val amount = action.amount
                    val parsedAmount = Integer.parseInt(amount)
                    val rider = action.activity
                    val due = parsedAmount - rider.getWalletBalance()
                    if (wallet.balance >= due) {
                        apirequests.ServerApi.checkDispatchOrderStatus(
                            rider, rider.orderInfo.customerId, null, "refundCustomer", Integer.parseInt(amount),
                            rider.getWalletBalance(), RestaurantOrderDetailActivityForRider.currentOrder.key, rider.orderInfo,
                            null, null, TaggedCallback(this, 23)
                        )
                    } else {
                        Toast.makeText(rider, "Please fund your wallet before you proceed", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Completion of a boolean server call. For the child kinds 17, 19, 21 and 23, success adds the
     * paid amount to the request's amountSpent and redraws totalSpentText from getWalletBalance(),
     * while failure toasts Failed. Kinds 13, 15 and 27 act on the order or the checkout instead.
     */
    fun onCompleted(success: Boolean) {
        when (kind) {
            13 -> {
                val detail = target as RestaurantVendorOrderDetail
                if (detail.isActive) {
                    detail.setLoading(false)
                }
                // Cancellation runs only when the call succeeded and the order is not already
                // marked under either cancelled flag. It sits outside the liveness check, so it
                // runs even after the screen has stopped being active.
                if (success && !RestaurantVendorOrderDetail.currentOrder.isCancelled && !RestaurantVendorOrderDetail.currentOrder.isCanceled) {
                    val order: Order = RestaurantVendorOrderDetail.currentOrder
                    // The static current order is passed together with its owner's userId.
                    OrderApi.cancelOrder(order, order.userId)
                }
            }
            15 -> {
                val details = target as VendorProductOrderDetails
                // Loading is cleared without any liveness check, and a failed completion leaves
                // the screen with no further message.
                details.setLoading(false)
                if (success) {
                    val order = details.order
                    // After a successful call, app info is fetched, and kind 24 of
                    // PickupCheckoutHandler continues with this order. Loading is switched back on
                    // because it was cleared just above.
                    val callback = PickupCheckoutHandler(24, details, order)
                    details.setLoading(true)
                    MultiModeCallback(9, details, callback).fetchDocument(AppInfo::class.java, "app", "info")
                }
            }
            17 -> {
                val parent = target as TaggedCallback
                val activity = (parent.target as ProductRefundAction).activity
                // Only the loading flag depends on the liveness check. The amountSpent update,
                // label redraw and failure toast below run even on an inactive screen; kind 23
                // behaves the same way.
                if (!activity.inactive) {
                    activity.setLoading(false)
                }
                val action = parent.target as ProductRefundAction
                if (success) {
                    val request: DispatchRequest = action.activity.orderInfo
                    val amountSpent = request.amountSpent
                    // On success the whole refunded amount is added to what was already spent. For
                    // example, 2000 on top of 1500 stores 3500, and the label is then redrawn from
                    // getWalletBalance().
                    request.amountSpent = Integer.parseInt(action.amount) + amountSpent
                    val rider = action.activity
                    rider.totalSpentText.setText(NigerianFormats.formatAmount(rider.getWalletBalance()))
                } else {
                    Toast.makeText(action.activity, "Failed", Toast.LENGTH_SHORT).show()
                }
            }
            19 -> {
                val parent = target as TaggedCallback
                val rider = (parent.target as ProductVendorPayment).activity
                // Unlike 17 and 23, everything here sits inside the liveness check, including the
                // bookkeeping and the success page. A completion after the screen stopped changes
                // nothing locally.
                if (!rider.inactive) {
                    rider.setLoading(false)
                    val holder = parent.target as ProductVendorPayment
                    if (success) {
                        val payer = holder.activity
                        val request: DispatchRequest = payer.orderInfo
                        val amountSpent = payer.orderInfo.amountSpent
                        request.amountSpent = Integer.parseInt(holder.amount) + amountSpent
                        val page = holder.activity
                        page.totalSpentText.setText(NigerianFormats.formatAmount(page.getWalletBalance()))
                        // The success page gets the amount as the holder's original string rather
                        // than the parsed number, the vendor name as receiver, the sender from
                        // AppUtils.getUserNameOrDefault, and the current date-time formatted with
                        // false as the second argument.
                        holder.activity.startActivity(
                            Intent(holder.activity, VendorOrderPaymentSuccessPage::class.java)
                                .putExtra("amount", holder.amount)
                                .putExtra("receiver", holder.vendor.name)
                                // The order id serves as the transaction id.
                                .putExtra(
                                    "transactionId",
                                    (
                                        holder.activity.orderInfo.orderData.orderId
                                    )
                                )
                                .putExtra("sender", AppUtils.getUserNameOrDefault(holder.activity))
                                .putExtra("date", DateTimes.formatDateTime(DateTimes.nowDateTime(), false))
                        )
                    } else {
                        Toast.makeText(holder.activity, "Failed", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            21 -> {
                val parent = target as TaggedCallback
                val rider = (parent.target as RestaurantVendorPayment).activity
                if (rider.active) {
                    rider.setLoading(false)
                    // Matches kind 19 except that the receiver comes from vendorName, and the
                    // screen belongs to the restaurant flow.
                    val holder = parent.target as RestaurantVendorPayment
                    if (success) {
                        val payer = holder.activity
                        val request: DispatchRequest = payer.orderInfo
                        val amountSpent = payer.orderInfo.amountSpent
                        request.amountSpent = Integer.parseInt(holder.amount) + amountSpent
                        val page = holder.activity
                        page.totalSpentText.setText(NigerianFormats.formatAmount(page.getWalletBalance()))
                        holder.activity.startActivity(
                            Intent(holder.activity, VendorOrderPaymentSuccessPage::class.java)
                                .putExtra("amount", holder.amount)
                                .putExtra("receiver", holder.vendorName)
                                // The order id serves as the transaction id.
                                .putExtra(
                                    "transactionId",
                                    (
                                        holder.activity.orderInfo.orderData.orderId
                                    )
                                )
                                .putExtra("sender", AppUtils.getUserNameOrDefault(holder.activity))
                                .putExtra("date", DateTimes.formatDateTime(DateTimes.nowDateTime(), false))
                        )
                    } else {
                        Toast.makeText(holder.activity, "Failed", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            23 -> {
                val parent = target as TaggedCallback
                val activity = (parent.target as RestaurantRefundAction).activity
                if (activity.active) {
                    activity.setLoading(false)
                }
                val action = parent.target as RestaurantRefundAction
                if (success) {
                    val request: DispatchRequest = action.activity.orderInfo
                    val amountSpent = request.amountSpent
                    request.amountSpent = Integer.parseInt(action.amount) + amountSpent
                    val rider = action.activity
                    rider.totalSpentText.setText(NigerianFormats.formatAmount(rider.getWalletBalance()))
                } else {
                    Toast.makeText(action.activity, "Failed", Toast.LENGTH_SHORT).show()
                }
            }
            27 -> {
                if (success) {
                    val checkout = target as VendorCheckout
                    // The index is raised before calculateDeliveryFee() runs, so it works on the
                    // next vendor. A failed completion changes nothing.
                    checkout.vendorIndex++
                    checkout.calculateDeliveryFee()
                }
            }
            else -> {
                if (success) {
                    target as KitchenCheckout
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * Kinds 9 and 16 confirm a newly created request. Any other kind, reached as 25, treats target
     * as the wallet fragment and confirms a withdrawal. The message argument is not shown.
     */
    fun onRequestSent(message: String?) {
        when (kind) {
            9 -> {
                val request = target as NewAnyworkRequest
                if (request.active) {
                    request.setLoading(false)
                    AppUtils.showAlertDialog(request, "Successful", "Anywork request created successfully.")
                }
            }
            16 -> {
                val request = target as NewDispatchRequest
                if (request.active) {
                    request.setLoading(false)
                    AppUtils.showAlertDialog(request, "Successful", "Your request is now pending.")
                }
            }
            else -> {
                val fragment = target as WalletHomeFragment
                if (fragment.balanceVisible) {
                    fragment.setProgressVisible(false)
                    WalletHomeFragment.showAlert(
                        fragment, "Sent",
                        "Your withdrawal request will be processed within the next 30 minutes"
                    )
                }
            }
        }
    }

    /**
     * Does not switch on kind: target must be the PaystackPayActivity, and its progress indicator
     * simply follows isLoading.
     */
    fun onLoadingChanged(isLoading: Boolean) {
        val paystackPayActivity = target as PaystackPayActivity
        paystackPayActivity.showProgress(isLoading)
    }

    /**
     * Generic success entry point. Kinds 4 and 5 are handled inline. Every other kind forwards to
     * the typed method of its flow, casting obj to that flow's result type: APIPostResult for
     * posts, Boolean for completions, Wallet for wallet reads and String for sent requests.
     * Unlisted kinds go to onPostSucceeded.
     */
    override fun onSuccess(obj: Any?) {
        when (kind) {
            4 -> {
                val response = obj as DeliveryETAResponse
                val activity = target as NewCheckoutActivity
                if (!activity.paused) {
                    activity.setLoading(false)
                    // The list is copied, and each ETA gets the response-wide serviceFee before it
                    // is stored. For example, two ETAs with serviceFee 150 both end up with 150,
                    // pendingItems has size 2, and the pre-order button becomes visible.
                    val list = ArrayList(response.etas)
                    for (eta in list) {
                        eta.serviceFee = response.serviceFee
                    }
                    activity.pendingItems = ArrayList(list)
                    // With exactly one ETA it is picked automatically and the pre-order choice is
                    // hidden. With several, eta keeps its earlier value and the button is shown so
                    // the user can choose.
                    if (activity.pendingItems.size == 1) {
                        activity.eta = activity.pendingItems[0] as ETA
                        activity.preOrderButton.visibility = View.GONE
                    } else if (activity.pendingItems.size > 1) {
                        activity.preOrderButton.visibility = View.VISIBLE
                    }
                    // eta may already be set from an earlier load, so showEta and applyEtaFees can
                    // run even when this response has several entries or none.
                    if (activity.eta != null) {
                        activity.showEta()
                        activity.applyEtaFees()
                    }
                    // An empty list opens a notice that cannot be cancelled. Its OK listener
                    // receives this callback with code 2.
                    if (activity.pendingItems.isEmpty()) {
                        val dialog = AlertDialog.Builder(activity)
                        dialog.setMessage("Restaurant(s) not accepting order at the moment")
                        dialog.setTitle("Attention")
                        dialog.setPositiveButton("OK", CheckoutDialogClickListener(this, 2))
                        dialog.setCancelable(false)
                        dialog.show()
                    }
                }
            }
            5 -> {
                // The card was charged: the caller (request 1090) credits the wallet with the amount.
                val activity = target as PaystackPayActivity
                activity.showProgress(false)
                // The screen's pendingScreen value is returned under the amount extra with
                // RESULT_OK, and only then does the screen finish.
                activity.setResult(android.app.Activity.RESULT_OK, Intent().putExtra("amount", activity.pendingScreen))
                activity.finish()
            }
            6 -> onPostSucceeded(obj as APIPostResult?)
            8 -> onPostSucceeded(obj as APIPostResult?)
            9 -> onRequestSent(obj as String?)
            10 -> onPostSucceeded(obj as APIPostResult?)
            11 -> onPostSucceeded(obj as APIPostResult?)
            12 -> onPostSucceeded(obj as APIPostResult?)
            13 -> onCompleted(obj as Boolean)
            14 -> onPostSucceeded(obj as APIPostResult?)
            15 -> onCompleted(obj as Boolean)
            16 -> onRequestSent(obj as String?)
            17 -> onCompleted(obj as Boolean)
            18 -> onWalletLoaded(obj as Wallet)
            19 -> onCompleted(obj as Boolean)
            20 -> onWalletLoaded(obj as Wallet)
            21 -> onCompleted(obj as Boolean)
            22 -> onWalletLoaded(obj as Wallet)
            23 -> onCompleted(obj as Boolean)
            // Kind 24 has no branch of its own in onWalletLoaded and is handled by that method's
            // restaurant refund branch.
            24 -> onWalletLoaded(obj as Wallet)
            25 -> onRequestSent(obj as String?)
            26 -> onPostSucceeded(obj as APIPostResult?)
            27 -> onCompleted(obj as Boolean)
            else -> onPostSucceeded(obj as APIPostResult?)
        }
    }

    /**
     * Generic failure entry point for the same kinds as onSuccess. Only kind 4 is handled inline.
     * Post kinds go to onPostFailed, and kind 25 goes to onError with obj read as the error text.
     * Every kind not listed here also goes to onPostFailed.
     */
    override fun onResult(obj: Serializable?) {
        when (kind) {
            4 -> {
                // The failed ETA response is only cast, never read, so the retry dialog is the
                // same whatever it holds. A null obj passes the nullable cast.
                obj as DeliveryETAResponse?
                val activity = target as NewCheckoutActivity
                if (!activity.paused) {
                    activity.setLoading(false)
                    val dialog = AlertDialog.Builder(activity)
                    dialog.setMessage("An error has occurred, please check your internet connection and try again.")
                    dialog.setTitle("Error")
                    // The listener receives this callback with 0 for CANCEL and 1 for RETRY. Since
                    // the dialog cannot be dismissed any other way, one of the two always decides
                    // what happens next.
                    dialog.setNegativeButton("CANCEL", CheckoutDialogClickListener(this, 0))
                    dialog.setPositiveButton("RETRY", CheckoutDialogClickListener(this, 1))
                    dialog.setCancelable(false)
                    dialog.show()
                }
            }
            6 -> onPostFailed(obj as APIPostResult?)
            8 -> onPostFailed(obj as APIPostResult?)
            10 -> onPostFailed(obj as APIPostResult?)
            11 -> onPostFailed(obj as APIPostResult?)
            12 -> onPostFailed(obj as APIPostResult?)
            14 -> onPostFailed(obj as APIPostResult?)
            25 -> onError(obj as String?)
            26 -> onPostFailed(obj as APIPostResult?)
            else -> onPostFailed(obj as APIPostResult?)
        }
    }
}
