/*
 * Applies a value typed into one of the About screen's dialogs, with the target chosen by the code
 * set at construction. For the chat id, phone, website, email and WhatsApp codes, the value is
 * written onto the shared business object and sent through updateStore. Each of these uses a
 * BusinessUpdateCallback whose own code matches the field. Code 2 requests deletion, and code 4
 * turns the text into a subscription charge that the user must confirm.
 */
package com.fenrator.android.wagon.business.activity;

import app.dialogs.DismissDialogListener;
import app.format.NigerianFormats;
import app.ui.SubmitCallback;

import androidx.appcompat.app.AlertDialog;

public final class AboutBusinessInputCallback implements SubmitCallback {

    // Selects which store detail the submitted value updates
    public final int action;
    public final AboutBusiness activity;

    public AboutBusinessInputCallback(AboutBusiness activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onSubmit(String inputValue) {
        switch (action) {
            case 0: {
                activity.business.setChatId(inputValue);
                activity.updateStore(new BusinessUpdateCallback(activity, 6));
                break;
            }
            case 1: {
                // Phone and WhatsApp numbers go through the same normalizer before saving; the
                // website, email and chat id are stored as typed.
                activity.business.setPhone(NigerianFormats.normalizePhone(inputValue));
                activity.updateStore(new BusinessUpdateCallback(activity, 2));
                break;
            }
            case 2: {
                // The typed value is ignored here; both the status and the server action mark the
                // store for deletion.
                activity.business.setStatus("Delete Store");
                activity.business.setDestinationServerAction("Delete");
                activity.updateStore(new BusinessUpdateCallback(activity, 1));
                break;
            }
            case 3: {
                activity.business.setWebsite(inputValue);
                activity.updateStore(new BusinessUpdateCallback(activity, 5));
                break;
            }
            case 4: {
                // Example: " 500 " trims to 500 and shows the confirmation, while "abc" fails
                // parsing and "0" or "-5" fail the positive check, and those three end with no
                // dialog or message.
                String normalized = inputValue.trim();
                int inputAmount;
                try {
                    inputAmount = Integer.parseInt(normalized);
                } catch (NumberFormatException e) {
                    break;
                }
                if (inputAmount > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("You will be charged a subscription fee of " + NigerianFormats.formatAmount(inputAmount));
                    builder.setTitle("Attention");
                    builder.setPositiveButton("CONTINUE", new DialogActionListener(activity, inputAmount, 0));
                    builder.setNegativeButton("CANCEL", new DismissDialogListener(26));
                    builder.show();
                }
                break;
            }
            case 5: {
                activity.business.setEmail(inputValue);
                activity.updateStore(new BusinessUpdateCallback(activity, 4));
                break;
            }
            // Reached by code 6, which the About screen passes for the WhatsApp field.
            default: {
                activity.business.setWhatsapp(NigerianFormats.normalizePhone(inputValue));
                activity.updateStore(new BusinessUpdateCallback(activity, 3));
                break;
            }
        }
    }
}
