/*
 * Handles choices picked from list dialogs on the Offers screen; each branch dismisses the dialog
 * first and reads the picked label from options at index which. Kind 0 applies a delivery area,
 * and kind 1 builds the bank or wallet transfer form. Any other kind loads schools of the chosen
 * type through OffersRequestCallback. The labels compared here come from OffersActionListener and
 * OffersClickListener, so the strings on both sides must match.
 */
package com.fenrator.android.wagon.fragments;

import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;

import prefs.PreferenceStore;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.TransferListener;
import com.fenrator.android.wagon.activities.Home;
import com.fenrator.android.wagon.admin.ChatPaymentDialogListener;
import com.fenrator.android.wagon.fooddelivery.fragments.DismissDialogListener;
import com.fenrator.android.wagon.models.Area;
import com.fenrator.android.wagon.models.Location;

public final class OffersDialogListener implements DialogInterface.OnClickListener {
	public final Offers offers;
	/**
	 * Labels in the same order as the items shown in the dialog, so which indexes straight into
	 * this array.
	 */
	public final String[] options;
	public final int kind;

	public OffersDialogListener(final Offers offerInstance, final String[] names, final int type) {
		kind = type;
		this.offers = offerInstance;
		this.options = names;
	}

	@Override
	public final void onClick(final DialogInterface dialog, int which) {
		switch (kind) {
			case 0: {
				dialog.dismiss();
				// options and offers.areas must be index-aligned, since which reads from both. A
				// disabled area only shows a message and saves nothing.
				if (((Area) offers.areas.get(which)).isDisabled()) {
					offers.showMessage("Sorry", "We're currently not delivering to " + options[which]
							+ ". Please check back in a few hours.");
				} else if (options[which].equalsIgnoreCase("UNIBEN")) {
					// The picked area name is stored as currentUserArea in the app preferences and
					// Home is started. The label comparison ignores case.
					PreferenceStore.putString(offers.requireContext(), "app", "currentUserArea",
							options[which]);
					offers.startActivity(new Intent(offers.requireContext(), Home.class));
				} else {
					PreferenceStore.putString(offers.requireContext(), "app", "currentUserArea",
							options[which]);
					offers.startActivity(new Intent(offers.requireContext(), Home.class));
				}
				break;
			}
			case 1: {
				dialog.dismiss();
				// A name matching neither transfer label only closes the dialog.
				String name = options[which];
				if (name.equalsIgnoreCase("To Bank")) {
					// The bank form uses all four fields of three_input_dialog: amount and account
					// number take digits, followed by account name and bank.
					AlertDialog.Builder builder = new AlertDialog.Builder(offers.requireContext());
					final View view = LayoutInflater.from(offers.requireContext()).inflate(R.layout.three_input_dialog, null, false);
					final TextInputLayout amount = view.findViewById(R.id.amount);
					final TextInputLayout accountNumber = view.findViewById(R.id.secondInput);
					final TextInputLayout accountName = view.findViewById(R.id.thirdInput);
					final TextInputLayout bankName = view.findViewById(R.id.fourthInput);
					amount.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
					amount.setHint("Amount");
					accountNumber.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
					accountNumber.setHint("Account number");
					accountName.setHint("Account name");
					bankName.setHint("Bank");
					builder.setView(view);
					builder.setTitle("Bank details");
					// TransferListener with kind 5 reads the four fields when OK is pressed.
					builder.setPositiveButton("OK",
							new TransferListener(offers, amount, accountNumber, accountName, bankName, 5));
					builder.setNegativeButton(offers.getString(R.string.cancel),
							new DismissDialogListener(9));
					// The dialog is not cancelable, so it closes only through OK or Cancel.
					builder.setCancelable(false);
					builder.show();
				} else if (name.equalsIgnoreCase("To Wallet")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(offers.requireContext());
					final View view = LayoutInflater.from(offers.requireContext()).inflate(R.layout.three_input_dialog, null, false);
					final TextInputLayout amount = view.findViewById(R.id.amount);
					final TextInputLayout phone = view.findViewById(R.id.secondInput);
					final TextInputLayout accountName = view.findViewById(R.id.thirdInput);
					final TextInputLayout bankName = view.findViewById(R.id.fourthInput);
					// The wallet form hides the last two fields, leaving amount and the receiver's
					// number, which ChatPaymentDialogListener kind 17 reads.
					accountName.setVisibility(View.GONE);
					bankName.setVisibility(View.GONE);
					amount.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
					amount.setHint("Amount");
					phone.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
					phone.setHint("Receiver's number");
					builder.setView(view);
					builder.setTitle("Wallet details");
					builder.setPositiveButton("OK",
							new ChatPaymentDialogListener(offers, amount, phone, 17));
					builder.setNegativeButton(offers.getString(R.string.cancel),
							new DismissDialogListener(10));
					builder.setCancelable(false);
					builder.show();
				}
				break;
			}
			default: {
				dialog.dismiss();
				// Each school type maps to its own subcollection and callback kind: Universities
				// to universities with 3, Polytechnics to polytechnics with 4, and Others to
				// schools with 5. Loading is shown first, and an unknown label fetches nothing.
				if (options[which].equalsIgnoreCase("Universities")) {
					offers.showLoading(true);
					new OffersRequestCallback(offers, 3).fetchSubcollection(Location.class, "marketplace", "locations",
							"universities", null, null, null, 3, null);
				} else if (options[which].equalsIgnoreCase("Polytechnics")) {
					offers.showLoading(true);
					new OffersRequestCallback(offers, 4).fetchSubcollection(Location.class, "marketplace", "locations",
							"polytechnics", null, null, null, 3, null);
				} else if (options[which].equalsIgnoreCase("Others")) {
					offers.showLoading(true);
					new OffersRequestCallback(offers, 5).fetchSubcollection(Location.class, "marketplace", "locations",
							"schools", null, null, null, 3, null);
				}
				break;
			}
		}
	}
}
