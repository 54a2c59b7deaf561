/*
 * Runs the actions behind the home screen's help, account, funding and referral menus, chosen by
 * mode. Modes 0 to 2 copy a support contact to the clipboard, confirm with a toast, then open it
 * in WhatsApp, the dialer or an email app. Mode 3 signs out of Firebase and restarts at the splash
 * screen. Mode 4 routes the chosen funding method, and any other mode either asks for a referral
 * code or fetches the user's own code.
 */
package com.fenrator.android.wagon.activities;

import com.google.gson.Gson;

import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.models.User;

import prefs.PreferenceStore;
import app.ui.AppUtils;
import com.fenrator.android.wagon.admin.AnalyticsTracker;

public final class ContactDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final GeneralHome home;

    public ContactDialogListener(GeneralHome home, int mode) {
        this.mode = mode;
        this.home = home;
    }

    @Override  // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        int mode = this.mode;
        GeneralHome home = this.home;
        switch(mode) {
            case 0: {
                String defaultTag = GeneralHome.defaultTag;
                home.getClass();
                dialog.dismiss();
                // Copying comes before the app is opened, so the contact is on the clipboard
                // whatever the opened app does.
                AppUtils.copyToClipboard(home, "+2340000000000");
                Toast.makeText(home, "Number copied", Toast.LENGTH_SHORT).show();
                AppUtils.openWhatsApp(home, "+2340000000000");
                return;
            }
            case 1: {
                String defaultTag = GeneralHome.defaultTag;
                home.getClass();
                dialog.dismiss();
                AppUtils.copyToClipboard(home, "+2340000000000");
                Toast.makeText(home, "Number copied", Toast.LENGTH_SHORT).show();
                AppUtils.dialPhone(home, "+2340000000000");
                return;
            }
            case 2: {
                String defaultTag = GeneralHome.defaultTag;
                home.getClass();
                dialog.dismiss();
                AppUtils.copyToClipboard(home, "support@company.example");
                Toast.makeText(home, "Email address copied", Toast.LENGTH_SHORT).show();
                AppUtils.sendEmail(home, "support@company.example");
                return;
            }
            case 3: {
                String defaultTag = GeneralHome.defaultTag;
                home.getClass();
                dialog.dismiss();
                // Sign-out happens before the splash screen starts. finish() then removes this
                // home screen, so Back does not return to it.
                FirebaseAuth.getInstance().signOut();
                home.startActivity(new Intent(home, SplashAct.class));
                home.finish();
                return;
            }
            case 4: {
                String defaultTag = GeneralHome.defaultTag;
                home.getClass();
                dialog.dismiss();
                // Row 0 is card payment, row 1 is WhatsApp contact and row 2 is bank transfer; any
                // other row only closes the menu.
                if(which == 0) {
                    AnalyticsTracker.addButtonClicked("Fund: Debit Card");
                    // Card payment is started for a result, so its outcome comes back to the
                    // home's onActivityResult with request code 1090.
                    home.startActivityForResult(new Intent(home, PaystackPayActivity.class), 1090);
                }
                else if(which == 1) {
                    AnalyticsTracker.addButtonClicked("Fund: WhatsApp");
                    home.showContactDialog();
                }
                else if(which == 2) {
                    home.startActivity(new Intent(home, BankTransfer.class));
                }

                return;
            }
            default: {
                String defaultTag = GeneralHome.defaultTag;
                home.getClass();
                dialog.dismiss();
                if(which == 0) {
                    // The code entry dialog appears only when canBeReferred is set; otherwise row
                    // 0 just closes the menu.
                    if(home.canBeReferred) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(home);
                        View view = LayoutInflater.from(home).inflate(R.layout.enter_amount_dialog, null, false);
                        TextInputLayout codeLayout = (TextInputLayout)view.findViewById(R.id.amount);
                        codeLayout.setHint("Type here");
                        builder.setView(view);
                        builder.setTitle("Referral Code");
                        builder.setPositiveButton("CONTINUE", new DialogButtonListener(18));
                        builder.setNegativeButton("CANCEL", new DialogButtonListener(19));
                        AlertDialog codeDialog = builder.create();
                        codeDialog.show();
                        // Replacing the positive button's listener after show() stops Android from
                        // dismissing the dialog on that tap. ReferralCodeClickListener mode 1 gets
                        // the code field and this dialog instead.
                        codeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ReferralCodeClickListener(home, codeLayout, codeDialog, 1));
                    }
                }
                else if(which == 1) {
                    Gson gson = AppUtils.gson;
                    // The user's own code is looked up in referralCodes by the last four
                    // characters of the verified phone from preferences. A stored value shorter
                    // than four characters throws StringIndexOutOfBoundsException.
                    String verifiedPhone = PreferenceStore.getString(home, "App", "verifiedPhone");
                    String lastDigits = verifiedPhone.substring(verifiedPhone.length() - 4);
                    new HomeCallback(home, 1).fetchDocument(User.class, "referralCodes", lastDigits);
                }
            }
        }
    }
}
