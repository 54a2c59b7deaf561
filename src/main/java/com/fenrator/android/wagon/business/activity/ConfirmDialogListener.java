/*
 * Handles clicks in confirmation dialogs, choosing the action by the integer type given at
 * construction and casting target to the class that type expects. Most types dismiss the dialog
 * and then do one of three things: finish a screen, open ActivityKYC, or start a server request.
 * Type 6 also updates the stored order, type 14 clears a listing form, and type 19 may open a PIN
 * dialog. Each branch casts without checking, so a target of the wrong class throws
 * ClassCastException. Type 23 is the follow-on step that DialogActionListener type 6 opens after
 * its balance check.
 */
package com.fenrator.android.wagon.business.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import api.ApiClient;
import app.callback.ActivityCallback;
import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.DialogClickListener2;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.business.fragments.MyAdsFragment;
import com.fenrator.android.wagon.business.fragments.MyBusinessFragment;
import com.fenrator.android.wagon.grocery.activity.VendorCheckout;
import com.fenrator.android.wagon.kitchens.activity.KitchenCheckout;
import com.fenrator.android.wagon.kitchens.activity.ProductOrderDetailActivity;
import com.fenrator.android.wagon.kyc.ActivityKYC;
import com.fenrator.android.wagon.marketplace.activities.ListingSaveCallback;
import com.fenrator.android.wagon.marketplace.activities.ListingUpdateListener;
import com.fenrator.android.wagon.marketplace.activities.Marketplace;
import com.fenrator.android.wagon.marketplace.activities.NewListing;
import com.fenrator.android.wagon.marketplace.activities.NewMarketplace;
import com.fenrator.android.wagon.models.DAOOrder;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.wagon.rentals.activity.NewRentalProduct;
import com.fenrator.android.wagon.rentals.activity.RentalStoreDetailsInputCallback;
import com.fenrator.android.wagon.rentals.activity.RentalStoreDetails;
import com.fenrator.android.wagon.rentals.activity.RentalStoreDetailsResultCallback;
import com.fenrator.android.wagon.vas.VASRequest;
import com.fenrator.android.wagon.vas.electricity.activity.ElectricityBill;
import com.fenrator.android.wagon.vas.electricity.model.ElectricityMeter;
import com.fenrator.android.wagon.vas.transfer.activity.TransferToBank;
import com.fenrator.android.wagon.vas.tv.activity.CableTvVasCallback;
import storage.DataStore;
import app.wagon.orders.OrderApi;
import prefs.PreferenceStore;
import app.callbacks2.SwitchCallback;
import apirequests.ServerApi;
import androidx.appcompat.app.AlertDialog;
import app.receiver.EventReceiver;
import app.ui.AppUtils;

/**
 * One instance serves one dialog button; which button was pressed is never read, so only type
 * decides what happens.
 */
public final class ConfirmDialogListener implements DialogInterface.OnClickListener {

    /**
     * The object the chosen branch acts on: a screen, a fragment, or a callback that holds the
     * screen. Its real class must match type.
     */
    public final Object target;
    /**
     * Selects the branch in onClick. Values 0 to 25 have their own branches, and 26 and any other
     * value share the last one.
     */
    public final int type;

    public ConfirmDialogListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Nearly every branch calls dialog.dismiss() before acting, so the dialog is gone before a
        // new screen starts or a request is sent.
        switch (type) {

            case 0: {
                VendorProductOrderDetails details = (VendorProductOrderDetails) target;
                dialog.dismiss();
                Order order = details.order;
                // Progress is shown before the request so the screen reflects the pending refund.
                // Hiding it is left to the SwitchCallback result handling.
                details.showProgress(true);
                String key = order.getKey();
                String vendorId = details.storeId;
                // The refund request carries the order key, the vendor and the caller's verified
                // phone. SwitchCallback kind 4 receives both the screen and the order to act on the
                // result.
                ServerApi.checkOrderStatus(details, "refund", key, vendorId,
                        PreferenceStore.getString(details, "App", "verifiedPhone"),
                        new SwitchCallback(4, (Object) details, (Object) order));
                break;
            }

            case 1: {
                // Types 1 and 2 differ only in the fragment class cast. requireContext throws
                // IllegalStateException if the fragment is no longer attached when the button is
                // pressed.
                Fragment fragment = (MyAdsFragment) target;
                dialog.dismiss();
                Context context = fragment.requireContext();
                fragment.startActivity(new Intent(context, ActivityKYC.class));
                break;
            }

            case 2: {
                Fragment fragment = (MyBusinessFragment) target;
                dialog.dismiss();
                Context context = fragment.requireContext();
                fragment.startActivity(new Intent(context, ActivityKYC.class));
                break;
            }

            case 3: {
                // Types 3 and 5 close their checkout screen without sending anything.
                Activity activity = (VendorCheckout) target;
                dialog.dismiss();
                activity.finish();
                break;
            }

            case 4: {
                // Type 4 accepts any Context, so it works for any screen that wants to open
                // ActivityKYC.
                Context context = (Context) target;
                dialog.dismiss();
                context.startActivity(new Intent(context, ActivityKYC.class));
                break;
            }

            case 5: {
                Activity activity = (KitchenCheckout) target;
                dialog.dismiss();
                activity.finish();
                break;
            }

            case 6: {
                ProductOrderDetailActivity activity = (ProductOrderDetailActivity) target;
                dialog.dismiss();
                // The action button is hidden first so the same order cannot be marked delivered
                // twice from this screen.
                activity.actionButton.setVisibility(View.GONE);
                OrderApi.markDelivered(activity.order, activity.verifiedPhone);
                // Status and delivered flag are set before toDaoOrder() runs below, so the stored
                // copy already carries "Delivered".
                activity.order.setStatus("Delivered");
                activity.order.setDelivered(true);
                Order order = activity.order;
                String[] values = new String[1];
                String[] keys = {"key"};
                values[0] = order.getKey();
                // Update the stored order that matches this order's key
                DAOOrder daoOrder = (DAOOrder) DataStore.findFirst("orders", keys, values, DAOOrder.class);
                // When no stored order has this key, findFirst returns null and only the in-memory
                // order and the server call reflect the change.
                if (daoOrder != null) {
                    DataStore.update("orders", daoOrder.getId(), order.toDaoOrder());
                }
                AnalyticsTracker.addButtonClicked("OrderDetail: Delivered");
                break;
            }

            case 7: {
                // Types 7, 18, 24 and 25 all receive an ActivityCallback and finish the screen
                // held in its target, cast to the class each type expects.
                ActivityCallback callback = (ActivityCallback) target;
                dialog.dismiss();
                ((ActivityKYC) callback.target).finish();
                break;
            }

            case 8: {
                Context context = (Marketplace) target;
                dialog.dismiss();
                context.startActivity(new Intent(context, ActivityKYC.class));
                break;
            }

            case 9:
            case 10:
            case 11: {
                // Types 9, 10 and 11 share this branch and close the listings screen held by the
                // listener.
                ListingUpdateListener listener = (ListingUpdateListener) target;
                dialog.dismiss();
                listener.listings.finish();
                break;
            }

            case 12: {
                Context context = (NewListing) target;
                dialog.dismiss();
                context.startActivity(new Intent(context, ActivityKYC.class));
                break;
            }

            case 13:
            case 15:
            case 16: {
                // Types 13, 15 and 16 share this branch and close the listing screen held by the
                // save callback.
                ListingSaveCallback callback = (ListingSaveCallback) target;
                dialog.dismiss();
                callback.listing.finish();
                break;
            }

            case 14: {
                // Unlike its neighbours, type 14 keeps the listing screen open and resets it for
                // another entry.
                EventReceiver receiver = (EventReceiver) target;
                dialog.dismiss();
                // Clear the form so a new listing can be entered
                NewListing listing = (NewListing) receiver.target;
                listing.titleLayout.getEditText().setText("");
                listing.priceLayout.getEditText().setText("");
                listing.descriptionLayout.getEditText().setText("");
                // The add-image card is shown again and the photo list hidden, matching the
                // emptied photos collection below.
                listing.addImageCard.setVisibility(View.VISIBLE);
                listing.photosRecycler.setVisibility(View.GONE);
                listing.categoryLayout.getEditText().setText("");
                listing.conditionLayout.getEditText().setText("");
                listing.minimumPriceLayout.getEditText().setText("");
                listing.maximumPriceLayout.getEditText().setText("");
                listing.itemIdLayout.getEditText().setText("");
                listing.buyerWalletLayout.getEditText().setText("");
                listing.listingTypeInput.setText("");
                listing.tags.clear();
                listing.tagAdapter.clear();
                listing.pendingUploads.clear();
                listing.photos.clear();
                // The counter is reset by hand to match the cleared photo lists, since nothing
                // here recounts them.
                listing.photoCountText.setText("Photos: 0/10");
                listing.photoAdapter.clear();
                // Both are cleared so no earlier item stays attached to the blank form.
                listing.isUpdate = false;
                listing.existingItem = null;
                break;
            }

            case 17: {
                Context context = (NewMarketplace) target;
                dialog.dismiss();
                context.startActivity(new Intent(context, ActivityKYC.class));
                break;
            }

            case 18: {
                ActivityCallback callback = (ActivityCallback) target;
                dialog.dismiss();
                ((NewRentalProduct) callback.target).finish();
                break;
            }

            case 19: {
                RentalStoreDetails details = (RentalStoreDetails) target;
                dialog.dismiss();
                // Ask for the user's PIN first when one is set
                if (AppUtils.isNonEmpty(details.currentUser.getPin())) {
                    String pin = details.currentUser.getPin();
                    RentalStoreDetailsInputCallback pinCallback = new RentalStoreDetailsInputCallback(details, 2);
                    AlertDialog.Builder builder = new AlertDialog.Builder(details);
                    View view = LayoutInflater.from(details).inflate(R.layout.enter_amount_dialog, null, false);
                    TextInputLayout layout = (TextInputLayout) view.findViewById(R.id.amount);
                    AppUtils.setPinInput(layout);
                    builder.setView(view);
                    builder.setTitle("Your PIN");
                    builder.setPositiveButton("CONTINUE", new com.fenrator.android.wagon.marketplace.activities.DismissDialogListener(9));
                    builder.setNegativeButton("CANCEL", new com.fenrator.android.wagon.marketplace.activities.DismissDialogListener(10));
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    // getButton is called only after show(), because the button does not exist
                    // before that. Replacing its click listener hands the CONTINUE press to
                    // DialogClickListener2 kind 8, with the stored pin and pinCallback to act on
                    // the entered value.
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                            new DialogClickListener2(details, layout, pin, pinCallback, alertDialog, 8));
                } else {
                    // The business is marked with status "Delete Store" and server action
                    // "UpdateAndPublish". The result goes to RentalStoreDetailsResultCallback kind
                    // 2.
                    details.business.setStatus("Delete Store");
                    details.business.setDestinationServerAction("UpdateAndPublish");
                    ServerApi.updateBusiness(details, details.business,
                            new RentalStoreDetailsResultCallback(details, 2));
                }
                break;
            }

            case 20:
            case 21: {
                // Types 20 and 21 close the store details screen. Type 22 reloads it instead.
                RentalStoreDetailsResultCallback callback = (RentalStoreDetailsResultCallback) target;
                dialog.dismiss();
                callback.details.finish();
                break;
            }

            case 22: {
                RentalStoreDetailsResultCallback callback = (RentalStoreDetailsResultCallback) target;
                dialog.dismiss();
                callback.details.refreshDetails();
                break;
            }

            case 23: {
                ElectricityBill bill = (ElectricityBill) target;
                dialog.dismiss();
                bill.showProgress(true);
                // The meter's prepaid flag is copied from the screen's current choice before the
                // meter is put into the request.
                bill.meter.setPrepaid(bill.prepaid);
                ApiClient client = bill.apiClient;
                ElectricityMeter meter = bill.meter;
                String amountText = bill.amountInput.getText().toString().trim();
                String phone = bill.phoneInput.getText().toString().trim();
                String email = bill.emailInput.getText().toString().trim();
                String provider = bill.provider;
                ActivityCallback callback = new ActivityCallback(bill, 4);
                VASRequest request = new VASRequest();
                request.setPhoneNumber(phone);
                request.setAction("payForElectricity");
                // The trimmed amount text must be a plain integer. Integer.parseInt throws
                // NumberFormatException for text such as "" or "12.5", and nothing here catches
                // it.
                request.setAmount(Integer.parseInt(amountText));
                request.setEmail(email);
                request.setProvider(provider);
                request.setMeter(meter);
                // ActivityCallback kind 4 receives the outcome for this screen, and VasReplyReader
                // 16 is the reader passed with the request.
                client.send(request, callback, new com.fenrator.android.wagon.vas.VasReplyReader(16));
                break;
            }

            case 24: {
                ActivityCallback callback = (ActivityCallback) target;
                dialog.dismiss();
                ((ElectricityBill) callback.target).finish();
                break;
            }

            case 25: {
                ActivityCallback callback = (ActivityCallback) target;
                dialog.dismiss();
                ((TransferToBank) callback.target).finish();
                break;
            }

            case 26:
            // Type 26 and any unlisted value land here and expect a CableTvVasCallback as target.
            default: {
                CableTvVasCallback callback = (CableTvVasCallback) target;
                dialog.dismiss();
                callback.subscription().finish();
                break;
            }
        }
    }
}
