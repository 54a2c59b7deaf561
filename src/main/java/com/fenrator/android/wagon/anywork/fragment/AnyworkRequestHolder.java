package com.fenrator.android.wagon.anywork.fragment;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.anywork.model.AnyworkRequest;
import com.fenrator.android.widget.Holders;

import app.format.DateTimes;
import app.format.NigerianFormats;
import app.ui.AppUtils;

/**
 * Row of an anywork request in the three anywork lists. View type 1 is an open ("Pending") request
 * (accept, make an offer) or an accepted one (start, complete, cancel; call or chat through more);
 * 2 is one's own pending request (new fare, cancel) and 3 a request one made an offer on (accept,
 * counter offer).
 */
@Keep
public class AnyworkRequestHolder extends Holders.BaseDataViewHolder<AnyworkRequest> {
    private final TextView details, location, fare, offer, status, date;
    private final Button primaryAction, secondaryAction;
    private final ImageButton more;

    public AnyworkRequestHolder(View itemView) {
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
    public void onBind(AnyworkRequest item) {
        details.setText(AppUtils.orEmpty(item.getCategory()) + ": " + AppUtils.orEmpty(item.getTask()));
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
            case 2:
                primaryAction.setText("New fare");
                secondaryAction.setText("Cancel");
                break;
            case 3:
                primaryAction.setText("Accept");
                secondaryAction.setText("Counter offer");
                break;
            default:
                if (!AppUtils.isNonEmpty(item.getStatus()) || "Pending".equalsIgnoreCase(item.getStatus())) {
                    primaryAction.setText("Accept");
                    secondaryAction.setText("Make offer");
                    secondaryAction.setVisibility(item.isNonNegotiable() ? View.GONE : View.VISIBLE);
                } else {
                    // Accepted: started, then completed; a completed or canceled one has no actions.
                    boolean closed = item.isCompleted() || "Canceled".equalsIgnoreCase(item.getStatus());
                    primaryAction.setText(item.isStarted() ? "Complete" : "Start");
                    secondaryAction.setText("Cancel");
                    primaryAction.setVisibility(closed ? View.GONE : View.VISIBLE);
                    secondaryAction.setVisibility(closed ? View.GONE : View.VISIBLE);
                    more.setVisibility(View.VISIBLE);
                }
        }
    }
}
