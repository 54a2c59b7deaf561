/*
 * Reacts to radio-group choices on three screens, with kind deciding what f is cast to. Kind 0
 * expects a Discover fragment, kind 1 an ElectricityBill, and any other kind a
 * CableTvSubscription; another type fails with ClassCastException. For Discover it rebuilds the
 * adapter either from the full items list or through a category filter. It also sets loaded, which
 * EdibleListener reads to decide whether live items reach the adapter.
 */
package com.fenrator.android.wagon.fragments;

import android.view.View;
import android.widget.RadioGroup;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.Home;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.vas.VASRequest;
import com.fenrator.android.wagon.vas.electricity.activity.ElectricityBill;
import com.fenrator.android.wagon.vas.tv.activity.CableTvSubscription;
import com.fenrator.android.wagon.vas.tv.activity.CableTvVasCallback;

import java.util.ArrayList;

public final class SelectionChangeListener implements RadioGroup.OnCheckedChangeListener {
	public final Object f;
	public final int kind;

	public SelectionChangeListener(final Object fragInstance, final int type) {
		kind = type;
		f = fragInstance;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onCheckedChanged(final RadioGroup group, int checkedId) {
		switch (kind) {
			case 0: {
				final Discover frag = (Discover) f;
				if (checkedId == R.id.allCat) {
					((Home) frag.getActivity()).setToolbarTitle("Food items");
					// Returning to all categories sets loaded to false, so EdibleListener adds new
					// items to the adapter again. Each stored item is re-added with its day and
					// view id cleared.
					frag.loaded = false;
					frag.adapter.clear();
					for (final Edible edible : (ArrayList<Edible>) frag.items) {
						edible.setDay(null);
						edible.setViewId(null);
						frag.adapter.addItem(edible);
					}
				} else {
					// Any other id, including -1 when the group is cleared, sets loaded and
					// empties the adapter. An id that matches no category leaves the adapter
					// empty.
					frag.loaded = true;
					frag.filteredItems.clear();
					frag.adapter.clear();
					if (checkedId == R.id.breakfastCat) {
						((Home) frag.getActivity()).setToolbarTitle("Breakfast");
						frag.filterByCategory("Breakfast");
					} else if (checkedId == R.id.brunchCat) {
						((Home) frag.getActivity()).setToolbarTitle("Brunch");
						frag.filterByCategory("Brunch");
					} else if (checkedId == R.id.launchCat) {
						((Home) frag.getActivity()).setToolbarTitle("Lunch");
						frag.filterByCategory("Lunch");
					} else if (checkedId == R.id.dinnerCat) {
						((Home) frag.getActivity()).setToolbarTitle("Dinner");
						frag.filterByCategory("Dinner");
					}
				}
				break;
			}
			case 1: {
				final ElectricityBill electricityBillInstance = (ElectricityBill) f;
				// Only the prepaid button sets prepaid; every other id, including -1, clears it.
				if (checkedId == R.id.prepaid) {
					electricityBillInstance.prepaid = true;
				} else {
					electricityBillInstance.prepaid = false;
				}
				break;
			}
			default: {
				final CableTvSubscription subscription = (CableTvSubscription) f;
				// Choosing to change the package disables the form and shows the package section.
				// Packages are requested only when the adapter is empty and no request is pending.
				if (checkedId == R.id.change_package) {
					subscription.enabled = false;
					subscription.packageSelectionSection.setVisibility(View.VISIBLE);
					if (subscription.adapter.isEmpty()) {
						subscription.setLoading(true);
						// The loading flag keeps a second cablePackages request from going out
						// while one is pending. The provider name is lowercased before sending.
						if (!subscription.loading) {
							subscription.setLoading(true);
							subscription.loading = true;
							final CableTvVasCallback callback = new CableTvVasCallback(subscription, 2);
							final VASRequest request = new VASRequest();
							request.setProvider(subscription.provider.toLowerCase());
							request.setAction("cablePackages");
							subscription.vasClient.send(request, callback,
									new com.fenrator.android.wagon.vas.VasReplyReader(11));
						}
					}
				} else {
					// Any other choice hides the section, re-enables the form and turns loading
					// off.
					subscription.setLoading(false);
					subscription.enabled = true;
					subscription.packageSelectionSection.setVisibility(View.GONE);
				}
			}
		}
	}
}
