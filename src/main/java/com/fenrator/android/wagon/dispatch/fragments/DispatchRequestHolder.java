package com.fenrator.android.wagon.dispatch.fragments;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.dispatch.model.DispatchRequest;
import com.fenrator.android.widget.Holders;

import app.format.DateTimes;
import app.format.NigerianFormats;
import app.ui.AppUtils;

/**
 * Row of a dispatch request in the three dispatch lists. The view type says whose row it is and
 * so which actions it offers: 1 an open request (accept, make an offer), 2 one's own pending
 * request (new fare, cancel), 3 a request one made an offer on (accept, counter offer), 4 a
 * request one accepted as rider (complete; order details for vendor orders), 5 one's own request
 * a rider accepted (its delivery code is shown).
 */
@Keep
public class DispatchRequestHolder extends Holders.BaseDataViewHolder<DispatchRequest> {
    private final TextView details, location, fare, offer, status, date;
    private final Button primaryAction, secondaryAction;
    private final ImageButton more;

    public DispatchRequestHolder(View itemView) {
        super(itemView);
        details = itemView.findViewById(R.id.details);
        location = itemView.findViewById(R.id.location);
        fare = itemView.findViewById(R.id.fare);
        offer = itemView.findViewById(R.id.offer);
        status = itemView.findViewById(R.id.status);
        date = itemView.findViewById(R.id.date);
        primaryAction = itemView.findViewById(R.id.primaryAction);
        secondaryAction = itemView.findViewById(R.id.secondaryAction);
        more = itemView.findViewById(R.id.more);
    }

    @Override
    public void onBind(DispatchRequest item) {
        details.setText(item.getDispatchDetails());
        location.setText(item.getLocationName());
        fare.setText("Fare: " + NigerianFormats.formatAmount(item.getFare())
                + (item.isNonNegotiable() ? " (non-negotiable)" : ""));
        // The latest offer is shown only while it differs from the fare.
        if (item.getFareOffer() > 0 && item.getFareOffer() != item.getFare()) {
            offer.setVisibility(View.VISIBLE);
            offer.setText("Offer: " + NigerianFormats.formatAmount(item.getFareOffer()) + " (" + item.getNoOfOffers() + " offers)");
        } else {
            offer.setVisibility(View.GONE);
        }
        status.setText(item.getStatus());
        date.setText(AppUtils.isNonEmpty(item.getCreateAt())
                ? DateTimes.formatRelativeDateTime(item.getCreateAt(), DateFormat.is24HourFormat(itemView.getContext())) : "");
        primaryAction.setVisibility(View.VISIBLE);
        secondaryAction.setVisibility(View.VISIBLE);
        more.setVisibility(View.GONE);
        switch (item.getViewType()) {
            case 1:
                primaryAction.setText("Accept");
                secondaryAction.setText("Make offer");
                secondaryAction.setVisibility(item.isNonNegotiable() ? View.GONE : View.VISIBLE);
                break;
            case 2:
                primaryAction.setText("New fare");
                secondaryAction.setText("Cancel");
                break;
            case 3:
                primaryAction.setText("Accept");
                secondaryAction.setText("Counter offer");
                break;
            case 4:
                primaryAction.setText("Complete");
                primaryAction.setVisibility(item.isCompleted() ? View.GONE : View.VISIBLE);
                secondaryAction.setText("Order details");
                secondaryAction.setVisibility(item.isVendorOrder() ? View.VISIBLE : View.GONE);
                more.setVisibility(View.VISIBLE);
                break;
            default:
                if (AppUtils.isNonEmpty(item.getDeliveryCode()) && !item.isCompleted()) {
                    status.setText(item.getStatus() + "   Delivery code: " + item.getDeliveryCode());
                }
                primaryAction.setVisibility(View.GONE);
                secondaryAction.setVisibility(View.GONE);
                more.setVisibility(View.VISIBLE);
        }
    }
}
