/*
 * Keeps candidate prices keyed by string and picks one to show. A key containing "video" wins;
 * otherwise the first non-null key found is used. With no usable entry, it falls back to
 * defaultPrice, then to a USD pair built from fallbackPrice. The instance is created lazily with
 * double-checked locking, and reads of prices lock on the map itself.
 */
package games.my.mrgs.advertising.internal;

import androidx.annotation.NonNull;

import java.util.HashMap;

import util.PricePair;
import util.SharedPreferencesWrapper;

public final class PriceTracker {
    public static PriceTracker instance;

    @NonNull
    public static PriceTracker getInstance() {
        if (instance == null) {
            synchronized (PriceTracker.class) {
                if (instance == null) {
                    instance = new PriceTracker();
                }
            }
        }
        return instance;
    }

    public SharedPreferencesWrapper source;
    public final HashMap<String, PricePair<Double, String>> prices = new HashMap<>();
    public PricePair<Double, String> defaultPrice = null;
    /**
     * Only values above zero enable the USD fallback.
     */
    public double fallbackPrice = 0.0D;

    /**
     * Возвращает лучий кандидат на показ, прямо сейчас.
     *
     * @return Price pair or null
     */
    public PricePair<Double, String> getBestPrice() {
        synchronized (prices) {
            if (!prices.isEmpty()) {
                String ba = null;
                // HashMap order is unspecified, so which non-video key becomes the first candidate
                // is arbitrary. With keys "banner" and "video_x", "video_x" is chosen whatever the
                // order.
                for (String key : prices.keySet()) {
                    if (key == null) {
                        continue;
                    }

                    if (ba == null) {
                        ba = key;
                    }

                    if (key.contains("video")) {
                        ba = key;
                        break;
                    }
                }
                // This point is reached only when every key is null.
                if (ba == null) {
                    if (defaultPrice != null) {
                        return defaultPrice;
                    }
                    return getFallbackPrice();
                }
                final PricePair<Double, String> pair = prices.get(ba);
                // A key may map to a null pair, which also drops to the defaults.
                if (pair != null) {
                    return pair;
                }
                if (defaultPrice != null) {
                    return defaultPrice;
                }
                return getFallbackPrice();
            } else if (defaultPrice != null) {
                return defaultPrice;
            } else {
                return getFallbackPrice();
            }
        }
    }


    public PricePair<Double, String> getFallbackPrice() {
        // For example, 1.5 yields (1.5, "USD"), while 0.0 or a negative value yields null.
        if (fallbackPrice > 0.0D) {
            return new PricePair<>(fallbackPrice, "USD");
        }
        return null;
    }
}
