/*
 * Acts on submit events from the Offers screen: kind 0 opens a choice of transfer methods, and any
 * other kind toggles whether the wallet balance is hidden.
 */
package com.fenrator.android.wagon.fragments;

import androidx.appcompat.app.AlertDialog;

import app.firestore.FirestoreDataHandler;
import app.ui.AppUtils;
import app.ui.SubmitCallback;

import com.fenrator.android.wagon.models.WagonOffer;
import com.fenrator.android.widget.ListItem;

public final class OffersActionListener implements SubmitCallback {
	public final Offers offers;
	public final int kind;

	public OffersActionListener(final Offers offerInstance, final int type) {
		kind = type;
		offers = offerInstance;
	}

	@Override
	public final void onSubmit(final String id) {
		switch (kind) {
			case 0: {
				// These labels are matched by text in OffersDialogListener kind 1, so they must
				// stay equal to the strings it tests.
				final String[] methods = new String[2];
				methods[0] = "To Bank";
				methods[1] = "To Wallet";
				final AlertDialog.Builder builder = new AlertDialog.Builder(offers.requireContext());
				builder.setItems(methods, new OffersDialogListener(offers, methods, 1));
				builder.show();
				break;
			}
			default: {
				// Flips the flag on the static Offers.currentWallet and replaces the wallet banner
				// row, found by the view id of a fresh WagonOffer, so it redraws. The new value is
				// then stored in the wallets document keyed by the verified phone.
				Offers.currentWallet.setHideBalance(!Offers.currentWallet.isHideBalance());
				final ListItem balance = new WagonOffer("Wallet", "Wallet banner", 2, "121");
				offers.adapter.replaceItemById(balance.getViewId(), balance);
				FirestoreDataHandler.setBooleanField("wallets", AppUtils.getVerifiedPhone(offers.requireContext()),
						"hideBalance", Offers.currentWallet.isHideBalance());
			}
		}
	}
}
