/*
 * Routes clicks from many screens through one listener class: each instance pairs an integer kind
 * with the object it acts on, and onClick picks a branch by that kind. A branch either calls a
 * method on the target directly (finish, reload, clear text, dismiss), launches another activity,
 * or builds an AlertDialog whose button or item handlers are separate listener objects created
 * with their own mode numbers. Several branches check screen state first, such as a visible
 * progress bar or a flag from the app data, and show a toast or do nothing when the check fails.
 * Two branches hand objects to the next screen through ObjectCache instead of intent extras.
 */
package app.ui.actions

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.fenrator.android.wagon.R
import com.fenrator.android.wagon.activities.Additions
import com.fenrator.android.wagon.activities.CartActivity
import com.fenrator.android.wagon.activities.DialogClickListener
import com.fenrator.android.wagon.activities.DismissClickListener2
import com.fenrator.android.wagon.activities.EnterAddress
import com.fenrator.android.wagon.activities.NewMenu
import com.fenrator.android.wagon.admin.DialogChoiceListener
import com.fenrator.android.wagon.anywork.fragment.AcceptedAnyworkRequestsFrag
import com.fenrator.android.wagon.anywork.fragment.AnyworkRequestsFrag
import com.fenrator.android.wagon.business.activity.ConfirmDialogListener
import com.fenrator.android.wagon.business.activity.DismissDialogListener
import com.fenrator.android.wagon.business.activity.EnterDeliveryFee
import com.fenrator.android.wagon.business.activity.MyKitchenOrders
import com.fenrator.android.wagon.business.activity.RestaurantExtras
import com.fenrator.android.wagon.business.activity.RestaurantVendorOrderDetail
import com.fenrator.android.wagon.business.activity.VendorProductItems
import com.fenrator.android.wagon.business.activity.VendorProductItemsCallback
import com.fenrator.android.wagon.business.activity.VendorProductOrderDetails
import com.fenrator.android.wagon.business.activity.VendorProductOrders
import com.fenrator.android.wagon.chat.NewChats
import com.fenrator.android.wagon.common.ExpandableTextView
import com.fenrator.android.wagon.dispatch.activity.VendorOrderPaymentSuccessPage
import com.fenrator.android.wagon.dispatch.fragments.AcceptedDispatchRequestsFrag
import com.fenrator.android.wagon.dispatch.fragments.DispatchRequestsFrag
import com.fenrator.android.wagon.fooddelivery.activity.FoodDelivery
import com.fenrator.android.wagon.grocery.activity.NewGroceryItem
import com.fenrator.android.wagon.grocery.activity.VendorCart
import com.fenrator.android.wagon.grocery.activity.VendorCheckout
import com.fenrator.android.wagon.grocery.activity.VendorItemsListView
import com.fenrator.android.wagon.kitchens.activity.NewKitchenItem
import com.fenrator.android.wagon.kitchens.activity.ProductOrderDetailActivity
import com.fenrator.android.wagon.models.AppInfo
import com.fenrator.android.wagon.officialstores.activity.NewOfficialStoreItem
import com.fenrator.android.wagon.pharmacy.activity.NewPharmacyItem
import app.ui.AppUtils
import locator.ServiceLocator as ObjectCache
import com.google.android.material.bottomsheet.BottomSheetDialog
import androidx.appcompat.app.AlertDialog
import java.util.Locale

/**
 * Click listener whose action is chosen by [kind]; [t] is the object the action works on.
 */
class ClickDispatcher2(
    private val t: Any,
    private val kind: Int,
) : View.OnClickListener {

    /**
     * Each branch casts t to one fixed type, so a kind paired with the wrong object throws
     * ClassCastException on click. Kinds below 6, kind 10 and any kind above 28 fall to the else
     * branch, which expects a ProductOrderDetailActivity.
     */
    override fun onClick(v: View) {
        when (kind) {
        // Opens a non-cancelable three-field category dialog with no busy check, and unlike kind
        // 15 the first field gets no hint. The OK listener receives the three TextInputLayouts
        // themselves, so it reads their text when OK is pressed rather than when the dialog is
        // built.
        6 -> {
            val act = t as Additions
            val builder = AlertDialog.Builder(act)
            val dialogView = LayoutInflater.from(act).inflate(R.layout.two_input_dialog, null, false)

            val n: TextInputLayout = dialogView.findViewById(R.id.amount)

            val i: TextInputLayout = dialogView.findViewById(R.id.secondInput)
            i.hint = "Instructions"

            val m: TextInputLayout = dialogView.findViewById(R.id.thirdInput)
            m.hint = "Max limit"

            builder.setView(dialogView)
            builder.setTitle("Name of category")
            builder.setPositiveButton("OK", DialogClickListener(act, n, i, m, 0))
            builder.setNegativeButton(act.getString(R.string.cancel), DismissClickListener2(2))
            // Back presses and outside taps cannot close the dialog, so it ends only through OK or
            // the cancel button.
            builder.setCancelable(false)
            builder.show()
        }
        // Kinds 7, 13 and 22 only finish the target activity, returning to the screen below it in
        // the back stack.
        7 -> {
            (t as EnterAddress).finish()
        }
        8 -> { // TextInputEditText.setText("")
            (t as TextInputEditText).setText("")
        }
        // The cart opens only when canProceed() on the app data returns true; otherwise the click
        // has no visible effect.
        9 -> {
            val activity = t as NewMenu
            if (activity.getAppData().canProceed()) {
                activity.startActivity(android.content.Intent(activity, CartActivity::class.java))
            }
        }
        11 -> { // AcceptedAnyworkRequestsFrag loadAcceptedRequests()
            (t as AcceptedAnyworkRequestsFrag).loadAcceptedRequests()
        }
        // The no-internet view is hidden before the reload starts, so a failed reload has to show
        // it again; kinds 24 and 27 use the same order.
        12 -> { // AnyworkRequestsFrag loadRequests()
            val frag = t as AnyworkRequestsFrag
            frag.noInternetContainer.visibility = View.GONE
            frag.loadRequests()
        }
        13 -> {
            (t as EnterDeliveryFee).finish()
        }
        14 -> { // MyKitchenOrders loadOrders()
            (t as MyKitchenOrders).loadOrders()
        }
        // While the progress bar is visible the click only shows a please-wait toast, so no
        // category dialog opens during a pending operation. Otherwise it builds the same
        // three-field layout as kind 6, with listener mode 5 instead of 0.
        15 -> {
            val act = t as RestaurantExtras
            if (act.progressBar.visibility == View.VISIBLE) {
                Toast.makeText(act, R.string.please_wait, Toast.LENGTH_SHORT).show()
            } else {
                var dialogView = LayoutInflater.from(act).inflate(R.layout.two_input_dialog, null, false)

                val n: TextInputLayout = dialogView.findViewById(R.id.amount)
                n.hint = "Name"

                val i: TextInputLayout = dialogView.findViewById(R.id.secondInput)
                i.hint = "Instructions"

                val m: TextInputLayout = dialogView.findViewById(R.id.thirdInput)
                m.hint = "Max limit"

                var builder = AlertDialog.Builder(act)
                builder.setView(dialogView)
                builder.setTitle("Name of category")
                builder.setPositiveButton("OK", DialogClickListener(act, n, i, m, 5))
                builder.setNegativeButton(act.getString(R.string.cancel), DismissDialogListener(9))
                builder.setCancelable(false)
                builder.show()
            }
        }
        // Builds a menu of next actions from the status of the static currentOrder rather than
        // from the activity instance. The status is lowercased, and a null status becomes an empty
        // string that falls to the else branch, which leaves only Contact customer. For example,
        // status "Processing" gives Prepared and Contact customer, plus Contact rider when
        // providerCallLine is non-empty. Unlike kind 18 there is no shipped case and no refund
        // action.
        16 -> {
            val act = t as RestaurantVendorOrderDetail
            val order = RestaurantVendorOrderDetail.currentOrder

            val actions = mutableListOf<String>()
            when (order.status?.lowercase(Locale.getDefault()) ?: "") {
                "accepted" -> {
                    actions.add("Processing")
                    actions.add("Contact customer")
                }
                "processing" -> {
                    actions.add("Prepared")
                    actions.add("Contact customer")
                }
                "prepared" -> {
                    actions.add("Shipped")
                    actions.add("Contact customer")
                }
                "sent" -> {
                    actions.add("Accepted")
                    actions.add("Canceled")
                    actions.add("Contact customer")
                }
                else -> {
                    actions.add("Contact customer")
                }
            }

            if (AppUtils.isNonEmpty(order.providerCallLine)) {
                actions.add("Contact rider")
            }
            
            val actionsArr: Array<String> = actions.toTypedArray()
            
            // The same array goes to the dialog and to the listener, so the listener can map a
            // tapped index back to its label.
            AlertDialog.Builder(act).apply {
                setItems(actionsArr, DialogChoiceListener(6, act, actionsArr))
            }.show()
        }
        // One button serves two roles, chosen by its label: exactly "Retry" means reload after a
        // network failure, and any other label means add a new item.
        17 -> {
            val act = t as VendorProductItems
            if (act.retryButton.text == "Retry") {
                act.noInternetLayout.visibility = View.GONE
                act.setLoading(true)
                // The offline layout is hidden and loading is switched on before the app/info
                // document is fetched with callback mode 4, so progress shows while the fetch
                // runs.
                VendorProductItemsCallback(act, 4).fetchDocument(AppInfo::class.java, "app", "info")
            } else {
                // The static businessType is compared case-insensitively. Kitchen and Restaurant
                // both open NewKitchenItem and also pass businessType and userId, while a type
                // that matches none of the five branches opens nothing.
                if (VendorProductItems.businessType.equals("Grocery", ignoreCase = true)) {
                    act.startActivity(android.content.Intent(act, NewGroceryItem::class.java)
                        .putExtra("businessId", act.businessId)
                        .putExtra("businessName", act.businessName)
                    )
                } else if (VendorProductItems.businessType.equals("Kitchen", ignoreCase = true)) {
                    act.startActivity(android.content.Intent(act, NewKitchenItem::class.java)
                        .putExtra("businessId", act.businessId)
                        .putExtra("businessType", VendorProductItems.businessType)
                        .putExtra("userId", act.business.userId)
                        .putExtra("businessName", act.businessName)
                    )
                } else if (VendorProductItems.businessType.equals("Restaurant", ignoreCase = true)) {
                    act.startActivity(android.content.Intent(act, NewKitchenItem::class.java)
                        .putExtra("businessId", act.businessId)
                        .putExtra("businessType", VendorProductItems.businessType)
                        .putExtra("userId", act.business.userId)
                        .putExtra("businessName", act.businessName)
                    )
                } else if(VendorProductItems.businessType.equals("Pharmacy", ignoreCase = true)) {
                    act.startActivity(android.content.Intent(act, NewPharmacyItem::class.java)
                        .putExtra("businessId", act.businessId)
                        .putExtra("businessName", act.businessName)
                    )
                } else if(VendorProductItems.businessType.equals("Store", ignoreCase = true)) {
                    // Store is the only type that puts act.business into ObjectCache under
                    // "business", and it does so before the launch; the intent carries only the id
                    // and the name.
                    ObjectCache.instance.put(act.business, "business")
                    act.startActivity(android.content.Intent(act, NewOfficialStoreItem::class.java)
                        .putExtra("businessId", act.businessId)
                        .putExtra("businessName", act.businessName)
                    )
                }
            }
        }
        // Acts only when the progress bar is GONE; any other visibility, including INVISIBLE,
        // shows a please-wait toast instead.
        18 -> {
            val act = t as VendorProductOrderDetails
            if (act.progressBar.visibility == View.GONE) {
                // An order with a non-empty dispatchItemId skips the menu and dials order.phone
                // directly.
                if (AppUtils.isNonEmpty(act.order.dispatchItemId)) {
                    AppUtils.dialPhone(act, act.order.phone)
                }

                else {
                    val actions = mutableListOf<String>()
                    // Every status except delivered and both cancel spellings offers Refund
                    // customer, and an unknown or null status falls to else, which offers a refund
                    // and contact. For example, "Shipped" lowercases to shipped and yields
                    // Delivered, Refund customer and Contact customer.
                    when (act.order.status?.lowercase(Locale.getDefault()) ?: "") {
                        "accepted" -> {
                            actions.add("Processing")
                            actions.add("Refund customer")
                            actions.add("Contact customer")
                        }
                        "processing" -> {
                            actions.add("Prepared")
                            actions.add("Refund customer")
                            actions.add("Contact customer")
                        }
                        "prepared" -> {
                            actions.add("Shipped")
                            actions.add("Refund customer")
                            actions.add("Contact customer")
                        }
                        "sent" -> {
                            actions.add("Accepted")
                            actions.add("Canceled")
                            actions.add("Refund customer")
                            actions.add("Contact customer")
                        }
                        "shipped" -> {
                            actions.add("Delivered")
                            actions.add("Refund customer")
                            actions.add("Contact customer")
                        }
                        "delivered", "canceled", "cancelled" -> {
                            actions.add("Contact customer")
                        }
                        else -> {
                            actions.add("Refund customer")
                            actions.add("Contact customer")
                        }
                    }

                    val actionsArr: Array<String> = actions.toTypedArray()
                    
                    AlertDialog.Builder(act).apply {
                        setItems(actionsArr, DialogChoiceListener(8, act, actionsArr))
                    }.show()
                }
            } else {
                Toast.makeText(act, "Please wait", Toast.LENGTH_SHORT).show()
            }
        }
        19 -> {
            (t as VendorProductOrders).loadOrders()
        }
        // A fixed three-choice contact menu; listener mode 11 gets the same array so it can
        // resolve the tapped index.
        20 -> {
            val act = t as NewChats
            val actions = arrayOf<String>("Chat", "WhatsApp", "Call")
            AlertDialog.Builder(act).apply {
                setTitle("Contact Us")
                setItems(actions, DialogChoiceListener(11, act, actions))
            }.show()
        }
        // Toggles only when hasOverflow is true, so clicks on short text are ignored. Expanding
        // sets 8 max lines with no ellipsis and turns on a vertical scrollbar. Collapsing returns
        // to 3 lines cut with an ellipsis at the end. requestLayout makes the view measure again
        // under the new limits.
        21 -> {
            val act = t as ExpandableTextView
            if (act.hasOverflow) {
                act.expanded = !act.expanded

                act.setMaxLines(if (act.expanded) 8 else 3)
                act.setEllipsize(if (act.expanded) null else TextUtils.TruncateAt.END)
                act.isVerticalScrollBarEnabled = act.expanded
                act.requestLayout()
            }
        }
        22 -> {
            (t as VendorOrderPaymentSuccessPage).finish()
        }
        23 -> {
            (t as AcceptedDispatchRequestsFrag).loadAcceptedRequests()
        }
        24 -> {
            val act = t as DispatchRequestsFrag
            act.noInternetLayout.visibility = View.GONE
            act.loadRequests()
        }
        // The flag is set before the address screen opens, with its back button shown, so it is
        // already true while that screen is in front.
        25 -> {
            val act = t as FoodDelivery
            act.pendingLocationRefresh = true
            act.startActivity(android.content.Intent(act, EnterAddress::class.java).putExtra("showBackBtn", true))
        }
        // The cart reaches the checkout screen through ObjectCache under "cart". It is stored
        // before the launch and is not sent as an intent extra.
        26 -> {
            val cart = t as VendorCart
            ObjectCache.instance.put(cart.cart, "cart")
            cart.startActivity(android.content.Intent(cart, VendorCheckout::class.java))
        }
        27 -> {
            val act = t as VendorItemsListView
            act.noInternetContainer.visibility = View.GONE
            act.reloadItems()
        }
        28 -> {
            (t as BottomSheetDialog).dismiss()
        }
        else -> {
            // Default branch: a YES/CANCEL delivery confirmation. The cancel handler is
            // app.ui.DialogClickListener, a different class from the DialogClickListener imported
            // for kinds 6 and 15, hence the full name.
            val act = t as ProductOrderDetailActivity
            AlertDialog.Builder(act).apply {
                setMessage("You're confirming that you've received your order")
                setTitle("Delivered?")
                setPositiveButton("YES", ConfirmDialogListener(act, 6))
                setNegativeButton("CANCEL", app.ui.DialogClickListener(9))
            }.show()
        }
        }
    }
}
