/*
 * An admin screen that lists orders from a capped remote subcollection and builds plain-text
 * summaries of them. setupContent stores the activity in the static current, sets up a reversed
 * vertical list, and maps three byte view-type codes to holder classes. It then starts an
 * ItemEventHandler fetch whose listener onDestroy removes under the same "tempOrders" key. The
 * three holders read current for the 24-hour setting and colors. Tapping a row opens an options
 * dialog handled by ChatPaymentDialogListener. The describe and append helpers turn an order's
 * carts, items, extras, dispatch or anywork data into multi-line text.
 */
package com.fenrator.android.wagon.admin;

import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.ItemEventHandler;
import com.fenrator.android.wagon.models.Anywork;
import com.fenrator.android.wagon.models.Dispatch;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.widget.Holders.BaseDataViewHolder;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import app.dialogs.DialogActionListener;
import app.dialogs.DismissDialogListener;
import app.format.DateTimes;
import app.format.NigerianFormats;
import app.ui.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import static app.ui.AppUtils.isNonEmpty;
import static app.ui.AppUtils.orEmpty;
import static app.ui.AppUtils.toAnywork;
import static app.ui.AppUtils.toDispatch;
import static app.wagon.orders.OrderApi.restaurantNames;

public class AbandonedOrders extends BaseActivity implements ItemSelectionCallback {
    /**
     * Assigned in setupContent and read by every holder as its Context, so rows can only bind
     * correctly after setupContent has run.
     */
    public static AbandonedOrders current;
    public RecyclerView list;
    public ItemAdapter adapter;
    /**
     * Holds the fetch listener registered under "tempOrders", which onDestroy releases.
     */
    public ItemEventHandler loader;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_list_view;
    }

    @Override
    public final void setupContent() {
        // Set before the adapter exists, so holders bound later already find a non-null context
        // here.
        current = this;
        list = findViewById(R.id.list_view);
        list.setHasFixedSize (false);

        LinearLayoutManager layoutManager = new LinearLayoutManager (this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout draws adapter position 0 at the bottom, so the last element of the loaded
        // data appears at the top of the screen.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        list.setLayoutManager (layoutManager);

        // With change animations off, a row re-bound in place is redrawn directly instead of
        // cross-fading.
        RecyclerView.ItemAnimator animator = list.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        // Each byte code maps a view type to a holder class and layout: 1 is OrderHolder, 3 is
        // DispatchHolder and 4 is AnyWorkHolder.
        ViewTypeRegistry triggers = ViewTypeRegistry.of((byte) 1, OrderHolder.class, R.layout.admin_item_orders);
        triggers.register((byte) 3, DispatchHolder.class, R.layout.item_ordered_dispatch);

        adapter = ItemAdapter.registerAndCreate(triggers, (byte) 4, AnyWorkHolder.class, R.layout.item_ordered_anywork);

        // Row taps reach onItemSelected through this callback.
        adapter.listener = this;
        list.setAdapter(adapter);

        loader = new ItemEventHandler (this, 9);
        // The 40 caps how many records are loaded, and the same "tempOrders" key string is later
        // passed to removeListener in onDestroy.
        loader.fetchLimitedSubcollection(Order.class, "orders", "Benin", "tempOrders", "date", "tempOrders", 40);

    }

    @Override
    public final String getScreenTitle() {
        return "Abandoned orders";
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_listings_menu, menu);
        // The menu resource is shared with other screens, so unrelated actions are hidden here and
        // each lookup is null-checked in case the item is absent.
        MenuItem newListing = menu.findItem(R.id.new_listing);
        if(newListing != null)newListing.setVisible (false);
        MenuItem overflow = menu.findItem(R.id.moreAction);
        if(overflow != null)overflow.setVisible (false);
        MenuItem filter = menu.findItem(R.id.filter);
        if(filter != null)filter.setVisible (false);

        MenuItem deleteAll = menu.findItem(R.id.deleteAll);
        if(overflow != null)deleteAll.setVisible (true);
        return true;
    }

    @Override
    public final void onDestroy() {
        // Removing the listener before super.onDestroy stops fetch updates from reaching a
        // destroyed activity.
        loader.removeListener ("tempOrders");
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Delete-all first asks for confirmation. The positive button hands action code 19 to
        // DialogActionListener, and the negative one only dismisses.
        if (id == R.id.deleteAll){
            AlertDialog.Builder builder = new AlertDialog.Builder (this);
            builder.setMessage("All Abandoned orders will be deleted");
            builder.setTitle("Warning");
            builder.setNegativeButton("CANCEL", new DismissDialogListener(3));
            builder.setPositiveButton("DELETE", new DialogActionListener(this, 19));
            builder.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Keep
    public static class OrderHolder extends BaseDataViewHolder<Order> {
        private final TextView address,  status, date, resName, total, items, eta;
        private final ConstraintLayout stats;
        private final TextView orderId;

        public OrderHolder(View view) {
            super (view);
            address = view.findViewById (R.id.address);
            status = view.findViewById (R.id.status);
            date = view.findViewById (R.id.date);
            resName = view.findViewById (R.id.resName);
            total = view.findViewById (R.id.total);
            items = view.findViewById (R.id.items);
            eta = view.findViewById (R.id.eta);
            stats =view.findViewById (R.id.stats);
            orderId = view.findViewById (R.id.orderId);
        }

        @Override
        public void onBind(Order order) {
            // The stats panel is hidden for every row on this screen.
            stats.setVisibility (View.GONE);
            orderId.setText( orEmpty (order.getOrderId ()));
            resName.setText( restaurantNames (order));
            eta.setText(orEmpty (order.getEta ()));
            // Joins area, address, customer name, phone, direction and courier note into one line,
            // and orEmpty turns missing values into empty text.
            address.setText(order.getArea()+" @ "+ orEmpty (order.getAddress ())+"  "+orEmpty (order.getCustomerName ())+"   "+orEmpty (order.getPhone ()) + "  "+ orEmpty (order.getDeliveryAddressDirection ()) + "   "+orEmpty (order.getNoteForCourier ()));
            total.setText(NigerianFormats.formatAmount(order.getTotal ()));
            date.setText(DateTimes.formatRelativeDateTime (order.getDate (),  DateFormat.is24HourFormat(current)));
            status.setText ( orEmpty (order.getStatus ()));

            // Lists each item as "  name:details" followed by each extra's name. For example, item
            // Rice with details "large" and extra Plantain give "  Rice:large  Plantain". Extras
            // are only read when items are present.
            StringBuilder stringBuilder = new StringBuilder();
            if (order.getItems () != null) {
                for (Edible item: order.getItems ()) {
                    stringBuilder.append("  ").append (item.getName ()).append (":").append (orEmpty(item.getDetails ()));
                }
                if (order.getExtras () != null) {
                    for (Edible item: order.getExtras ()) {
                        stringBuilder.append ("  ").append (item.getName ());
                    }
                }

            }
            // When an order has no items, the empty builder still overwrites whatever text a
            // recycled view held.
            items.setText(stringBuilder);
        }
    }

    @Keep
    public static class DispatchHolder extends BaseDataViewHolder<Order> {
        private  final TextView label, price, status, date;

        public DispatchHolder(View view) {
            super (view);
            label = view.findViewById (R.id.label);
            price = view.findViewById (R.id.price);
            status = view.findViewById (R.id.status);
            date = view.findViewById (R.id.date);
        }

        @Override
        public void onBind(Order data) {
            // The label shows the dispatch item name when it is non-empty, otherwise the order id.
            Dispatch dispatch = toDispatch(data.getDispatch ());
            if (dispatch != null){
                if (isNonEmpty (dispatch.getItemName ())) {
                    label.setText (dispatch.getItemName ());
                }
                else label.setText (data.getOrderId ());
            }
            price.setText(NigerianFormats.formatAmount (data.getTotal ()));
            date.setText(DateTimes.formatRelativeDateTime (data.getDate (),  DateFormat.is24HourFormat(current)));
            status.setText(data.getStatus ());
            // The status color is chosen case-insensitively: "Delivered" is green, "Sent" is the
            // primary color, and any other value, including null, is black because
            // equalsIgnoreCase(null) returns false.
            if ("Delivered".equalsIgnoreCase (data.getStatus ())){
                status.setTextColor (ContextCompat.getColor(current, R.color.green));
            }
            else if ("Sent".equalsIgnoreCase (data.getStatus ())){
                status.setTextColor (ContextCompat.getColor(current, R.color.colorPrimary));
            }
            else status.setTextColor (ContextCompat.getColor(current, R.color.black));
        }
    }

    @Keep
    public static class AnyWorkHolder extends BaseDataViewHolder<Order> {
        private  final TextView label, price, status, date;

        public AnyWorkHolder(View view) {
            super (view);
            label = view.findViewById (R.id.label);
            price = view.findViewById (R.id.price);
            status = view.findViewById (R.id.status);
            date = view.findViewById (R.id.date);
        }

        @Override
        public void onBind(Order data) {
            // Same pattern as DispatchHolder, but the label comes from the anywork category, with
            // the order id as fallback.
            Anywork anywork = toAnywork (data.getAnywork ());
            if (anywork != null){
                if (isNonEmpty (anywork.getCategory ())) {
                    label.setText (anywork.getCategory ());
                }
                else label.setText (data.getOrderId ());
            }
            price.setText(NigerianFormats.formatAmount (data.getTotal ()));
            date.setText(DateTimes.formatRelativeDateTime (data.getDate (),  DateFormat.is24HourFormat(current)));
            status.setText(data.getStatus ());
            if ("Delivered".equalsIgnoreCase (data.getStatus ())){
                status.setTextColor (ContextCompat.getColor(current, R.color.green));
            }
            else if ("Sent".equalsIgnoreCase (data.getStatus ())){
                status.setTextColor (ContextCompat.getColor(current, R.color.colorPrimary));
            }
            else status.setTextColor (ContextCompat.getColor(current, R.color.black));
        }
    }

    @Override
    public final void onItemSelected(ListItem listItem) {
        // The cast relies on every row in this adapter being an Order.
        Order order = (Order) listItem;
        String[] options;
        // More than one cart offers "Copy All" in first position, otherwise "Copy". The remaining
        // positions match, and the options array is handed to the listener so it can tell the two
        // apart.
        if(order.getCarts () != null && order.getCarts ().size () > 1) {
            options = new String[]{
                "Copy All",
                "Open",
                "Place order",
                "Call user"
            };
        }
        else{
            options = new String[]{
                "Copy",
                "Open",
                "Place order",
                "Call user"
            };
        }
        AlertDialog.Builder builder = new AlertDialog.Builder (this);
        builder.setItems(
            options,
            new ChatPaymentDialogListener(this, options, order, 0)
        );
        builder.show();
    }
    /**
     * A non-empty label key prints the name alone. Otherwise the line total is quantity times unit
     * price, so quantity 3 at price 500 gives "Rice: 1500".
     */
    public final void appendItemLine(StringBuilder sb, Edible item) {
        if (AppUtils.isNonEmpty(item.getLabelKey())) {
            sb.append(item.getName())
                .append(System.getProperty("line.separator"));
        } else {
            int price = item.getPrice();
            sb.append(item.getName())
                .append(": ")
                .append(item.getOrderQuantity() * price)
                .append(System.getProperty("line.separator"));
        }
    }

    public final void appendExtraLine(StringBuilder sb, Edible extra) {
        // Only a positive price is shown, so a zero-price extra prints its name alone.
        if (extra.getPrice() > 0) {
            sb.append(extra.getName())
                .append(": ")
                .append(extra.getPrice())
                .append(System.getProperty("line.separator"));
        } else {
            sb.append(extra.getName())
                .append(System.getProperty("line.separator"));
        }
    }
    /**
     * Builds four lines: the requesting user id, then the request text, the address and the
     * contact.
     */
    public final String describeAnywork(Order order, Anywork anywork) {
        StringBuilder builder = new StringBuilder();
        builder.append("Requested by ").append(order.getUserId()).append(System.getProperty("line.separator"));
        builder.append(anywork.getRequest())
            .append(System.getProperty("line.separator"));
        
        builder.append(anywork.getAddress())
            .append(System.getProperty("line.separator"));
        
        builder.append(anywork.getContact())
            .append(System.getProperty("line.separator"));
        return builder.toString();
    }
    /**
     * Writes a "Pickup" block and a "Drop off" block separated by a blank line. Each null field
     * becomes an empty line, so every field keeps a fixed line position within its block.
     */
    public final String describeDispatch(Order order, Dispatch dispatch) {
        StringBuilder builder = new StringBuilder();
        builder.append("Requested by: ").append(order.getUserId()).append(System.getProperty("line.separator"));
        builder.append("Pickup").append(System.getProperty("line.separator"));
        String pickLocation = dispatch.getPickLocation ();
        builder.append(pickLocation == null ? "" : pickLocation)
            .append(System.getProperty("line.separator"));
        String pickDirection = dispatch.getPickDirection ();
        builder.append(pickDirection == null ? "" : pickDirection)
            .append(System.getProperty("line.separator"));
        String pickContact = dispatch.getPickContact ();
        builder.append(pickContact == null ? "" : pickContact)
            .append(System.getProperty("line.separator"));

        builder.append(System.getProperty("line.separator")).append("Drop off").append(System.getProperty("line.separator"));
        String dropLocation = dispatch.getDropLocation ();
        builder.append(dropLocation == null ? "" : dropLocation)
            .append(System.getProperty("line.separator"));
        String dropDirection = dispatch.getDropDirection ();
        builder.append(dropDirection == null ? "" : dropDirection)
            .append(System.getProperty("line.separator"));
        String dropContact = dispatch.getDropContact ();
        builder.append(dropContact == null ? "" : dropContact)
            .append(System.getProperty("line.separator"));
        return builder.toString();
    }

    public final String describeCarts(Order order) {
        StringBuilder builder = new StringBuilder();
        // Only cart keys that also have an entry in the cart-items map are written. Each is
        // written as a "key:" line, then its describeCartItems text, then a line separator.
        order.getCarts ().stream ()
            .filter (new Predicate<String>() {
                @Override
                public boolean test(String s) {
                    return order.getCartItems () != null && order.getCartItems ().containsKey (s);
                }
            })
            .forEach(new Consumer<String>() {
                @Override
                public void accept(String cartKey) {
                    builder.append(cartKey).append(":").append(System.getProperty("line.separator"));
                    builder.append(describeCartItems (order, cartKey)).append(System.getProperty("line.separator"));
                }
            });
        return builder.toString();
    }

    public final String describeCartItems(Order order, String cartKey) {
        StringBuilder builder = new StringBuilder();
        // The cart-items map is read without a null check here; describeCarts calls this only for
        // keys found in that map.
        List<Edible> cartItems = order.getCartItems ().get (cartKey);
        if (cartItems != null) {
            for (Edible item: cartItems) {
                appendItemLine(builder, item);

                // An extra belongs to an item when its view id contains the item's variant holder
                // key, or the item's own key when there is no variant key. For example, item key
                // "k1" matches an extra whose view id is "k1_x". Extras with a null view id are
                // skipped.
                if (order.getCartExtras() != null && order.getCartExtras().get(cartKey) != null) {
                    for (Edible extra: order.getCartExtras().get(cartKey)) {
                        if (extra.getViewId() != null) {
                            if (item.getVariantHolderKey() != null) {
                                if (extra.getViewId().contains(item.getVariantHolderKey())) {
                                    appendExtraLine(builder, extra);
                                }
                            } else if (extra.getViewId().contains(item.getKey())) {
                                appendExtraLine(builder, extra);
                            }
                        }
                    }
                }
                // A blank line follows each item and its matched extras.
                builder.append(System.getProperty("line.separator"));
            }
        }
        if(order.getPackaging() != null) {
            List<?> packaging = order.getPackaging().get(cartKey);
            if(packaging != null) {
                // Packaging entries for this cart are written with their toString form, one per
                // line.
                packaging.forEach(p -> builder.append(p.toString()).append(System.getProperty("line.separator")));
            }
        }
        return builder.toString();
    }

    public final String describeAllItems(Order order) {
        StringBuilder builder = new StringBuilder();
        // With carts present, every cart's items are listed first and then every cart's extras,
        // with no per-item matching or cart grouping.
        if (order.getCarts() != null) {
            order.getCartItems().values().forEach(cartItems -> cartItems.forEach(item -> appendItemLine(builder, item)));
            if (order.getCartExtras() != null) {
                order.getCartExtras().values().forEach(cartExtras -> cartExtras.forEach(extra -> appendExtraLine(builder, extra)));
            }
        } else {
            // Copies the items into a new list so that adding the extras does not change the
            // order's own list. Each extra then goes through appendItemLine, so it is printed as
            // quantity times price, or by name alone when it has a label key.
            List<Edible> items = new ArrayList<>(order.getItems());
            if (order.getExtras() != null) items.addAll(order.getExtras());
            items.forEach(item -> appendItemLine(builder, item));
        }
        return builder.toString();
    }
}
