/*
 * Receives the outcome of ProductOrderDetailActivity requests through two callback interfaces and
 * routes it by the mode fixed at construction. In modes 0 and 1 a success carries a Business whose
 * phone or WhatsApp number is then opened, and failures pass silently. In other modes a success
 * carries a String and a failure shows a retry message; both first turn off the activity's loading
 * state, and both are skipped once its destroyed flag is set.
 */
package com.fenrator.android.wagon.kitchens.activity;

import android.widget.Toast;

import com.fenrator.android.wagon.business.model.Business;

import app.ui.AppUtils;
import app.ui.ResultCallback3;
import app.ui.SuccessListener;

import java.io.Serializable;

// Mode 0 calls the business, mode 1 opens its WhatsApp chat, other modes report a saved review.
public final class BusinessCallback implements ResultCallback3, SuccessListener {

    public final int mode;
    public final ProductOrderDetailActivity activity;

    public BusinessCallback(ProductOrderDetailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Opens the contact for the mode, or shows a short toast when AppUtils.isNonEmpty rejects the
     * number; the default branch takes the WhatsApp route, like mode 1.
     */
    public final void handleBusiness(Business business) {
        switch (mode) {
            case 1: {
                if (AppUtils.isNonEmpty(business.getWhatsapp())) {
                    AppUtils.openWhatsApp(activity, business.getWhatsapp());
                } else {
                    Toast.makeText(activity, "WhatsApp number not found", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case 0: {
                if (AppUtils.isNonEmpty(business.getPhone())) {
                    AppUtils.dialPhone(activity, business.getPhone());
                } else {
                    Toast.makeText(activity, "Call line not found", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default: {
                if (AppUtils.isNonEmpty(business.getWhatsapp())) {
                    AppUtils.openWhatsApp(activity, business.getWhatsapp());
                } else {
                    Toast.makeText(activity, "WhatsApp number not found", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    @Override
    public void onError(String message) {
        // Modes 0 and 1 ignore errors, so a failed business lookup gives the user no message.
        switch (mode) {
            case 1: {
            }
            break;
            case 0: {
            }
            break;
            default: {
                if (!activity.destroyed) {
                    activity.setLoading(false);
                    Toast.makeText(activity, "An error has occurred, please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    @Override
    public void onSuccess(Object data) {
        switch (mode) {
            case 1: {
                Business business = (Business) data;
                handleBusiness(business);
            }
            break;
            case 0: {
                Business business = (Business) data;
                handleBusiness(business);
            }
            break;
            default: {
                String item1 = (String) data;
                if (!activity.destroyed) {
                    activity.setLoading(false);
                    Toast.makeText(activity, "Review saved", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    @Override
    public void onResult(Serializable serializable) {
        onError((String) serializable);
    }
}
