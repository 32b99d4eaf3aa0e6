package games.my.mrgs;

import java.util.HashMap;

/**
 * The SDK's map of request and response data: a HashMap with chaining and path look-ups.
 */
public class MRGSMap extends HashMap<Object, Object> {

    private static final long serialVersionUID = 1L;

    public MRGSMap() {}

    public MRGSMap(Object key, Object value) {
        put(key, value);
    }

    /** The map as JSON text. */
    public String asJsonString() {
        return games.my.mrgs.utils.MRGSJson.stringWithMap(this);
    }

    public MRGSMap addObject(Object key, Object value) {
        put(key, value);
        return this;
    }

    public void setObject(Object key, Object value) {
        put(key, value);
    }

    /** The value under the key, or the default when there is none. */
    public Object get(Object key, Object defaultValue) {
        Object value = get(key);
        return value != null ? value : defaultValue;
    }

    public Object valueForKey(Object key) {
        return get(key);
    }

    /**
     * Follows the keys through nested maps; null when a step is missing or is not a map.
     */
    public Object getFromPath(Object... keys) {
        Object value = this;
        for (Object key : keys) {
            if (!(value instanceof MRGSMap)) {
                return null;
            }
            value = ((MRGSMap) value).get(key);
        }
        return value;
    }
}
