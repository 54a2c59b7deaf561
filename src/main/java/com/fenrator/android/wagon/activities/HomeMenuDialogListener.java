/*
 * Handles a tap on an item in a GeneralHome list dialog: onClick closes the list, takes the tapped
 * label from choices by the clicked position, and starts the matching screen. The id given at
 * construction picks which labels are recognised. Id 0 knows only "Orders" and "Assigned Orders",
 * and every other id knows the full menu, which adds a "Get user" entry that opens a phone-number
 * prompt instead of a screen. Labels are compared ignoring case, and a label that matches nothing
 * just closes the list.
 */
package com.fenrator.android.wagon.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.admin.AbandonedOrders;
import com.fenrator.android.wagon.admin.AllUsers;
import com.fenrator.android.wagon.admin.AssignedOrders;
import com.fenrator.android.wagon.admin.NewAdminOrders;
import androidx.appcompat.app.AlertDialog;

public final class HomeMenuDialogListener implements DialogInterface.OnClickListener {

    /**
     * 0 selects the short two-entry menu, and any other value selects the full menu handled in the
     * default branch.
     */
    public final int id;
    public final GeneralHome homeActivity;
    /**
     * Must hold the list's labels in the same order as its items, because the clicked position
     * indexes this array directly.
     */
    public final String[] choices;

    public HomeMenuDialogListener(GeneralHome generalHome, String[] choices, int i) {
        this.id = i;
        this.homeActivity = generalHome;
        this.choices = choices;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, final int i) {
        int id = this.id;
        String[] choices = this.choices;
        final GeneralHome homeActivity = this.homeActivity;
        switch (id) {
            case 0: {
                String tag = GeneralHome.defaultTag;
                homeActivity.getClass();
                dialogInterface.dismiss();
                // "Orders" here and "Active orders" below both open NewAdminOrders with fromActive
                // set to true. "All orders" opens the same screen without that extra.
                if (choices[i].equalsIgnoreCase("Orders")) {
                    homeActivity.startActivity(new Intent(homeActivity, NewAdminOrders.class).putExtra("fromActive", true));
                } else if (choices[i].equalsIgnoreCase("Assigned Orders")) {
                    homeActivity.startActivity(new Intent(homeActivity, AssignedOrders.class));
                }
                break;
            }

            default: {
                String tag = GeneralHome.defaultTag;
                homeActivity.getClass();
                dialogInterface.dismiss();
                if (choices[i].equalsIgnoreCase("Users")) {
                    homeActivity.startActivity(new Intent(homeActivity, AllUsers.class));
                } else if (choices[i].equalsIgnoreCase("All orders")) {
                    homeActivity.startActivity(new Intent(homeActivity, NewAdminOrders.class));
                } else if (choices[i].equalsIgnoreCase("Active orders")) {
                    homeActivity.startActivity(new Intent(homeActivity, NewAdminOrders.class).putExtra("fromActive", true));
                } else if (choices[i].equalsIgnoreCase("Abandoned orders")) {
                    homeActivity.startActivity(new Intent(homeActivity, AbandonedOrders.class));
                } else if (choices[i].equalsIgnoreCase("Transfers")) {
                    homeActivity.startActivity(new Intent(homeActivity, Transfers.class));
                } else if (choices[i].equalsIgnoreCase("Get user")) {
                    // Builds a single-field input dialog by reusing the enter_amount_dialog
                    // layout. Its amount field receives the phone number, with the hint replaced.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(homeActivity);
                    View inflate = LayoutInflater.from(homeActivity).inflate(R.layout.enter_amount_dialog, null, false);
                    final TextInputLayout textInputLayout = (TextInputLayout) inflate.findViewById(R.id.amount);
                    textInputLayout.setHint("Type here");
                    alertDialogBuilder.setView(inflate);
                    alertDialogBuilder.setTitle("Phone number");
                    // These DismissDialogListener2 handlers are attached before show(). The
                    // positive one is then overridden on the button itself, so the id 16 handler
                    // is not what runs when CONTINUE is pressed.
                    alertDialogBuilder.setPositiveButton("CONTINUE", new DismissDialogListener2(16));
                    alertDialogBuilder.setNegativeButton("CANCEL", new DismissDialogListener2(17));
                    AlertDialog alertDialogCreate = alertDialogBuilder.create();
                    // getButton returns a button only once the dialog has been shown, so the
                    // override below has to follow this call.
                    alertDialogCreate.show();
                    // Replace the positive button's handler so the dialog stays open while the number is checked
                    alertDialogCreate.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ReferralCodeClickListener(homeActivity, textInputLayout, alertDialogCreate, 0));
                    // The list was already dismissed before this prompt was built, so after this
                    // return only the phone-number dialog remains open over the home screen.
                    return;
                } else if (choices[i].equalsIgnoreCase("Assigned Orders")) {
                    homeActivity.startActivity(new Intent(homeActivity, AssignedOrders.class));
                }
                break;
            }
        }
    }
}
