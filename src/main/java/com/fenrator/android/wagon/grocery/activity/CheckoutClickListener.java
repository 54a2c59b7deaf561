/*
 * Handles the two clicks of the vendor checkout screen, chosen by the tag given at construction:
 * tag 0 starts address entry and any other tag tries to place the order. Both paths work directly
 * on the shared VendorCheckout instance, reading and setting its fields.
 */
package com.fenrator.android.wagon.grocery.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.activities.EnterAddress;

public final class CheckoutClickListener implements View.OnClickListener {
    public final VendorCheckout checkout;

    /**
     * The tag selects the branch in onClick. Only 0 is singled out, so every other value acts as
     * the order button.
     */
    public CheckoutClickListener(VendorCheckout checkout, int tag) {
        super();
        this.tag = tag;
        this.checkout = checkout;
    }

    @Override
    public final void onClick(View view) {
        int tag = this.tag;
        VendorCheckout checkout = this.checkout;
        switch (tag) {
            case 0:
                // The flag is set before the address screen starts, so it is already true when the
                // checkout screen comes back into view.
                checkout.awaitingAddressChange = true;
                checkout.startActivity(
                        new Intent(checkout, EnterAddress.class)
                                .putExtra("showBackBtn", true)
                );
                break;
            default: {
                int DEFAULT_VALUE = VendorCheckout.DEFAULT_VALUE;
                // A visible progress bar is taken as an order already in progress. The click then
                // only shows a toast, so placeOrder is not started a second time.
                if (checkout.progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(checkout, "Please wait...", Toast.LENGTH_SHORT).show();
                } else {
                    checkout.placeOrder();
                }
                break;
            }
        }
    }

    public final int tag;
}
