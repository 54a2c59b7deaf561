/*
 * Handles taps on the general home screen by kind. Kind 0 counts taps on home.unseenCount and
 * opens a Refer/Referrals list on every fifth tap; any other kind opens the wallet dialog.
 */
package com.fenrator.android.wagon.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class HomeClickListener implements View.OnClickListener {
    public final int kind;
    public final GeneralHome home;

    public HomeClickListener(GeneralHome home, int i) {
        kind = i;
        this.home = home;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        GeneralHome home = this.home;
        switch (kind) {
        case 0:
            // Every fifth tap opens the referral options.
            if (++home.unseenCount >= 5) {
                // Resetting the counter means the next list needs five more taps.
                home.unseenCount = 0;
                String[] options = {"Refer", "Referrals"};
                AlertDialog.Builder builder = new AlertDialog.Builder(home);
                // Choosing an item goes to ContactDialogListener kind 5, and cancelling goes to
                // DismissOnCancelListener kind 11.
                builder.setItems(options, new ContactDialogListener(home, 5));
                builder.setOnCancelListener(new DismissOnCancelListener(11));
                builder.show();
            }
            return;
        case 1: {
            String tag = GeneralHome.defaultTag;
            home.showWalletDialog();
            return;
        }
        default: {
            String tag = GeneralHome.defaultTag;
            home.showWalletDialog();
            return;
        }
    }
    }
}
