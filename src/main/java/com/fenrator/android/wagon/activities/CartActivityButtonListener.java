/*
 * Handles the cart screen's buttons, and the action passed in picks the branch. Actions 0 and 1 do
 * the same thing: they open NewCheckoutActivity only when the repository's "My cart" cart holds at
 * least one item, and otherwise show a checkout error. Any other action asks the user to confirm
 * deleting the cart whose name cartIdView shows.
 */
package com.fenrator.android.wagon.activities;

import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import app.cart.Cart;
import app.dialogs.DialogActionListener;

public final class CartActivityButtonListener implements View.OnClickListener {
    public final int action;
    public final CartActivity activity;

    public CartActivityButtonListener(CartActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        CartActivity activity = this.activity;
        switch (action) {
            case 0:
                Cart cart = CartActivity.cart;
                // The check reads the repository cart named "My cart". An empty cart never reaches
                // checkout, and its error dialog gets an empty title.
                if (!activity.getRepository().getCart("My cart").items.isEmpty()) {
                    activity.startActivity(new Intent(activity, NewCheckoutActivity.class));
                    return;
                } else {
                    activity.showCheckoutError("", "Please add at least an item to your cart before checking out");
                    return;
                }
            case 1:
                Cart cart2 = CartActivity.cart;
                if (!activity.getRepository().getCart("My cart").items.isEmpty()) {
                    activity.startActivity(new Intent(activity, NewCheckoutActivity.class));
                    return;
                } else {
                    activity.showCheckoutError("", "Please add at least an item to your cart before checking out");
                    return;
                }
            default:
                Cart cart3 = CartActivity.cart;
                activity.getClass();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The name is read from the view at click time, so a view showing Lunch gives
                // "Delete Lunch".
                builder.setMessage("Delete " + activity.cartIdView.getText().toString());
                builder.setTitle("Confirm");
                // The dialog itself changes nothing. YES goes to DialogActionListener kind 4 on
                // this activity and NO goes to DismissClickListener kind 9, so what happens next
                // depends on those listeners.
                builder.setPositiveButton("YES", new DialogActionListener(activity, 4));
                builder.setNegativeButton("NO", new DismissClickListener(9));
                builder.show();
                return;
        }
    }
}
