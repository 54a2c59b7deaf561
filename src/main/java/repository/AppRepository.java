package repository;

import com.fenrator.android.wagon.models.Edible;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

import app.cart.Cart;
import app.cart.CartMapper;

/**
 * The shopping session the App keeps for the food screens: the carts by name and party mode. In
 * party mode the user fills several named carts (for friends, or from several restaurants) and
 * picks the cart for every item; otherwise there is the single cart "My cart". Carts live only in
 * memory.
 */
public final class AppRepository {

    public static final String DEFAULT_CART = "My cart";

    /**
     * A cart holds the items of one restaurant; an item from another restaurant goes to another
     * cart.
     */
    private static final boolean ONE_RESTAURANT_PER_CART = true;

    /**
     * Set by the party mode switches; call resetCarts after changing it. Carts made while it is on
     * are marked checked.
     */
    public boolean partyMode;

    /**
     * True when the carts are ordered ahead; checkout then lets them through while the vendor is
     * closed.
     */
    public boolean preOrder;

    /**
     * The item the detail screens show, set by the menus before they open one.
     */
    public Edible currentItem;

    /**
     * Carts by name, in the order they were made.
     */
    public final LinkedHashMap<String, Cart> cartMap = new LinkedHashMap<>();

    public AppRepository() {
        resetCarts();
    }

    /**
     * The cart of that name; a missing one is made and kept.
     */
    public Cart getCart(String name) {
        return cartMap.computeIfAbsent(name, new CartMapper(this));
    }

    public int getCartCount() {
        return cartMap.size();
    }

    public ArrayList<String> getCartNames() {
        return new ArrayList<>(cartMap.keySet());
    }

    /**
     * Items ordered over all carts, counting quantities.
     */
    public int getItemCount() {
        int count = 0;
        for (Cart cart : cartMap.values()) {
            count += cart.getTotalQuantity();
        }
        return count;
    }

    /**
     * Price of all carts together, packs included, before fees.
     */
    public int getSubtotal() {
        int total = 0;
        for (Cart cart : cartMap.values()) {
            total += cart.getTotalPrice();
        }
        return total;
    }

    /**
     * The cart screen only opens with something in it.
     */
    public boolean canProceed() {
        return getItemCount() > 0;
    }

    /**
     * True when the carts hold items of more than one restaurant, so each cart is labelled with its
     * own restaurant.
     */
    public boolean hasMultipleRestaurants() {
        HashSet<String> restaurants = new HashSet<>();
        for (Cart cart : cartMap.values()) {
            String restaurant = cart.getRestaurant2();
            if (!restaurant.isEmpty()) {
                restaurants.add(restaurant);
            }
        }
        return restaurants.size() > 1;
    }

    public boolean isSingleRestaurantCart() {
        return ONE_RESTAURANT_PER_CART;
    }

    /**
     * The items of the named cart; empty when there is no such cart. The cart is not made.
     */
    public CartQuery query(String cartName) {
        ArrayList<Edible> results = new ArrayList<>();
        Cart cart = cartMap.get(cartName);
        if (cart != null) {
            results.addAll(cart.items);
            results.addAll(cart.allItems());
        }
        return new CartQuery(results);
    }

    /**
     * Drops every cart and starts again with an empty "My cart" for the current mode.
     */
    public void resetCarts() {
        cartMap.clear();
        getCart(DEFAULT_CART);
    }

    /**
     * Leaves party mode, with a fresh single cart.
     */
    public void disablePartyMode() {
        partyMode = false;
        resetCarts();
    }

    /**
     * Result of query: the matching items.
     */
    public static final class CartQuery {
        public final ArrayList<Edible> results;

        public CartQuery(ArrayList<Edible> results) {
            this.results = results;
        }
    }
}
