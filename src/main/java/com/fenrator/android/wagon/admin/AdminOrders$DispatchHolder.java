package com.fenrator.android.wagon.admin;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.models.Dispatch;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.widget.Holders$BaseDataViewHolder;

import compat.ColorCompat;
import app.format.DateTimes;
import app.format.NigerianFormats;
import app.ui.AppUtils;

// ══════════════════════════════════════════════════════════════════════════
//  Dispatch ViewHolder
// ══════════════════════════════════════════════════════════════════════════
@Keep
class AdminOrders$DispatchHolder extends Holders$BaseDataViewHolder<Order> {

    /**
     * The views are resolved once per row, and onBind only updates their contents.
     */
    private final TextView label, price, status, date;

    public AdminOrders$DispatchHolder(View itemView) {
        super(itemView);
        label  = (TextView) itemView.findViewById(R.id.label);
        price  = (TextView) itemView.findViewById(R.id.price);
        status = (TextView) itemView.findViewById(R.id.status);
        date   = (TextView) itemView.findViewById(R.id.date);
    }

    @Override
    public void onBind(Order order) {
        // The label uses the dispatch item name, or the order id when that name is empty. With no
        // Dispatch object the label is left as it was.
        Dispatch dispatch = AppUtils.toDispatch(order.getDispatch());
        if (dispatch != null) {
            if (AppUtils.isNonEmpty(dispatch.getItemName()))
                label.setText(dispatch.getItemName());
            else
                label.setText(order.getOrderId());
        }
        price.setText(NigerianFormats.formatAmount(order.getTotal()));
        String superAdmin = AdminActivityBase.superAdmin;
        date.setText(DateTimes.formatRelativeDateTime(order.getDate(), DateFormat.is24HourFormat(null)));
        status.setText(order.getStatus());
        // Status colours ignore case: Delivered is green, Sent is the primary colour, and anything
        // else is black. A null status throws here before any colour is set.
        if      (order.getStatus().equalsIgnoreCase("Delivered"))  status.setTextColor(ColorCompat.getColor(null, R.color.green));
        else if (order.getStatus().equalsIgnoreCase("Sent"))      status.setTextColor(ColorCompat.getColor(null, R.color.colorPrimary));
        else                                                       status.setTextColor(ColorCompat.getColor(null, R.color.black));
    }
}
