/*
 * Routes popup-menu clicks for two screens, chosen by the kind given at construction. Kind 0
 * treats the owner as a Pharmacies screen and the target as a Vendor. Any other kind treats them
 * as a RentalStoreDetails screen and a RentalProduct. Each handler dismisses the popup first and
 * then branches on the clicked item's visible title, so the titles shown in the menu must match
 * the case strings exactly. Both handlers return true for every title, even ones that match no
 * case, so each click is reported as consumed.
 */
package com.fenrator.android.wagon.pharmacy.activity;

import prefs.PreferenceStore;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.admin.DialogChoiceListener;
import com.fenrator.android.wagon.business.model.Vendor;
import com.fenrator.android.wagon.chat.NewChatActivity;
import com.fenrator.android.wagon.marketplace.activities.DismissDialogListener;
import com.fenrator.android.wagon.rentals.activity.NewRentalProduct;
import com.fenrator.android.wagon.rentals.activity.RentalStoreDetails;
import com.fenrator.android.wagon.rentals.model.RentalProduct;

import locator.ServiceLocator;

import app.ui.AppUtils;

import androidx.appcompat.app.AlertDialog;

public final class ItemMenuClickListener implements PopupMenu.OnMenuItemClickListener {
	public final Object target;
	public final BaseActivity owner;
	public final PopupMenu popup;
	public final int kind;

	public ItemMenuClickListener(BaseActivity owner, PopupMenu popup, Object target, int id) {
		this.kind = id;
		this.owner = owner;
		this.popup = popup;
		this.target = target;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		// The casts below throw ClassCastException if kind and the objects passed in disagree, for
		// example kind 0 with a RentalStoreDetails owner.
		switch (kind) {
		case 0:
			return onItemMenuItemClick(menuItem, (Pharmacies) owner, (Vendor) target, popup);
		default:
			return onKitchenMenuItemClick(menuItem, (RentalStoreDetails) owner, (RentalProduct) target, popup);
		}
	}

	private boolean onKitchenMenuItemClick(MenuItem menuItem, RentalStoreDetails owner, RentalProduct item, PopupMenu popup) {
		int itemId = RentalStoreDetails.zeroValue;
		popup.dismiss();

		// getTitle() must not be null here. The match is case-sensitive, so a title of "edit"
		// falls through and does nothing.
		String title = menuItem.getTitle().toString();
		switch (title) {
		case "Edit":
			// The product is handed to the editor through the service locator under
			// "rentalProduct". NewRentalProduct reads it back and removes it when it gets a
			// non-empty itemKey, so the key string must match on both sides.
			ServiceLocator.instance.put(item, "rentalProduct");
			// The non-empty itemKey extra is what puts NewRentalProduct into update mode.
			owner.startActivity(new Intent(owner, NewRentalProduct.class).putExtra("businessId", owner.business.getKey())
					.putExtra("itemKey", item.getKey()).putExtra("businessName", owner.business.getName()));
			break;
		case "Delete":
			// Nothing is removed here; this only asks for confirmation. OK passes the owner and
			// the item to a DialogChoiceListener of kind 16, and CANCEL passes kind 7 to a
			// DismissDialogListener.
			AlertDialog.Builder builder = new AlertDialog.Builder(owner);
			builder.setMessage("This item will be delete from your list of items");
			builder.setTitle("Confirm");
			builder.setNegativeButton("CANCEL", new DismissDialogListener(7));
			builder.setPositiveButton("OK", new DialogChoiceListener(16, owner, item));
			builder.show();
			break;
		}
		return true;
	}

	private boolean onItemMenuItemClick(MenuItem menuItem, Context ctx, Vendor vendor, PopupMenu popup) {
		int itemId = Pharmacies.DEFAULT_FLAG;
		popup.dismiss();

		String title = menuItem.getTitle().toString();
		switch (title) {
		case "Chat":
			// Each contact option checks its vendor field first. If the field is empty, a toast
			// names what is missing and nothing is launched.
			if (AppUtils.isNonEmpty(vendor.getChatId())) {
				Intent intent2 = new Intent(ctx, NewChatActivity.class);
				intent2.putExtra("senderId", vendor.getChatId());
				intent2.putExtra("sender", vendor.getName());
				// The recipient is the current user's verified phone from the "App" preferences,
				// and it is not checked for emptiness.
				intent2.putExtra("recipientId",
						PreferenceStore.getString(ctx, "App", "verifiedPhone"));
				ctx.startActivity(intent2);
			} else {
				Toast.makeText(ctx, "Chat ID not found", Toast.LENGTH_SHORT).show();
			}
			break;
		case "Call":
			if (AppUtils.isNonEmpty(vendor.getPhone())) {
				AppUtils.dialPhone(ctx, vendor.getPhone());
			} else {
				Toast.makeText(ctx, "Call line not found", Toast.LENGTH_SHORT).show();
			}
			break;
		case "WhatsApp":
			if (AppUtils.isNonEmpty(vendor.getWhatsapp())) {
				AppUtils.openWhatsApp(ctx, vendor.getWhatsapp());
			} else {
				Toast.makeText(ctx, "WhatsApp number not found", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		return true;
	}
}
