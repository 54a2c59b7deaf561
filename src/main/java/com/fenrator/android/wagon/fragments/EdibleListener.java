/*
 * Feeds Edible records from FirestoreDataHandler callbacks into the Discover fragment, keeping its
 * full items list and its adapter in step. Kind 0 handles live add, change and remove events, and
 * kind 1 handles a one-shot list load. Discover.loaded, which SelectionChangeListener sets while a
 * category filter is shown, decides whether new items reach the adapter as well as items. This
 * lets the list be rebuilt later from items alone.
 */
package com.fenrator.android.wagon.fragments;

import android.util.Log;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.ui.AppUtils;

import com.fenrator.android.wagon.activities.Home;
import com.fenrator.android.wagon.models.Edible;

import java.util.ArrayList;

public final class EdibleListener extends FirestoreDataHandler {
	public final Discover discover;
	public final int kind;

	public EdibleListener(final Discover fragInstance, final int type) {
		kind = type;
		discover = fragInstance;
	}

	@Override
	public final void onItemAdded(final KeyedItem item) {
		switch (kind) {
			case 0: {
				final Edible edible = (Edible) item;
				if (discover.getActivity() != null) {
					((Home) discover.getActivity()).setLoading(false);
				}
				// A non-empty days-available list keeps the item only if AppUtils.isAvailableToday
				// accepts it; a null or empty list skips this check.
				if (edible.getDaysAvailable() != null && edible.getDaysAvailable().size() > 0) {
					if (!AppUtils.isAvailableToday(edible)) {
						// do not add the item.
						return;
					}
				}
				// Only items that have variants or stock above zero are kept, as view type 1.
				if (edible.isHasVariants() || edible.getQuantityLeft() > 0) {
					edible.setViewType(1);
					if (!discover.loaded) {
						discover.adapter.addItem(edible);
					}
					discover.items.add(edible);
				}
			}
		}
	}

	@Override
	public final void onItemChanged(final KeyedItem item) {
		switch (kind) {
			case 0: {
				final Edible edible = (Edible) item;
				// Items that fail this check or the stock check below leave their existing rows
				// and list entry as they are.
				if (edible.getDaysAvailable() != null && edible.getDaysAvailable().size() > 0) {
					if (!AppUtils.isAvailableToday(edible)) {
						// do not add the item.
						return;
					}
				}
				if (edible.isHasVariants() || edible.getQuantityLeft() > 0) {
					edible.setViewType(1);
					// Rows may exist under the key plus a day name, so each per-day row is
					// replaced as well as the plain-key row.
					if (edible.getDays() != null) {
						for (final String day : edible.getDays()) {
							discover.adapter.replaceItemById(edible.getKey() + day, edible);
						}
					}
					discover.adapter.replaceItemById(edible.getKey(), edible);
					// The lookup relies on Edible's equals, and an item not yet in items is
					// handled like a newly added one.
					final int index = discover.items.indexOf(edible);
					if (index >= 0) {
						discover.items.set(index, edible);
					} else {
						if (!discover.loaded) {
							discover.adapter.addItem(edible);
						}
						discover.items.add(edible);
					}
				}
			}
		}
	}

	@Override
	public final void onItemRemoved(final KeyedItem item) {
		switch (kind) {
			case 0: {
				final Edible edible = (Edible) item;
				// Every per-day row under the key plus the day is removed, then the plain-key row,
				// then the entry in items.
				if (edible.getDays() != null) {
					for (final String day : edible.getDays()) {
						discover.adapter.removeItemById(edible.getKey() + day);
					}
				}
				discover.adapter.removeItemById(edible.getKey());
				discover.items.remove(edible);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onListLoaded(ArrayList results) {
		switch (kind) {
			case 1: {
				// An empty result falls back to discover.queryItems(). Non-empty results skip the
				// availability-day check that kind 0 applies.
				if (results.isEmpty()) {
					discover.queryItems();
				} else {
					// The raw list is cast unchecked, so a non-Edible element fails with
					// ClassCastException inside the loop.
					final ArrayList<Edible> resultList = results;
					for (final Edible edible : resultList) {
						if (edible.isHasVariants() || edible.getQuantityLeft() > 0) {
							edible.setViewType(1);
							if (!discover.loaded) {
								discover.adapter.addItem(edible);
							}
							discover.items.add(edible);
						}
					}
				}
			}
		}
	}

	@Override
	public final void onError(final Exception error) {
		switch (kind) {
			// Kind 0 also logs the error message under the tag WAGON after the parent handling.
			case 0: {
				super.onError(error);
				Log.d("WAGON", error.getLocalizedMessage());
				break;
			}
			default:
				super.onError(error);
		}
	}
}
