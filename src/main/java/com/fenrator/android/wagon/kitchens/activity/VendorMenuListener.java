/*
 * Serves two screens with one listener: it forwards thumbnail page changes to
 * Kitchens.VendorViewHolder and acts on the Call, Chat and WhatsApp items of a vendor popup menu.
 * The three Object fields change meaning with each use, and each method casts them. In mode 1 host
 * is a Kitchens and target a Vendor; otherwise host is a ProductOrderDetailActivity and target a
 * VendorItem, whose numbers come from a business lookup that BusinessCallback completes.
 */
package com.fenrator.android.wagon.kitchens.activity;

import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.fenrator.android.wagon.business.model.Vendor;
import com.fenrator.android.wagon.business.model.VendorItem;

import app.ui.AppUtils;
import app.ui.PageSelectListener;

import java.util.List;

public final class VendorMenuListener implements PageSelectListener, PopupMenu.OnMenuItemClickListener {

    public final int mode;
    public final Object host;
    public final Object menu;
    public final Object target;

    /**
     * The first argument is stored in host and the third in target, so callers pass the activity
     * or view holder first and the vendor last.
     */
    public VendorMenuListener(Object target, Object menu, Object host, int mode) {
        this.mode = mode;
        this.host = target;
        this.menu = menu;
        this.target = host;
    }

    @Override
    public void onPageSelected(int position) {
        // For page changes, host must be the view holder, menu a List and target the Vendor; all
        // are passed on with the new page position.
        Kitchens.VendorViewHolder.onThumbnailSelected((Kitchens.VendorViewHolder) host, (List) menu, (Vendor) target, position);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (mode) {
            case 1: {
                Kitchens activity = (Kitchens) host;
                PopupMenu popupMenu = (PopupMenu) menu;
                Vendor vendor = (Vendor) target;
                popupMenu.dismiss();
                // Actions are picked by the exact menu title text. Any other title falls to the
                // default branch and does nothing, though the click is still reported as handled.
                switch (item.getTitle().toString()) {
                    case "Call":
                        if (AppUtils.isNonEmpty(vendor.getPhone())) {
                            AppUtils.dialPhone(activity, vendor.getPhone());
                        } else {
                            Toast.makeText(activity, "Call line not found", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "Chat":
                        AppUtils.openChat(activity, vendor.getUserId());
                        break;
                    case "WhatsApp":
                        if (AppUtils.isNonEmpty(vendor.getWhatsapp())) {
                            AppUtils.openWhatsApp(activity, vendor.getWhatsapp());
                        } else {
                            Toast.makeText(activity, "WhatsApp number not found", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
            default: {
                ProductOrderDetailActivity activity = (ProductOrderDetailActivity) host;
                PopupMenu popupMenu = (PopupMenu) menu;
                VendorItem vendor = (VendorItem) target;
                popupMenu.dismiss();
                switch (item.getTitle().toString()) {
                    case "Call":
                        // Call and WhatsApp need both userId and businessId to fetch the business,
                        // and the tap does nothing if either is null. BusinessCallback mode 0 then
                        // dials the number, and mode 1 opens WhatsApp.
                        if (vendor.getUserId() != null && vendor.getBusinessId() != null) {
                            activity.fetchBusiness(vendor.getUserId(), vendor.getBusinessId(), new BusinessCallback(activity, 0));
                        }
                        break;
                    case "Chat":
                        // Chat here uses the item's key, whereas the Kitchens branch uses the
                        // vendor's userId.
                        AppUtils.openChat(activity, vendor.getKey());
                        break;
                    case "WhatsApp":
                        if (vendor.getUserId() != null && vendor.getBusinessId() != null) {
                            activity.fetchBusiness(vendor.getUserId(), vendor.getBusinessId(), new BusinessCallback(activity, 1));
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        return true;
    }
}
