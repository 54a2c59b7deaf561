/*
 * Applies a value that the user entered, or one fetched for them, to the business of the
 * RentalStoreDetails screen, with the branch chosen by mode. The phone, WhatsApp, email and
 * website branches write the field on the shared business object and call saveFields with a
 * RentalStoreDetailsResultCallback whose mode, 4 to 7, picks the text view to refresh. Mode 2
 * ignores the value and sends a delete request, and mode 4 turns a listing fee into a confirmation
 * dialog.
 */
package com.fenrator.android.wagon.rentals.activity;

import com.fenrator.android.wagon.business.activity.DialogActionListener;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.marketplace.activities.DismissDialogListener;

import app.format.NigerianFormats;
import app.ui.SubmitCallback;

import apirequests.ServerApi;

import androidx.appcompat.app.AlertDialog;

public final class RentalStoreDetailsInputCallback implements SubmitCallback {
    public final int mode;
    public final RentalStoreDetails details;

    public RentalStoreDetailsInputCallback(final RentalStoreDetails details, final int mode) {
        this.mode = mode;
        this.details = details;
    }

    @Override
    public void onSubmit(String value) {
        RentalStoreDetails that = details;

        switch (mode) {
            case 0: {
                Business business = that.business;
                // Phone numbers go through normalizePhone before they are stored; email and
                // website values are stored as entered.
                business.setPhone(NigerianFormats.normalizePhone(value));

                that.saveFields(
                    new RentalStoreDetailsResultCallback(
                        that,
                        4
                    )
                );
                break;
            }
            case 1: {
                Business business = that.business;
                business.setWhatsapp(NigerianFormats.normalizePhone(value));

                that.saveFields(
                    new RentalStoreDetailsResultCallback(
                        that,
                        5
                    )
                );
                break;
            }
            case 2: {
                Business business = that.business;
                // The value is not read here; the business is marked for deletion and sent with
                // server action Delete, and result mode 1 handles the reply.
                business.setStatus("Delete Store");
                business.setDestinationServerAction("Delete");

                ServerApi.updateBusiness(
                    that,
                    business,
                    new RentalStoreDetailsResultCallback(
                        that,
                        1
                    )
                );
                break;
            }
            case 3: {
                Business business = that.business;
                business.setEmail(value);

                that.saveFields(
                    new RentalStoreDetailsResultCallback(
                        that,
                        6
                    )
                );
                break;
            }
            case 4: {
                // value is the listing fee for rentals
                int fee = Integer.parseInt(value.trim());
                // A fee of zero or less shows no dialog and ends the flow here.
                if (fee > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(that);
                    builder.setMessage("You will be charged a subscription fee of " + NigerianFormats.formatAmount(fee));
                    builder.setTitle("Attention");
                    // CONTINUE hands the fee to DialogActionListener with mode 5; CANCEL only
                    // dismisses the dialog.
                    builder.setPositiveButton("CONTINUE", new DialogActionListener(that, fee, 5));
                    builder.setNegativeButton("CANCEL", new DismissDialogListener(8));
                    builder.show();
                }
                break;
            }
            default: {
                Business business = that.business;
                business.setWebsite(value);

                that.saveFields(
                    new RentalStoreDetailsResultCallback(
                        that,
                        7
                    )
                );
            }
        }
    }
}
