/*
 * Routes click events for several screens through a single View.OnClickListener. The kind chosen
 * at construction selects a branch of onClick. That branch casts target to the screen or adapter
 * that owns the view and casts payload to the extra object it needs. A mismatched kind, target or
 * payload fails with ClassCastException at click time. Kind 1 checks and starts phone
 * verification. Kinds 2 to 8 drive dialogs, order filtering, text callbacks, thumbnail selection,
 * popup menus and category switching. Any other kind forwards a list item to an ItemAdapter
 * listener.
 */
package app.ui.actions

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast
import com.google.android.gms.common.internal.Preconditions
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.fenrator.android.auth.phonenumber.PhoneVerificationActivity2
import com.fenrator.android.wagon.R
import com.fenrator.android.wagon.admin.AssignedOrders
import com.fenrator.android.wagon.admin.DialogChoiceListener
import com.fenrator.android.wagon.chat.ChatDelegate
import com.fenrator.android.wagon.fragments.DismissOnCancelListener
import com.fenrator.android.wagon.models.AssignedOrder
import com.fenrator.android.wagon.models.Edible
import com.fenrator.android.wagon.officialstores.activity.StoreProductDetail
import com.fenrator.android.wagon.restaurants.activity.RestaurantMenu
import com.fenrator.android.widget.ItemAdapter
import com.fenrator.android.widget.ItemWrapper
import com.fenrator.android.widget.ListItem
import app.ui.AppUtils
import app.ui.MixedContentAdapter
import app.ui.TextCallback
import app.ui.ThumbnailAdapter
import app.ui.ThumbnailViewHolder
import app.format.NigerianFormats
import java.util.Locale
import java.util.concurrent.TimeUnit
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import androidx.appcompat.app.AlertDialog

/**
 * kind must match the types of target and payload expected by the branch in onClick. For example,
 * kind 5 needs a ThumbnailAdapter target and a ThumbnailViewHolder payload.
 */
class ClickDispatcher(val kind: Int, val target: Any?, val payload: Any?) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        val source = target;
        val argument = payload
        when (kind) {
            1 -> {
                val activity = source as PhoneVerificationActivity2
                val button = argument as Button
                if (activity.progressBar.visibility == View.VISIBLE) {
                    activity.showToast("Please wait")
                } else {
                    // The number from the previous tap is read before it is overwritten, so the
                    // check at 109 can tell whether the user changed it.
                    val pendingNumber = activity.pendingNumber
                    //check to see if number is the same since last time
                    activity.pendingNumber = activity.phoneNumberField.text.toString().trim().replace("""\s+""".toRegex(), "")
                    // Sign-out runs on every tap while no progress is showing, even if the
                    // validation below then rejects the input.
                    activity.firebaseAuth?.signOut()
                    if(activity.pendingNumber.isEmpty()){
                        activity.phoneNumberField.error = "Enter phone number"
                    }
                    else if(activity.pendingNumber.length < 10){
                        activity.phoneNumberField.error = "Invalid phone number"
                    }
                    else if ((activity.emailField.text.toString().trim().isEmpty())){
                        activity.emailField.error = "Invalid email address"
                    }
                    else {
                        // When the number differs from the last attempt, the stored resend token
                        // is dropped, so the request below goes down the no-token path and is not
                        // a forced resend.
                        if (pendingNumber != null && pendingNumber != activity.pendingNumber) {
                            activity.resendToken = null
                        }
                        // Lengths below 10 are rejected at 102, so this test only separates
                        // exactly 10 characters, which falls through to the error at 149, from 11
                        // or more, which starts verification.
                        if (activity.pendingNumber.length > 10) {
                            // The button and both fields are disabled here and are not re-enabled
                            // anywhere in this method.
                            button.isEnabled = false
                            activity.phoneNumberField.setEnabled(false)
                            activity.emailField.setEnabled(false)
                            // The two branches build the same PhoneAuthOptions. The only
                            // difference is whether the saved resend token is passed to
                            // setForceResendingToken.
                            if (activity.resendToken != null) {
                                val formattedNumber = NigerianFormats.normalizePhone(activity.pendingNumber)
                                val resendToken = activity.resendToken
                                val auth = activity.firebaseAuth
                                Preconditions.checkNotNull(auth)
                                val unit = TimeUnit.SECONDS
                                // Converting 60 seconds to seconds leaves 60, which passes the 0
                                // to 120 range check below.
                                val timeout: Long = unit.convert(60L, unit)
                                val callbacks = activity.smsRetriever
                                Preconditions.checkNotNull(timeout, "You must specify an auto-retrieval timeout; please call #setTimeout()")
                                Preconditions.checkNotNull(callbacks, "You must specify callbacks on your PhoneAuthOptions. Please call #setCallbacks()")
                                if (timeout < 0L || timeout > 120L) {
                                    throw IllegalArgumentException("We only support 0-120 seconds for sms-auto-retrieval timeout")
                                }
                                Preconditions.checkNotEmpty(formattedNumber, "The given phoneNumber is empty. Please set a non-empty phone number with #setPhoneNumber()")
                                PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(auth).setPhoneNumber(formattedNumber).setTimeout(timeout, unit).setActivity(activity).setCallbacks(callbacks).setForceResendingToken(resendToken).build())
                                // Once progress is shown, later taps reach the "Please wait" toast
                                // at 93 instead of starting another verification.
                                activity.showProgress()
                            } else {
                                val formattedNumber = NigerianFormats.normalizePhone(activity.pendingNumber)
                                val auth = activity.firebaseAuth
                                Preconditions.checkNotNull(auth)
                                val unit = TimeUnit.SECONDS
                                val timeout: Long = unit.convert(60L, unit)
                                val callbacks = activity.smsRetriever
                                Preconditions.checkNotNull(timeout, "You must specify an auto-retrieval timeout; please call #setTimeout()")
                                Preconditions.checkNotNull(callbacks, "You must specify callbacks on your PhoneAuthOptions. Please call #setCallbacks()")
                                if (timeout < 0L || timeout > 120L) {
                                    throw IllegalArgumentException("We only support 0-120 seconds for sms-auto-retrieval timeout")
                                }
                                Preconditions.checkNotEmpty(formattedNumber, "The given phoneNumber is empty. Please set a non-empty phone number with #setPhoneNumber()")
                                PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(auth).setPhoneNumber(formattedNumber).setTimeout(timeout, unit).setActivity(activity).setCallbacks(callbacks).setForceResendingToken(null).build())
                                activity.showProgress()
                            }
                        } else {
                            activity.phoneNumberField.error = "Invalid phone number"
                        }
                    }
                }
            }
            2 -> {
                val orders = source as AssignedOrders
                val items = argument as Array<String>
                val builder = AlertDialog.Builder(orders)
                // The same array is given to DialogChoiceListener, so the chosen index can be
                // matched back to its label.
                builder.setItems(items, DialogChoiceListener(2, orders, items))
                builder.show()
            }
            3 -> {
                val orders = source as AssignedOrders
                // The !! throws if the TextInputLayout has no EditText attached.
                val riderId = (argument as TextInputLayout).editText!!.text.toString().trim()
                if(riderId.isNotEmpty()) {
                    val csList = arrayListOf<AssignedOrder>()
                    // Each value in extras is cast to AssignedOrder, so a value of any other type
                    // throws here.
                    orders.extras.values.forEach {
                        val order = it as AssignedOrder
                        // Rider IDs match ignoring case, so typing "r12" keeps orders whose rider
                        // ID is "R12".
                        if(order.getRiderId().equals(riderId, ignoreCase = true)) csList.add(order)
                    }
                    // The adapter is cleared even when nothing matches, which leaves an empty
                    // list. An empty ID instead leaves the list as it was and only sets the field
                    // error.
                    orders.adapter.clear()
                    orders.adapter.addItems(csList)
                }
                else argument.editText!!.error = "Enter ID!"
            }
            4 -> {
                val adapter = source as MixedContentAdapter
                val text = argument as String
                // A null listener makes the click do nothing. A listener that is not a
                // TextCallback throws on the cast.
                val callback = adapter.listener as TextCallback?
                callback?.onText(text)
            }
            5 -> {
                val adapter = source as ThumbnailAdapter
                // The previous position is kept so that both the old row and the new row are
                // redrawn.
                val previousSelected = adapter.selected
                adapter.selected = (argument as ThumbnailViewHolder).absoluteAdapterPosition
                // Tapping the thumbnail that is already selected changes nothing and does not
                // notify the listener.
                if (previousSelected != adapter.selected) {
                    adapter.notifyItemChanged(previousSelected)
                    adapter.notifyItemChanged(adapter.selected)
                    val position = adapter.selected
                    // The pager is not moved during a fake drag; an exception is thrown instead.
                    if (adapter.pager.isFakeDragging) throw IllegalStateException("Cannot change current item when ViewPager2 is fake dragging")
                    // Passing false moves the pager to the page without a smooth-scroll animation.
                    adapter.pager.setCurrentItem(position, false)
                    adapter.listener.onPageSelected(adapter.selected)
                }
            }
            6 -> {
                val activity = source as StoreProductDetail
                val anchor = argument as ImageButton
                // While progress is visible the menu is not opened, and only a toast is shown.
                if(activity.progressBar.visibility == View.VISIBLE)
                    Toast.makeText(activity, "Please wait...", Toast.LENGTH_SHORT).show()
                else {
                    val popup = androidx.appcompat.widget.PopupMenu(activity, anchor)
                    popup.setForceShowIcon(true)
                    popup.menu.add("Chat")
                    popup.menu.add("Call")
                    popup.menu.add("WhatsApp")
                    // All three entries go to one ChatDelegate, built with kind 9, the activity
                    // and the popup.
                    popup.setOnMenuItemClickListener(ChatDelegate(9, activity, popup))
                    popup.show()
                }
            }
            7 -> {
                val menu = source as RestaurantMenu
                // Only "Extras" is offered when the restaurant has a non-empty handler ID equal to
                // the payload, ignoring case. For example, handler "abc" and payload "ABC" give
                // ["Extras"]. Any other case gives the two editing options.
                val items = if(AppUtils.isNonEmpty(menu.restaurant.getHandlerId()) && ((argument as String).equals(
                        menu.restaurant.getHandlerId(), ignoreCase = true))) arrayOf("Extras") else arrayOf("Add food item", "See additions")
                val builder = AlertDialog.Builder(menu)
                // DialogChoiceListener receives the same array, so the meaning of a chosen index
                // depends on which of the two arrays was built.
                builder.setItems(items, DialogChoiceListener(18, menu, items))
                builder.setOnCancelListener(
                    DismissOnCancelListener(3)
                )
                builder.show()
            }
            8 -> {
                val menu = source as RestaurantMenu
                val button = argument as MaterialButton
                // Tapping the button that is already active returns early, before any restyling or
                // reloading.
                if (menu.firstButton === button) return
                menu.setLoading(false)
                button.setBackgroundColor(menu.resources.getColor(R.color.blue))
                button.setTextColor(menu.resources.getColor(R.color.white))
                menu.firstButton.setBackgroundColor(Color.TRANSPARENT)
                menu.firstButton.setTextColor(menu.buttonTextColor)
                // The tapped button becomes the active one after the old one is reset to a
                // transparent background and the stored text color.
                menu.firstButton = button
                // keyMap is keyed by upper-cased button text in the default locale. A button
                // labelled "Drinks" is therefore looked up as "DRINKS".
                val newCategory = menu.keyMap.get(button.text.toString().uppercase(Locale.getDefault())) as String?
                if (newCategory != null && !newCategory.equals("All", ignoreCase = true)) {
                    menu.menuAdapter.clear()
                    menu.setLoading(true)
                    menu.database.fetchNestedCollection(Edible::class.java, "users", menu.userId, "business", menu.restaurant.key, "items", "category", newCategory, "priority", 2, "menuItems")
                } else {
                    menu.menuAdapter.clear()
                    menu.menuAdapter.addItems(menu.items)
                }
            }
            else -> {
                // Any kind other than 1 to 8 lands here, including 0 and negative values.
                val adapter = source as ItemAdapter
                val item = argument as ItemWrapper
                adapter.apply {
                    val item = item.item as ListItem
                    // A null listener means the selection is silently ignored.
                    listener?.onItemSelected(item)
                }
                item.item as ListItem
            }
        }
    }
}
