/*
 * Applies text entered in an input dialog on the business details screen, with the action number
 * deciding which field it sets. Most actions write the value into the screen's Business, mirror it
 * into the matching view and then call saveTags. Action 2 turns a fee into a charge confirmation
 * and 7 adds a tag. The default marks the business for deletion and sends it to the server.
 * VendorDetailsClickListener creates these handlers, and for 2 it routes the fee through
 * WalletInfoCallback.
 */
package com.fenrator.android.wagon.business.activity;

import com.fenrator.android.wagon.models.AnyItem;

import app.format.NigerianFormats;
import app.ui.SubmitCallback;
import apirequests.ServerApi;
import androidx.appcompat.app.AlertDialog;

public final class InputResultHandler implements SubmitCallback {
    /**
     * 0 phone, 1 email, 2 subscription fee, 3 WhatsApp, 4 delivery ETA, 5 service fee, 6 website,
     * 7 tag, 8 chat id; any other value deletes the business.
     */
    public final int actionId;
    public final VendorProductBusinessDetails details;

    public InputResultHandler(VendorProductBusinessDetails details, int actionId) {
        this.actionId = actionId;
        this.details = details;
    }

    @Override public void onSubmit(String input) {
        switch (actionId) {
            case 0:     // Contact number
                // The phone is normalized before storing, and the view shows the stored normalized
                // form rather than the raw input.
                details.business.setPhone(NigerianFormats.normalizePhone(input));
                details.phoneNumberView.setText(details.business.getPhone());
                details.saveTags();
                break;
            case 1:     // Email
                details.business.setEmail(input);
                details.emailView.setText(details.business.getEmail());
                details.saveTags();
                break;
            case 2:
                // Surrounding spaces are trimmed, but non-numeric or decimal text makes parseInt
                // throw NumberFormatException, which is not caught here; a fee of zero or less
                // skips the confirmation entirely.
                int account = Integer.parseInt(input.trim());
                if (account > 0) {
                    //Confirm the subscription charge
                    AlertDialog.Builder builder = new AlertDialog.Builder(details);
                    builder.setMessage("You will be charged a subscription fee of " + NigerianFormats.formatAmount(account));
                    builder.setTitle("Attention");
                    // CONTINUE passes the screen, the fee and action 2 to DialogActionListener,
                    // which carries the renewal on from there.
                    builder.setPositiveButton("CONTINUE", new DialogActionListener(details, account,2));
                    builder.setNegativeButton("CANCEL", new DismissDialogListener(21));
                    builder.show();
                }
                break;
            case 3:
                details.business.setWhatsapp(NigerianFormats.normalizePhone(input));
                details.whatsAppNumberView.setText(details.business.getWhatsapp());
                details.saveTags();
                break;
            case 4:
                details.business.setDeliveryEta(input);
                details.deliveryEtaView.setText(input);
                details.saveTags();
                break;
            case 5:
                // Double.parseDouble accepts decimals such as 2.5 but throws NumberFormatException
                // on empty or non-numeric text.
                details.business.setServiceFee(Double.parseDouble(input));
                details.serviceFeeView.setText(details.business.getServiceFee() + "%");
                details.saveTags();
                break;
            case 6:
                details.business.setWebsite(input);
                details.websiteView.setText(details.business.getWebsite());
                details.saveTags();
                break;
            case 7:     // Tag
                // The entered text is used as both key and name, so two tags with the same text
                // share a key.
                AnyItem tag = new AnyItem();
                tag.setKey(input);
                tag.setName(input);
                tag.setViewType(1);

                // The adapter and the screen's tags list are both updated before saveTags runs, so
                // the new tag is included.
                details.tagsAdapter.addItem(tag);
                details.tags.add(tag);
                details.saveTags();
                break;
            case 8:
                details.business.setChatId(input);
                details.chatNumberView.setText(details.business.getChatId());
                details.saveTags();
                break;
            default:
                // Status and server action are both set to Delete before the update call; the
                // reply goes to ApiResultHandler action 4, whose default branches report the
                // deletion or the error.
                details.setLoading(true);
                //Delete the business
                details.business.setStatus("Delete");
                details.business.setDestinationServerAction("Delete");
                ServerApi.updateBusiness(details, details.business, new ApiResultHandler(details,4));
                break;
        }
    }
}
