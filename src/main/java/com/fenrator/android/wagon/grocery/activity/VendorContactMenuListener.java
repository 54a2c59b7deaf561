/*
 * Connects vendor rows on the Groceries screen to two actions: page changes within a vendor row,
 * and the vendor contact popup menu. A page change is forwarded, with the new page index, to
 * VendorWithItemViewHolder.dispatchPageBind. A menu tap closes the popup and matches the tapped
 * title against Chat, Call or WhatsApp. It starts the matching contact action, or shows a toast
 * when the vendor lacks that detail.
 */
package com.fenrator.android.wagon.grocery.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.fenrator.android.wagon.business.model.Vendor;
import com.fenrator.android.wagon.chat.NewChatActivity;

import app.ui.AppUtils;
import app.ui.PageSelectListener;
import prefs.PreferenceStore;

import java.util.List;

/**
 * Serves two roles, and the field types depend on the role. As a page listener, context is a
 * Groceries.VendorWithItemViewHolder and menuAnchor a List. As a menu listener, context is a
 * Groceries and menuAnchor an PopupMenu. Any other pairing throws on the casts.
 */
public final class VendorContactMenuListener implements PageSelectListener, PopupMenu.OnMenuItemClickListener {
    public final Object context;
    public final Vendor vendor;
    public final Object menuAnchor;

    /**
     * The second argument is stored as menuAnchor whichever role is used, so callers pass either
     * the List or the PopupMenu here.
     */
    public VendorContactMenuListener(Object context, Object nameTitle, Vendor vendor) {
        this.context = context;
        menuAnchor = nameTitle;
        this.vendor = vendor;
    }

    @Override
    public final void onPageSelected(int page) {
        Groceries.VendorWithItemViewHolder.dispatchPageBind((Groceries.VendorWithItemViewHolder) context, (List) menuAnchor, vendor, page);
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Groceries self = (Groceries) this.context;
        PopupMenu popupMenu = (PopupMenu) menuAnchor;
        // The popup is closed first, so it disappears even when the choice only ends in a toast.
        popupMenu.dismiss();
        Vendor vendor = this.vendor;
        // Matching uses the menu item's title text, so renaming a menu entry stops it from
        // matching. An unmatched title does nothing but still returns true, marking the click as
        // handled.
        switch (item.getTitle().toString()) {
            case "Chat":
                if (AppUtils.isNonEmpty(vendor.getChatId())) {
                    // The chat opens with the vendor's chat id as sender and the verified phone
                    // stored in the "App" preferences as recipient.
                    self.startActivity(new Intent(self, NewChatActivity.class).putExtra("senderId", vendor.getChatId())
                            .putExtra("sender",vendor.getName())
                            .putExtra("recipientId", PreferenceStore.getString(self, "App", "verifiedPhone")));
                } else Toast.makeText(self, "Chat ID not found", Toast.LENGTH_SHORT).show();
                break;
            case "Call":
                // The call and WhatsApp branches use the same rule as Chat: an empty value gives a
                // toast instead of an action.
                if (AppUtils.isNonEmpty( vendor.getPhone())) AppUtils.dialPhone(self, vendor.getPhone());
                else Toast.makeText(self,"Call line not found", Toast.LENGTH_SHORT).show();
                break;
            case "WhatsApp":
                if (AppUtils.isNonEmpty( vendor.getWhatsapp())) AppUtils.openWhatsApp(self, vendor.getWhatsapp());
                else Toast.makeText(self,"WhatsApp number not found", Toast.LENGTH_SHORT).show();
                break;
        }
        return true;
    }

}
