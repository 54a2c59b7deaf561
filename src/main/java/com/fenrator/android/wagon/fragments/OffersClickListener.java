/*
 * Handles buttons inside a dialog on the Offers screen, and every branch first dismisses that
 * dialog. Kind 0 gets the location, and kind 1 opens a school-type list handled by
 * OffersDialogListener's default branch. Kind 2 and the default both fetch the states
 * subcollection under marketplace/locations through OffersListCallback, differing only in the
 * boolean passed to it.
 */
package com.fenrator.android.wagon.fragments;

import androidx.appcompat.app.AlertDialog;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;


import com.fenrator.android.wagon.models.Location;

public final class OffersClickListener implements View.OnClickListener {
	public final AlertDialog dialog;
	public final Offers offers;
	public final int kind;

	public OffersClickListener(final Offers offerInstance, final AlertDialog dialog, final int type) {
		kind = type;
		offers = offerInstance;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		switch (kind) {
			case 0: {
				dialog.dismiss();
				// Without fine location permission, the request goes to the Offers fragment with
				// request code 100, so its permission-result handling must use the same code. With
				// the permission already granted, the location is requested at once.
				if (androidx.core.content.ContextCompat.checkSelfPermission(
						offers.requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED) { // Request location permission if not
					// granted.
					offers.requestPermissions(
							new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
				} else { // Location permission is granted. Retrieve the location.
					offers.requestLocation();
				}
				break;
			}
			case 1: {
				dialog.dismiss();
				// These labels are matched by text in OffersDialogListener's default branch, so
				// they must stay equal to the strings it tests.
				final String[] options = new String[3];
				options[0] = "Universities";
				options[1] = "Polytechnics";
				options[2] = "Others";
				AlertDialog.Builder builder = new AlertDialog.Builder(offers.requireContext());
				builder.setItems(options, new OffersDialogListener(offers, options, 2));
				builder.show();
				break;
			}
			case 2: {
				dialog.dismiss();
				// The loading state is switched on before the fetch starts.
				offers.showLoading(true);
				new OffersListCallback(offers, false, 1).fetchSubcollection(Location.class, "marketplace", "locations",
						"states", null, null, null, 3, null);
				break;
			}
			default: {
				dialog.dismiss();
				offers.showLoading(true);
				new OffersListCallback(offers, true, 1).fetchSubcollection(Location.class, "marketplace", "locations",
						"states", null, null, null, 3, null);
				break;
			}
		}
	}
}
