/*
 * Relays data-loader callbacks into a RentalStoreDetails screen, and the kind value decides which
 * events do anything. Kind 0 adds, replaces and removes single rental products in the screen's
 * adapter. Kind 1 appends a whole loaded list, and kind 2 fills in the store's business details or
 * reports a load error. Every product is given view type 1 before it reaches the adapter. Events
 * for other kinds do nothing, except errors, which every kind passes to the base handler.
 */
package com.fenrator.android.wagon.rentals.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.format.NigerianFormats;
import prefs.PreferenceStore;
import app.ui.AppUtils;

import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.rentals.model.RentalProduct;
import com.fenrator.android.widget.ItemAdapter;

import java.util.ArrayList;

// The kind picks which of the callbacks react for this handler.
public final class RentalStoreDetailsCallback extends FirestoreDataHandler {

    public final int kind;
    public final RentalStoreDetails storeDetails;

    public RentalStoreDetailsCallback(RentalStoreDetails details, int kind) {

        this.kind = kind;
        storeDetails = details;
    }

    @Override
    public final void onItemAdded(KeyedItem item) {

        switch (kind) {
            case 0: {

                RentalProduct product = (RentalProduct) item;
                RentalStoreDetails details = storeDetails;
                // Products that arrive before the adapter exists are dropped. Unlike the list and
                // business branches, this branch does not look at isResumed.
                if (details.adapter != null) {
                    details.setLoading(false);
                    product.setViewType(1);
                    details.adapter.addItem(product);
                }
            }
            break;
        }
    }

    @Override
    public final void onError(Exception e) {

        switch (kind) {
            case 2: {

                super.onError(e);
                RentalStoreDetails details = storeDetails;
                // The loading state is cleared only while the screen is resumed, but the toast
                // below is shown either way.
                if (details.isResumed) {
                    details.setLoading(false);
                }
                Toast.makeText(storeDetails, "An error has occurred, please try again later", Toast.LENGTH_SHORT)
                        .show();
            }
            break;
            default: {

                super.onError(e);
            }
            break;
        }
    }

    @Override
    public final void onItemChanged(KeyedItem product) {

        switch (kind) {
            case 0: {

                ((RentalProduct) product).setViewType(1);
                ItemAdapter adapter = storeDetails.adapter;
                // Rows are matched by getViewId, which falls back to the key, so the changed
                // product takes the place of the row with the same id.
                adapter.replaceItemById(((RentalProduct) product).getViewId(), ((RentalProduct) product));
            }
            break;
        }
    }

    @Override
    public final void onItemRemoved(KeyedItem product) {

        switch (kind) {
            case 0: {

                // Rows are found by the same view id used when replacing.
                storeDetails.adapter.removeItemById(((RentalProduct) product).getViewId());
            }
            break;
        }
    }

    @Override
    public final void onItemLoaded(KeyedItem item) {

        switch (kind) {
            case 2: {

                Business business = (Business) item;
                RentalStoreDetails details = storeDetails;
                // When the screen is not resumed, the loaded business is not stored at all, so
                // details.business keeps its previous value.
                if (details.isResumed) {
                    details.setLoading(false);
                    details.business = business;
                    // Contact rows are only filled in for visitors, not for the store's owner
                    if (!PreferenceStore.getString(details, "App", "verifiedPhone").equals(details.business.getUserId())) {
                        // An empty or missing website, email or WhatsApp value hides its whole row
                        // with GONE instead of leaving a blank label.
                        if (!AppUtils.isNonEmpty(details.business.getWebsite())) {
                            details.websiteCon.setVisibility(View.GONE);
                        } else {
                            details.websiteText.setText(details.business.getWebsite());
                        }
                        if (!AppUtils.isNonEmpty(details.business.getEmail())) {
                            details.emailCon.setVisibility(View.GONE);
                        } else {
                            details.emailText.setText(details.business.getEmail());
                        }
                        if (!AppUtils.isNonEmpty(details.business.getWhatsapp())) {
                            details.whatsAppCon.setVisibility(View.GONE);
                        } else {
                            details.whatsAppNumberText.setText(details.business.getWhatsapp());
                        }
                    }

                    // Phone, description, avatar, name and address are set for owner and visitor
                    // alike. A null address shows as empty text through orEmpty.
                    details.phoneText.setText(NigerianFormats.normalizePhone(details.business.getPhone()));
                    details.descriptionText.setText(details.business.getDescription());

                    Context context = details.avatar.getContext();
                    ImageView avatar = details.avatar;
                    String url = details.business.getPhoto().getUrl();
                    AppUtils.loadImageFromUrlSafe(context, url, avatar);
                    details.storeNameText.setText(details.business.getName());

                    details.addressText.setText(AppUtils.orEmpty(details.business.getAddress()));
                }
            }
            break;
        }
    }

    @Override
    public final void onListLoaded(ArrayList list) {

        switch (kind) {
            case 1: {

                RentalStoreDetails details = storeDetails;
                if (details.isResumed) {
                    details.setLoading(false);
                    // The unchecked cast assumes a kind 1 load yields only RentalProduct items.
                    // They are appended in list order.
                    for (RentalProduct product : (ArrayList<RentalProduct>) list) {
                        product.setViewType(1);
                        details.adapter.addItem(product);
                    }
                }
            }
            break;
        }
    }
}
