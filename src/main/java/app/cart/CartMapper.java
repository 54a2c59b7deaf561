package app.cart;

import java.util.function.Function;

import repository.AppRepository;

/**
 * Maps a key to a new {@link Cart}, marked as checked when the repository flag is set.
 */
public final class CartMapper implements Function {
    public final AppRepository config;

    public CartMapper(AppRepository config) {
        this.config = config;
    }

    /**
     * The key is cast to String, which throws ClassCastException for other types, but is otherwise
     * unused. Every call returns a new Cart.
     */
    @Override
    public final Object apply(Object o) {
        final String key = (String) o;
        Cart cart = new Cart();
        if (config.partyMode) {
            cart.checked = true;
        }
        return cart;
    }
}
