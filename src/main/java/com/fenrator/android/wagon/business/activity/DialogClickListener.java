/*
 * Handles the confirm button of three input dialogs, and kind chooses how target, view and input
 * are cast. Kind 0 checks a base fee and a price per kilometre, stores both in ServiceLocator and
 * closes the EnterDeliveryFee screen. Kind 1 and the default read an amount from a
 * TextInputLayout, close the input dialog and open a confirmation dialog. Its CONTINUE button
 * passes the amount plus a 2% fee to a DialogActionListener, for Offers with code 3 or for
 * WalletHomeFragment with code 4. The clicked view given to onClick is not used; every field comes
 * from the constructor.
 */
package com.fenrator.android.wagon.business.activity;

import androidx.appcompat.app.AlertDialog;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import app.format.NigerianFormats;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.fragments.Offers;
import com.fenrator.android.wagon.fragments.WalletHomeFragment;
import com.fenrator.android.wagon.models.Wallet;

import locator.ServiceLocator;

public final class DialogClickListener implements View.OnClickListener {

  // 0: delivery fee form, 1: offers top-up, other: wallet top-up
  public final int kind;
  public final Object target;
  public final View view;
  public final KeyEvent.Callback input;

  public DialogClickListener(Object target, View view, KeyEvent.Callback input, int kind) {

    this.kind = kind;
    this.target = target;
    this.view = view;
    this.input = input;
  }

  @Override
  public void onClick(View view) {

    switch (this.kind) {

      case 1:
        {
          final Offers offers = (Offers) target;

          final TextInputLayout textInputLayout = (TextInputLayout) this.view;

          final AlertDialog dialog = (AlertDialog) input;

          final Wallet wallet = Offers.currentWallet;

          final String amount = textInputLayout.getEditText().getText().toString().trim();

          // Amounts need at least two characters, so "5" is refused while "50" goes on. Text that
          // is not a whole number, such as "12.5", sets the same error, and break leaves the
          // switch with the input dialog still open.
          if (amount.length() > 1) {
            final int amountInt;
            try {
              amountInt = Integer.parseInt(amount);
            } catch (NumberFormatException e) {
              textInputLayout.getEditText().setError("Enter amount!");
              break;
            }
            dialog.dismiss();
            // 2% processing fee
            final int fee = Math.round(amountInt * 0.02f);

            // For an amount of 1250, the fee is Math.round(1250 × 0.02) = 25, so the dialog shows
            // 25 and CONTINUE passes 1275.
            AlertDialog.Builder builder = new AlertDialog.Builder(offers.requireContext());
            builder.setMessage(
                "You will be charged a processing fee of " + NigerianFormats.formatAmount(fee));
            builder.setTitle("Please confirm");
            builder.setNegativeButton("CANCEL", new com.fenrator.android.wagon.fooddelivery.fragments.DismissDialogListener(11));
            builder.setPositiveButton("CONTINUE", new DialogActionListener(offers, amountInt + fee, 3));

            builder.show();

          } else {
            textInputLayout.getEditText().setError("Enter amount!");
          }
          break;
        }

      case 0:
        final EnterDeliveryFee feeActivity = (EnterDeliveryFee) this.target;

        final AppCompatEditText baseFee = (TextInputEditText) this.view;

        final AppCompatEditText pricePerKilometer = (TextInputEditText) input;

        int pin = EnterDeliveryFee.DEFAULT_VALUE;

        // The empty checks use the untrimmed text, and the zero check compares text, not value, so
        // only the exact entry "0" is refused.
        if (baseFee.getText().toString().isEmpty()) {
          Toast.makeText(feeActivity, "Please enter a base fee", Toast.LENGTH_SHORT).show();
        } else if (pricePerKilometer.getText().toString().isEmpty()) {
          Toast.makeText(feeActivity, "Please enter price per kilometer", Toast.LENGTH_SHORT)
              .show();
        } else if (pricePerKilometer.getText().toString().equalsIgnoreCase("0")) {
          Toast.makeText(feeActivity, "Please enter a value greater than 0", Toast.LENGTH_SHORT)
              .show();
        } else {
          // Both values are stored as trimmed strings under "baseFee" and "pricePkm", and finish()
          // runs only after both are stored.
          ServiceLocator.instance.put(baseFee.getText().toString().trim(), "baseFee");
          ServiceLocator.instance.put(
              pricePerKilometer.getText().toString().trim(), "pricePkm");

          feeActivity.finish();
        }
        break;

      default:

        final WalletHomeFragment homeFragment = (WalletHomeFragment) target;

        final TextInputLayout layout = (TextInputLayout) this.view;

        final AlertDialog dialog1 = (AlertDialog) input;

        final Wallet wallet1 = WalletHomeFragment.wallet;

        final String currentAmount = layout.getEditText().getText().toString().trim();

        if (currentAmount.length() > 1) {
          final int amountInt;
          try {
            amountInt = Integer.parseInt(currentAmount);
          } catch (NumberFormatException e) {
            layout.getEditText().setError("Enter amount!");
            break;
          }

          dialog1.dismiss();

          // 2% processing fee
          final int fee = Math.round(amountInt * 0.02f);

          // This follows the same flow as kind 1 but is built on the wallet fragment, with cancel
          // code 20 and action code 4.
          AlertDialog.Builder builder = new AlertDialog.Builder(homeFragment.requireContext());
          builder.setMessage(
              "You will be charged a processing fee of " + NigerianFormats.formatAmount(fee));
          builder.setTitle("Please confirm");
          builder.setNegativeButton("CANCEL", new com.fenrator.android.wagon.fooddelivery.fragments.DismissDialogListener(20));
          builder.setPositiveButton("CONTINUE", new DialogActionListener(homeFragment, amountInt + fee, 4));

          builder.show();

        } else {
          layout.getEditText().setError("Enter amount!");
        }

        break;
    }
  }
}
