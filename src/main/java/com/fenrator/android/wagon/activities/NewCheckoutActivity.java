/*
 * Builds a checkout screen that lists what is in the carts, collects delivery or pickup details,
 * fetches a delivery ETA with its fees and fills in an Order for submission. setupContent wires
 * the views and fills the item list: in party mode there is one row per cart, otherwise the rows
 * come from "My cart" with its variant groups and a packaging row. It then copies per-cart maps
 * into the order, starts the ETA request and looks up the wallet. Listener, dialog and callback
 * objects get the activity plus a numeric tag and work on its public fields, so eta, serviceFee,
 * paymentMethod, isPickup and location are shared through the activity. onResume consumes payment
 * results and location changes flagged by other code.
 */
package com.fenrator.android.wagon.activities;

import com.google.gson.Gson;

import android.os.Handler;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apirequests.ServerApi;
import app.cart.Cart;
import com.flutterwave.raveandroid.RavePayActivity;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.App;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.models.DeliveryETAResponse;
import com.fenrator.android.wagon.models.ETA;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.FoodDeliveryETARequest;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.wagon.models.Wallet;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ViewTypeRegistry;

import repository.AppRepository;
import androidx.appcompat.app.AlertDialog;
import app.dispatch.DispatchRunnable;
import json.JsonUtils;
import app.wagon.orders.OrderApi;
import prefs.PreferenceStore;
import app.ui.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import static app.format.DateTimes.nowDateTime;
import static app.format.DateTimes.toMillis;
import static app.format.NigerianFormats.formatAmount;
import static app.ui.AppUtils.generateCode;
import static app.ui.AppUtils.generateDigits;
import static app.ui.AppUtils.isNonEmpty;
import app.format.NigerianFormats;

/**
 * Public mutable fields are the shared state that the tagged listener and callback objects read
 * and write, so renaming or narrowing them affects those classes too.
 */
public class NewCheckoutActivity extends BaseActivity {
    public static final int DEFAULT_RESULT = 0;
    public CheckBox useWalletCheckBox;
    public CardView useWalletCard;
    public String verifiedPhone;
    public final OrderApi orderService = new OrderApi(3);
    public TextInputLayout directionLayout, deliveryNoteLayout, restaurantNoteLayout, customerNameLayout, customerPhoneLayout;
    public TextView addressText, paymentTypeText, etaText, itemCountText, totalText, serviceFeeText, deliveryFeeText
            , walletBalanceText;
    public ConstraintLayout footer;
    /**
     * One Order is created per activity with a generated code. placeOrder later overwrites its
     * orderId with a fresh code, and checkEmailAndPay overwrites its key.
     */
    public final Order order = new Order(generateCode());
    public Location location;
    public Button preOrderButton;
    public MaterialCardView deliveryCard, pickupCard, etaCard;
    public RecyclerView itemList;
    /**
     * serviceFee stays 0 until applyEtaFees copies it from the ETA response, so every total shown
     * before that excludes the service fee. paymentMethod starts at 5 until a payment choice
     * changes it.
     */
    public int paymentMethod = 5, serviceFee = 0;
    /**
     * Stays null until an ETA response is stored. showEta and the delivery branch of placeOrder
     * dereference it without a null check.
     */
    public ETA eta = null;
    /**
     * isPickup starts false, matching the delivery button styled as selected in setupContent.
     * locationChanged is only cleared in onResume, after the location is reloaded.
     */
    public boolean isPickup = false, locationChanged = false;
    /**
     * Captured once when the activity is built, so placeOrder stamps the order with the time the
     * screen opened rather than the time of submission.
     */
    public final String orderDate = nowDateTime();
    /**
     * resumeFromPayment is a one-shot flag: onResume clears it before reading the payment result,
     * so each payment result is handled once.
     */
    public boolean resumeFromPayment = false, paused = false;
    public ArrayList pendingItems = new ArrayList<>();

    @Override
    public final void setupContent() {

        walletBalanceText = findViewById(R.id.wallet_balance_text);
        useWalletCheckBox = findViewById(R.id.use_wallet_checkbox);
        useWalletCard = findViewById(R.id.useWalletCon);

        ConstraintLayout lateFeeShadowCon =
                findViewById(R.id.lateDelChargeInsCon);

        TextView lateDelChrgTxt = findViewById(R.id.lateDelChargeIns);

        deliveryCard = findViewById(R.id.deliveryCon);

        footer = findViewById(R.id.footer);

        itemCountText = findViewById(R.id.noOfItems);

        serviceFeeText = findViewById(R.id.serviceFee);
        // serviceFee is still 0 here, so this shows a zero fee until applyEtaFees runs.
        serviceFeeText.setText(formatAmount(serviceFee));

        PreferenceStore.getString(this, "app", "timeOut");

        Gson gson = AppUtils.gson;

        // The verified phone serves three purposes: it prefills the phone field, it is the
        // document id for the wallet lookup and it becomes the order's userId.
        verifiedPhone = PreferenceStore.getString(this, "App", "verifiedPhone");

        TextView subtotalText = findViewById(R.id.subtotal);
        subtotalText.setText(formatAmount(getAppData().getSubtotal()));

        deliveryFeeText = findViewById(R.id.deliveryFee);
        deliveryFeeText.setText(formatAmount(0));

        totalText = findViewById(R.id.total);
        // The initial total is the subtotal plus serviceFee, which is 0 here. The delivery fee is
        // only added once an ETA arrives.
        totalText.setText(formatAmount(getAppData().getSubtotal() + serviceFee));

        // This must run after footer and itemCountText are found above, because an empty cart
        // hides the footer.
        updateItemCount(0);

        TextView restaurantNameText = findViewById(R.id.restaurant);

        itemList = findViewById(R.id.list_view);
        LinearLayoutManager manager = AppUtils.verticalLayoutManager(itemList);
        itemList.setLayoutManager(manager);

        // In party mode each cart becomes a synthetic row named "cart: restaurant" and priced at
        // the cart total. Its non-empty label key makes ItemHolder print a plain name and price
        // when the row's order quantity is not positive.
        if (getAppData().partyMode) {
            // Types 1, 2 and 3 all map to the same holder and layout, so every row renders through
            // ItemHolder.onBind.
            ViewTypeRegistry viewTypeRegistry = ViewTypeRegistry.of((byte) 1
                    , ItemHolder.class
                    , R.layout.item_row);

            viewTypeRegistry.register((byte) 2, ItemHolder.class
                    , R.layout.item_row);

            ItemAdapter adapter = ItemAdapter.registerAndCreate(
                    viewTypeRegistry, (byte) 3
                    , ItemHolder.class
                    , R.layout.item_row);

            itemList.setAdapter(adapter);

            ArrayList<String> carts = getAppData().getCartNames();
            for (String k : carts) {
                Edible cart = new Edible();
                cart.setName(new StringBuilder().append(k).append(": ")
                        .append(getCart(k).getRestaurant2())
                        .toString());
                cart.setPrice(getCart(k).getTotalPrice());
                cart.setViewType(1);
                cart.setViewId(k);
                cart.setLabelKey("123");
                adapter.addItem(cart);
            }

            restaurantNameText.setText("Carts");
        } else {
            // Outside party mode only the cart named "My cart" is listed.
            restaurantNameText.setText(getCart("My cart").getRestaurant2());

            ViewTypeRegistry viewTypeRegistry = new ViewTypeRegistry();
            viewTypeRegistry.register((byte) 1, ItemHolder.class
                    , R.layout.item_row);

            viewTypeRegistry.register((byte) 2, ItemHolder.class
                    , R.layout.item_row);

            ItemAdapter adapter = ItemAdapter.registerAndCreate(
                    viewTypeRegistry, (byte) 3
                    , ItemHolder.class
                    , R.layout.item_row);

            itemList.setAdapter(adapter);

            Cart cart = getCart("My cart");

            ArrayList<Edible> items = cart.items;

            for (Edible item : items) {
                adapter.addItem(item);

                // Variants are grouped under the item's variant holder key when it has one,
                // otherwise under its own key. Each item row is followed by the rows of its group.
                String k;
                if (isNonEmpty(item.getVariantHolderKey()))
                    k = item.getVariantHolderKey();
                else k = item.getKey();

                ArrayList<Edible> variants = getCart("My cart").getGroup(k);

                for (Edible e : variants) {
                    adapter.addItem(e);
                }
            }

            // Packaging is listed as its own row when it costs anything
            int packagingPrice = getCart("My cart").packSurcharge();
            if (packagingPrice > 0) {
                Edible edible = new Edible();
                edible.setName("Packaging");
                edible.setPrice(packagingPrice);
                edible.setViewType(1);
                edible.setViewId("12345");
                edible.setLabelKey("package");
                adapter.addItem(edible);
            }
        }

        customerNameLayout = findViewById(R.id.customerName);

        String name = PreferenceStore.getString(this, "App", "name");

        if (isNonEmpty(name)) {
            customerNameLayout.getEditText().setText(name);
        }

        customerPhoneLayout = findViewById(R.id.customerPhone);
        // The field is prefilled with the verified phone but stays editable. placeOrder reads the
        // field, not verifiedPhone.
        customerPhoneLayout.getEditText().setText(verifiedPhone);

        LinearLayout changeAddressText = findViewById(R.id.changeAddress);
        changeAddressText.setOnClickListener(new NewCheckoutClickListener(this, 0));

        addressText = findViewById(R.id.address_text);

        // Read shared location from preferences
        String _loc = PreferenceStore.getString(this, "App", "location");
        // The location is parsed from the JSON stored in preferences. It is dereferenced right
        // away and in placeOrder, so a stored location is required before this screen opens.
        this.location = (Location) JsonUtils.fromJson(Location.class, _loc);

        addressText.setText(location.getName());

        directionLayout = findViewById(R.id.direction);
        deliveryNoteLayout = findViewById(R.id.deliveryIns);
        restaurantNoteLayout = findViewById(R.id.restaurantIns);

        // Directions are stored in the "previousAddress" store under the street as key. placeOrder
        // writes the same key, so a repeat delivery to the same street is prefilled.
        String street = PreferenceStore.getString(this, "previousAddress", location.getStreet());

        if (isNonEmpty(street)) {
            directionLayout.getEditText().setText(street);
        }


        ImageButton paymentOptionsBtn = findViewById(R.id.paymentOptions);

        paymentOptionsBtn.setOnClickListener(new NewCheckoutClickListener(this, 1));

        paymentTypeText = findViewById(R.id.paymentType);
        paymentTypeText.setOnClickListener(new NewCheckoutClickListener(this, 2));
        // The label starts as debit card before any choice is made in the payment dialog.
        paymentTypeText.setText("Debit card");

        etaCard = findViewById(R.id.etaCon);

        etaText = findViewById(R.id.eta);

        ImageButton cancelPreorderBtn = findViewById(R.id.cancel);
        cancelPreorderBtn.setOnClickListener(new NewCheckoutClickListener(this, 3));

        pickupCard = findViewById(R.id.pickupCon);

        Button pickupTimebBtn = findViewById(R.id.pickTime);

        preOrderButton = findViewById(R.id.preOrderBtn);
        preOrderButton.setOnClickListener(new NewCheckoutClickListener(this, 4));

        footer.setOnClickListener(new NewCheckoutClickListener(this, 5));

        preOrderButton.setText("Select delivery window");

        TextView deliveryFeeBox = findViewById(R.id.textView5);

        // Delivery is styled as the selected mode at start: it gets the red background and the
        // pre-order button's text colour, which matches isPickup being false.
        int color = preOrderButton.getCurrentTextColor();

        Button deliveryBtn = findViewById(R.id.deliveryBtn);
        deliveryBtn.setBackgroundColor(getResources().getColor(R.color.redColor));
        deliveryBtn.setTextColor(color);

        Button pickUpBtn = findViewById(R.id.pickupBtn);
        int pickupTextColor = pickUpBtn.getCurrentTextColor();

        // Both mode listeners get the same colours with the two buttons swapped, tag 0 for
        // delivery and tag 1 for pickup, so each can restyle the pair when clicked.
        deliveryBtn.setOnClickListener(new CheckoutModeClickListener(this, deliveryBtn, color, pickUpBtn
                , pickupTextColor, deliveryFeeBox, 0));
        pickUpBtn.setOnClickListener(new CheckoutModeClickListener(this, pickUpBtn, color, deliveryBtn
                , pickupTextColor, deliveryFeeBox, 1));

        View parent = findViewById(R.id.parent);

        parent.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this,
                parent, 5));

        AnalyticsTracker.addScreen("checkout");

        // Each map below is keyed by cart name: items, all items, the total as a string, and tags
        // stored as the packaging list.
        ArrayList<String> carts = getAppData().getCartNames();
        order.setCarts(carts);

        HashMap<String, ArrayList<Edible>>
                cartItems = new HashMap<>()
                , cartExtras = new HashMap<>();

        HashMap<String, String> cartTotals = new HashMap<>();

        HashMap<String, ArrayList<String>> packaging = new HashMap<>();

        for (String k : order.getCarts()) {
            cartItems.put(k, getCart(k).items);

            cartExtras.put(k, getCart(k).allItems());

            cartTotals.put(k, String.valueOf(getCart(k).getTotalPrice()));

            packaging.put(k, getCart(k).tags);
        }

        order.setCartExtras(cartExtras);
        order.setCartItems(cartItems);
        order.setCartTotals(cartTotals);
        order.setPackaging(packaging);

        // This has to run after the carts are set on the order, because fetchDeliveryEta derives
        // the restaurant list from the order.
        fetchDeliveryEta();

        // The wallet document is fetched by verified phone from the "wallets" collection. Tag 5
        // selects how ItemEventHandler handles the result.
        new ItemEventHandler(this, 5).fetchDocument(Wallet.class, "wallets", verifiedPhone);
    }

    public final void showPaymentMethodDialog() {

        // The order of this array fixes which index NewCheckoutDialogListener receives for each
        // option.
        final String[] items = {getString(R.string.debit_card)
                , getString(R.string.ussd)
                , getString(R.string.paystack)
                , getString(R.string.bank_transfer)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Payment methods");

        builder.setItems(items, new NewCheckoutDialogListener(this, 1));

        builder.setOnCancelListener(new DismissOnCancelListener(23));
        builder.show();
    }

    public final void showEta() {

        etaCard.setVisibility(View.VISIBLE);
        // Needs eta to be set first; it is called with eta null would throw.
        etaText.setText("ETA: " + eta.getLabel());
    }

    public final void checkEmailAndPay() {

        // Payment only goes ahead when a stored email passes the platform's email pattern;
        // otherwise the user is asked for one.
        String email = PreferenceStore.getString(this, "App", "userEmail");

        if (isNonEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            // For example, a timestamp of "123456" gives the reference "8888123456" and the order
            // key "123456".
            String timestamp = String.valueOf(toMillis(nowDateTime()));

            // Generate reference here
            String ref = "8888" + timestamp;

            // The reference is stored and then read back, so the callback gets the value held in
            // preferences.
            PreferenceStore.putString(this, "App", "reference", ref);

            String k = timestamp;
            order.setKey(k);

            String reference = PreferenceStore.getString(this, "App", "reference");

            setLoading(true);

            ScreenResultCallback callback = new ScreenResultCallback(this, email, reference, 14);

            // Loading is switched on before submission, and ScreenResultCallback with tag 14 gets
            // the email and reference to continue after the order is sent.
            orderService.submitOrder(this, order, callback);
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            View view = LayoutInflater.from(this).inflate(R.layout.input_dialog, null
                    , false);
            TextInputLayout field = view.findViewById(R.id.amount);

            builder.setView(view);
            builder.setTitle("Your email address");

            builder.setPositiveButton("CONTINUE", new DismissDialogListener(24));
            builder.setNegativeButton("CANCEL", new DismissDialogListener(25));

            final AlertDialog f = builder.create();

            f.show();

            // The positive button's listener is replaced after show(), so CONTINUE is handled by
            // CheckoutClickListener instead of DismissDialogListener(24).
            f.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setOnClickListener(new CheckoutClickListener(this, field, f, 2));
        }
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_checkout;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // paused lets other code tell whether the screen is in the background.
        paused = true;
        super.onPause();
    }

    @Override
    public final void onResume() {
        paused = false;
        super.onResume();

        if (resumeFromPayment) {
            resumeFromPayment = false;

            // The result is read from static fields on PaymentActivity. A result of 0,
            // RESULT_ERROR or 222 shows the stored error message; RESULT_SUCCESS or 111 posts
            // DispatchRunnable tag 20 after one second; any other code is ignored.
            int result = PaymentActivity.resultCode;

            if (result == 0) {
                Toast.makeText(this, PaymentActivity.errorMessage, Toast.LENGTH_SHORT).show();
            } else if (result != RavePayActivity.RESULT_SUCCESS && result != 111) {
                if (result == RavePayActivity.RESULT_ERROR || result == 222) {
                    Toast.makeText(this, PaymentActivity.errorMessage, Toast.LENGTH_SHORT).show();
                }
            } else {
                new Handler().postDelayed(new DispatchRunnable(this, 20), 1000L);
            }
        }
        if (locationChanged) {
            locationChanged = false;
            String _loc = PreferenceStore.getString(this, "App", "location");
            Location location = (Location) JsonUtils.fromJson(Location.class, _loc);

            // The location is only replaced, and the ETA fetched again, when the name differs
            // ignoring case; otherwise the freshly read location is discarded.
            if (!location.getName().equalsIgnoreCase(this.location.getName())) {
                this.location = location;

                addressText.setText(location.getName());

                fetchDeliveryEta();
            }
        }
    }

    @Override
    public final String getScreenTitle() {
        return "Checkout";
    }

    public final Cart getCart(String k) {
        return getAppData().getCart(k);
    }

    public final AppRepository getAppData() {
        // All cart and subtotal data comes from the application object's shared repository, so it
        // is the same state other screens see.
        return ((App) getApplication()).appHelper;
    }

    public final void fetchDeliveryEta() {

        // The request is built from the distinct restaurant keys of the order's carts, the current
        // destination, the subtotal and the phone from preferences. The response is handled by
        // TaggedCallback with tag 4.
        Set<String> keys = OrderApi.restaurantsByKey(order).keySet();

        ArrayList<String> carts = new ArrayList<>(keys);

        Location destination = location;
        int subtotal = getAppData().getSubtotal();
        Gson gson = AppUtils.gson;
        String verifiedPhone = PreferenceStore.getString(this, "App", "verifiedPhone");
        FoodDeliveryETARequest eta = new FoodDeliveryETARequest(carts, destination, subtotal, verifiedPhone);

        setLoading(true);

        ServerApi.postJson(this, "https://eta-service.example/dev/eta/foodDelivery", eta
                , DeliveryETAResponse.class, new TaggedCallback(this, 4));
    }

    public final void placeOrder() {
        order.setNotPaid(false);
        order.setReceiptRef("");
        order.setReceiptUrl("");

        // In pickup mode only the shipping mode and delivery fee are set. The delivery fee takes
        // serviceFee, and name, phone, address and ETA are left as the order already holds them.
        if (isPickup) {
            order.setShippingMode(2);
            order.setDeliveryFee(serviceFee);
        } else {
            order.setCustomerName(customerNameLayout.getEditText().getText().toString().trim());
            order.setShippingMode(1);
            order.setAddress(location.getName());
            order.setDeliveryAddress(location.getName());
            order.setArea(location.getLocality());
            order.setPhone(customerPhoneLayout.getEditText().getText().toString().trim());
            // Delivery mode requires a non-null eta, whose label and delivery fee are copied onto
            // the order.
            order.setEta(eta.getLabel());
            order.setDeliveryFee(eta.getDeliveryFee());
            order.setServiceFee(serviceFee);
            order.setDeliveryAddressDirection(directionLayout.getEditText().getText().toString().trim());
            order.setNoteForCourier(deliveryNoteLayout.getEditText().getText().toString().trim());
            order.setNoteForRestaurant(restaurantNoteLayout.getEditText().getText().toString().trim());
        }

        order.setPaymentMethod(paymentMethod);

        int subtotal = getAppData().getSubtotal();

        int deliveryFee = order.getDeliveryFee();
        // Total is subtotal plus delivery fee plus the order's service fee: a subtotal of 5000,
        // delivery 800 and service 200 gives 6000.
        int total = subtotal + deliveryFee;
        total += order.getServiceFee();

        order.setTotal(total);

        order.setDate(orderDate);
        order.setCity(location.getCity());
        order.setState(location.getState());
        // A new code is generated on every call, so calling this twice gives the order two
        // different ids.
        String code = generateCode();
        order.setOrderId(code);
        order.setDelivered(false);
        order.setStatus("Sent");

        // Save device data
        String fcmToken = PreferenceStore.getString(this, "App", "fcmToken");
        order.setDeviceFcmToken(fcmToken);
        order.setDevice(AppUtils.getDeviceName());
        order.setAppVersion(AppUtils.getAppVersionCode(this));

        order.setUserId(verifiedPhone);

        // A fresh four-digit delivery code is made on every call.
        order.setDeliveryCode(generateDigits(4));

        if (!isPickup) {
            // Save delivery info
            if (!isNonEmpty(PreferenceStore.getString(this, "App", "name"))) {
                // A stored name is never overwritten; only the first delivery name is saved.
                PreferenceStore.putString(this, "App", "name", order.getCustomerName());
            }

            // Saves the direction under the street key that setupContent reads, so the next
            // checkout to this street is prefilled.
            PreferenceStore.putString(this, "previousAddress", location.getStreet(), order.getDeliveryAddressDirection());
        }
    }

    public final void updateItemCount(int deliveryFee) {
        String msg;
        int count = getAppData().getItemCount();

        int subtotal = getAppData().getSubtotal();

        // For example, 3 items with subtotal 4500, delivery fee 500 and service fee 100 show "3
        // items | " followed by the formatted 5100. A single item uses "item".
        if (count > 1) {
            msg = new StringBuilder().append(count).append(" items | ")
                    .append(formatAmount(subtotal
                            + deliveryFee + serviceFee)).toString();
        } else if (count == 1) {
            msg = new StringBuilder().append(count).append(" item | ")
                    .append(formatAmount(subtotal
                            + deliveryFee + serviceFee)).toString();
        } else {
            msg = "0 item";
            // The footer is hidden when the cart is empty; nothing in this method shows it again.
            footer.setVisibility(View.GONE);
        }
        itemCountText.setText(msg);
    }

    public final void applyEtaFees() {

        // Does nothing until an ETA exists. serviceFee is overwritten first because
        // updateItemCount reads the field, so swapping these lines would show the old fee.
        if (eta != null) {
            serviceFee = eta.getServiceFee();
            updateItemCount(eta.getDeliveryFee());
            totalText.setText(formatAmount(getAppData().getSubtotal()
                    + serviceFee + eta.getDeliveryFee()));
            deliveryFeeText.setText(formatAmount(eta.getDeliveryFee()));

            serviceFeeText.setText(formatAmount(serviceFee));
        }
    }

    @Keep
    public static class ItemHolder extends Holders.BaseDataViewHolder<Edible> {
        private final TextView itemName;
        private final TextView price;

        public ItemHolder(View itemView) {
            super(itemView);
            this.itemName = itemView.findViewById(R.id.itemName);
            this.price = itemView.findViewById(R.id.price);
        }

        @Override
        public void onBind(Edible item) {

            // A quantity above 1 prefixes "n X " and multiplies the price. A quantity of exactly 1
            // shows the plain name and unit price.
            if (item.getOrderQuantity() > 0) {

                if (item.getOrderQuantity() > 1) {
                    String itemLabel = item.getOrderQuantity()
                            + " X " + item.getName();
                    itemName.setText(itemLabel);
                    TextView priceView = this.price;

                    priceView.setText(NigerianFormats.formatAmount(item.getPrice() * item.getOrderQuantity()));

                } else {
                    itemName.setText(item.getName());
                    price.setText(NigerianFormats.formatAmount(item.getPrice()));
                }
            } else {
                // Rows built in setupContent with a label key (carts, packaging) show their stored
                // price as is. Other rows with a quantity of 0 show "0 X " plus the name and a
                // formatted zero.
                if (isNonEmpty(item.getLabelKey())) {
                    itemName.setText(item.getName());
                    price.setText(NigerianFormats.formatAmount(item.getPrice()));
                } else {
                    String itemLabel = item.getOrderQuantity()
                            + " X " + item.getName();
                    itemName.setText(itemLabel);
                    TextView priceView = this.price;

                    priceView.setText(NigerianFormats.formatAmount(item.getPrice() * item.getOrderQuantity()));
                }
            }
        }
    }

    public final void showMessageDialog(String title, String msg) {

        // An empty title gives an untitled dialog. Both branches show the message with a single OK
        // button, tagged 22 and 23.
        if (isNonEmpty(title)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(msg);
            builder.setTitle(title);
            builder.setPositiveButton("OK", new DismissDialogListener(22));

            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(msg);
            builder.setPositiveButton("OK", new DismissDialogListener(23));

            builder.show();
        }

    }


}
