package cart;

import com.fenrator.android.wagon.business.model.Vendor;
import com.fenrator.android.wagon.business.model.VendorItem;

import java.util.ArrayList;

import app.ui.AppUtils;

/**
 * The items of one vendor in a VendorCart2, with the vendor and the delivery fee worked out for
 * the delivery address.
 */
public final class VendorGroup {
    public final ArrayList<VendorItem> items = new ArrayList<>();
    /** Set from the first item added for this vendor. */
    public Vendor vendor;
    public int deliveryFee;

    /** Price times quantity over the items, e.g. 2 × 500 + 1 × 3000 = 4000. */
    public int getItemsTotal() {
        int total = 0;
        for (VendorItem item : items) {
            total += item.getPrice() * item.getQuantity();
        }
        return total;
    }

    /**
     * The vendor's service fee is a percentage of the items total, rounded to tens: 2.5 % of 4000
     * gives 100.
     */
    public int getServiceFee() {
        if (vendor == null) return 0;
        return AppUtils.percentageOf(getItemsTotal(), vendor.getServiceFee());
    }
}
