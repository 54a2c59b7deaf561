/*
 * Exercises Cart's totals, quantity limits and lookups. The edible helper builds each item, so
 * every case fixes only price, quantity, maximum order and key.
 */
package app.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrator.android.wagon.models.Edible;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cart rules the food, grocery and vendor checkouts total with. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /**
     * Fields not set here keep Edible's defaults, so hasVariants stays false unless a test sets
     * it.
     */
    private static Edible edible(String key, int price, int quantity, int maxOrder) {
        Edible edible = new Edible();
        edible.setKey(key);
        edible.setPrice(price);
        edible.setOrderQuantity(quantity);
        edible.setMaxOrder(maxOrder);
        return edible;
    }

    @Test
    public void totalCountsListedAndGroupedItemsAndPacks() {
        Cart cart = new Cart();
        cart.addItem(edible("rice", 500, 2, 10));
        cart.addToGroup(edible("chicken", 700, 1, 10), "protein");
        cart.addByKey(edible("variant", 9999, 1, 10));
        cart.tags.add("pack200");
        cart.tags.add("PACK200");

        // Worked total: 2 rice at 500 is 1000, plus 700 for the grouped chicken, plus 400 for the
        // two tags, which differ only in case. The 9999 item added by key adds nothing to the
        // expected price, and the quantity of 3 likewise counts only rice and chicken.
        assertEquals(500 * 2 + 700 + 400, cart.getTotalPrice());
        assertEquals(3, cart.getTotalQuantity());
    }

    @Test
    public void newItemCountsAtLeastOnce() {
        Cart cart = new Cart();
        cart.addItem(edible("water", 100, 0, 10));
        // The item was added with quantity 0, yet its full price of 100 is expected.
        assertEquals(100, cart.getTotalPrice());
    }

    @Test
    public void quantityStaysBetweenOneAndTheMaximum() {
        Edible soup = edible("soup", 300, 1, 2);
        // Decrementing at 1 leaves 1, and two increments with a maximum of 2 stop at 2, not 3.
        Cart.decrementQuantity(soup);
        assertEquals(1, soup.getOrderQuantity());
        Cart.incrementQuantity(soup);
        Cart.incrementQuantity(soup);
        assertEquals(2, soup.getOrderQuantity());
    }

    @Test
    public void itemsWithVariantsAreFoundByKey() {
        Cart cart = new Cart();
        Edible plain = edible("plain", 100, 1, 5);
        Edible withVariants = edible("pizza", 100, 1, 5);
        withVariants.setHasVariants(true);
        cart.addItem(plain);
        cart.addByKey(withVariants);

        // A different object with the same key, zero price and no quantity, used to show that
        // items with variants match by key alone.
        Edible samePizza = edible("pizza", 0, 0, 0);
        samePizza.setHasVariants(true);

        assertTrue(cart.containsItem(plain));
        assertTrue(cart.containsItem(samePizza));
        assertFalse(cart.containsItem(edible("other", 0, 0, 0)));
        // Looking up PIZZA returns the item stored as pizza, so the key match ignores case.
        assertEquals(withVariants, cart.findByKey("PIZZA"));
    }
}
