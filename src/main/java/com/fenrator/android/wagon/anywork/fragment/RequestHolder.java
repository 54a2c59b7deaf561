package com.fenrator.android.wagon.anywork.fragment;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.anywork.model.AnyworkRequest;
import com.fenrator.android.wagon.dispatch.model.DispatchRequest;
import com.fenrator.android.widget.Holders;
import com.fenrator.android.widget.ListItem;

import app.format.DateTimes;
import app.format.NigerianFormats;
import app.ui.AppUtils;

/**
 * Row of a dispatch or anywork request in their lists. The view type says whose row it is and so which
 * actions it offers: 1 an open request (accept, make an offer), 2 one's own pending request (new fare,
 * cancel), 3 a request one made an offer on (accept, counter offer). An anywork row of type 1 that is no
 * longer pending is an accepted one (start, complete, cancel; call or chat through more). Dispatch rows have
 * two more: 4 a request one accepted as rider (complete; order details for vendor orders), 5 one's own
 * request a rider accepted (its delivery code is shown).
 */
@Keep
public class RequestHolder extends Holders.BaseDataViewHolder<ListItem> {
    private final TextView details, location, fare, offer, status, date;
    private final Button primaryAction, secondaryAction;
    private final ImageButton more;

    public RequestHolder(View itemView) {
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
    public void onBind(ListItem item) {
        if (item instanceof DispatchRequest) {
            DispatchRequest request = (DispatchRequest) item;
            bind(request.getDispatchDetails(), request.getLocationName(), request.getFare(), request.isNonNegotiable(),
                    request.getFareOffer(), request.getNoOfOffers(), request.getStatus(), request.getCreateAt(),
                    request.getViewType());
            if (request.getViewType() == 4) {
                primaryAction.setText("Complete");
                primaryAction.setVisibility(request.isCompleted() ? View.GONE : View.VISIBLE);
                secondaryAction.setText("Order details");
                secondaryAction.setVisibility(request.isVendorOrder() ? View.VISIBLE : View.GONE);
                more.setVisibility(View.VISIBLE);
            } else if (request.getViewType() < 1 || request.getViewType() > 3) {
                if (AppUtils.isNonEmpty(request.getDeliveryCode()) && !request.isCompleted()) {
                    status.setText(request.getStatus() + "   Delivery code: " + request.getDeliveryCode());
                }
                primaryAction.setVisibility(View.GONE);
                secondaryAction.setVisibility(View.GONE);
                more.setVisibility(View.VISIBLE);
            }
            return;
        }
        AnyworkRequest request = (AnyworkRequest) item;
        bind(AppUtils.orEmpty(request.getCategory()) + ": " + AppUtils.orEmpty(request.getTask()), request.getLocationName(),
                request.getFare(), request.isNonNegotiable(), request.getFareOffer(), request.getNoOfOffers(), request.getStatus(),
                request.getCreateAt(), request.getViewType());
        if (request.getViewType() != 2 && request.getViewType() != 3 && AppUtils.isNonEmpty(request.getStatus())
                && !"Pending".equalsIgnoreCase(request.getStatus())) {
            // Accepted: started, then completed; a completed or canceled one has no actions.
            boolean closed = request.isCompleted() || "Canceled".equalsIgnoreCase(request.getStatus());
            primaryAction.setText(request.isStarted() ? "Complete" : "Start");
            secondaryAction.setText("Cancel");
            primaryAction.setVisibility(closed ? View.GONE : View.VISIBLE);
            secondaryAction.setVisibility(closed ? View.GONE : View.VISIBLE);
            more.setVisibility(View.VISIBLE);
        }
    }

    /** What every row shows, and the actions of view types 1 to 3. */
    private void bind(String detailsText, String locationName, int fareAmount, boolean nonNegotiable, int fareOffer,
                      int offers, String statusText, String createAt, int viewType) {
        details.setText(detailsText);
        location.setText(locationName);
        fare.setText("Fare: " + NigerianFormats.formatAmount(fareAmount) + (nonNegotiable ? " (non-negotiable)" : ""));
        // The latest offer is shown only while it differs from the fare.
        if (fareOffer > 0 && fareOffer != fareAmount) {
            offer.setVisibility(View.VISIBLE);
            offer.setText("Offer: " + NigerianFormats.formatAmount(fareOffer) + " (" + offers + " offers)");
        } else {
            offer.setVisibility(View.GONE);
        }
        status.setText(statusText);
        date.setText(AppUtils.isNonEmpty(createAt)
                ? DateTimes.formatRelativeDateTime(createAt, DateFormat.is24HourFormat(itemView.getContext())) : "");
        primaryAction.setVisibility(View.VISIBLE);
        secondaryAction.setVisibility(View.VISIBLE);
        more.setVisibility(View.GONE);
        switch (viewType) {
            case 2:
                primaryAction.setText("New fare");
                secondaryAction.setText("Cancel");
                break;
            case 3:
                primaryAction.setText("Accept");
                secondaryAction.setText("Counter offer");
                break;
            default:
                primaryAction.setText("Accept");
                secondaryAction.setText("Make offer");
                secondaryAction.setVisibility(nonNegotiable ? View.GONE : View.VISIBLE);
        }
    }
}
