/*
 * Routes callbacks from several screens through one class. Each interface method casts primary and
 * secondary to the types that kind selects. onSubmit either starts a wallet load or compares a
 * submitted amount with a price. onMenuItemClick applies the chosen popup title as a filter or a
 * type choice. then chains an upload task into a download-URL lookup. No state changes after
 * construction, so the object can be passed straight to the listener or task that calls it back.
 */
package app.camera

import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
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
import com.fenrator.android.wagon.business.fragments.AdWalletBalanceCallback
import com.fenrator.android.wagon.marketplace.model.MarketplaceItem
import com.fenrator.android.wagon.models.AppInfo
import com.fenrator.android.wagon.models.Edible
import com.fenrator.android.wagon.models.Order
import app.format.NigerianFormats
import app.ui.AppUtils
import app.ui.SubmitCallback
import app.firestore.FirestoreDataHandler
import androidx.appcompat.app.AlertDialog
import prefs.PreferenceStore
import app.inject.BalanceCheckListener

/**
 * Shared callback holder: [kind] selects which behaviour each callback runs,
 * [primary] and [secondary] carry the captured values for that behaviour.
 */
class PickupCheckoutHandler(val kind: Int, primary: Any?, secondary: Any?) : Continuation<Any?, Any?>, EdibleSelectionCallback, androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener, ProgressListener, SubmitCallback {

	/**
	 * Its runtime type must match what kind expects, because each branch casts it without a check,
	 * so a mismatch throws ClassCastException.
	 */
	val primary: Any? = primary

	val secondary: Any? = secondary

	/**
	 * Ignores kind and always treats primary as AbandonedOrders and secondary as an Order.
	 */
	override fun onEdibleSelected(o: Any?) {
		val b1 = primary as AbandonedOrders
		val c1 = secondary as Order
		val edible = o as Edible
		val f1 = AbandonedOrders.current
		// Joins the cart description for the picked edible's name, the restaurant, the delivery
		// address with its optional direction, and the phone into one clipboard text.
		AppUtils.copyToClipboard(b1, b1.describeCartItems(c1, edible.getName()) + "From " + edible.getRestaurant() + " " + "to " + c1.getDeliveryAddress() + " " + AppUtils.orEmpty(c1.getDeliveryAddressDirection()) + " " + "Phone number: " + c1.getPhone())
		Toast.makeText(AbandonedOrders.current, "Copied", Toast.LENGTH_SHORT).show()
		return
	}

	override fun onSubmit(s: String) {
		// s is the submitted text; kinds other than 24, 26 and 28 take the final branch.
		when (kind) {
			24 -> {
				val n = primary as VendorProductOrderDetails
				val order = secondary as Order
				val i1 = VendorProductOrderDetails.DEFAULT_VALUE
				n.setLoading(true)
				val a1 = AppUtils.gson
				val s1 = PreferenceStore.getString(n, "App", "verifiedPhone")
				// The wallet is looked up by the phone saved under "App"/"verifiedPhone", and the
				// result goes to a ScreenResultCallback that carries the submitted text and the
				// order.
				AppUtils.loadWallet(com.fenrator.android.wagon.activities.ScreenResultCallback(n, s, order, 17), s1)
				return
			}
			26 -> {
				val orders = primary as VendorProductOrders
				val order = secondary as Order
				val n0 = VendorProductOrders.DEFAULT_VALUE
				orders.setLoading(true)
				val v = orders.userId
				// Same as kind 24, except the wallet key is the screen's userId rather than a
				// stored phone.
				AppUtils.loadWallet(com.fenrator.android.wagon.activities.ScreenResultCallback(orders, s, order, 18), v)
				return
			}
			28 -> {
				val fragment = primary as MarketplaceListingFragment
				val s1 = secondary as String
				// If the fragment's view is already gone, nothing is shown and loading is left as
				// it was.
				if (!fragment.viewDestroyed) {
					fragment.setLoading(false)
					// secondary holds the price and s the balance, both trimmed and parsed as
					// integers; text that isn't a number throws NumberFormatException.
					val parsed = java.lang.Integer.parseInt(s1.trim { it <= ' ' })
					// A balance equal to the price passes: for s "1000" and price "1000", the
					// confirmation dialog quotes the formatted 1000.
					if (java.lang.Integer.parseInt(s.trim { it <= ' ' }) >= parsed) {
						val b = AlertDialog.Builder(fragment.requireContext())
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
				// Empty text returns without starting a load.
				if (!s.isEmpty()) {
					// Text that doesn't parse becomes 0, so for example "abc" or "0" does nothing,
					// while " 50 " gives 50.
					val parsed = s.trim { it <= ' ' }.toIntOrNull() ?: 0
					if (parsed > 0) {
						val h = BalanceCheckListener(fragment, parsed, ad, 4)
						fragment.setLoading(true)
						// Loading the "app"/"info" AppInfo document hands the parsed amount and
						// the ad on to the balance check.
						AdWalletBalanceCallback(fragment, h, 1).fetchDocument(AppInfo::class.java, "app", "info")
						return
					}
					return
				}
				return
			}
		}
	}

	override fun onMenuItemClick(item: MenuItem?): Boolean {
		val k = kind

		// Kinds 20, 22 and 25 share one rule, where the menu title "Pending" filters by "Sent" and
		// any other title is used as the filter as is.
		if (k == 20) {
			val orders = primary as NewAdminOrders
			val x = secondary as androidx.appcompat.widget.PopupMenu
			val orders1 = NewAdminOrders.instance
			x.dismiss()
			// item is force-unwrapped, so a null item throws here.
			if (item!!.title.toString() == "Pending") {
				orders.filterOrders("Sent")
				return true
			}
			orders.filterOrders(item.title.toString())
			return true
		} else if (k == 22) {
			val orders = primary as MyKitchenOrders
			val x = secondary as androidx.appcompat.widget.PopupMenu
			val m01 = MyKitchenOrders.DEFAULT_INT
			x.dismiss()
			if (item!!.title.toString() == "Pending") {
				orders.filterOrders("Sent")
				return true
			}
			orders.filterOrders(item.title.toString())
			return true
		} else if (k == 23) {
			val business = primary as NewBusiness
			val x = secondary as androidx.appcompat.widget.PopupMenu
			val y0 = NewBusiness.UNUSED_FLAG
			x.dismiss()
			// "Rentals" and "Logistics" show the category field and any other title hides it, but
			// every case clears its text before the title is copied into the type input.
			if (item!!.title.toString() == "Rentals") {
				business.categoryLayout.setVisibility(View.VISIBLE)
				business.categoryLayout.getEditText()!!.setText("")
			} else if (item.title.toString() == "Logistics") {
				business.categoryLayout.setVisibility(View.VISIBLE)
				business.categoryLayout.getEditText()!!.setText("")
			} else {
				business.categoryLayout.setVisibility(View.GONE)
				business.categoryLayout.getEditText()!!.setText("")
			}
			business.typeInput.setText(item.title.toString())
			return true
		} else if (k == 25) {
			val orders = primary as VendorProductOrders
			val x = secondary as androidx.appcompat.widget.PopupMenu
			val n0 = VendorProductOrders.DEFAULT_VALUE
			x.dismiss()
			if (item!!.title.toString().equals("Pending")) {
				orders.filterOrders("Sent")
				return true
			}
			orders.filterOrders(item.title.toString())
			return true
		}
		val fragment = primary as MarketplaceListingFragment
		val x = secondary as androidx.appcompat.widget.PopupMenu
		val m0 = MarketplaceListingFragment.promoteDailyPrice
		x.dismiss()
		val s = item!!.title.toString()
		// The adapter is rebuilt from the fragment's full listings on every selection, so filters
		// never stack.
		fragment.adapter.clear()
		val it = (fragment.listings as ArrayList<MarketplaceItem>).iterator()
		while (it.hasNext()) {
			val next = it.next()
			// Apart from "Expired" and "All", an item matches when its flag agrees or when its
			// status text equals the title, ignoring case. A title outside this list adds nothing.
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
				if (MarketplaceListingFragment.isExpired(next)) {
					fragment.adapter.addItem(next)
				}
			} else if (s.equals("All", ignoreCase = true)) {
				fragment.adapter.addItem(next)
			}
		}
		// An empty result shows the new-listing tab.
		if (fragment.adapter.isEmpty()) {
			fragment.setLoading(false)
			fragment.newListingTab.setVisibility(View.VISIBLE)
			fragment.noInternetContainer.setVisibility(View.GONE)
		} else {
			// Scrolls to the last added item, so with one match out of three listings it scrolls
			// to position 0.
			fragment.listView.scrollToPosition(fragment.adapter.getItemCount() - 1)
			fragment.newListingTab.setVisibility(View.GONE)
			fragment.noInternetContainer.setVisibility(View.GONE)
		}
		return true
	}

	/**
	 * After an upload, asks the uploaded file's reference for its download URL.
	 */
	override fun then(task: Task<Any?>) : Any? {
		val b1 = primary as FirestoreDataHandler
		val c1 = secondary as com.google.firebase.storage.StorageReference
		// A failed upload is first reported to the handler, and rethrowing it makes the chained
		// task fail too.
		if (!task.isSuccessful) {
			b1.onError(task.exception)
			throw task.exception!!
		}
		// The returned task completes when the download URL has been fetched.
		return c1.downloadUrl
	}

}
