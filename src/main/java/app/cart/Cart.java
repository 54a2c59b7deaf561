/*
 * Keeps a cart's contents in three separate stores: a plain item list, per-group lists and a key
 * map, plus string tags that add surcharges. Totals sum only the plain list and the groups, so
 * itemsByKey and extraItems never affect price or quantity. Carts compare equal only by their
 * generated id, never by contents.
 */
package app.cart;

import com.fenrator.android.wagon.models.Edible;

import app.ui.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Shopping cart holding plain items, items grouped by name, items stored by key and tags.
 */

public final class Cart {
    public boolean checked;

    public Edible selected = null;

    public final ArrayList<Edible> items;
    public final ArrayList<Edible> extraItems;
    public final HashMap<String, ArrayList<Edible>> itemsByGroup;
    public final HashMap<String, Edible> itemsByKey;
    public final String id;
    public final ArrayList<String> tags;

    public Cart() {
        this.items = new ArrayList<>();
        this.extraItems = new ArrayList<>();
        this.itemsByGroup = new HashMap<>();
        this.itemsByKey = new HashMap<>();
        this.id = AppUtils.generateCode();
        this.tags = new ArrayList<>();

    }

    /**
     * Quantity never drops below 1 here, so an item at 1 stays at 1; taking it out needs
     * removeItem or another remove method.
     */
    public static void decrementQuantity(Edible item1) {
        if (item1.getOrderQuantity() > 1) {
            item1.setOrderQuantity(item1.getOrderQuantity() - 1);
        }
    }

    /**
     * Caps at getMaxOrder: with a max of 5 and a quantity of 5, nothing changes.
     */
    public static void incrementQuantity(Edible item1) {
        if (item1.getOrderQuantity() < item1.getMaxOrder()) {
            item1.setOrderQuantity(item1.getOrderQuantity() + 1);
        }
    }

    /**
     * Creates the group's list on first use, and only that new list needs the put; duplicates are
     * appended, not merged.
     */
    public final void addToGroup(Edible item, String group) {
        ArrayList<Edible> list = itemsByGroup.get(group);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(item);
        itemsByGroup.put(group, list);
    }

    public final void addByKey(Edible item) {
        itemsByKey.put(item.getKey(), item);
    }

    /**
     * Sets a zero or negative quantity to 1 before adding, so the totals count every added item at
     * least once.
     */
    public final void addItem(Edible item) {
        if (item.getOrderQuantity() <= 0) {
            item.setOrderQuantity(1);
        }
        this.items.add(item);
    }

    /**
     * Items with variants or additions are looked up by key in itemsByKey; others are matched by
     * equals in the plain list.
     */
    public final boolean containsItem(Edible item) {
        if (item.isHasVariants() || item.isHasAdditions()) {
            return itemsByKey.containsKey(item.getKey());
        }
        return this.items.contains(item);
    }

    public final boolean groupContains(Edible item, String group) {
        return getGroup(group).contains(item);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Cart)) return false;
        Cart cart = (Cart) o;
        return id.equals(cart.id);
    }

    /**
     * Collects grouped items only; the plain list and itemsByKey are not included.
     */
    public final ArrayList<Edible> allItems() {
        ArrayList<Edible> all = new ArrayList<>();
        for (ArrayList<Edible> list : itemsByGroup.values()) {
            all.addAll(list);
        }
        return all;
    }

    public final Edible findInGroup(String group, String key) {
        for (Edible item : getGroup(group)) {
            if (item.getKey().equalsIgnoreCase(key)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(id);
    }

    /**
     * Returns a fresh empty list for an unknown group, so adding to the result does not create the
     * group.
     */
    public final ArrayList<Edible> getGroup(String group) {
        final ArrayList<Edible> list = itemsByGroup.get(group);
        if (list != null) {
            return list;
        }
        return new ArrayList<>();
    }

    /**
     * Searches the plain list before itemsByKey and matches keys case-insensitively, unlike
     * getByKey, which needs the exact key.
     */
    public final Edible findByKey(String key) {
        for (Edible item : this.items) {
            if (item.getKey().equalsIgnoreCase(key)) {
                return item;
            }
        }

        for (Edible item : itemsByKey.values()) {
            if (item.getKey().equalsIgnoreCase(key)) {
                return item;
            }
        }
        return null;
    }

    public final Edible getByKey(String key) {
        return itemsByKey.get(key);
    }

    public final int getTotalQuantity() {
        int quantity = 0;
        for (Edible item : this.items) {
            quantity += item.getOrderQuantity();
        }
        for (ArrayList<Edible> list : itemsByGroup.values()) {
            for (Edible item : list) {
                quantity += item.getOrderQuantity();
            }
        }
        return quantity;
    }

    public final String getRestaurant2() {
        if (!this.items.isEmpty()) {
            return items.get(0).getRestaurant();
        }
        return "";
    }

    /**
     * Example: one plain item at 500 with quantity 2 and a grouped item at 300 with quantity 1
     * give 1300; two pack200 tags add 400, for 1700.
     */
    public final int getTotalPrice() {
        int price = 0;
        for (Edible item : this.items) {
            price += item.getPrice() * item.getOrderQuantity();
        }
        for (ArrayList<Edible> list : itemsByGroup.values()) {
            for (Edible item : list) {
                price += item.getPrice() * item.getOrderQuantity();
            }
        }
        price = price + packSurcharge();
        return price;
    }

    /**
     * Each tag equal to pack200, ignoring case, adds 200, so duplicate tags add again.
     */
    public final int packSurcharge() {
        int packSurcharge = 0;
        for (String tag : tags) {
            if (tag.equalsIgnoreCase("pack200")) {
                packSurcharge += 200;
            }
        }
        return packSurcharge;
    }

    public final void removeFromGroup(Edible item, String group) {
        itemsByGroup.get(group).remove(item);
    }

    public final void removeItem(Edible item) {
        this.items.remove(item);
    }

    public final Edible removeByKey(Edible item) {
        return itemsByKey.remove(item.getKey());
    }
}
