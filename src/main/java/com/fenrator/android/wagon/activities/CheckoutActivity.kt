/*
 * Runs a checkout screen. setupContent reads fee settings from preferences and the carts in the
 * shared AppRepository, then adjusts the same-day and pre-order delivery fees. It also fills the
 * item list and the form, and starts loading the restaurant and the delivery areas. addEta,
 * addEtaSlots and addTimeSlots build delivery slots into etaSlots, judging each time with
 * isTomorrow, isWithinWindow and isAfterCutoff against either the device clock or a fetched Lagos
 * time. The chosen slot, the area and appliedDiscount feed updateDiscount and refreshFees, which
 * keep the footer, total and delivery-fee views in step. placeOrder runs buildOrder, then either
 * records a bank-transfer order or calls startPayment, whose result onResume reads back through
 * awaitingPayment and PaymentActivity's static fields.
 */
package com.fenrator.android.wagon.activities

import androidx.appcompat.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Handler
import android.text.format.DateFormat
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.flutterwave.raveandroid.RavePayActivity
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputLayout
import com.fenrator.android.unifiedpay.checkout.PaystackCheckout
import com.fenrator.android.wagon.App
import com.fenrator.android.wagon.R
import com.fenrator.android.wagon.admin.AnalyticsTracker
import com.fenrator.android.wagon.models.Area
import com.fenrator.android.wagon.models.ETA
import com.fenrator.android.wagon.models.Edible
import com.fenrator.android.wagon.models.Order
import com.fenrator.android.wagon.models.Restaurant
import com.fenrator.android.widget.Holders.BaseDataViewHolder
import com.fenrator.android.widget.ViewTypeRegistry
import app.ui.AppUtils
import app.format.DateTimes
import app.format.NigerianFormats
import app.wagon.orders.OrderApi
import app.cart.Cart
import app.dispatch.DispatchRunnable
import prefs.PreferenceStore
import repository.AppRepository
import wallet.WalletLoadCallback
import java.util.Calendar
import java.util.Optional
import com.fenrator.android.widget.ItemAdapter

/**
 * Checkout screen: shows the order summary and collects delivery and payment details.
 */
class CheckoutActivity : BaseActivity() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    lateinit var itemCountView: TextView
    lateinit var deliveryFeeView: TextView
    lateinit var totalView: TextView
    /**
     * Created and prepared at the end of setupContent, so reading it before setupContent runs
     * throws because it is lateinit.
     */
    lateinit var paystackCheckout: PaystackCheckout
    /**
     * Hidden by updateTotals when the bag holds no items, and by the bank-transfer success path in
     * placeOrder.
     */
    lateinit var footer: ConstraintLayout
    /**
     * Set in setupContent from the device's clock format: offset 1 with hour 11 for 24-hour
     * clocks, offset 0 with hour 10 for 12-hour clocks.
     */
    @JvmField
    var preOrderHourOffset: Int = 0
    @JvmField
    var preOrderHour: Int = 0
    /**
     * Starts as the moment setupContent runs plus 30 minutes; buildOrder formats it as the ETA of
     * a pickup order.
     */
    lateinit var selectedTime: Calendar
    /**
     * Set true by setupContent only when a single-cart bag matches none of the slot rules.
     */
    @JvmField
    var etaSet: Boolean = false
    @JvmField
    val orderManager = OrderApi(3)
    /**
     * One Order per activity instance; buildOrder overwrites its fields on every call, including a
     * newly generated orderId.
     */
    @JvmField
    val order = Order(AppUtils.generateCode())
    @JvmField
    var etaList = ArrayList<Any>()
    /**
     * Read by updateDiscount for its area and by addTimeSlots for its closing time; while it is
     * null, updateDiscount falls to the branch that clears appliedDiscount, and addTimeSlots skips
     * the Lagos-time fetch.
     */
    @JvmField
    var restaurant: Restaurant? = null
    var itemList: RecyclerView? = null
    lateinit var paymentTypeView: TextView
    lateinit var etaCard: MaterialCardView
    lateinit var pickupCard: MaterialCardView
    lateinit var deliveryCard: MaterialCardView
    lateinit var pickTimeButton: Button
    lateinit var etaView: TextView
    lateinit var actionButton: Button
    lateinit var areaView: TextView
    lateinit var preOrderButton: Button
    lateinit var nameLayout: TextInputLayout
    lateinit var phoneLayout: TextInputLayout
    lateinit var addressLayout: TextInputLayout
    lateinit var direction: TextInputLayout
    /**
     * Copied from the "App" preferences in setupContent. It prefills the phone field and becomes
     * the order's userId. The bank-transfer path in placeOrder unwraps it with !!, so a null value
     * throws there.
     */
    @JvmField
    var verifiedPhone: String? = null

    /**
     * Starts from the "asapDelFee" preference and is then reshaped by setupContent's rules. Every
     * slot from addEtaSlots and the same-day slots from addTimeSlots charge it.
     */
    @JvmField
    var asapFee: Int = 0        // Same-day ASAP delivery fee
    /**
     * Starts from the "preDelFee" preference; addTimeSlots charges it for the later-today and
     * tomorrow slots.
     */
    var preOrderFee: Int = 0    // Pre-order delivery fee
    /**
     * Added on top of the slot fee in updateTotals, refreshFees and the order's delivery fee.
     */
    @JvmField
    var extraFee: Int = 0
    /**
     * Read from the "regionToRegionDiscount" preference and left at 0 when that is empty.
     * setupContent subtracts it from asapFee, and updateDiscount copies it into appliedDiscount.
     */
    var regionDiscount: Int = 0 // Discount when restaurant + user are in the same area
    /**
     * Either 0 or regionDiscount; refreshFees and buildOrder subtract it from the slot fee.
     */
    var appliedDiscount: Int = 0 // Current session discount deducted from delivery fee
    /** Cleared by the area-specific fee rules; disables the region discount. */
    var feeDiscountEligible: Boolean = true

    @JvmField
    val etaSlots = ArrayList<ETA>() //dynamic eta values

    /**
     * Appended directly to a yyyy-MM-dd date in isAfterCutoff, so the value must carry its own
     * leading "T". It stays null until setupContent fills it in.
     */
    @JvmField
    var freshnessTimeOut: String? = null  // Daily cutoff time (defaults to "T18:00:00")
    /**
     * placeOrder takes the bank-transfer path only for 3; any other value goes through
     * startPayment.
     */
    @JvmField
    var paymentMethod: Int = 5
    //shipping
    @JvmField
    var eta: ETA? = null
    /**
     * Its name is compared, ignoring case, with the restaurant's area in updateDiscount.
     */
    @JvmField
    var selectedArea: Area? = null
    /**
     * Chooses which branch of buildOrder fills the order, and whether the name and address are
     * saved.
     */
    @JvmField
    var isPickup = false
    /**
     * Taken from the device clock when the activity is constructed, so buildOrder stamps the order
     * with the time the screen opened.
     */
    @JvmField
    var orderDate = DateTimes.nowDateTime()
    @JvmField
    var lastClickTime = 0L
    /**
     * Set by startPayment just before the payment screen opens, and cleared first thing in
     * onResume so each result is handled once.
     */
    var awaitingPayment = false
    /**
     * Turned false by both success results in onResume.
     */
    @JvmField
    var canOpenReceipt = true
    /**
     * True between onPause and onResume.
     */
    @JvmField
    var paused = false
    /**
     * The Lagos time (an ISO local date-time) fetched for a restaurant with a closing time; once
     * set, the slot checks read the clock from it instead of the device's.
     */
    @JvmField
    var lagosTime: String? = null
    /** The slot times that addTimeSlots keeps until the Lagos time arrives. */
    @JvmField
    var pendingTimes: Array<String> = emptyArray()
    lateinit var receiptImage: ImageView
    lateinit var lateChargeContainer: ConstraintLayout
    lateinit var lateChargeText: TextView
    lateinit var restaurantNote: TextInputLayout
    lateinit var deliveryNote: TextInputLayout

    /**
     * Starts the payment once a valid e-mail address is stored; otherwise asks for one.
     * Sets [awaitingPayment] so [onResume] can handle the result when the user returns.
     */
    fun startPayment() {
        // The e-mail, reference and phone are read from the "App" store, while the fee settings
        // use "app"; the code keeps the two names apart.
        val email = PreferenceStore.getString(this, "App", "userEmail")
        // A missing e-mail, or one that fails Patterns.EMAIL_ADDRESS, opens the e-mail dialog and
        // returns before awaitingPayment is set, so onResume ignores the next resume.
        if (!AppUtils.isNonEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showEmailDialog()
            return
        }
        // The order reference is saved first, because the next line reads "reference" back from
        // the same preferences.
        OrderApi.saveOrderReference(this, order)
        val reference = PreferenceStore.getString(this, "App", "reference")
        awaitingPayment = true
        // awaitingPayment is set before the delayed launch, so onResume handles the result when
        // the payment screen returns. The 1000 ms delay runs before PaymentLaunchRunnable starts.
        Handler().postDelayed(
            PaymentLaunchRunnable(this, email, reference),
            1000,
        )
    }

    /**
     * Places the confirmed order. A bank transfer (3) records it and shows the transfer details for
     * the receipt; the other methods start the payment.
     */
    fun placeOrder() {
        // The order is filled from the form before either path, so both the transfer record and
        // the payment see the current slot, fees and carts.
        buildOrder()
        // Every method except 3 leaves through startPayment; its Unit result is what placeOrder
        // returns.
        if (paymentMethod != 3) return startPayment()
        OrderApi.markOrderPlaced(object : app.cart.Callback {
            override fun onFailure() {}
            override fun onSuccess2() {
                // After the order is recorded, the checkout form and footer are hidden and the
                // transfer-details container is shown in their place.
                setLoading(false)
                footer.visibility = View.GONE
                findViewById<View>(R.id.checkoutLayout).visibility = View.GONE
                findViewById<View>(R.id.bank_transfer_container).visibility = View.VISIBLE
            }
        }, order, verifiedPhone!!)
    }

    /**
     * Runs its steps in an order that matters. All fee adjustments finish before any slot is
     * built, because addEta copies the fee current at that moment. freshnessTimeOut gets its
     * default before the slot checks read it. The item list and listeners are bound before the
     * restaurant and area loads start.
     */
    override fun setupContent() {
        // Late-delivery charge notice
        lateChargeContainer = findViewById(R.id.lateDelChargeInsCon)
        lateChargeText = findViewById(R.id.lateDelChargeIns)

        val bankTransferContainer: NestedScrollView = findViewById(R.id.bank_transfer_container)
        val checkoutLayout: LinearLayout = findViewById(R.id.checkoutLayout)
        deliveryCard = findViewById(R.id.deliveryCon)

        footer = findViewById(R.id.footer)
        itemCountView = findViewById(R.id.noOfItems)

        val serviceFeeView: TextView = findViewById(R.id.serviceFee)
        // The service fee is a fixed 100, and the same 100 is added in updateTotals, refreshFees
        // and buildOrder.
        serviceFeeView.text = NigerianFormats.formatAmount(100)

        val rtrDiscount = PreferenceStore.getString(this, "app", "regionToRegionDiscount")
        // The stored text must parse as an Int, because toInt throws NumberFormatException
        // otherwise.
        if (AppUtils.isNonEmpty(rtrDiscount)) regionDiscount = rtrDiscount.toInt()

        freshnessTimeOut = PreferenceStore.getString(this, "app", "timeOut")
        // Both fee preferences must hold integer text, because toInt throws on anything else,
        // including an empty value.
        asapFee = PreferenceStore.getString(this, "app", "asapDelFee").toInt()

        preOrderFee = (PreferenceStore.getString(this, "app", "preDelFee").toInt())

        // area-specific fee rules, skipped when a multi-cart order spans several restaurant areas
        run areaRules@{
            // In party mode, all carts are scanned to see whether their items come from more than
            // one restaurant area. If they do, the area and restaurant rules are skipped.
            if (storeHelper.partyMode) {
                val people : HashSet<String> = HashSet()
                val warehouses = HashSet<String>()
                var hasMultipleWarehouses = false
                outer@ for (cart in storeHelper.cartMap.values) {
                    for (item in cart.items) {
                        val fromWarehouse = item.restaurantArea
                        if (!AppUtils.isNonEmpty(fromWarehouse)) continue
                        // A second, different area marks several warehouses. This is not done when
                        // the first recorded restaurant or the first recorded area matches one of
                        // the exempt names compared here.
                        if (warehouses.size > 0 && !fromWarehouse.equals(warehouses.first(), true) && !people.first().equals("Sunrise Pastries", true) && !warehouses.first().equals("Uniben", true)) {
                            hasMultipleWarehouses = true
                            break@outer
                        }
                        // Only the first item that has an area is recorded, so each set holds at
                        // most one entry and first() always refers to it.
                        if (warehouses.size == 0){
                            people.add(Optional.ofNullable(item.restaurant).orElse(""))
                            warehouses.add(fromWarehouse)
                        }
                    }
                }
                if (hasMultipleWarehouses) {
                    // Leaves the area block, so both fees keep their preference values for the
                    // later steps.
                    return@areaRules
                }
            }
            // finish() only schedules the activity to close, so the rest of setupContent still
            // runs; the later reads of items[0] sit behind size checks.
            if (myCart.items.isEmpty()) {
                finish()
            } else {
                val restaurantArea = myCart.items[0].restaurantArea
                val userArea = PreferenceStore.getString(this, "app", "currentUserArea")
                if (AppUtils.isNonEmpty(restaurantArea) && AppUtils.isNonEmpty(userArea)) {
                    // The rule applies only when the restaurant area is the one named here and the
                    // user is in that same area. It then replaces both fees with 350 and 200 and
                    // turns off the region discount.
                    if (restaurantArea.equals("UNIBEN", true) && restaurantArea.equals(userArea, true)) {
                        feeDiscountEligible = false
                        asapFee = 350
                        preOrderFee = 200
                    }
                }
            }
            // restaurant-specific charges
            if (myCart.items.size != 0) {
                val restaurantName: String? = myCart.items[0].restaurant
                val userArea = PreferenceStore.getString(this, "app", "currentUserArea")
                // This rule runs after the area rule, so for the restaurant named here and a user
                // in that area, its 500 and 300 win.
                if (AppUtils.isNonEmpty(restaurantName) && AppUtils.isNonEmpty(userArea) && userArea.equals("UNIBEN", true)) {
                    if (restaurantName.equals("Sunrise Pastries", true)) {
                        asapFee = 500
                        preOrderFee = 300
                        feeDiscountEligible = false
                    }
                }
            }
        }

        //remote areas
        val userArea = PreferenceStore.getString(this, "app", "currentUserArea")
        // Users whose area is "Other places" pay 600 extra; the charge is added to both fees only
        // after every other adjustment.
        val remoteCharges = if (userArea.equals("Other places", true)) 600 else 0

        //high amount
        if (storeHelper.subtotal >= 10000) {
            // Subtotal tiers: 10000 or more adds 400 to both fees, and 5000 to 9999 adds 200. For
            // example, a 7500 subtotal adds 200 to each fee.
            asapFee += 400
            preOrderFee += 400
        } else if (storeHelper.subtotal >= 5000) {
            asapFee += 200
            preOrderFee += 200
        }

        //check for multiple pickup locations
        var hasMultipleWarehouses = false
        storeHelper.apply {
            // One set spans every cart, so areas repeated across carts count once.
            val hashSet: HashSet<String> = HashSet()
            outer@ for (item in cartMap.values) {
                for (food in item.items) {
                    if (!AppUtils.isNonEmpty(food.restaurantArea)) continue
                    // add() returns true only for an area not seen before, so the second
                    // distinct area flags several pickup locations.
                    if (hashSet.add(food.restaurantArea) && hashSet.size > 1) {
                        hasMultipleWarehouses = true
                        break@outer
                    }
                }
            }
        }
        if (hasMultipleWarehouses) {
            asapFee += 200
            // The pre-order fee is made equal to the raised ASAP fee. For example, fees of 500 and
            // 300 become 700 and 700.
            preOrderFee = asapFee
        }

        //additional carts fee
        val numOfCarts = storeHelper.cartCount
        // Each cart beyond the first adds 100 to both fees, so three carts add 200 to each.
        if (numOfCarts > 1){
            asapFee += (numOfCarts - 1) * 100 //100 naira per additional cart
            preOrderFee += (numOfCarts - 1) * 100
        } else {
            // With a single cart and the restaurant in the user's area, only asapFee loses
            // regionDiscount, and only while the discount is still allowed. A missing or different
            // area adds 100 to the pre-order fee instead.
            if (myCart.items.size > 0) {
                val rstArea = myCart.items[0].restaurantArea
                if (rstArea != null && rstArea.equals(userArea, true)) {
                    if (regionDiscount > 0 && feeDiscountEligible) {
                        asapFee -= regionDiscount //only the asap fee gets the regional discount
                    }
                } else {
                    preOrderFee += 100
                }
            }
        }

        //add remote charges if necessary
        asapFee += remoteCharges
        // Worked trace for a single cart: preferences of 500 and 300, a 6000 subtotal, the same
        // area and a regionDiscount of 100. The subtotal tier gives 700 and 500, the discount
        // lowers the ASAP fee to 600, and no remote charge is added.
        preOrderFee += remoteCharges

        //value is currently not used
        val freeRidersOneHour = PreferenceStore.getString(this, "app", "freeDelMinTime")
        if (AppUtils.isNonEmpty(freeRidersOneHour)) {
            freeRidersOneHour.toInt()
        }

        // Defaults the cutoff to 18:00 and keeps the leading "T" that isAfterCutoff needs.
        if (!AppUtils.isNonEmpty(freshnessTimeOut)) freshnessTimeOut = "T18:00:00"
        verifiedPhone = PreferenceStore.getString(this, "App", "verifiedPhone")
        val subTotalView: TextView = findViewById(R.id.subtotal)
        subTotalView.text = NigerianFormats.formatAmount(storeHelper.subtotal)

        deliveryFeeView = findViewById(R.id.deliveryFee)
        // Until a slot is chosen, the delivery-fee view shows only extraFee and the total leaves
        // out any slot fee.
        deliveryFeeView.text = NigerianFormats.formatAmount(extraFee)
        totalView = findViewById(R.id.total)
        totalView.text = NigerianFormats.formatAmount(storeHelper.subtotal + extraFee + 100)
        // Passing 0 writes the footer line without a slot fee; refreshFees later passes the
        // discounted slot fee.
        updateTotals(0)
        val restaurantView: TextView = findViewById(R.id.restaurant)

        // Bag items
        itemList = findViewById(R.id.list_view)
        val layoutManager: LinearLayoutManager =
            AppUtils.verticalLayoutManager(itemList)
        itemList!!.layoutManager = layoutManager
        // In party mode, each cart becomes one row showing "cartId: restaurant" and the cart's
        // total price. All three view types share the same holder and layout.
        if (storeHelper.partyMode) {
            val res = ViewTypeRegistry.of(1, CheckoutActivity.ItemHolder::class.java, R.layout.item_row)
            res.register(2, CheckoutActivity.ItemHolder::class.java, R.layout.item_row)
            val adapter = ItemAdapter.registerAndCreate(res, 3, ItemHolder::class.java, R.layout.item_row)
            itemList!!.adapter = adapter
            for (cartId in storeHelper.cartNames) {
                val edible = com.fenrator.android.wagon.models.Edible()
                edible.setName("$cartId: ${getCart(cartId).getRestaurant2()}")
                edible.setPrice(getCart(cartId).totalPrice)
                edible.setViewType(1)
                edible.setViewId(cartId)
                // A non-empty labelKey makes ItemHolder show this price as is, without multiplying
                // it by a quantity.
                edible.setLabelKey("123")
                adapter.addItem(edible)
            }
            restaurantView.text = "Carts"
        } else {
            restaurantView.text = myCart.getRestaurant2()
            val res = ViewTypeRegistry()
            res.register(1, CheckoutActivity.ItemHolder::class.java, R.layout.item_row)
            res.register(2, CheckoutActivity.ItemHolder::class.java, R.layout.item_row)
            val adapter = ItemAdapter.registerAndCreate(res, 3, ItemHolder::class.java, R.layout.item_row)
            itemList!!.adapter = adapter
            for (item in myCart.items) {
                // Each bag item is listed followed by its group. The group key is the
                // variantHolderKey when that is set, and the item's own key otherwise.
                adapter.addItem(item) // add the first item in a group
                // check if this item has related items (e.g. variants) and add them too
                val key: String? = if (AppUtils.isNonEmpty(item.variantHolderKey)) item.variantHolderKey else item.key
                val relatedItems = myCart.getGroup(key)
                for (relatedItem in relatedItems)
                    adapter.addItem(relatedItem)
            }
            // The packaging surcharge gets its own labelled row only when it is above zero.
            val packaging = myCart.packSurcharge()
            if (packaging > 0) {
                val packageItem = com.fenrator.android.wagon.models.Edible()
                packageItem.setName("Packaging")
                packageItem.setPrice(packaging)
                packageItem.setViewType(1)
                packageItem.setViewId("12345")
                packageItem.setLabelKey("package")
                adapter.addItem(packageItem)
            }
        }

        nameLayout = findViewById<TextInputLayout>(R.id.customerName)
        val previousName = PreferenceStore.getString(this, "app", "name")
        if (AppUtils.isNonEmpty(previousName)) {
            nameLayout.editText!!.setText(previousName)
        }
        phoneLayout = findViewById(R.id.customerPhone)
        phoneLayout.editText!!.setText(verifiedPhone) // set the verified phone number

        addressLayout = findViewById(R.id.address)
        direction = findViewById(R.id.direction)
        deliveryNote = findViewById(R.id.deliveryIns)
        restaurantNote = findViewById(R.id.restaurantIns)

        val paymentOptionsButton: ImageButton = findViewById(R.id.paymentOptions)
        // Click handling goes to CheckoutActivityClickListener, which picks its action from the
        // index given here.
        paymentOptionsButton.setOnClickListener(CheckoutActivityClickListener(this, 0))

        paymentTypeView = findViewById(R.id.paymentType)
        paymentTypeView.setOnClickListener(CheckoutActivityClickListener(this, 2))
        paymentTypeView.text = "Others"

        areaView = findViewById(R.id.area)
        val options: ImageButton = findViewById(R.id.areaOptions)
        options.setOnClickListener(CheckoutActivityClickListener(this, 3))

        areaView.setOnClickListener(CheckoutActivityClickListener(this, 4))
        val currentArea = PreferenceStore.getString(this, "app", "currentUserArea")
        areaView.text = currentArea

        // Addresses are stored per area under "previousAddress". buildOrder saves them under the
        // area it records, so the field is prefilled only when that area text matches the current
        // one.
        val previousAddress = PreferenceStore.getString(this, "previousAddress", currentArea)
        if (AppUtils.isNonEmpty(previousAddress)) {
            addressLayout.editText!!.setText(previousAddress)
        }
        etaCard = findViewById(R.id.etaCon)
        etaView = findViewById(R.id.eta)
        val cancel: ImageButton = findViewById(R.id.cancel)
        cancel.setOnClickListener(CheckoutActivityClickListener(this, 5))

        pickupCard = findViewById(R.id.pickupCon)
        pickTimeButton = findViewById(R.id.pickTime)
        preOrderButton = findViewById(R.id.preOrderBtn)
        preOrderButton.setOnClickListener(CheckoutActivityClickListener(this, 6))
        actionButton = findViewById(R.id.actionBtn)
        actionButton.setOnClickListener(CheckoutActivityClickListener(this, 7))
        footer.setOnClickListener(CheckoutActivityClickListener(this, 8))

        val timeView: TextView = findViewById(R.id.textView5)
        val pickerCon: ConstraintLayout = findViewById(R.id.deliveryDetails)

        preOrderButton.text = "Select delivery window"

        // Both text colours are read before any button is restyled, so the toggles can restore the
        // original colours.
        val color = preOrderButton.currentTextColor
        val deliveryButton: Button = findViewById(R.id.deliveryBtn)
        deliveryButton.setBackgroundColor(resources.getColor(R.color.redColor))
        deliveryButton.setTextColor(color)
        val pickupButton: Button = findViewById(R.id.pickupBtn)
        val color2 = pickupButton.currentTextColor
        // The delivery and pickup toggles use the same listener class with the button pair swapped
        // and indices 0 and 1.
        deliveryButton.setOnClickListener(FeeToggleListener(
            this, deliveryButton, color, pickupButton, color2, timeView, 0,
        ))
        pickupButton.setOnClickListener(FeeToggleListener(
            this, pickupButton, color, deliveryButton, color2, timeView, 1,
        ))

        selectedTime = Calendar.getInstance()
        // Both clock formats move the picker 30 minutes ahead. At 14:10, for example, the
        // pick-time button shows 14:40, or 2:40 PM on a 12-hour clock.
        if (DateFormat.is24HourFormat(this@CheckoutActivity)) {
            preOrderHourOffset = 1
            preOrderHour = 11
            selectedTime.add(Calendar.MINUTE, 30)

        } else {
            preOrderHour = 10
            preOrderHourOffset = 0
            selectedTime.add(Calendar.MINUTE, 30)
        }
        pickTimeButton.setText(DateTimes.formatTime(
            DateTimes.formatCalendar(selectedTime),
            DateFormat.is24HourFormat(this@CheckoutActivity),
        ))
        pickTimeButton.setOnClickListener(CheckoutActivityClickListener(this, 1))

        // delivery slots offered for a single-cart order
        if (myCart.items.size != 0) {
            val item = myCart.items[0]
            val days = item.daysAvailable
            when {
                isSingleEtaItem() && isSingleDayWindow() && !storeHelper.partyMode -> {
                    addEtaSlots(days, item.eta, item.minToDelWindow)
                }
                isSingleDayWindow() && !storeHelper.partyMode -> {
                    for (day in days) {
                        // The current day adds "Today: Within 30 mins" only when isAfterCutoff
                        // holds; otherwise it adds no slot.
                        val isCurrentDay = day.equals(AppUtils.currentDayName(), ignoreCase = true)
                        when {
                            !isCurrentDay  -> addEta(
                                asapFee,
                                "$day: ASAP",
                            )
                            isAfterCutoff() -> addEta(asapFee, "Today: Within 30 mins")
                        }
                    }
                }
                isSingleEtaItem() && !storeHelper.partyMode -> {
                    addEtaSlots(
                        ArrayList(
                            listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
                                "Saturday", "Sunday"),
                        ), item.eta, item.minToDelWindow,
                    )
                }
                else -> {
                    etaSet = true
                }
            }
        }

        // Party mode loads through AppInfoCallback. Otherwise the first item's restaurant document
        // is fetched, with the loading state shown.
        if (storeHelper.partyMode) {
            AppInfoCallback(this, this, 0).execute()
        } else if (myCart.items.size != 0) {
            setLoading(true)
            val item = myCart.items[0]
            // When the restaurant name matches the store name checked here, the "grocery"/"items"
            // collections are used instead of "restaurants"/"eateries".
            val isStore = item.restaurant.equals("Wagon stores", ignoreCase = true)
            val collection = when {
                isStore -> "grocery"
                else -> "restaurants"
            }
            val col2 = when {
                isStore -> "items"
                else -> "eateries"
            }
            CheckoutActivityLoadCallback(this, 0).fetchSubdocument(
                Restaurant::class.java, collection, "Benin", col2, item.restaurantKey,
            )
        }

        setLoading(true)
        // Delivery areas are always fetched, whatever the mode, and are ordered by their
        // "priority" field.
        CheckoutActivityLoadCallback(this, 3).fetchNestedCollection(
            com.fenrator.android.wagon.models.Area::class.java, "app", "info",
            "Benin", "area", "areas",
            null, null, "priority", 0, null,
        )

        val activity = findViewById<View>(R.id.parent)
        // A global-layout listener on the root view watches layout changes with
        // KeyboardVisibilityListener.
        activity.viewTreeObserver.addOnGlobalLayoutListener(KeyboardVisibilityListener(this, activity, 0))

        // receipt upload views
        val copyButton: Button = findViewById(R.id.copy)
        receiptImage = findViewById(R.id.receipt)
        val browseButton: Button = findViewById(R.id.browse)
        val reference = findViewById<TextInputLayout>(R.id.referenceNumber)
        val sendButton: Button = findViewById(R.id.sendBtn)
        browseButton.setOnClickListener(CheckoutActivityClickListener(this, 9))
        receiptImage.setOnClickListener(CheckoutActivityClickListener(this, 10))
        copyButton.setOnClickListener(CheckoutActivityClickListener(this, 11))
        // The send button gets the reference-number field, so that listener can read what the user
        // typed.
        sendButton.setOnClickListener(TimePickerListener(this, reference, 2))

        AnalyticsTracker.addScreen("checkout")

        val callback = CheckoutCallback(this)
        val appInfo = this.packageManager.getApplicationInfo(this.packageName, PackageManager.GET_META_DATA)
        // The checkout public key comes from the app's manifest meta-data.
        val publicKey : String? = appInfo.metaData?.getString("com.paystack.checkout.PublicKey")
        //prepare the paystack widget
        paystackCheckout = PaystackCheckout(
            this,
            activityResultRegistry,
            if (publicKey != null) publicKey else "",
            "payments@store.example",
            100,
            "NGN",
            null,
            PreferenceStore.getString(this, "App", "verifiedPhone"),
            null, null, null, null, null, null, null, null, null, null,
        )
        // The checkout is prepared with a CheckoutCallback that holds this activity.
        paystackCheckout.prepare(callback)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_checkout
    }

    override fun shouldShowBackButton(): Boolean {
        return true
    }

    override fun getScreenTitle(): String {
        return "Checkout"
    }

    override fun getToolbarSubtitle(): String? {
        return null
    }

    /**
     * The flag is set before the superclass call, so code triggered during the pause already sees
     * paused as true.
     */
    override fun onPause() {
        paused = true
        super.onPause()
    }

    override fun onResume() {
        paused = false
        super.onResume()
        // Payment results are read only when startPayment set the flag, and the flag is cleared at
        // once.
        if (awaitingPayment) {
            awaitingPayment = false
            // The result code and error message are static fields on PaymentActivity. Codes other
            // than the four listed are ignored.
            when (PaymentActivity.resultCode) {
                RavePayActivity.RESULT_SUCCESS -> {
                    canOpenReceipt = false
                    Handler().postDelayed(
                        DispatchRunnable(this, 18),
                        1000,
                    )
                }
                // A duration of 0 is Toast.LENGTH_SHORT.
                RavePayActivity.RESULT_ERROR     -> Toast.makeText(this, PaymentActivity.errorMessage, 0).show()
                111 -> {
                    canOpenReceipt = false
                    Handler().postDelayed(
                        DispatchRunnable(this, 18),
                        1000,
                    )
                }
                222 -> Toast.makeText(this, PaymentActivity.errorMessage, 0).show()
            }
        }
    }

    /**
     * Wraps the fee and label into an ETA and appends it to etaSlots without checking for
     * duplicates.
     */
    fun addEta(eta: Int, string: String) {
        val currentETA = ETA(eta, string)
        etaSlots.add(currentETA)
    }

    /**
     * The argument is added, not subtracted: refreshFees passes the slot fee minus
     * appliedDiscount. For example, subtotal 6000, passed 500 and extraFee 0 give a footer of "2
     * items | 6600" once the service fee is added.
     */
    fun updateTotals(discount: Int) {
        var totalItems = ""
        val itemCount = storeHelper.itemCount
        val subtotal = storeHelper.subtotal
        if (itemCount > 1) {
            val total = NigerianFormats.formatAmount(subtotal + discount + extraFee + 100)
            totalItems = "$itemCount items | $total"
        } else if (itemCount == 1) {
            val total = NigerianFormats.formatAmount(subtotal + discount + extraFee + 100)
            totalItems = "$itemCount item | $total"
        } else {
            // With no items, the footer is hidden and the text drops the amount.
            footer.visibility = View.GONE
            totalItems = "0 item"
        }
        itemCountView.text = totalItems
    }

    /**
     * Decides whether regionDiscount applies to the chosen slot and stores the outcome in
     * appliedDiscount for refreshFees and buildOrder.
     */
    fun updateDiscount() {
        if (storeHelper.partyMode) return
        val etaSlot = eta // the delivery slot selected
        // The early returns leave appliedDiscount unchanged, so a discount granted earlier stays
        // in place when no slot is chosen or a tomorrow slot is.
        if (etaSlot == null || etaSlot.eta.startsWith("Tomorrow")) return // prevent applying discount for tomorrow orders
        val rtr = restaurant
        val location = selectedArea
        if (rtr != null && location != null && AppUtils.isNonEmpty(rtr.area) && rtr.area.equals(location.name, true)
            && etaSlot.deliveryFee >= 300 && feeDiscountEligible) {
            // The discount and its message are granted once; later calls that still qualify change
            // nothing while appliedDiscount is above 0.
            if (regionDiscount > 0 && appliedDiscount <= 0) { //only trigger when the discount has not been applied!
                appliedDiscount = regionDiscount
                showMessage("Discount awarded", "Your delivery fee has been reduced by " + NigerianFormats.formatAmount(
                    regionDiscount))
            }
        } else {
            // Leaving the qualifying case, for example by picking another area, removes the
            // discount.
            appliedDiscount = 0
        }
    }

    /**
     * Does nothing until a slot is chosen. Example: slot fee 600, appliedDiscount 100 and extraFee
     * 0 give a delivery fee of 500 and, with a 6000 subtotal and the 100 service fee, a total of
     * 6600.
     */
    fun refreshFees() {
        eta?.let {
            val fee = it.deliveryFee - appliedDiscount
            updateTotals(fee)
            totalView.text = NigerianFormats.formatAmount(storeHelper.subtotal + 100 + it.deliveryFee + extraFee - appliedDiscount)
            deliveryFeeView.text = NigerianFormats.formatAmount(it.deliveryFee + extraFee - appliedDiscount)
        }
    }

    /**
     * Fills in the order from the form, the selected slot and the carts.
     */
    fun buildOrder() {
        // Pickup orders take their ETA from selectedTime and a flat delivery fee of 100. They
        // ignore the name, phone, address and notes fields.
        if (isPickup) {
            order.setEta(DateTimes.formatDateTime(
                DateTimes.formatCalendar(selectedTime),
                DateFormat.is24HourFormat(this),
            ))
            order.setShippingMode(2)
            order.setDeliveryFee(100)
        } else {
            order.setCustomerName(nameLayout.editText!!.text.toString().trim())
            order.setShippingMode(1)
            order.setAddress(addressLayout.editText!!.text.toString().trim())
            order.setDeliveryAddress(addressLayout.editText!!.text.toString().trim())
            order.setPhone(phoneLayout.editText!!.text.toString().trim())
            // A delivery order needs a chosen slot, because eta!! throws when none is set.
            order.setEta(eta!!.eta)
            // Uses the same sum as refreshFees' total minus the subtotal: fee 600, service 100,
            // extraFee 0 and discount 100 give 600.
            order.setDeliveryFee(eta!!.deliveryFee + 100 + extraFee - appliedDiscount)
            order.setDeliveryAddressDirection(direction.editText!!.text.toString().trim())
            order.setNoteForCourier(deliveryNote.editText!!.text.toString().trim())
            order.setNoteForRestaurant(restaurantNote.editText!!.text.toString().trim())
        }
        order.setPaymentMethod(paymentMethod)
        val subtotal = storeHelper.subtotal
        // The delivery fee already includes the 100 service charge, so the total is simply that
        // fee plus the subtotal.
        order.setTotal(order.getDeliveryFee() + subtotal)
        order.setDate(orderDate)
        order.setCarts(storeHelper.cartNames)
        val cartItems = HashMap<String, ArrayList<Edible>>()
        val cartExtras = HashMap<String, ArrayList<Edible>>()
        val cartTotals = HashMap<String, String>()
        val packaging = HashMap<String, ArrayList<String>>()
        // Items, extras, totals and tags are copied for every cart named in order.getCarts(),
        // which was just set from storeHelper.cartNames.
        for (cartId in order.getCarts()) {
            cartItems[cartId] = getCart(cartId).items
            cartExtras[cartId] = getCart(cartId).extraItems
            cartTotals[cartId] = getCart(cartId).totalPrice.toString()
            packaging[cartId] = getCart(cartId).tags
        }
        order.setCartExtras(cartExtras)
        order.setCartItems(cartItems)
        order.setCartTotals(cartTotals)
        order.setPackaging(packaging)
        // A new code is generated on every call, so rebuilding the order changes its orderId.
        order.setOrderId(AppUtils.generateCode())
        order.setDelivered(false)
        order.setStatus("Sent")
        // The area is taken from the area view's text, not from selectedArea.
        order.setArea(areaView.text.toString().trim())
        order.setDeviceFcmToken(PreferenceStore.getString(this, "App", "fcmToken"))
        order.setDevice(AppUtils.getDeviceName())
        order.setAppVersion(AppUtils.getAppVersionCode(this))
        order.setUserId(verifiedPhone)
        if (!isPickup) {
            // remember the name and the address for this area
            PreferenceStore.putString(this, "app", "name", order.getCustomerName())
            // The address is saved under the area text recorded above, which setupContent reads
            // back to prefill the field.
            PreferenceStore.putString(this, "previousAddress", order.getArea(), order.getDeliveryAddress())
        }
    }

    /**
     * Adds delivery slots for each of the item's available days.
     *
     * @param allowed        days the item is available
     * @param allowedTimes   the item's delivery time
     * @param minToDelWindow minimum minutes between ordering and delivery
     */
    fun addEtaSlots(
        allowed: ArrayList<String>,
        allowedTimes: String?,
        minToDelWindow: Int,
    ) {
        // Every slot added here uses asapFee. Only the current day is tested against the clock;
        // any other listed day always gets "day: time".
        for (day in allowed) {
            val isCurrentDay = day.equals(AppUtils.currentDayName(), ignoreCase = true)
            if (isCurrentDay) {
                when {
                    // The first matching branch wins. A passed time gives "Within 30 mins" only
                    // when isAfterCutoff also holds, and nothing otherwise. A time inside
                    // minToDelWindow, or any time when isAfterCutoff holds, gives "day: time".
                    // Remaining times give a "Today" label with the fee.
                    isTomorrow(allowedTimes) && isAfterCutoff() -> {
                        addEta(asapFee, "Within 30 mins")
                    }
                    isWithinWindow(minToDelWindow, allowedTimes) -> {
                        addEta(asapFee, "$day: ${DateTimes.formatTime(allowedTimes,DateFormat.is24HourFormat(this))}")
                    }
                    isAfterCutoff() -> {
                        addEta(asapFee, "$day: ${DateTimes.formatTime(allowedTimes, DateFormat.is24HourFormat(this))}")
                    }
                    isTomorrow(allowedTimes) -> {
                        // no slot added
                    }
                    else -> {
                        addEta(asapFee, "Today: ${DateTimes.formatTime(allowedTimes,DateFormat.is24HourFormat(this))} (${NigerianFormats.formatAmount(asapFee)})")
                    }
                }
            } else {
                addEta(asapFee, "$day: ${DateTimes.formatTime(allowedTimes,DateFormat.is24HourFormat(this))}")
            }
        }
    }

    /** Now: [lagosTime] once fetched, else the device clock. */
    fun currentDateTime(): String = lagosTime ?: DateTimes.nowDateTime()

    /** Today's date (yyyy-MM-dd) of [currentDateTime]. */
    fun currentDate(): String = lagosTime?.substring(0, 10) ?: DateTimes.nowDate()

    /** Checks the current time against today's cutoff ([freshnessTimeOut]) and 07:30. */
    fun isAfterCutoff(): Boolean {
        // The cutoff and the 07:30 bound are both built from today's date. The method is true only
        // when neither isBefore2(cutoff, now) nor isBefore2(now, 07:30) holds.
        val lastNight = currentDate() + freshnessTimeOut
        val now = currentDateTime()
        return !DateTimes.isBefore2(lastNight,now) && !DateTimes.isBefore2(now,
            currentDate() + "T07:30:00")
    }

    /**
     * Compares today's [time] with the current time.
     */
    fun isTomorrow(time: String?): Boolean {
        // The time must be "HH:mm:ss" without a "T", since the "T" is added here. A null time
        // becomes the text "null" in the template.
        val delSlot = currentDate() + "T" + time
        val now = currentDateTime()
        return DateTimes.isBefore2(delSlot, now)
    }

    /**
     * Only times not already passed are measured; such a time counts as within the window when
     * fewer than minToDelWindow minutes separate it from now.
     */
    fun isWithinWindow(minToDelWindow: Int, time: String?): Boolean {
        val current = currentDate() + "T" + time
        val now = currentDateTime()
        val diff = !isTomorrow(time) && DateTimes.minutesBetween(current, now) < minToDelWindow
        return diff
    }

    /**
     * Without a title, the dialog shows only the message; each variant gets its own
     * DismissClickListener2 index.
     */
    fun showMessage(title: String?, message: String?) {
        if (AppUtils.isNonEmpty(title)) {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(message)
            builder.setTitle(title)
            builder.setPositiveButton("OK", DismissClickListener2(19))
            builder.show()
        } else {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(message)
            builder.setPositiveButton("OK", DismissClickListener2(20))
            builder.show()
        }
    }

    fun showSuccess(message: String?) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(message)
        builder.setTitle("Successful")
        // Pressing OK is handled by CheckoutDialogListener with index 2.
        builder.setPositiveButton("OK", CheckoutDialogListener(this, 2))
        builder.show()
    }

    fun showPaymentMethods() {
        // The list position picked here goes to CheckoutDialogListener with index 3, and
        // cancelling goes to DismissOnCancelListener.
        val payment = arrayOf<String>(
            getString(R.string.debit_card), getString(R.string.ussd),
            getString(R.string.bank_transfer)
        )
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Payment methods")
        builder.setItems(payment, CheckoutDialogListener(this, 3))
        builder.setOnCancelListener(DismissOnCancelListener(5))
        builder.show()
    }

    /** Asks the user to confirm that the entered address lies in the current area. */
    fun confirmLocation() {
        val currentArea = PreferenceStore.getString(this, "app", "currentUserArea")
        val builder = AlertDialog.Builder(this)
        // The question joins the trimmed address with the area read from preferences, not the area
        // view's text.
        builder.setMessage(addressLayout.editText!!.text.toString().trim() + " is located in " + currentArea + "?")
        builder.setTitle("Confirm location")
        builder.setPositiveButton("YES", CheckoutDialogListener(this, 0))
        builder.setNegativeButton("NO", CheckoutDialogListener(this, 1))
        builder.show()
    }

    fun addTimeSlots(times: Array<String>, minToDelWindow: Int) {
        // When the restaurant has a closing time but no Lagos time has arrived, the times are
        // parked in pendingTimes and the fetch starts with the loading state shown. Once lagosTime
        // is set, this guard no longer fires.
        if (restaurant != null && AppUtils.isNonEmpty(restaurant!!.closingTime) && lagosTime == null) {
            setLoading(true)
            pendingTimes = times
            AppUtils.fetchLagosTime(this, WalletLoadCallback(this, minToDelWindow, 4))
            return
        }
        // Ensures at most one "Within 30 mins" ASAP slot per call, placed before the first
        // tomorrow slot.
        var added = false
        for (delTime in times) {
            //filtering unavailable times
            when {
                // The first matching branch wins. A passed time gives the one-time ASAP slot plus
                // a tomorrow slot when isAfterCutoff holds, and only the tomorrow slot otherwise.
                // A time inside minToDelWindow gets asapFee as a today slot. Every other time is a
                // today slot at preOrderFee.
                isTomorrow(delTime) && isAfterCutoff() -> {
                    if (!added) {
                        addEta(asapFee, "Within 30 mins (${NigerianFormats.formatAmount(asapFee)})")
                        added = true
                    }
                    addEta(preOrderFee,
                        "Tomorrow: ${DateTimes.formatTime(delTime,DateFormat.is24HourFormat(this)) } (${NigerianFormats.formatAmount(preOrderFee)})")
                }
                isWithinWindow(minToDelWindow, delTime) -> {
                    addEta(asapFee, "Today: ${DateTimes.formatTime(delTime,DateFormat.is24HourFormat(this))} (${NigerianFormats.formatAmount(asapFee)})")
                }
                isAfterCutoff() -> {
                    addEta(preOrderFee, "Today: ${DateTimes.formatTime(delTime,
                        DateFormat.is24HourFormat(this))} (${NigerianFormats.formatAmount(preOrderFee)})")
                }
                isTomorrow(delTime) -> {
                    addEta(preOrderFee,
                        "Tomorrow: ${DateTimes.formatTime(delTime,DateFormat.is24HourFormat(this)) } (${NigerianFormats.formatAmount(preOrderFee)})")
                }
                else -> {
                    addEta(preOrderFee, "Today: ${DateTimes.formatTime(delTime,DateFormat.is24HourFormat(this))} (${NigerianFormats.formatAmount(preOrderFee)})")
                }
            }
        }
    }

    /** True when the bag holds a single item that has available days. */
    fun isSingleDayWindow(): Boolean {
        // Reads items[0] without a size check, so an empty single-cart bag throws here;
        // setupContent only calls it after checking the size.
        if (!storeHelper.partyMode) {
            if (myCart.items.size > 1) {
                return false
            }
            return myCart.items[0].daysAvailable != null && myCart.items[0].daysAvailable.size > 0
        }
        return false
    }

    /** True when the bag holds a single item that has an ETA. */
    fun isSingleEtaItem(): Boolean {
        if (!storeHelper.partyMode) {
            if (myCart.items.size > 1) {
                return false
            }
            // Has the same precondition as isSingleDayWindow: outside party mode the bag must not
            // be empty.
            return AppUtils.isNonEmpty(myCart.items[0].eta)
        }
        return false
    }

    /**
     * Retrieves a cart by ID.
     *
     * @param cartId Unique cart identifier
     */
    fun getCart(cartId: String): app.cart.Cart {
        return storeHelper.getCart(cartId)
    }

    /**
     * Every access casts the application to App, which throws ClassCastException for any other
     * application class.
     */
    val storeHelper: AppRepository
        /**
         * Gets the store data management instance.
         *
         * @return Shared AppRepository instance
         */
        get() = (getApplication() as App).appHelper

    /** The cart stored under "My cart". */
    val myCart: app.cart.Cart
        get() = this.getCart("My cart")

    /**
     * Shows a dialog prompting the user to enter their email address.
     */
    fun showEmailDialog() {
        // The dialog reuses the input_dialog layout and reads the e-mail from its "amount" field.
        val builder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        val inputLayout = inflater.inflate(R.layout.input_dialog, null, false)
        val emailInput = inputLayout.findViewById<TextInputLayout>(R.id.amount)
        builder.setView(inputLayout)
        builder.setTitle("Your email address")
        builder.setPositiveButton("CONTINUE", DismissClickListener2(21))
        builder.setNegativeButton("CANCEL", DismissClickListener2(22))
        val alertDialog = builder.create()
        alertDialog.show()
        // Replace the positive button's listener once the dialog is shown
        val positiveButton = alertDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE)
        val clickListener = CheckoutClickListener(this, emailInput, alertDialog, 0)
        // AlertDialog's own button handler dismisses the dialog on any click. Setting the button
        // view's listener after show() keeps the dialog open until CheckoutClickListener decides;
        // getButton returns null before show().
        positiveButton.setOnClickListener(clickListener)
    }

    /**
     * Binds both real items and the synthetic rows (cart summaries, packaging) that setupContent
     * builds into one item_row layout.
     */
    @Keep
    class ItemHolder(itemView: View) : BaseDataViewHolder<com.fenrator.android.wagon.models.Edible>(itemView) {
        private val price: TextView = itemView.findViewById(R.id.price)
        private val itemName: TextView = itemView.findViewById(R.id.itemName)
        public override fun onBind(edible: com.fenrator.android.wagon.models.Edible) {
            // A non-empty labelKey marks a synthetic row, shown with its name and price as is.
            // Other rows show quantity times price: 2 at 1500 reads "2 X name" and 3000.
            if (AppUtils.isNonEmpty(edible.labelKey)) {
                itemName.text = edible.name
                price.text = NigerianFormats.formatAmount(edible.price)
            } else {
                itemName.text = edible.orderQuantity.toString() + " X " + edible.name
                price.text = NigerianFormats.formatAmount(edible.price * edible.orderQuantity)
            }
        }
    }
}
