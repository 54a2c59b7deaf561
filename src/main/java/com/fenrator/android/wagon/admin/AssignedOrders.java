/*
 * Shows a vertical list of AssignedOrder records fetched through an ItemEventHandler. Each row
 * gives the order id, route, rider payout, and dispatch and delivery times with the minutes each
 * step took. calculateRiderDue holds the payout rule and is called from the row holder during
 * binding. A floating action button passes the labels Filter, Summary and Show all to
 * ClickDispatcher. setupContent creates the adapter and loader, and onDestroy releases the
 * loader's "assignedOrders" listener, so the loader must exist by then.
 */
package com.fenrator.android.wagon.admin;

import androidx.recyclerview.widget.SimpleItemAnimator;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.activities.ItemEventHandler;
import com.fenrator.android.wagon.models.AssignedOrder;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemSelectionCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.ui.actions.ClickDispatcher;
import app.format.DateTimes;
import app.format.NigerianFormats;
import app.ui.AppUtils;

import java.util.HashMap;

public
class AssignedOrders
    extends BaseActivity
    implements ItemSelectionCallback
{
    public static final int DEFAULT_VALUE =
        0;

    public ItemAdapter adapter;
    public ItemEventHandler loader;
    public RecyclerView recyclerView;
    public final HashMap extras =
        new HashMap();

    // Rider loses 100 when delivery took more than 20 minutes after dispatch
    public static
    int calculateRiderDue(
        AssignedOrder assignedOrder) {

        // Example: riderDue 500 with dispatch and delivery 25 minutes apart gives 25 > 20, so 400
        // is returned; at exactly 20 minutes nothing is subtracted.
        int riderDue =
            assignedOrder.getRiderDue();

        // A missing delivery time skips the penalty. A missing dispatch time counts as 0 minutes,
        // which is never over 20, so a deduction needs both timestamps. The result goes negative
        // when riderDue is below 100 and the delivery is late.
        boolean lateDelivery = AppUtils.isNonEmpty(assignedOrder.getDeliveredAt())
            && (AppUtils.isNonEmpty(assignedOrder.getDispatchedAt())
                ? DateTimes.minutesBetween(assignedOrder.getDispatchedAt(), assignedOrder.getDeliveredAt())
                : 0L) > 20L;

        if (lateDelivery) {
            riderDue -= 100;
        }

        return riderDue;
    }

    @Override
    public final void onItemSelected(ListItem listItem) {
        AssignedOrder assignedOrder =
            (AssignedOrder) listItem;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_list_view;
    }

    @Override
    public final void setupContent() {

        recyclerView =
            (RecyclerView) findViewById(R.id.list_view);

        FloatingActionButton
            actionButton =
                (FloatingActionButton) findViewById(R.id.genericFab);

        // The shared list layout's action button is shown on this screen.
        actionButton.setVisibility(View.VISIBLE);

        actionButton.setOnClickListener(
            new ClickDispatcher(
                2,
                this,
                new String[] { "Filter", "Summary", "Show all" }));

        recyclerView.setHasFixedSize(false);

        LinearLayoutManager
            layoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(true);
        // As in the other list screens, the reversed layout puts the last adapter item at the top.
        layoutManager.setStackFromEnd(true);

        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemAnimator
            animator =
                recyclerView.getItemAnimator();

        if (animator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);

        // View type 1 binds AssignedOrderHolder to assigned_order_row; that layout must contain
        // itemName, price, deliveredAt and dispatchedAt, or binding fails on a null view.
        ViewTypeRegistry
            registry =
                ViewTypeRegistry.of(
                    (byte) 1,
                    AssignedOrderHolder.class,
                    R.layout.assigned_order_row);

        adapter =
            new ItemAdapter(registry);

        // Selections come back to onItemSelected, which casts each one to AssignedOrder.
        adapter.listener = this;

        recyclerView.setAdapter(adapter);

        loader =
            new ItemEventHandler(this, 11);

        loader.fetchCollection(
            AssignedOrder.class,
            "assignedOrders",
            null,
            null,
            "date",
            0,
            "assignedOrders");
    }

    @Override
    public final boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public final String getScreenTitle() {
        return "Assigned Orders";
    }

    @Override
    public final String getToolbarSubtitle() {
        return null;
    }

    @Override
    public final
    void onDestroy() {
        // Releases the listener under the same "assignedOrders" key given to fetchCollection,
        // before the activity's own teardown.
        loader.removeListener("assignedOrders");
        super.onDestroy();
    }

    // ── ViewHolder ────────────────────────────────────────────────────────

    @Keep
    public static
    class AssignedOrderHolder
        extends Holders.BaseDataViewHolder<AssignedOrder>
    {
        private final TextView itemName;
        private final TextView price;
        private final TextView deliveredAt;
        private final TextView dispatchedAt;

        /**
         * Looks up the four row views once, so onBind only has to set text.
         */
        public
        AssignedOrderHolder(
            View itemView) {
            super(itemView);

            itemName =
                (TextView) itemView.findViewById(R.id.itemName);

            price =
                (TextView) itemView.findViewById(R.id.price);

            deliveredAt =
                (TextView) itemView.findViewById(R.id.deliveredAt);

            dispatchedAt =
                (TextView) itemView.findViewById(R.id.dispatchedAt);
        }

        @Override
        public
        void onBind(AssignedOrder assignedOrder) {

            // Gives text such as "Order ID 42: From A to B"; any null part appears as the word
            // "null".
            itemName.setText("Order ID " + assignedOrder.getOrderId() + ": From " + assignedOrder.getFrom() + " to " + assignedOrder.getDestination());

            // Shows the payout after the late-delivery penalty, not the raw riderDue.
            price.setText(NigerianFormats.formatAmount(AssignedOrders.calculateRiderDue(assignedOrder)));

            if (AppUtils.isNonEmpty(assignedOrder.getDispatchedAt())) {
                // Measured from preparation to dispatch; with no preparedAt the text ends in
                // "after " with nothing following. Example: prepared and dispatched 15 minutes
                // apart gives "<time> after 15 mins".
                String dispatchDuration = AppUtils.isNonEmpty(assignedOrder.getPreparedAt()) ? DateTimes.minutesBetween(assignedOrder.getPreparedAt(), assignedOrder.getDispatchedAt()) + " mins" : "";
                dispatchedAt.setText(DateTimes.formatTime(assignedOrder.getDispatchedAt(), false) + " after " + dispatchDuration);
            } else {
                // Cleared explicitly because holders are recycled, and a previous row's text would
                // otherwise stay visible.
                dispatchedAt.setText("");
            }

            if (AppUtils.isNonEmpty(assignedOrder.getDeliveredAt())) {
                // Same pattern, measured from dispatch to delivery; this is the span
                // calculateRiderDue compares against 20.
                String deliveryDuration = AppUtils.isNonEmpty(assignedOrder.getDispatchedAt()) ? DateTimes.minutesBetween(assignedOrder.getDispatchedAt(), assignedOrder.getDeliveredAt()) + " mins" : "";
                deliveredAt.setText(DateTimes.formatTime(assignedOrder.getDeliveredAt(), false) + " after " + deliveryDuration);
            } else {
                // Cleared for the same recycling reason as the dispatch text.
                deliveredAt.setText("");
            }
        }
    }
}
