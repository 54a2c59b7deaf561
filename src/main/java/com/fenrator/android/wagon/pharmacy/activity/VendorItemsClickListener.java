/*
 * Click handler for the vendor items screen. Kind 0 opens VendorCart only when the cart has items,
 * passing the cart through the service locator under "cart". Any other kind hides the no-internet
 * panel and calls loadInitialItems to retry.
 */
package com.fenrator.android.wagon.pharmacy.activity;

import android.content.Intent;
import android.view.View;

import com.fenrator.android.wagon.grocery.activity.VendorCart;

import locator.ServiceLocator;

public final class VendorItemsClickListener implements View.OnClickListener {
	public final int kind;
	public final PharmacyVendorItemsListView listView;

	public VendorItemsClickListener(PharmacyVendorItemsListView listView, int id) {
		this.kind = id;
		this.listView = listView;
	}

	@Override
	public void onClick(View view) {
		switch (kind) {
		case 0:
			if (listView.cartHandler.hasItems()) {
				ServiceLocator.instance.put(listView.cartHandler, "cart");
				listView.startActivity(new Intent(listView, VendorCart.class));
			}
			break;
		default:
			listView.noInternetLayout.setVisibility(View.GONE);
			listView.loadInitialItems();
			break;
		}
	}
}
