/*
 * Keeps a shopping cart split by vendor: a HashMap from each vendor key to a VendorGroup holding
 * that vendor's items. addItem and every query go through getGroup, which creates an empty group
 * for an unknown key, so a lookup can add an entry. The totals iterate over the map's values and
 * add up per-group figures in int arithmetic. Group order follows the HashMap and is not fixed.
 */
package app.commerce;

import com.fenrator.android.wagon.business.model.Vendor;
import com.fenrator.android.wagon.business.model.VendorItem;

import cart.VendorGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public final class VendorCart2 {

    /**
     * Raw map from vendor key strings to VendorGroup; entries are added only through getGroup.
     */
    public final HashMap groups = new HashMap();

    public final void addItem(VendorItem sale, Vendor shop) {
        String key = shop.getKey();

        VendorGroup group = this.getGroup(key);
        // Sets the passed item's quantity to 1 before the duplicate check. An item already present
        // by equals is not appended a second time.
        sale.setQuantity(1);
        ArrayList items = group.items;
        if(!items.contains(sale))
        {
            items.add(sale);
        }

        // The first vendor stored for a key is kept, and later adds with the same key do not
        // replace it.
        if(group.vendor == null) {
            group.vendor = shop;
        }

    }

    public final VendorGroup getGroup(String shopId) {

        // Creates the group when it is missing, so even a read-only caller adds an empty group for
        // a new key.
        if (!this.groups.containsKey(shopId)) {
            this.groups.put(shopId, new VendorGroup());
        }

        return (VendorGroup) this.groups.get(shopId);
    }

    public final ArrayList getGroupKeys() {

        // Returns a copy, so changing the returned list does not change the map.
        return new ArrayList(this.groups.keySet());
    }

    public final ArrayList<VendorGroup> getGroups() {

        ArrayList<VendorGroup> cartItems = new ArrayList<>();

        for (String key : (ArrayList<String>) this.getGroupKeys()) {
            cartItems.add(this.getGroup(key));
        }

        return cartItems;
    }

    /**
     * Returns true at the first non-empty group. It returns false for an empty map or when every
     * group is empty.
     */
    public final boolean hasItems() {
        ArrayList items;
        boolean result;

        for (String key : (ArrayList<String>) this.getGroupKeys()) {
            items = this.getGroup(key).items;

            if (!items.isEmpty()) {
                result = true;
                return result;
            }
        }

        result = false;
        return result;
    }

    public final int getCartTotal() {
        int total = 0;

        for (VendorGroup group : (Collection<VendorGroup>) this.groups.values()) {
            // Sums getItemsTotal per group in int, which wraps on overflow.
            total += group.getItemsTotal();
        }

        return total;
    }

    /**
     * Adds each group's delivery fee, not the item quantities.
     */
    public final int getTotalCount() {
        int total = 0;

        for (VendorGroup group : (Collection<VendorGroup>) groups.values()) {
            total += group.deliveryFee;
        }

        return total;
    }

    /**
     * Adds item quantities across all groups; for example, groups holding quantities [1, 2] and
     * [3] give 6.
     */
    public final int getItemQuantity() {
        Iterator iterator = this.groups.values().iterator();
        int total = 0;
        while (iterator.hasNext()) {
            VendorGroup group = (VendorGroup) iterator.next();
            int sum = 0;

            for (VendorItem item : (ArrayList<VendorItem>) group.items) {
                sum += item.getQuantity();
            }

            total += sum;
        }

        return total;
    }

    /**
     * Computes the same quantity sum as getItemQuantity, group by group.
     */
    public final int getItemQuantityTotal() {

        Iterable values = this.groups.values();
        int sum = 0;

        for (Object o : values) {
            VendorGroup group = (VendorGroup) o;

            int sum1 = 0;

            for (VendorItem item : (ArrayList<VendorItem>) group.items) {
                int quantity = item.getQuantity();
                sum1 += quantity;
            }

            sum += sum1;
        }

        return sum;
    }

    public final int getTotalPrice() {

        Iterable values = this.groups.values();
        int sum = 0;

        for (Object o : values) {
            VendorGroup group = (VendorGroup) o;
            // Sums each group's getServiceFee value.
            int price = group.getServiceFee();
            sum += price;
        }

        return sum;
    }
}
