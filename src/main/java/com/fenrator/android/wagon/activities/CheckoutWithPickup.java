/*
 * Runs a checkout screen that turns the static cart into an Order for delivery or pickup.
 * setupContent reads fees and a daily cutoff from app preferences, lists the cart rows, wires
 * numbered click listeners and fills etaList with delivery-window options built from the first
 * cart item. It also starts asynchronous fetches for the restaurant and the delivery areas. The
 * fields eta, selectedArea, restaurant, discount and serviceFee are shared by updateDiscount,
 * refreshView and prepareCheckout, and the fee and total shown come from them. cart must be
 * assigned, with at least one item, before the screen starts, and prepareCheckout must run before
 * the order total is shown or sent.
 */
package com.fenrator.android.wagon.activities;

import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.theartofdev.edmodo.cropper.CropImage;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.models.Area;
import com.fenrator.android.wagon.models.ETA;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.wagon.models.Restaurant;
import com.fenrator.android.wagon.models.Wallet;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.cart.Cart;
import app.format.DateTimes;
import app.format.NigerianFormats;
import app.wagon.orders.OrderApi;
import prefs.PreferenceStore;
import app.ui.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class CheckoutWithPickup extends BaseActivity {

    /**
     * Used by onActivityResult to mark the order as placed once a result with request code 1090
     * arrives.
     */
    public final OrderApi orderApi = new OrderApi(3);
    /**
     * Created once per screen with a generated code, but prepareCheckout replaces the order id
     * with a fresh generated code on every call.
     */
    public final Order order = new Order(AppUtils.generateCode());
    public NestedScrollView bankTransferContainer;
    public TextView etaView, totalView, deliveryFeeView;
    public TextView areaView, paymentTypeView;
    public ArrayList<Area> areas = new ArrayList<>();
    public Button actionButton, preOrderButton;
    public MaterialCardView etaCard;
    public MaterialCardView pickupCard;
    public MaterialCardView deliveryCard;
    /**
     * Amounts are whole currency units: asapFee and preFee come from preferences, and serviceFee
     * is added to every delivery fee that is shown or charged.
     */
    public int asapFee = 0, preFee = 0, serviceFee = 0, regionDiscount = 0;
    /**
     * Set only by updateDiscount, either to regionDiscount or back to 0, and subtracted in
     * refreshView and prepareCheckout.
     */
    public int discount = 0; // region-to-region discount taken off the delivery fee
    /**
     * Starts at 1 while the payment label is set to "Debit card" in setupContent.
     */
    public int paymentMethod = 1;
    public RecyclerView recyclerView;
    public String timeOut;
    public TextInputLayout nameLayout, phoneLayout, addressLayout, directionLayout, deliveryInsLayout;
    public Button pickTimeButton;
    public ConstraintLayout footer;
    public TextView noOfItemsView;
    /**
     * Stays null until a window is chosen; refreshView and updateDiscount do nothing useful while
     * it is null, and a delivery prepareCheckout needs it set.
     */
    public ETA eta = null;
    /**
     * Assigned in setupContent from the device clock format: 1 and 11 for 24-hour time, 0 and 10
     * otherwise.
     */
    public int hourOffset, hourLimit;
    /**
     * Starts 30 minutes after the screen opens and becomes the order ETA for pickup orders in
     * prepareCheckout.
     */
    public Calendar pickupTime;
    public Area selectedArea = null;
    public String verifiedPhone;
    public Uri receiptUri;
    public ImageView receiptView;
    public LinearLayout checkoutLayout;
    /**
     * isPickup picks which branch prepareCheckout fills; noDeliveryWindow is set when the cart
     * gives no way to build window options.
     */
    public boolean isPickup = false, orderPlaced = false, noDeliveryWindow;
    public Restaurant restaurant;
    /**
     * This is static and is cleared in onDestroy, so it must be assigned again before every launch
     * of this screen.
     * A rotation keeps it, as only a finishing screen clears it.
     */
    public static Cart cart;
    /**
     * Filled only through addEta, in the order the options are generated; nothing in this class
     * removes entries.
     */
    public final ArrayList<ETA> etaList = new ArrayList<>();
    /**
     * True between onPause and onResume.
     */
    public boolean paused = false;

    @Override
    public final String getScreenTitle() {
        return "Checkout";
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_checkout_with_pickup;
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    /**
     * Must run with cart already set: it reads cart.items.get(0) several times, so an empty cart
     * throws IndexOutOfBoundsException here.
     */
    @Override
    public final void setupContent() {
        bankTransferContainer = findViewById(R.id.bank_transfer_container);
        checkoutLayout = findViewById(R.id.checkoutLayout);
        deliveryCard = findViewById(R.id.deliveryCon);
        footer = findViewById(R.id.footer);
        noOfItemsView = findViewById(R.id.noOfItems);

        // timeOut is appended straight after today's date in isAfterCutoff, so it must carry its
        // own leading "T", as the default below does.
        timeOut = PreferenceStore.getString(this, "app", "timeOut");
        // parseInt throws NumberFormatException if either fee preference is missing or not a plain
        // integer, so both keys must be set before checkout opens.
        asapFee = Integer.parseInt(PreferenceStore.getString(this, "app", "asapDelFee"));
        preFee = Integer.parseInt(PreferenceStore.getString(this, "app", "preDelFee"));
        String minAmount = PreferenceStore.getString(this, "app", "freeDelMinTime");
        if (AppUtils.isNonEmpty(minAmount)) {
            Integer.parseInt(minAmount);
        }
        // When the preference is empty, regionDiscount stays 0 and updateDiscount can never award
        // a discount.
        String discountFromPref = PreferenceStore.getString(this, "app", "regionToRegionDiscount");
        if (AppUtils.isNonEmpty(discountFromPref)) {
            regionDiscount = Integer.parseInt(discountFromPref);
        }
        if (!AppUtils.isNonEmpty(timeOut)) {
            timeOut = "T18:00:00";
        }
        // Read from the "App" store, not the "app" store used for the other keys above.
        verifiedPhone = PreferenceStore.getString(this, "App", "verifiedPhone");

        TextView subTotalView = (TextView) findViewById(R.id.subtotal);
        subTotalView.setText(NigerianFormats.formatAmount(cart.getTotalPrice()));
        deliveryFeeView = (TextView) findViewById(R.id.deliveryFee);
        // Until a window is chosen, the delivery fee and total show only serviceFee; refreshView
        // replaces both once eta is set.
        deliveryFeeView.setText(NigerianFormats.formatAmount(serviceFee));
        totalView = (TextView) findViewById(R.id.total);
        totalView.setText(NigerianFormats.formatAmount(cart.getTotalPrice() + serviceFee));

        // Shows the item count with the subtotal plus serviceFee and no delivery fee yet.
        updateFooter(0);
        TextView recipient = (TextView) findViewById(R.id.restaurant);
        recipient.setText(cart.getRestaurant2());
        recyclerView = (RecyclerView) findViewById(R.id.list_view);
        LinearLayoutManager manager = AppUtils.verticalLayoutManager(recyclerView);
        recyclerView.setLayoutManager(manager);

        // All three view types map to ItemHolder and item_row, so every cart entry and variant is
        // drawn with the same row.
        ViewTypeRegistry createOrderVTR = new ViewTypeRegistry();
        createOrderVTR.register((byte) 1, ItemHolder.class, R.layout.item_row);
        createOrderVTR.register((byte) 2, ItemHolder.class, R.layout.item_row);
        ItemAdapter createOrderAdapter = ItemAdapter.registerAndCreate(createOrderVTR, (byte) 3, ItemHolder.class, R.layout.item_row);
        recyclerView.setAdapter(createOrderAdapter);
        // Each item is followed at once by its group entries, looked up by its variant holder key
        // or, when that is empty, by its own key.
        for (Edible item : cart.items) {
            createOrderAdapter.addItem(item);
            String variantHolderKey = AppUtils.isNonEmpty(item.getVariantHolderKey()) ? item.getVariantHolderKey() : item.getKey();
            ArrayList itemVariants = cart.getGroup(variantHolderKey);
            for (Object data : itemVariants) {
                createOrderAdapter.addItem((Edible) data);
            }
        }
        nameLayout = findViewById(R.id.customerName);
        String customerNameFromPref = PreferenceStore.getString(this, "app", "name");
        if (AppUtils.isNonEmpty(customerNameFromPref)) {
            nameLayout.getEditText().setText(customerNameFromPref);
        }
        phoneLayout = findViewById(R.id.customerPhone);
        phoneLayout.getEditText().setText(verifiedPhone);
        addressLayout = findViewById(R.id.address);
        directionLayout = findViewById(R.id.direction);
        deliveryInsLayout = findViewById(R.id.deliveryIns);
        ImageButton paymentMethodsBtn = (ImageButton) findViewById(R.id.paymentOptions);
        paymentMethodsBtn.setOnClickListener(new CheckoutWithPickupClickListener(this, 0));
        paymentTypeView = (TextView) findViewById(R.id.paymentType);
        paymentTypeView.setOnClickListener(new CheckoutWithPickupClickListener(this, 2));
        paymentTypeView.setText("Debit card");
        ImageButton selectAreaBtn = (ImageButton) findViewById(R.id.areaOptions);
        selectAreaBtn.setOnClickListener(new CheckoutWithPickupClickListener(this, 3));
        areaView = (TextView) findViewById(R.id.area);
        areaView.setOnClickListener(new CheckoutWithPickupClickListener(this, 4));
        areaView.setText("Select area");
        etaCard = findViewById(R.id.etaCon);
        etaView = (TextView) findViewById(R.id.eta);
        ImageButton cancelEta = (ImageButton) findViewById(R.id.cancel);
        cancelEta.setOnClickListener(new CheckoutWithPickupClickListener(this, 5));

        pickupCard = findViewById(R.id.pickupCon);
        pickTimeButton = (Button) findViewById(R.id.pickTime);
        preOrderButton = (Button) findViewById(R.id.preOrderBtn);
        preOrderButton.setOnClickListener(new CheckoutWithPickupClickListener(this, 6));

        actionButton = (Button) findViewById(R.id.actionBtn);
        actionButton.setOnClickListener(new CheckoutWithPickupClickListener(this, 7));
        footer.setOnClickListener(new CheckoutWithPickupClickListener(this, 8));
        preOrderButton.setText("Select delivery window");

        // The colour the pre-order button shows at this point is used as the active tab text
        // colour, and the delivery tab starts active with the red background.
        TextView deliveryTabText = (TextView) findViewById(R.id.textView5);
        ConstraintLayout deliveryOptions = (ConstraintLayout) findViewById(R.id.deliveryDetails);
        int activeTabTextColor = preOrderButton.getCurrentTextColor();
        Button deliveryButton = (Button) findViewById(R.id.deliveryBtn);
        deliveryButton.setBackgroundColor(getResources().getColor(R.color.redColor));
        deliveryButton.setTextColor(activeTabTextColor);
        Button pickupButton = (Button) findViewById(R.id.pickupBtn);
        int inactiveTabTextColor = pickupButton.getCurrentTextColor();
        // Both toggle listeners get the same pair of colours with their own button first; code 0
        // marks the delivery tab and 1 the pickup tab.
        deliveryButton.setOnClickListener(new FeeToggleClickListener(this, deliveryButton, activeTabTextColor, pickupButton, inactiveTabTextColor, deliveryTabText, 0));
        pickupButton.setOnClickListener(new FeeToggleClickListener(this, pickupButton, activeTabTextColor, deliveryButton, inactiveTabTextColor, deliveryTabText, 1));
        // Both branches add the same 30 minutes; only hourOffset and hourLimit differ with the
        // clock format.
        pickupTime = Calendar.getInstance();
        if (DateFormat.is24HourFormat(this)) {
            hourOffset = 1;
            hourLimit = 11;
            pickupTime.add(Calendar.MINUTE, 30);
        } else {
            hourLimit = 10;
            hourOffset = 0;
            pickupTime.add(Calendar.MINUTE, 30);
        }
        String formattedTime = DateTimes.formatCalendar(pickupTime);
        formattedTime = DateTimes.formatTime(formattedTime, DateFormat.is24HourFormat(this));
        pickTimeButton.setText(formattedTime);
        pickTimeButton.setOnClickListener(new CheckoutWithPickupClickListener(this, 1));
        // Options depend only on the first item. Both checks below fail for a cart of more than
        // one item, so such carts always end in the noDeliveryWindow branch.
        Edible edible = cart.items.get(0);
        ArrayList<String> daysDev = edible.getDaysAvailable();
        // Example: a single item with days ["Monday","Friday"] and eta "10:00:00" goes to
        // addDayOptions. The same item without an eta adds "Friday: ASAP" for each day other than
        // today, and adds "Today: Within 30 mins" for today only when isAfterCutoff holds.
        if (isSingleItemWithEta() && hasDaysAvailable()) {
            //this is a day of the week
            addDayOptions(daysDev, edible.getEta(), edible.getMinToDelWindow());
        } else if (hasDaysAvailable()) {
            for (String day : daysDev) {
                if (day.equalsIgnoreCase(AppUtils.currentDayName())) {
                    if (isAfterCutoff()) {
                        addEta(asapFee, "Today: Within 30 mins");
                    }
                } else {
                    addEta(asapFee, day.concat(": ASAP"));
                }
            }
        } else if (isSingleItemWithEta()) {
            ArrayList<String> days = new ArrayList<>(Arrays.asList("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"));
            addDayOptions(days, edible.getEta(), edible.getMinToDelWindow());
        } else {
            noDeliveryWindow = true;
        }

        setLoading(true);
        Edible edible1 = cart.items.get(0);
        String mainCollection = "restaurants";
        String subCollection = "eateries";
        // Items from "Wagon stores" are looked up under the grocery/items collections instead of
        // restaurants/eateries; both paths use the "Benin" document.
        if (edible1.getRestaurant().equalsIgnoreCase("Wagon stores")) {
            mainCollection = "grocery";
            subCollection = "items";
        }
        // The fetch is asynchronous. restaurant stays null until it is assigned, and
        // updateDiscount awards nothing while it is null.
        new CheckoutPickupCallback(this, 0).fetchSubdocument(Restaurant.class, mainCollection, "Benin", subCollection, edible1.getRestaurantKey());
        setLoading(true);

        // Areas are requested ordered by "priority"; showPicker lists whatever the areas field
        // holds when it is opened.
        new CheckoutPickupCallback(this, 3).fetchNestedCollection(Area.class, "app", "info", "Benin", "area", "areas", null, null,
                "priority", 0, null);
        View child = findViewById(R.id.parent);
        child.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, child, 1));

        Button copy = (Button) findViewById(R.id.copy);

//        CONFIGURE BANK TRANSFER
        receiptView = (ImageView) findViewById(R.id.receipt);
        Button browseFileButton = (Button) findViewById(R.id.browse);
        TextInputLayout referenceLayout = (TextInputLayout) findViewById(R.id.referenceNumber);
        Button sendButton = (Button) findViewById(R.id.sendBtn);
        browseFileButton.setOnClickListener(new CheckoutWithPickupClickListener(this, 9));
        receiptView.setOnClickListener(new CheckoutWithPickupClickListener(this, 10));
        copy.setOnClickListener(new CheckoutWithPickupClickListener(this, 11));
        sendButton.setOnClickListener(new TimePickerListener(this, referenceLayout, 4));

        AnalyticsTracker.addScreen("checkout");

    }

    /**
     * For any day other than today, adds "Day: time". For today, the first matching branch wins:
     * "Within 30 mins" when the slot has passed and isAfterCutoff holds; the day label when the
     * slot is still within minsToWindow or isAfterCutoff holds; "Today: time (fee)" when the slot
     * is still ahead. When the slot has passed and isAfterCutoff is false, nothing is added for
     * today. Every option uses asapFee.
     */
    public final void addDayOptions(ArrayList<String> daysDev, String eta, int minsToWindow) {
        for (String day : daysDev) {
            if (day.equalsIgnoreCase(AppUtils.currentDayName())) {
                if (isSlotBeforeNow(eta) && isAfterCutoff()) {
                    addEta(asapFee, "Within 30 mins");
                } else if(isTodayWithinMinutes(minsToWindow, eta)){
                    addEta(asapFee, new StringBuilder().append(day).append(": ").append(DateTimes.formatTime(eta, DateFormat.is24HourFormat(this))).toString());
                } else if (isAfterCutoff()) {
                    addEta(asapFee, new StringBuilder().append(day).append(": ").append(DateTimes.formatTime(eta, DateFormat.is24HourFormat(this))).toString());
                } else if (!isSlotBeforeNow(eta)) {
                    addEta(asapFee, "Today: " + DateTimes.formatTime(eta, DateFormat.is24HourFormat(this)) + " (" + NigerianFormats.formatAmount(asapFee) + ")");
                }
            } else {
                addEta(asapFee, new StringBuilder().append(day).append(": ").append(DateTimes.formatTime(eta, DateFormat.is24HourFormat(this))).toString());
            }
        }
    }

    /**
     * Builds today's slot as nowDate() + "T" + eta, so eta must be a time with no "T". It is true
     * only when the slot is not already past and DateTimes.minutesBetween of the slot and now is
     * below minsToWindow.
     */
    public final boolean isTodayWithinMinutes(int minsToWindow, String eta) {
        String dateTime = DateTimes.nowDate() + "T" + eta;
        String currentDateTime = DateTimes.nowDateTime();
        return !isSlotBeforeNow(eta) && DateTimes.minutesBetween(dateTime, currentDateTime) < minsToWindow;
    }

    /**
     * True only for a one-item cart whose item has a non-null, non-empty day list. An empty cart
     * passes the size test and then throws at get(0).
     */
    public final boolean hasDaysAvailable() {
        return !(cart.items.size() > 1) && !(cart.items.get(0).getDaysAvailable() == null) && cart.items.get(0).getDaysAvailable().size() > 0;
    }

    /**
     * An empty cart also reaches get(0) here and throws; a cart with two or more items returns
     * false before any item is read.
     */
    public final boolean isSingleItemWithEta() {
        if (cart.items.size() > 1) {
            return false;
        }
        return AppUtils.isNonEmpty(cart.items.get(0).getEta());
    }

    /**
     * Holds when isBefore2 reports neither that today's timeOut is before now nor that now is
     * before today's 07:30. With the default, the string compared is today's date followed by
     * "T18:00:00".
     */
    public final boolean isAfterCutoff() {
        String timeOutDateTime = DateTimes.nowDate() + timeOut;
        String currentDateTime = DateTimes.nowDateTime();
        return !DateTimes.isBefore2(timeOutDateTime, currentDateTime) && !DateTimes.isBefore2(currentDateTime, DateTimes.nowDate() + "T07:30:00");
    }

    /**
     * Adds the "T" itself, unlike isAfterCutoff, so slot strings such as "10:00:00" are passed
     * without one.
     */
    public final boolean isSlotBeforeNow(String slot) {
        return DateTimes.isBefore2(DateTimes.nowDate() + "T" + slot, DateTimes.nowDateTime());
    }

    /**
     * Shows order.getTotal(), so prepareCheckout must have run first, or the dialog shows the
     * total the Order holds from before. Only the OK button goes on to dialog listener 0.
     */
    public final void payWithCash() {
        String message = "You will be charged the total sum of " + NigerianFormats.formatAmount(order.getTotal()) +
                ". Your order will be processed once we've confirmed your bank transfer.";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle("Please confirm");
        builder.setNegativeButton("CANCEL", new DismissClickListener2(25));
        builder.setPositiveButton("OK", new CheckoutWithPickupDialogListener(this, 0));
        builder.show();
    }

    /**
     * Delivery orders need eta and selectedArea set, or eta.getEta() and selectedArea.getName()
     * throw NullPointerException. Pickup orders get a fixed delivery fee of 50 and copy no name,
     * phone or address. Example for delivery: an eta fee of 500, serviceFee 0 and discount 100
     * give a fee of 400, and a cart total of 2000 makes the order total 2400.
     */
    public final void prepareCheckout() {
        if (isPickup) {
            order.setEta(DateTimes.formatDateTime(DateTimes.formatCalendar(pickupTime), DateFormat.is24HourFormat(this)));
            order.setShippingMode(2);
            order.setDeliveryFee(50);
        } else {
            order.setCustomerName(nameLayout.getEditText().getText().toString().trim());
            order.setShippingMode(1);
            order.setAddress(addressLayout.getEditText().getText().toString().trim());
            order.setDeliveryAddress(addressLayout.getEditText().getText().toString().trim());
            order.setPhone(phoneLayout.getEditText().getText().toString().trim());
            order.setEta(eta.getEta());
            PreferenceStore.getString(this, "previousAddress", selectedArea.getName());
            order.setDeliveryFee(eta.getDeliveryFee() + serviceFee - discount);
            order.setDeliveryAddressDirection(directionLayout.getEditText().getText().toString().trim());
            order.setNoteForCourier(deliveryInsLayout.getEditText().getText().toString().trim());
        }
        order.setPaymentMethod(paymentMethod);
        int total = cart.getTotalPrice();
        order.setTotal(order.getDeliveryFee() + total);
        order.setRestaurantName(cart.getRestaurant2());
        order.setDate(DateTimes.nowDateTime());
        ArrayList<Edible> edibles = cart.items;
        order.setItems(edibles);
        order.setExtras(cart.allItems());
        // Regenerated each time, so calling prepareCheckout again gives the same Order a new id.
        order.setOrderId(AppUtils.generateCode());
        order.setDelivered(false);
        order.setStatus("Sent");
        // Taken from the label, which still reads "Select area" if no area was picked.
        order.setArea(areaView.getText().toString().trim());
        order.setDeviceFcmToken(PreferenceStore.getString(this, "App", "fcmToken"));
        order.setDevice(AppUtils.getDeviceName());
        order.setAppVersion(AppUtils.getAppVersionCode(this));
        order.setUserId(verifiedPhone);
        // For delivery orders only, the customer name is saved and the delivery address is stored
        // under a key equal to the area name.
        if (!isPickup) {
            PreferenceStore.putString(this, "app", "name", order.getCustomerName());
            PreferenceStore.putString(this, "previousAddress", order.getArea(), order.getDeliveryAddress());
        }
    }

    /**
     * An empty title gives an untitled dialog; both kinds close only through their OK button.
     */
    public final void showMessage(String title, String message) {
        if (AppUtils.isNonEmpty(title)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setTitle(title);
            builder.setPositiveButton("OK", new DismissClickListener2(26));
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DismissClickListener2(27));
            builder.show();
        }
    }

    /**
     * For each slot the first matching branch wins. A passed slot within the isAfterCutoff window
     * gives "Tomorrow" at preFee, and the first such slot also adds a single "Within 30 mins"
     * option at asapFee ahead of it, guarded by asapisDisplayed. A slot within minToWindow gives
     * "Today" at asapFee. Every other slot gives "Today" or "Tomorrow" at preFee, depending on
     * isAfterCutoff and whether the slot has passed.
     */
    public final void addTimeOptions(String[] days, int minToWindow) {
        boolean asapisDisplayed = false;
        for (String day : days) {
            if (isSlotBeforeNow(day) && isAfterCutoff()) {
                if (!asapisDisplayed) {
                    addEta(asapFee, "Within 30 mins (" + NigerianFormats.formatAmount(asapFee) + ")");
                    asapisDisplayed = true;
                }
                addEta(preFee, "Tomorrow: " + DateTimes.formatTime(day, DateFormat.is24HourFormat(this)) + " (" + NigerianFormats.formatAmount(preFee) + ")");
            } else if (isTodayWithinMinutes(minToWindow, day)) {
                addEta(asapFee, "Today: " + DateTimes.formatTime(day, DateFormat.is24HourFormat(this)) + " (" + NigerianFormats.formatAmount(asapFee) + ")");
            } else if (isAfterCutoff()) {
                addEta(preFee, "Today: " + DateTimes.formatTime(day, DateFormat.is24HourFormat(this)) + " (" + NigerianFormats.formatAmount(preFee) + ")");
            } else if (isSlotBeforeNow(day)) {
                addEta(preFee, "Tomorrow: " + DateTimes.formatTime(day, DateFormat.is24HourFormat(this)) + " (" + NigerianFormats.formatAmount(preFee) + ")");
            } else {
                addEta(preFee, "Today: " + DateTimes.formatTime(day, DateFormat.is24HourFormat(this)) + " (" + NigerianFormats.formatAmount(preFee) + ")");
            }
        }
    }

    /**
     * areaNames is built index by index from areas, so a position picked in the dialog matches the
     * same index in areas.
     */
    public final void showPicker() {
        AnalyticsTracker.addButtonClicked("Checkout: Show area");
        String[] areaNames = new String[areas.size()];
        for (int i = 0; i < areas.size(); i++) {
            areaNames[i] = areas.get(i).getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delivery areas");
        builder.setItems(areaNames, new CheckoutAreaClickListener(this, areaNames, 0));
        builder.setOnCancelListener(new DismissOnCancelListener(6));
        builder.show();
    }

    /**
     * The three labels are indexed 0 to 2 in this order, and dialog listener 1 receives the chosen
     * index.
     */
    public final void showPaymentMethods() {
        String[] paymentMethods = new String[]{"Debit Card", "Wallet", "Bank transfer"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Payment methods");
        builder.setItems(paymentMethods, new CheckoutWithPickupDialogListener(this, 1));
        builder.setOnCancelListener(new DismissOnCancelListener(7));
        builder.show();
    }

    /**
     * Example: 3 items, a cart total of 2000, deliveryFee 400 and serviceFee 0 show "3 items | "
     * followed by 2400 formatted. A quantity of 1 uses the singular "item".
     */
    public final void updateFooter(int deliveryFee) {
//      UPDATE FOOTER
        int quantity = cart.getTotalQuantity();
        String noOfItems;
        if (quantity > 1) {
            noOfItems = new StringBuilder().append(quantity).append(" items | ")
                    .append(NigerianFormats.formatAmount(cart.getTotalPrice() + deliveryFee + serviceFee)).toString();
        } else if (quantity == 1) {
            noOfItems = new StringBuilder().append(quantity).append(" item | ")
                    .append(NigerianFormats.formatAmount(cart.getTotalPrice() + deliveryFee + serviceFee)).toString();
        } else {
//          NUMBER OF ITEMS IS ZERO
            noOfItems = "0 item";
            // Hides the footer for an empty cart; nothing in this method makes it visible again.
            footer.setVisibility(View.GONE);
        }
        noOfItemsView.setText(noOfItems);
    }

    /**
     * Uses the discount as it stands, so updateDiscount should run first when the area or window
     * changes. The footer, total and delivery fee all subtract the same discount.
     */
    public final void refreshView() {
        if (eta != null) {
            updateFooter(eta.getDeliveryFee() - discount);
            totalView.setText(NigerianFormats.formatAmount(cart.getTotalPrice() + eta.getDeliveryFee() + serviceFee - discount));
            deliveryFeeView.setText(NigerianFormats.formatAmount(eta.getDeliveryFee() + serviceFee - discount));
        }
    }

    /**
     * Static, taking the screen as its context; it reads the order's restaurant name and id, so it
     * belongs after prepareCheckout.
     */
    public static void saveLastOrder(CheckoutWithPickup pickup) {
        PreferenceStore.putString(pickup, "app", "lastOrderTime", DateTimes.nowDateTime());
        Order order = pickup.order;
        PreferenceStore.putString(pickup, "app", "lastRestaurant", order.getRestaurantName());
        PreferenceStore.putString(pickup, "app", "orderId", order.getOrderId());
    }

    /**
     * Only appends; the same fee and message can be added twice.
     */
    public final void addEta(int fee, String message) {
        ETA asap = new ETA(fee, message);
        etaList.add(asap);
    }

    /**
     * Example: restaurant area "GRA", selected area "gra", an eta fee of 500 and regionDiscount
     * 100 with discount at 0 set discount to 100 and show the message. A second call returns early
     * without showing it again. Any failed condition resets discount to 0, so the next qualifying
     * call shows the message again.
     */
    public final void updateDiscount() {
        boolean shouldDiscount = eta != null && restaurant != null;
        if (shouldDiscount && selectedArea != null) {
            boolean isRegionToRegion = AppUtils.isNonEmpty(restaurant.getArea()) ?
                    restaurant.getArea().equalsIgnoreCase(selectedArea.getName()) : false;
            // The discount applies only when the fee is at least 300; a 299 fee resets discount to
            // 0.
            shouldDiscount = isRegionToRegion && eta.getDeliveryFee() >= 300;
            if (shouldDiscount) {
                if (regionDiscount > 0 && discount <= 0) {
                    discount = regionDiscount;
                    showMessage("Discount awarded", "Your delivery fee has been reduced by " + NigerianFormats.formatAmount(regionDiscount));
                }
                return;
            }
        }
        discount = 0;
    }

    /**
     * Rows whose label key is non-empty show the name and the unit price; other rows show
     * "quantity X name" and the line total, for example 3 at 500 shows "3 X name" and 1500.
     */
    @Keep
    public static class ItemHolder extends Holders.BaseDataViewHolder<Edible> {

        private final TextView itemName;
        private final TextView price;

        public ItemHolder(View itemView) {
            super(itemView);
            itemName = (TextView) itemView.findViewById(R.id.itemName);
            price = (TextView) itemView.findViewById(R.id.price);
        }

        @Override
        public void onBind(Edible data) {
            if (AppUtils.isNonEmpty(data.getLabelKey())) {
                itemName.setText(data.getName());
                price.setText(NigerianFormats.formatAmount(data.getPrice()));
            } else {
                itemName.setText(data.getOrderQuantity() + " X " + data.getName());
                price.setText(NigerianFormats.formatAmount(data.getPrice() * data.getOrderQuantity()));
            }
        }
    }

    /**
     * The wallet document is looked up by verifiedPhone, so an empty phone means no matching
     * wallet; callback code 2 handles the result.
     */
    public final void payWithWallet() {
        new CheckoutPickupCallback(this, 2).fetchDocument(Wallet.class, "wallets", verifiedPhone);
    }

    /**
     * Code 203 stores the cropped receipt uri and shows it center-cropped in receiptView. Code
     * 1090 disables actionButton before the call, so further taps cannot send the order again
     * while it is marked placed. Any result other than RESULT_OK is only logged.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 203:
                    receiptUri = CropImage.getActivityResult(data).getUri();
                    RequestManager manager = Glide.with(this);
                    RequestBuilder<Drawable> builder = manager.load(receiptUri).centerCrop();
                    builder.into(receiptView);
                    break;
                case 1090:
                    actionButton.setEnabled(false);
                    OrderPlacedCallback handler = new OrderPlacedCallback(this, 1);
                    orderApi.markOrderPlaced(handler, order, verifiedPhone);
                    break;
            }
        } else {
            Log.e("Wagon", "Failed");
        }
    }

    /**
     * Static and not cancelable, so the dialog closes only through OK, which goes to dialog
     * listener 2.
     */
    public static void showSuccessDialog(CheckoutWithPickup pickup, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(pickup);
        View dialogView = LayoutInflater.from(pickup).inflate(R.layout.order_successful_dialog, null, false);
        TextView textView = (TextView) dialogView.findViewById(R.id.message);
        textView.setText(msg);
        builder.setView(dialogView);
        builder.setTitle("Successful");
        builder.setPositiveButton("OK", new CheckoutWithPickupDialogListener(pickup, 2));
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public final void onDestroy() {
        if (isFinishing())
            cart = null;
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public final void onResume() {
        paused = false;
        super.onResume();
    }
}
