package com.fenrator.android.wagon.admin;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.models.Anywork;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.widget.Holders$BaseDataViewHolder;

import compat.ColorCompat;
import app.format.DateTimes;
import app.format.NigerianFormats;
import app.ui.AppUtils;

// ══════════════════════════════════════════════════════════════════════════
//  AnyWork ViewHolder
// ══════════════════════════════════════════════════════════════════════════
@Keep
class AdminOrders$AnyWorkHolder extends Holders$BaseDataViewHolder<Order> {

    /**
     * The four views are looked up once here and reused on every bind of this row.
     */
    private final TextView label, price, status, date;

    public AdminOrders$AnyWorkHolder(View itemView) {
        super(itemView);
        label  = (TextView) itemView.findViewById(R.id.label);
        price  = (TextView) itemView.findViewById(R.id.price);
        status = (TextView) itemView.findViewById(R.id.status);
        date   = (TextView) itemView.findViewById(R.id.date);
    }

    @Override
    public void onBind(Order order) {
        // The label falls back to the order id only when an Anywork is present but has no
        // category. If the conversion returns null, the label keeps the text from its previous
        // bind.
        Anywork anywork = AppUtils.toAnywork(order.getAnywork());
        if (anywork != null) {
            if (AppUtils.isNonEmpty(anywork.getCategory()))
                label.setText(anywork.getCategory());
            else
                label.setText(order.getOrderId());
        }
        price.setText(NigerianFormats.formatAmount(order.getTotal()));
        String superAdmin = AdminActivityBase.superAdmin;
        date.setText(DateTimes.formatRelativeDateTime(order.getDate(), DateFormat.is24HourFormat(null)));
        status.setText(order.getStatus());
        // Matching ignores case. Only Delivered and Sent get their own colour, and every other
        // status shows in black. getStatus() must be non-null here.
        if      (order.getStatus().equalsIgnoreCase("Delivered"))  status.setTextColor(ColorCompat.getColor(null, R.color.green));
        else if (order.getStatus().equalsIgnoreCase("Sent"))      status.setTextColor(ColorCompat.getColor(null, R.color.colorPrimary));
        else                                                       status.setTextColor(ColorCompat.getColor(null, R.color.black));
    }
}
