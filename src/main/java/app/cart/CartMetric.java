package app.cart;

import java.util.function.ToIntFunction;

/**
 * Reads a cart's total price (kind 0) or total quantity (any other kind).
 */
public final class CartMetric implements ToIntFunction {
    public final int kind;

    public CartMetric(int k) {
        kind = k;
    }

    @Override
    public final int applyAsInt(Object o) {
        // Only kind 0 selects price; every other value, negatives included, selects quantity.
        switch (kind) {
            case 0:
                return ((Cart) o).getTotalPrice();
            default:
                return ((Cart)o).getTotalQuantity();
        }
    }
}
