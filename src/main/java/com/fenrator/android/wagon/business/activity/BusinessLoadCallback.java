/*
 * Receives items loaded by the data handler for the business details screen. Mode 0 takes a
 * Business, stores it on the screen and fills every detail view from it. It also chooses between
 * the renew panel and the active panel from the verification flag and the expiry time. Any other
 * mode takes a User and keeps it unless it is null. Errors in mode 0 clear the loading state and
 * show a toast; other modes do nothing beyond the base handler.
 */
package com.fenrator.android.wagon.business.activity;

import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.models.User;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.format.DateTimes;
import app.format.NigerianFormats;
import app.ui.AppUtils;

public final class BusinessLoadCallback extends FirestoreDataHandler {
    /**
     * 0 loads the business document; any other value treats the item as a User.
     */
    public final int modeId;
    public final VendorProductBusinessDetails details;

    public BusinessLoadCallback(VendorProductBusinessDetails details, int modeId) {
        this.modeId = modeId;
        this.details = details;
    }

    @Override public void onItemLoaded(KeyedItem item) {
        switch (modeId) {
            case 0:
                Business business = (Business) item;
                // In mode 0 the business is stored only while the screen is active, together with
                // all the view updates.
                if (details.active) {
                    details.setLoading(false);
                    details.business = business;

                    // An unverified business shows its status text in the renew panel and hides
                    // the action button, skipping the open/close label and the expiry check.
                    if (!details.business.isVerified()) {
                        details.renewLayout.setVisibility(View.VISIBLE);
                        details.actionButton.setVisibility(View.GONE);
                        details.renewMessageView.setText(details.business.getStatus());
                    } else {
                        if (details.business.isOpen())
                            details.closeOpenButton.setText("Close");
                        else details.closeOpenButton.setText("Open");

                        // Renewal is assumed needed by default; an expiresAt of zero or less keeps
                        // that default, so such a business always shows the renew panel.
                        boolean needsRenewal = true;
                        long expiresAt = details.business.getExpiresAt();
                        if (expiresAt > 0) {
                            String dateStr = AppUtils.formatTimestamp(details.business.getExpiresAt());
                            // Renewal is not needed only when isBefore2 reports START_DATE_TIME as
                            // before the formatted expiry string; otherwise the renew panel
                            // replaces the active one.
                            needsRenewal = !DateTimes.isBefore2(VendorProductBusinessDetails.START_DATE_TIME, dateStr);
                        }
                        if (needsRenewal) {
                            details.activeLayout.setVisibility(View.GONE);
                            details.renewLayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            details.renewLayout.setVisibility(View.GONE);
                            details.activeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // The phone is always written, while WhatsApp and delivery ETA are written
                    // only when non-empty, so blank values leave those views unchanged.
                    details.phoneNumberView.setText(NigerianFormats.normalizePhone(details.business.getPhone()));

                    if (AppUtils.isNonEmpty(details.business.getWhatsapp()))
                        details.whatsAppNumberView.setText(NigerianFormats.normalizePhone(details.business.getWhatsapp()));

                    if (AppUtils.isNonEmpty(details.business.getDeliveryEta()))
                        details.deliveryEtaView.setText(details.business.getDeliveryEta());

                    // Base fee and per-km price are shown together and only when the base fee is
                    // positive; a per-km price without a base fee is not displayed.
                    if (details.business.getBaseFee() > 0) {
                        details.baseFeeView.setText(NigerianFormats.formatAmount(details.business.getBaseFee()));
                        details.priceKmView.setText(NigerianFormats.formatAmount(details.business.getPricePerKm()));
                    }
                    if (details.business.getServiceFee() > 0)
                        details.serviceFeeView.setText(details.business.getServiceFee() + "%");

                    details.descriptionView.setText(details.business.getDescription());
                    AppUtils.loadImageFromUrlSafe(details.avatarView.getContext(), details.business.getPhoto().getUrl(), details.avatarView);

                    details.storeNameView.setText(details.business.getName());
                    details.addressView.setText(AppUtils.orEmpty(details.business.getAddress()));

                    details.refreshTags();
                }
                break;
            default:
                // A null user leaves the previously stored details.user in place.
                User user = (User) item;
                if (user != null)
                    details.user = user;
                break;
        }
    }

    /**
     * The base handler runs first. In mode 0 only the loading reset is guarded by details.active;
     * the toast is shown either way.
     */
    @Override public void onError(Exception e) {
        super.onError(e);
        switch (modeId) {
            case 0:
                if (details.active) {
                    details.setLoading(false);
                }
                Toast.makeText(details, "An error has occurred, please try again later", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
