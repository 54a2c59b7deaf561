package locator;

import java.util.HashMap;

/**
 * Hands objects from one screen to the next in memory: the caller puts the object under a key
 * ("cart", "business", "vendor", ...) and starts the next screen, which gets it by the same key
 * and removes it when done. Nothing is persisted.
 */
public final class ServiceLocator {
    public static final ServiceLocator instance = new ServiceLocator();

    public final HashMap<String, Object> entries = new HashMap<>();

    private ServiceLocator() {
    }

    /**
     * Stores value under key, replacing what was there.
     */
    public void put(Object value, String key) {
        entries.put(key, value);
    }

    /**
     * The value under key, or null. A value of another type throws ClassCastException.
     */
    public <T> T get(Class<T> type, String key) {
        return type.cast(entries.get(key));
    }

    public void remove(String key) {
        entries.remove(key);
    }
}
