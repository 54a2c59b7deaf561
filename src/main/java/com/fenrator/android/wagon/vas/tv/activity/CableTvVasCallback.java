/*
 * Handles VAS replies for the cable TV screen; the mode is set by whoever creates it. Modes 0 and
 * 1 come from CableTvConfirmListener (renew and package change). For those, success stops loading,
 * saves the card number and smart card to preferences, and shows a success dialog. Its OK button
 * goes to ConfirmDialogListener with 26 or 27. In any other mode, the result is a package list
 * appended to the screen's adapter. It also skips UI updates on both success and error once the
 * activity has been destroyed.
 */
package com.fenrator.android.wagon.vas.tv.activity;

import prefs.PreferenceStore;

import android.widget.Toast;

import com.fenrator.android.wagon.business.activity.ConfirmDialogListener;
import com.fenrator.android.wagon.vas.tv.model.CableTVPackage;

import app.ui.ResultCallback3;

import androidx.appcompat.app.AlertDialog;

import json.JsonUtils;

import java.util.List;

public record CableTvVasCallback(CableTvSubscription subscription, int mode) implements ResultCallback3 {

	/**
	 * The Boolean is never read: reaching this method is what leads to the success dialog and the
	 * saved preferences.
	 */
	public void onActivationResult(Boolean result) {
		switch (mode) {
			case 0 -> { // Renew Package
				subscription.setLoading(false);
				// Saved under "cardNo", which setupContent reads back to prefill the field and
				// look the card up on the next visit.
				PreferenceStore.putString(subscription, "App", "cardNo", subscription.cardNoInput.getText().toString().trim());
				PreferenceStore.putString(subscription, "App", "smartCard", JsonUtils.toJson(subscription.smartCard));

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(subscription);
				alertDialog.setMessage("Successful");
				alertDialog.setTitle("Your " + subscription.provider + " subscription has been activated successfully!");
				alertDialog.setPositiveButton("OK", new ConfirmDialogListener(this, 26));
				alertDialog.show();
			}
			default -> { // Apply new package
				subscription.setLoading(false);
				PreferenceStore.putString(subscription, "App", "cardNo", subscription.cardNoInput.getText().toString().trim());
				PreferenceStore.putString(subscription, "App", "smartCard", JsonUtils.toJson(subscription.smartCard));

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(subscription);
				alertDialog.setMessage("Successful");
				alertDialog.setTitle("Your " + subscription.provider + " subscription has been activated successfully!");
				alertDialog.setPositiveButton("OK", new ConfirmDialogListener(this, 27));
				alertDialog.show();
			}
		}
	}

	@Override
	public void onSuccess(Object result) {
		switch (mode) {
			case 0 -> onActivationResult((Boolean) result); // Renew Package
			case 1 -> onActivationResult((Boolean) result); // Apply New Package
			default -> {
				// Each package gets view type 1 so the adapter binds it with ItemHolder. Items are
				// only appended here, so a second list reply adds to the rows already shown.
				List<CableTVPackage> list = (List<CableTVPackage>) result;
				// resumed is cleared in onDestroy, so a reply that arrives after the screen is
				// gone leaves the adapter and loading state untouched.
				if (subscription.resumed) {
					subscription.loading = false;
					subscription.setLoading(false);
					for (CableTVPackage cableTVPackage : list) {
						cableTVPackage.setViewType(1);
						subscription.adapter.addItem(cableTVPackage);
					}
				}
			}
		}
	}


	@Override
	public void onError(String errorMsg) {
		switch (mode) {
			case 0 -> {
				subscription.setLoading(false);
				Toast.makeText(subscription, "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
			}
			case 1 -> {
				subscription.setLoading(false);
				Toast.makeText(subscription, "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
			}
			default -> {
				if (subscription.resumed) {
					subscription.loading = false;
					subscription.setLoading(false);
					Toast.makeText(subscription, "An error has occurred", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
