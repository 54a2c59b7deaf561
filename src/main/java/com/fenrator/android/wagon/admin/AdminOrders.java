/*
 * Binds the rows of the admin order lists: anywork requests, dispatches and food orders, each held
 * by a view holder on Holders.BaseDataViewHolder<Order>. Each holder looks up its views once in
 * its constructor, and onBind fills them from one Order each time a row is shown. The food order
 * holder also works out a money breakdown and stage timings for orders placed after a fixed cutoff
 * time. It picks who sees that breakdown by comparing AdminActivityBase's static configValue with
 * orderManager, superAdmin and the order's vendor handler IDs, all read at bind time.
 */
package com.fenrator.android.wagon.admin;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.Keep;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.models.Anywork;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.widget.Holders;
import androidx.core.content.ContextCompat;
import app.format.DateTimes;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import com.fenrator.android.wagon.models.Dispatch;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.fenrator.android.wagon.models.Edible;
import app.wagon.orders.OrderApi;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Row holders of the admin order lists: food orders, dispatches and anywork requests.
 */
public final class AdminOrders {

    /**
     * The class only groups the holders, so it is never instantiated.
     */
    private AdminOrders() {
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  AnyWork ViewHolder
    // ══════════════════════════════════════════════════════════════════════════
    @Keep
    static class AnyWorkHolder extends Holders.BaseDataViewHolder<Order> {

        /**
         * Looked up once per holder, so a recycled row reuses them instead of searching the view
         * tree on every bind.
         */
        private final TextView label, price, status, date;

        public AnyWorkHolder(View itemView) {
            super(itemView);
            label  = (TextView) itemView.findViewById(R.id.label);
            price  = (TextView) itemView.findViewById(R.id.price);
            status = (TextView) itemView.findViewById(R.id.status);
            date   = (TextView) itemView.findViewById(R.id.date);
        }

        @Override
        public void onBind(Order order) {
            // AppUtils.toAnywork turns the order's raw anywork field into an Anywork. The label is
            // its category, or the order ID when the category is empty.
            Anywork anywork = AppUtils.toAnywork(order.getAnywork());
            if (anywork != null) {
                if (AppUtils.isNonEmpty(anywork.getCategory()))
                    label.setText(anywork.getCategory());
                else
                    label.setText(order.getOrderId());
            }
            // The total is shown through NigerianFormats, the same formatter the other holders use
            // for amounts.
            price.setText(NigerianFormats.formatAmount(order.getTotal()));
            String superAdmin = AdminActivityBase.superAdmin;
            // The date is relative, such as today or yesterday, and its clock style follows the
            // device's 24-hour setting.
            date.setText(DateTimes.formatRelativeDateTime(order.getDate(), DateFormat.is24HourFormat(itemView.getContext())));
            status.setText(order.getStatus());
            // Status case is ignored: Delivered is green, Sent is the primary color, and any other
            // status is black.
            if      (order.getStatus().equalsIgnoreCase("Delivered"))  status.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.green));
            else if (order.getStatus().equalsIgnoreCase("Sent"))      status.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary));
            else                                                       status.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.black));
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  Dispatch ViewHolder
    // ══════════════════════════════════════════════════════════════════════════
    @Keep
    static class DispatchHolder extends Holders.BaseDataViewHolder<Order> {

        private final TextView label, price, status, date;

        public DispatchHolder(View itemView) {
            super(itemView);
            label  = (TextView) itemView.findViewById(R.id.label);
            price  = (TextView) itemView.findViewById(R.id.price);
            status = (TextView) itemView.findViewById(R.id.status);
            date   = (TextView) itemView.findViewById(R.id.date);
        }

        @Override
        public void onBind(Order order) {
            // Same as the anywork row, except the label is the dispatched item's name, with the
            // order ID as fallback.
            Dispatch dispatch = AppUtils.toDispatch(order.getDispatch());
            if (dispatch != null) {
                if (AppUtils.isNonEmpty(dispatch.getItemName()))
                    label.setText(dispatch.getItemName());
                else
                    label.setText(order.getOrderId());
            }
            price.setText(NigerianFormats.formatAmount(order.getTotal()));
            String superAdmin = AdminActivityBase.superAdmin;
            date.setText(DateTimes.formatRelativeDateTime(order.getDate(), DateFormat.is24HourFormat(itemView.getContext())));
            status.setText(order.getStatus());
            // Same three-way status coloring as the anywork row.
            if      (order.getStatus().equalsIgnoreCase("Delivered"))  status.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.green));
            else if (order.getStatus().equalsIgnoreCase("Sent"))      status.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary));
            else                                                       status.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.black));
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  Order ViewHolder
    // ══════════════════════════════════════════════════════════════════════════
    @Keep
    static class OrderHolder extends Holders.BaseDataViewHolder<Order> {

        /**
         * Text views of the order card. The ones from resDue to deliveryDuration sit inside stats
         * and are only filled for orders after the cutoff.
         */
        private final TextView orderId, resName, address, eta, total, items, status, date,
                               resDue, riderDue, payGatewayDue, expenses, deficit, profit,
                               refund, acceptedAt, preparedAt, dispatchedAt, deliveredAt,
                               deliveryDuration, resNameLabel;
        /**
         * stats wraps the money and timing block. superAdminView is the part of it that only the
         * super admin sees.
         */
        private final ConstraintLayout stats, superAdminView;

        public OrderHolder(View itemView) {
            super(itemView);
            address          = itemView.findViewById(R.id.address);
            status           = itemView.findViewById(R.id.status);
            date             = itemView.findViewById(R.id.date);
            resName          = itemView.findViewById(R.id.resName);
            total            = itemView.findViewById(R.id.total);
            items            = itemView.findViewById(R.id.items);
            eta              = itemView.findViewById(R.id.eta);
            stats            = itemView.findViewById(R.id.stats);
            superAdminView   = itemView.findViewById(R.id.superAdminView);
            resDue           = itemView.findViewById(R.id.restaurantDue);
            riderDue         = itemView.findViewById(R.id.riderDue);
            payGatewayDue    = itemView.findViewById(R.id.paymentGatewayDue);
            expenses         = itemView.findViewById(R.id.expenses);
            deficit          = itemView.findViewById(R.id.deficit);
            profit           = itemView.findViewById(R.id.profit);
            refund           = itemView.findViewById(R.id.refund);
            deliveredAt      = itemView.findViewById(R.id.deliveredAt);
            dispatchedAt     = itemView.findViewById(R.id.dispatchedAt);
            acceptedAt       = itemView.findViewById(R.id.acceptedAt);
            preparedAt       = itemView.findViewById(R.id.preparedAt);
            deliveryDuration = itemView.findViewById(R.id.deliveredAfter);
            resNameLabel     = itemView.findViewById(R.id.resNameLabel);
            orderId          = itemView.findViewById(R.id.orderId);
        }

        @Override
        public void onBind(Order order) {
            // orEmpty keeps a missing value from showing as the word null.
            orderId.setText(AppUtils.orEmpty(order.getOrderId()));
            String superAdmin = AdminActivityBase.superAdmin;
            // Restaurant names come from OrderApi, which builds them from the order's carts.
            resName.setText(OrderApi.restaurantNames(order));
            eta.setText(AppUtils.orEmpty(order.getEta()));
            // The area, address, customer name, phone, directions and courier note go into one
            // text, separated by runs of spaces.
            address.setText(
                order.getArea() + " @ " +
                AppUtils.orEmpty(order.getAddress()) + "  " +
                AppUtils.orEmpty(order.getCustomerName()) + "   " +
                AppUtils.orEmpty(order.getPhone()) + "  " +
                AppUtils.orEmpty(order.getDeliveryAddressDirection()) + "   " +
                AppUtils.orEmpty(order.getNoteForCourier()));
            total.setText(NigerianFormats.formatAmount(order.getTotal()));
            date.setText(DateTimes.formatRelativeDateTime(order.getDate(), DateFormat.is24HourFormat(itemView.getContext())));
            status.setText(AppUtils.orEmpty(order.getStatus()));

            // A status outside these five (case ignored), such as Canceled, follows night mode,
            // white or black, as in NewAdminOrders' order rows.
            if (order.getStatus() != null) {
                if      (order.getStatus().equalsIgnoreCase("Delivered"))  status.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.green));
                else if (order.getStatus().equalsIgnoreCase("Sent"))       status.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary));
                else if (order.getStatus().equalsIgnoreCase("Preparing"))  status.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.orange));
                else if (order.getStatus().equalsIgnoreCase("Prepared"))   status.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorSecondary));
                else if (order.getStatus().equalsIgnoreCase("En route"))   status.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.light_grey));
                else if (AppUtils.isDarkMode(itemView.getContext())) status.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
                else                                                       status.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.black));
            }

            // Build items summary
            StringBuilder orderSummary = new StringBuilder();
            // Each item adds "  name:details" and each extra adds "  name". For example, Rice with
            // details 2 plates plus the extra Plantain gives "  Rice:2 plates  Plantain". Extras
            // are only read when the item list exists.
            if (order.getItems() != null) {
                for (Edible edible : order.getItems()) {
                    orderSummary.append("  ").append(edible.getName()).append(":").append(AppUtils.orEmpty(edible.getDetails()));
                }
                if (order.getExtras() != null) {
                    for (Edible extra : order.getExtras()) {
                        orderSummary.append("  ").append(extra.getName());
                    }
                }
                items.setText(orderSummary);
            }

            // ── Financial stats — only shown for orders after 2024-04-04 ──────
            if (DateTimes.isBefore2("2024-04-04T12:00:00", order.getDate())) {

                // Bind views into locals
                TextView resNameLabelLocal   = resNameLabel;
                TextView resDueLocal         = resDue;
                TextView payGatewayDueLocal  = payGatewayDue;
                TextView riderDueLocal       = riderDue;
                TextView expensesLocal       = expenses;
                TextView deficitLocal        = deficit;
                TextView profitLocal         = profit;
                TextView refundLocal         = refund;

                // Restaurant name label
                if (order.getCarts() != null) {
                    // The label is only replaced when the order has carts and the names are
                    // non-empty.
                    String nameVar = OrderApi.restaurantNames(order);
                    if (AppUtils.isNonEmpty(nameVar))
                        resNameLabelLocal.setText(nameVar);
                }

                // Vendor payouts
                int restaurantPayout = 0;
                // calculateVendorPayouts returns a map, and only the sum of its values is used.
                // Values 2000 and 1500 give a restaurant due of 3500.
                for (Integer payout : (Collection<Integer>) AdminActivityBase.calculateVendorPayouts(order).values())
                    restaurantPayout += payout.intValue();
                resDueLocal.setText(NigerianFormats.formatAmount(restaurantPayout));

                // Payment gateway fee (1.5%)
                int paymentFee = (int) (order.getTotal() * 0.0150);
                // The gateway fee is 1.5% of the total, truncated by the int cast. A total of
                // 10000 gives 150, and 999 gives 14 because 14.985 is cut down.
                payGatewayDueLocal.setText(NigerianFormats.formatAmount(paymentFee));

                // Rider fee
                int riderFeeVar;
                // Rider fee, with the area compared case-insensitively: 300 in UNIBEN unless the
                // restaurants include the key in the check, 1000 for Other places, and 500
                // otherwise. That includes UNIBEN orders with that key.
                if (order.getArea().equalsIgnoreCase("UNIBEN") && !OrderApi.restaurantsByKey(order).containsKey("Example Pastries"))
                    riderFeeVar = 300;
                else if (order.getArea().equalsIgnoreCase("Other places"))
                    riderFeeVar = 1000;
                else
                    riderFeeVar = 500;
                riderDueLocal.setText(NigerianFormats.formatAmount(riderFeeVar));

                // Total expenses
                int totalExpensesVar = paymentFee + restaurantPayout + riderFeeVar
                                     + (AdminActivityBase.calculateVendorPayouts(order).size() * 100);
                // Expenses are the gateway fee, the restaurant payout, the rider fee and 100 per
                // entry of the payout map, which is computed again here. A total of 10000 with
                // payouts 2000 and 1500 and rider fee 500 gives 150 + 3500 + 500 + 200 = 4350.
                expensesLocal.setText(NigerianFormats.formatAmount(totalExpensesVar));

                // Profit / deficit
                int profitVar, deficitVar;
                // Only one of profit and deficit is non-zero. With the numbers above, profit is
                // 5650. The comparison is strict, so when total equals expenses both are 0.
                if (order.getTotal() > totalExpensesVar) {
                    deficitVar = 0;
                    profitVar  = order.getTotal() - totalExpensesVar;
                } else {
                    profitVar  = 0;
                    // For example, a total of 3000 against 4350 in expenses gives a deficit of
                    // 1350.
                    deficitVar = totalExpensesVar - order.getTotal();
                }
                deficitLocal.setText(NigerianFormats.formatAmount(deficitVar));
                profitLocal.setText(NigerianFormats.formatAmount(profitVar));

                // Refund
                refundLocal.setText(NigerianFormats.formatAmount(order.getRefund()));

                // ── Stats visibility ──────────────────────────────────────────
                java.util.HashMap<String, String> shortIDs = new java.util.HashMap<>();
                // Builds a map from vendor handler to vendor handler ID, using the first item of
                // each cart. With more than one cart, every cart is read. Otherwise only the cart
                // keyed "My cart" is read. Entries with an empty handler are skipped, and a
                // repeated handler keeps the last ID seen.
                if (order.getCarts() != null && order.getCarts().size() > 1) {
                    for (String cartKey : order.getCarts()) {
                        ArrayList<Edible> cartEdibles = order.getCartItems().get(cartKey);
                        if (cartEdibles != null && !cartEdibles.isEmpty()) {
                            String shortID = cartEdibles.get(0).getVendorHandler();
                            if (AppUtils.isNonEmpty(shortID))
                                shortIDs.put(shortID, cartEdibles.get(0).getVendorHandlerID());
                        }
                    }
                } else if (order.getCartItems() != null
                        && order.getCartItems().get("My cart") != null
                        && !order.getCartItems().get("My cart").isEmpty()) {
                    String shortID = order.getCartItems().get("My cart").get(0).getVendorHandler();
                    if (AppUtils.isNonEmpty(shortID))
                        shortIDs.put(shortID, order.getCartItems().get("My cart").get(0).getVendorHandlerID());
                }

                // configValue holds the current admin's role or ID, and the visibility below
                // depends only on it.
                String configVal = AdminActivityBase.configValue;
                stats.setVisibility(View.VISIBLE);
                // The stats block is first made visible, and then one of three cases applies. If
                // the admin is a vendor on this order or the order manager, the super-admin part
                // is hidden. If the admin is the super admin, that part is shown. Anyone else gets
                // no stats at all. The vendor check comes first, so a matching vendor never sees
                // the super-admin part.
                if (shortIDs.containsValue(configVal) || configVal.equalsIgnoreCase(AdminActivityBase.orderManager)) {
                    superAdminView.setVisibility(View.GONE);
                } else if (configVal.equalsIgnoreCase(AdminActivityBase.superAdmin)) {
                    superAdminView.setVisibility(View.VISIBLE);
                } else {
                    stats.setVisibility(View.GONE);
                }

                // The restaurant due is colored orange on every bind, so the color does not depend
                // on which order the row showed before.
                resDueLocal.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.orange));

                // ── Time durations ────────────────────────────────────────────
                if (AppUtils.isNonEmpty(order.getAcceptedAt())) {
                    // Each stage shows its time and the minutes since the stage before it.
                    // Accepted is measured from the order date.
                    String duration = DateTimes.minutesBetween(order.getDate(), order.getAcceptedAt()) + " mins";
                    acceptedAt.setText(DateTimes.formatTime(order.getAcceptedAt(), false) + " after " + duration);
                }
                if (AppUtils.isNonEmpty(order.getPreparedAt())) {
                    // When the earlier stage time is missing, the text ends in " after " with no
                    // minutes.
                    String duration = AppUtils.isNonEmpty(order.getAcceptedAt())
                            ? DateTimes.minutesBetween(order.getAcceptedAt(), order.getPreparedAt()) + " mins" : "";
                    preparedAt.setText(DateTimes.formatTime(order.getPreparedAt(), false) + " after " + duration);
                }
                if (AppUtils.isNonEmpty(order.getDispatchedAt())) {
                    String duration = AppUtils.isNonEmpty(order.getPreparedAt())
                            ? DateTimes.minutesBetween(order.getPreparedAt(), order.getDispatchedAt()) + " mins" : "";
                    dispatchedAt.setText(DateTimes.formatTime(order.getDispatchedAt(), false) + " after " + duration);
                }
                if (AppUtils.isNonEmpty(order.getDeliveredAt())) {
                    String duration = AppUtils.isNonEmpty(order.getDispatchedAt())
                            ? DateTimes.minutesBetween(order.getDispatchedAt(), order.getDeliveredAt()) + " mins" : "";
                    deliveredAt.setText(DateTimes.formatTime(order.getDeliveredAt(), false) + " after " + duration);
                }
                // The whole span from accepted to delivered is shown only when both times exist.
                // For example, accepted at 12:00 and delivered at 12:45 shows "45 mins".
                if (AppUtils.isNonEmpty(order.getDeliveredAt()) && AppUtils.isNonEmpty(order.getAcceptedAt())) {
                    deliveryDuration.setText(
                        DateTimes.minutesBetween(order.getAcceptedAt(), order.getDeliveredAt()) + " mins");
                }

            } else {
                // For orders up to the cutoff the whole stats block is hidden, and its views are
                // left as they were.
                stats.setVisibility(View.GONE);
            }
        }
    }
}
