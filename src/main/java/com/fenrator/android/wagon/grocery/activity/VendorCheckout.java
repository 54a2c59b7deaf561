/*
 * Runs the checkout screen for a cart that can hold items from several vendors. setupContent reads
 * the cart from ServiceLocator under "cart" and the delivery location as JSON from the "App"
 * preferences, fills the per-vendor rows and totals, and starts the wallet fetch and the app-info
 * request. calculateDeliveryFee handles one vendor group at a time, chosen by vendorIndex, and
 * hands a distance result to a VendorCheckoutCallback. onResume reacts to two flags:
 * paymentPending, which reads PaymentActivity's static result, and awaitingAddressChange, which
 * reloads the saved location. placeOrder checks the inputs, builds an Order from every cart group
 * and submits it through OrderApi, or first asks for an email address.
 */
package com.fenrator.android.wagon.grocery.activity;

import com.google.gson.Gson;

import androidx.appcompat.app.AlertDialog;

import prefs.PreferenceStore;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.dispatch.DispatchRunnable;

import app.commerce.VendorCart2;

import cart.VendorGroup;

import com.flutterwave.raveandroid.RavePayActivity;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.maps.model.LatLng;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.AppInfoCallback;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.PaymentActivity;
import com.fenrator.android.wagon.activities.TaggedCallback;
import com.fenrator.android.wagon.business.model.Vendor;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.business.model.VendorProductOrder;
import com.fenrator.android.wagon.fragments.DialogDismissListener;
import com.fenrator.android.wagon.googlemap.GeocodingClient;
import com.fenrator.android.wagon.models.Location;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.wagon.models.Wallet;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;

import app.ui.AppUtils;

import app.firestore.FirestoreDataHandler;

import app.wagon.orders.OrderApi;

import app.format.DateTimes;
import app.format.NigerianFormats;

import locator.ServiceLocator;

import geocoding.PlacesTaskListener;

import json.JsonUtils;


import java.util.ArrayList;
import com.fenrator.android.widget.ViewTypeRegistry;

public class VendorCheckout extends BaseActivity {

    public TextView walletBalanceText;
    public CheckBox useWalletCheckBox;
    public TextView serviceFeeText;
    public static final int DEFAULT_VALUE = 0;
    /**
     * Set true in onPause and false in onResume, so it tells whether the screen is in the
     * background.
     */
    public boolean paused;
    public TextView addressText;
    /**
     * When true, the next onResume reloads the location from preferences and may recompute
     * delivery fees; onResume clears it.
     */
    public boolean awaitingAddressChange = false;

    public double walletAmount = 0;
    public VendorCart2 cart;

    public TextInputEditText nameInput;
    public TextInputEditText phoneInput;

    public TextInputEditText noteInput;
    public TextInputEditText addressDirectionInput;
    public Location location;

    public ItemAdapter itemsAdapter;
    public RecyclerView itemsList;
    public TextView subtotalText;
    public TextView deliveryFeeText;
    public TextView grandTotalText;
    /**
     * When true, the next onResume reads PaymentActivity.resultCode and errorMessage once, then
     * clears the flag so the result is not handled twice.
     */
    public boolean paymentPending;
    public int pendingCount = 0;
    public int itemCount = 0;
    /**
     * Position in cart.getGroups() of the vendor whose delivery fee calculateDeliveryFee works on
     * next.
     */
    public int vendorIndex = 0;
    public MaterialCardView useWalletCard;

    @Override
    public final int getLayoutId() {
        return R.layout.vendor_checkout;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final String getScreenTitle() {
        return "Checkout";
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final void onDestroy() {
        // A screen rebuilt after a rotation reads the cart again, so only a finishing one drops it.
        if (isFinishing())
            ServiceLocator.instance.remove("cart");
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        paused = false;

        if (paymentPending) {
            paymentPending = false;
            // A result code of 0 and the error codes both show PaymentActivity.errorMessage; the
            // success codes run the dispatch task one second later on this thread's looper.
            if (PaymentActivity.resultCode == 0) {
                Toast.makeText(VendorCheckout.this, PaymentActivity.errorMessage, Toast.LENGTH_SHORT).show();
            } else if (PaymentActivity.resultCode == RavePayActivity.RESULT_SUCCESS
                    || PaymentActivity.resultCode == 111) {
                new Handler().postDelayed(new DispatchRunnable(VendorCheckout.this, 29), 1000);
            } else if (PaymentActivity.resultCode == RavePayActivity.RESULT_ERROR
                    || PaymentActivity.resultCode == 222) {
                Toast.makeText(VendorCheckout.this, PaymentActivity.errorMessage, Toast.LENGTH_SHORT).show();
            }

        }

        // vendorIndex is reset even when the address turns out unchanged, but fees are
        // recalculated only when the new name differs from the current one. The names are compared
        // ignoring case.
        if (awaitingAddressChange) {
            // Reset the vendor index to recalculate all vendor fees with the new address
            vendorIndex = 0;
            awaitingAddressChange = false;
            String modifiedLocation = PreferenceStore.getString(VendorCheckout.this, "App", "location");
            Location currentLocation = (Location) JsonUtils.fromJson(Location.class, modifiedLocation);
            if (!currentLocation.getName().equalsIgnoreCase(location.getName())) {
                location = (Location) JsonUtils.fromJson(Location.class, modifiedLocation);
                addressText.setText(location.getName());
                calculateDeliveryFee();
            }
        }

    }

    @Override
    public final void setupContent() {
        walletBalanceText = findViewById(R.id.wallet_balance_text);
        useWalletCheckBox = findViewById(R.id.use_wallet_checkbox);
        useWalletCard = findViewById(R.id.useWalletCon);

        LinearLayout changeAddress = findViewById(R.id.changeAddress);
        changeAddress.setOnClickListener(new CheckoutClickListener(this, 0));
        addressText = findViewById(R.id.address_text);
        // The location is parsed before the cart is checked, so addressText shows the saved
        // address even on a run that finishes at once.
        String locationString = PreferenceStore.getString(VendorCheckout.this, "App", "location");
        location = (Location) JsonUtils.fromJson(Location.class, locationString);
        addressText.setText(location.getName());

        cart = (VendorCart2) ServiceLocator.instance.get(VendorCart2.class, "cart");
        // Without a cart there is nothing to check out. The method returns before the views and
        // inputs below are looked up, so those fields stay null on this run.
        if (cart == null) {
            finish();
            return;
        }
        itemsList = findViewById(R.id.itemsListView);
        subtotalText = findViewById(R.id.subtotal);
        deliveryFeeText = findViewById(R.id.deliveryFee);
        grandTotalText = findViewById(R.id.grandTotal);
        serviceFeeText = findViewById(R.id.serviceFee);

        nameInput = findViewById(R.id.customerName);
        addressDirectionInput = findViewById(R.id.addressDirection);
        phoneInput = findViewById(R.id.contact);

        noteInput = findViewById(R.id.note);
        String user = PreferenceStore.getString(VendorCheckout.this, "App", "name");
        if (AppUtils.isNonEmpty(user)) {
            nameInput.setText(user);
        }

        // The direction note is saved under a key equal to the location's street, so each street
        // keeps its own note.
        String direction = PreferenceStore.getString(VendorCheckout.this, "App", location.getStreet());
        if (AppUtils.isNonEmpty(direction)) {
            addressDirectionInput.setText(direction);
        }

        Button actionBtn = findViewById(R.id.actionBtn);
        actionBtn.setOnClickListener(new CheckoutClickListener(this, 1));

        // The totals are drawn from the cart before the list is built, because they do not depend
        // on the adapter.
        updateTotals();

        itemsList.setLayoutManager(AppUtils.verticalLayoutManager(itemsList));

        // Disable change animations on the items list
        RecyclerView.ItemAnimator animator = itemsList.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        // View type byte 1 maps to VendorHolder and its row layout; each VendorItem below is given
        // view type 1 so it binds to that holder.
        com.fenrator.android.widget.ViewTypeRegistry registry = ViewTypeRegistry.of((byte) 1,
                VendorHolder.class,
                R.layout.item_vendor_delivery_checkout_row);
        itemsAdapter = new ItemAdapter(registry);
        itemsList.setAdapter(itemsAdapter);

        // Per-vendor rows appear only when the cart has more than one vendor group; with a single
        // group the list stays empty and only the totals show.
        if (cart.getGroups().size() > 1) {
            ArrayList list = new ArrayList<>();
            for (VendorGroup group : cart.getGroups()) {
                Vendor vendor = group.vendor;
                VendorItem item = new VendorItem();
                item.setServiceFee(group.getServiceFee());
                item.setVendorName(vendor.getName());
                item.setItemsTotal(group.getItemsTotal());
                item.setViewType(1);
                // The row key is the vendor's item id, which calculateDeliveryFee uses to find
                // this row again through getItemById.
                item.setKey(vendor.getItemId());

                list.add(item);
            }

            itemsAdapter.addItems(list);
        }

        Gson store = AppUtils.gson;
        String verifiedphone = PreferenceStore.getString(VendorCheckout.this, "App", "verifiedPhone");

        // The wallet document is fetched from the "wallets" collection using the verified phone
        // number as the document id; the handler built with tag 20 receives it.
        FirestoreDataHandler handler = new com.fenrator.android.wagon.activities.ItemEventHandler(this, 20);

        handler.fetchDocument(Wallet.class, "wallets",
                verifiedphone);

        // Loading is turned on before the app-info request runs.
        setLoading(true);

        AppInfoCallback config = new AppInfoCallback(VendorCheckout.this, this, 3);
        config.execute();

    }

    /**
     * Only the first failing check gives a message, in this order: name, then phone, then
     * location. Email validity is checked only after all three pass.
     */
    public final void placeOrder() {
        boolean cont = true;
        if (nameInput.getText().toString().isEmpty()) {
            cont = false;
            showAlertDialog("Attention", "Please enter your name");
        } else if (phoneInput.getText().toString().isEmpty()) {
            cont = false;
            showAlertDialog("Attention", "Please enter your phone number");
        } else if (location == null) {
            cont = false;
            showAlertDialog("Attention", "Please add your address");
        }
        if (cont) {
            String userEmail = PreferenceStore.getString(VendorCheckout.this, "App", "userEmail");
            // An order is sent only with a stored email that is non-empty and matches
            // Patterns.EMAIL_ADDRESS; otherwise the else branch asks for one.
            if (AppUtils.isNonEmpty(userEmail) && android.util.Patterns.EMAIL_ADDRESS.matcher(userEmail).matches()) {
                Order order = new Order();
                VendorProductOrder vendorOrder = new VendorProductOrder();
                ArrayList<String> groupKeys = cart.getGroupKeys();
                for (String key : groupKeys) {
                    VendorGroup vendorGroup = cart.getGroup(key);
                    vendorOrder.getItems().put(key, vendorGroup.items);
                    vendorOrder.getVendors().put(key, vendorGroup.vendor);
                    vendorOrder.getDeliveryFees().put(key, vendorGroup.deliveryFee);
                    vendorOrder.getServiceFees().put(key, vendorGroup.getServiceFee());
                    // Each group's total is its items total plus its delivery fee plus its service
                    // fee, for example 5000 + 800 + 100 = 5900, stored under the same group key as
                    // the other maps.
                    vendorOrder.getTotals().put(key,
                            vendorGroup.getItemsTotal() + vendorGroup.deliveryFee + vendorGroup.getServiceFee());
                }
                order.setVendorProductOrder(vendorOrder);

                order.setCustomerName(nameInput.getText().toString().trim());
                order.setPhone(phoneInput.getText().toString().trim());

                order.setDeliveryAddressDirection((addressDirectionInput.getText().toString()));
                order.setAddress(location.getName());
                order.setArea(location.getLocality());
                order.setDeliveryAddress(location.getName());
                order.setNotes(noteInput.getText().toString().trim());
                // The same formula as updateTotals, applied across the whole cart: cart total plus
                // getTotalCount (stored as the delivery fee) plus getTotalPrice (stored as the
                // service fee).
                int total = cart.getCartTotal() + cart.getTotalCount() + cart.getTotalPrice();
                order.setTotal(total);
                order.setDeliveryFee(cart.getTotalCount());
                order.setServiceFee(cart.getTotalPrice());

                order.setDeliveryCode(AppUtils.generateDigits(4));
                String orderId = AppUtils.generateCode();

                order.setOrderId(orderId);
                order.setDelivered(false);
                order.setStatus("Sent");
                order.setDeviceFcmToken(PreferenceStore.getString(VendorCheckout.this, "App", "fcmToken"));
                order.setDevice(AppUtils.getDeviceName());
                order.setAppVersion(AppUtils.getAppVersionCode(this));
                order.setUserId(PreferenceStore.getString(VendorCheckout.this, "App", "verifiedPhone"));
                order.setCity(location.getCity());
                order.setState(location.getState());

                // The order key is the current time in milliseconds. The payment reference saved
                // to preferences is "8888" followed by that key, and it is read back just below to
                // pass to the callback.
                String key = String.valueOf(DateTimes.toMillis(DateTimes.nowDateTime()));
                PreferenceStore.putString(VendorCheckout.this, "App", "reference", "8888" + key);

                order.setKey(key);

                String reference = PreferenceStore.getString(VendorCheckout.this, "App", "reference");

                Toast.makeText(VendorCheckout.this, "Please wait...", Toast.LENGTH_SHORT).show();
                setLoading(true);
                OrderApi.submitOrder(VendorCheckout.this, order, new VendorCheckoutCallback(this, userEmail, order, reference, 22));
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        this);

                LayoutInflater inflater = LayoutInflater.from(VendorCheckout.this);
                View dialogLayout = inflater.inflate(R.layout.input_dialog, null, false);
                TextInputLayout amountInput = dialogLayout.findViewById(R.id.amount);
                builder.setView(dialogLayout);
                builder.setTitle("Your email address");
                builder.setPositiveButton("CONTINUE", new DialogDismissListener(17));
                builder.setNegativeButton("CANCEL", new DialogDismissListener(18));

                AlertDialog dialog = builder.create();

                dialog.show();

                // getButton returns a button only after show(). Setting a new click listener on it
                // replaces the dialog's default handling, so pressing CONTINUE no longer closes
                // the dialog by itself; EmailContinueListener gets the input layout and the
                // dialog.
                Button positiveBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveBtn.setOnClickListener(new EmailContinueListener(this, amountInput, dialog));
            }
        }
    }

    public final void calculateDeliveryFee() {
        // Stops once vendorIndex is past the last group. For example, with three groups the
        // indexes 0, 1 and 2 are handled and index 3 returns at once, so no distance request is
        // made and loading is not turned on again.
        if (vendorIndex >= cart.getGroupKeys().size()) {
            return;
        }
        Vendor vendor = cart.getGroups().get(vendorIndex).vendor;
        TaggedCallback timestampCallback = new TaggedCallback(this, 27);
        // The row is looked up by vendor item id, the key set in setupContent, so the callback can
        // update that vendor's row.
        VendorItem item = (VendorItem) itemsAdapter.getItemById(vendor.getItemId());
        Location vendorLocation = new Location();
        vendorLocation.setLongitude(vendor.getLongitude());
        vendorLocation.setLatitude(vendor.getLatitude());

        setLoading(true);

        VendorCheckoutCallback callback = new VendorCheckoutCallback(this, vendor, item,
                timestampCallback, 23);
        // The distance is measured from the vendor's coordinates to the customer's current
        // location; the temporary Location above only carries the vendor's latitude and longitude.
        LatLng origin = new LatLng(vendorLocation.getLatitude(), vendorLocation.getLongitude());
        LatLng destination = new LatLng(location.getLatitude(), location.getLongitude());
        GeocodingClient.getInstance().calculateDistance(origin, destination)
                .addOnCompleteListener(new PlacesTaskListener(callback, 1));

    }

    /**
     * Redraws the four totals from the cart. For example, a cart total of 10000, getTotalCount of
     * 1500 and getTotalPrice of 200 show a grand total of 11700.
     */
    public final void updateTotals() {
        subtotalText.setText(NigerianFormats.formatAmount(cart.getCartTotal()));
        deliveryFeeText.setText(NigerianFormats.formatAmount(cart.getTotalCount()));
        int total = cart.getCartTotal() + cart.getTotalCount() + cart.getTotalPrice();
        grandTotalText.setText(NigerianFormats.formatAmount(total));
        serviceFeeText.setText(NigerianFormats.formatAmount(cart.getTotalPrice()));
    }

    @Keep
    public static class VendorHolder extends Holders.BaseDataViewHolder<VendorItem> {
        private final TextView vendorName;
        private final TextView deliveryFee;
        private final TextView subtotal;
        private final TextView serviceFee;

        public VendorHolder(View view) {
            super(view);

            vendorName = view.findViewById(R.id.vendorName);
            deliveryFee = view.findViewById(R.id.deliveryFee);
            subtotal = view.findViewById(R.id.subtotal);
            serviceFee = view.findViewById(R.id.serviceFee);

        }

        @Override
        public void onBind(final VendorItem item) {
            subtotal.setText(NigerianFormats.formatAmount(item.getItemsTotal()));

            vendorName.setText(AppUtils.orEmpty(item.getVendorName()));
            deliveryFee.setText(NigerianFormats.formatAmount(item.getDeliveryFee()));
            serviceFee.setText(NigerianFormats.formatAmount(item.getServiceFee()));

        }

    }

}
