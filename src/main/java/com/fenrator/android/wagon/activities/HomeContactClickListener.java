/*
 * Routes a click in one of the home screen's dialogs by a fixed option code. Options 0 to 2 copy a
 * contact value to the clipboard and confirm with a toast. Option 3 treats the tapped index as a
 * funding choice, and any other option treats it as an admin menu choice. Every branch dismisses
 * the dialog before acting.
 */
package com.fenrator.android.wagon.activities;

import app.ui.AppUtils;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.fenrator.android.wagon.admin.AllUsers;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.admin.NewAdminOrders;

public final class HomeContactClickListener implements DialogInterface.OnClickListener {

    public final int option;
    public final GeneralHomeWithChat home;

    public HomeContactClickListener( GeneralHomeWithChat home, int option) {
        this.option = option;
        this.home = home;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Options 0 to 2 ignore the tapped index i, while option 3 and the default branch use it
        // as a list position.
        switch (option){
            case 0:
                GeneralHomeWithChat home = this.home;
                int defaultCode = GeneralHomeWithChat.DEFAULT_CODE;
                dialogInterface.dismiss();
                AppUtils.copyToClipboard(home, "+2340000000001");
                Toast.makeText(home, "WhatsApp number copied", Toast.LENGTH_SHORT).show();
                return;
            case 1:
                home = this.home;
                defaultCode = GeneralHomeWithChat.DEFAULT_CODE;
                dialogInterface.dismiss();
                AppUtils.copyToClipboard(home, "+2340000000002");
                Toast.makeText(home, "Call number copied", Toast.LENGTH_SHORT).show();
                return;
            case 2:
                home = this.home;
                defaultCode = GeneralHomeWithChat.DEFAULT_CODE;
                dialogInterface.dismiss();
                AppUtils.copyToClipboard(home, "contact@mail.example");
                Toast.makeText(home, "Email address copied", Toast.LENGTH_SHORT).show();
                return;
            case 3:
                home = this.home;
                defaultCode = GeneralHomeWithChat.DEFAULT_CODE;
                dialogInterface.dismiss();
                // Index 0 pays by card, 1 opens contact options and 2 opens bank transfer; any
                // other index only dismisses.
                if (i == 0) {
                    AnalyticsTracker.addButtonClicked("Fund: Debit Card");
                    Intent i2 = new Intent(home, PaystackPayActivity.class);
                    // The result returns to home's onActivityResult under request code 1090, so
                    // that number must match what the host checks.
                    home.startActivityForResult(i2, 1090);
                } else if (i == 1) {
                    AnalyticsTracker.addButtonClicked("Fund: WhatsApp");
                    // Index 1 stays on the home screen and opens its contact dialog instead.
                    home.showContactDialog();
                }else if (i == 2) {
                    Intent i2 = new Intent(home, BankTransfer.class);
                    home.startActivity(i2);
                }
                return;
            default:
                home = this.home;
                defaultCode = GeneralHomeWithChat.DEFAULT_CODE;
                dialogInterface.dismiss();
                // Index 0 opens AllUsers and 1 opens NewAdminOrders; any other index only
                // dismisses.
                if (i == 0) {
                    home.startActivity(new Intent(home, AllUsers.class));
                } else if (i == 1) {
                    home.startActivity(new Intent(home, NewAdminOrders.class));
                }
                break;
        }
    }
}
