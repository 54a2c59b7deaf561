/*
 * Applies the outcome of a vendor load to the Pharmacies screen in one of two modes, chosen by
 * kind. For every kind, onSuccess passes the list to showVendors and onResult calls showError;
 * kind only makes a difference inside those two methods. Kind 0 hides the progress bar and appends
 * vendors to what is already shown. Any other kind clears the adapter, turns loading off and
 * manages the empty-state text before adding. Both skip all UI work while the screen's paused flag
 * is set, so a result that arrives during a pause is dropped.
 */
package com.fenrator.android.wagon.pharmacy.activity;

import android.view.View;
import android.widget.Toast;

import app.ui.SuccessListener;

import com.fenrator.android.wagon.business.model.Vendor;

import java.io.Serializable;
import java.util.List;

public final class PharmacyResultCallback implements SuccessListener {
	public final int kind;
	public final Pharmacies pharmacies;

	public PharmacyResultCallback(Pharmacies pharmacies, int id) {
		this.kind = id;
		this.pharmacies = pharmacies;
	}

	@Override
	public void onSuccess(Object params) {
		switch (kind) {
		case 0:
			showVendors((List) params);
			break;
		default:
			showVendors((List) params);
			break;
		}
	}

	@Override
	public void onResult(Serializable result) {
		switch (kind) {
		case 0:
			showError();
			break;
		default:
			showError();
			break;
		}
	}

	public void showError() {
		if (kind == 0) {
			if (!pharmacies.paused) {
				pharmacies.loadingProgress.setVisibility(View.GONE);
				// If rows are already on screen, they stay and the error is shown only as a toast.
				// With no rows, the no-internet panel is shown with the message instead.
				if (pharmacies.vendorAdapter.getItemCount() > 0) {
					Toast.makeText(pharmacies, "An unknown error has occurred", Toast.LENGTH_SHORT).show();
				} else {
					pharmacies.noInternetLayout.setVisibility(View.VISIBLE);
					pharmacies.noInternetText.setText("An unknown error has occurred");
				}
			}
			return;
		}

		if (!pharmacies.paused) {
			pharmacies.setLoading(false);
			if (pharmacies.vendorAdapter.getItemCount() > 0) {
				Toast.makeText(pharmacies, "An unknown error has occurred", Toast.LENGTH_SHORT).show();
			} else {
				pharmacies.noInternetLayout.setVisibility(View.VISIBLE);
				pharmacies.noInternetText.setText("An unknown error has occurred");
			}
		}
	}

	public void showVendors(List vendors) {
		if (kind == 0) {
			if (!pharmacies.paused) {
				pharmacies.loadingProgress.setVisibility(View.GONE);
				// Each vendor's key and business id are both set from its item id, and view type 1
				// picks the vendor row. Because kind 0 never clears the adapter, repeated results
				// append.
				for (Vendor item : (List<Vendor>) vendors) {
					item.setViewType(1);
					item.setKey(item.getItemId());
					item.setBusinessId(item.getItemId());
					pharmacies.vendorAdapter.addItem(item);
				}
			}
		} else if (!pharmacies.paused) {
			// Clearing first makes this a full refresh: if 5 vendors are shown and a result of 3
			// arrives, exactly 3 remain.
			pharmacies.vendorAdapter.clear();
			pharmacies.setLoading(false);
			pharmacies.noInternetLayout.setVisibility(View.GONE);
			// An empty list shows the no-content message in place of rows. A non-empty list hides
			// that message again.
			if (vendors.isEmpty()) {
				pharmacies.noContentText.setVisibility(View.VISIBLE);
				pharmacies.noContentText.setText("No registered vendor found within your location. Please check back later");
			} else {
				pharmacies.noContentText.setVisibility(View.GONE);
			}

			for (Vendor item : (List<Vendor>) vendors) {
				item.setViewType(1);
				item.setKey(item.getItemId());
				item.setBusinessId(item.getItemId());
				pharmacies.vendorAdapter.addItem(item);
			}
		}
	}
}
