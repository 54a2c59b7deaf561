/*
 * Handles a dialog button that starts a new cart, but only when the current cart holds at least
 * one item. In that case it dismisses the clicked dialog and shows a non-cancelable "Name or ID"
 * input dialog. It then hands that dialog's OK button to CartNameClickListener, together with the
 * input field, the dialog and forceNew. Mode 0 works with a FoodDetailActivity and reads the "My
 * cart" cart from app state. Any other mode works with a NewFoodDetail and uses getMyCart; each
 * passes its own mode on to CartNameClickListener.
 */
package com.fenrator.android.wagon.activities;

import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;

public final class NewCartDialogClickListener implements DialogInterface.OnClickListener {
    public final BaseActivity host;
    /**
     * Not read here except to pass on to CartNameClickListener.
     */
    public final boolean forceNew;
    /**
     * 0 means the host is a FoodDetailActivity; any other value means it is a NewFoodDetail.
     */
    public final int mode;

    public NewCartDialogClickListener(BaseActivity host, boolean forceNew, int mode) {
        this.mode = mode;
        this.host = host;
        this.forceNew = forceNew;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                FoodDetailActivity host = (FoodDetailActivity) this.host;
                boolean forceNew = this.forceNew;
                // An empty cart (total quantity 0) only shows a toast; no new dialog is built and
                // no dismiss is called here.
                if (host.getAppState().getCart("My cart").getTotalQuantity() > 0) {
                    dialog.dismiss();
                    final AlertDialog.Builder builder = new AlertDialog.Builder(host);
                    // Inflated without a parent because the builder's setView places the view
                    // inside the dialog.
                    View dialogView = LayoutInflater.from(host).inflate(R.layout.input_dialog, null, false);
                    TextInputLayout nameDesc = (TextInputLayout) dialogView.findViewById(R.id.amount);
                    builder.setView(dialogView);
                    builder.setTitle("Name or ID");
                    // The listener passed here only makes the builder create an OK button; the
                    // button's own click listener set after show takes over its clicks.
                    builder.setPositiveButton("OK", new DismissDialogListener2(11));
                    builder.setNegativeButton("CANCEL", new DismissDialogListener2(12));
                    final AlertDialog dialog1 = builder.create();
                    // Back presses and outside touches cannot close the dialog, so only its
                    // buttons end it.
                    dialog1.setCancelable(false);
                    // show must come first because AlertDialog.getButton returns null until the
                    // dialog has been shown.
                    dialog1.show();
                    
                    // Replace the positive button's handler so the dialog stays open until the name is checked
                    dialog1.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new CartNameClickListener(host, nameDesc, dialog1, forceNew, 0));
                } else {
                    Toast.makeText(host, "Add to your cart first before creating a new cart", Toast.LENGTH_SHORT).show();
                    
                }
                break;
            }
            default: {
                NewFoodDetail host = (NewFoodDetail) this.host;
                boolean forceNew = this.forceNew;
                // Reads the cart through getMyCart instead of the app-state lookup used in mode 0.
                if (host.getMyCart().getTotalQuantity() > 0) {
                    dialog.dismiss();
                    final AlertDialog.Builder builder = new AlertDialog.Builder(host);
                    View dialogView = LayoutInflater.from(host).inflate(R.layout.input_dialog, null, false);
                    TextInputLayout nameDesc = (TextInputLayout) dialogView.findViewById(R.id.amount);
                    builder.setView(dialogView);
                    builder.setTitle("Name or ID");
                    // As in mode 0, this listener only creates the button; the
                    // CartNameClickListener set after show handles its clicks.
                    builder.setPositiveButton("OK", new DismissDialogListener(29));
                    builder.setNegativeButton("CANCEL", new DismissClickListener(0));
                    final AlertDialog dialog1 = builder.create();
                    dialog1.setCancelable(false);
                    dialog1.show();
                    
                    dialog1.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new CartNameClickListener(host, nameDesc, dialog1, forceNew, 1));
                } else {
                    Toast.makeText(host, "Add to your cart first before creating a new cart", Toast.LENGTH_SHORT).show();
                    
                }
                break;
            }
        }
    }
}
