/*
 * A process-wide cache of bid prices keyed by string, plus one fallback price. getBid picks an
 * entry from the map and otherwise falls back to getDefaultBid, which wraps fallbackPrice in a USD
 * body only when the price is positive. The single instance is created lazily in getInstance,
 * using double-checked locking on the class.
 */
package games.my.mrgs.advertising.internal;

import util.RequestBody2;

import java.util.HashMap;
import java.util.Set;

public final class BidPriceCache {
    public static BidPriceCache instance = null;
    /**
     * A raw map whose values are cast to RequestBody2 on read. getBid reads it while locking the
     * map object itself.
     */
    public final HashMap bidPrices = new HashMap();
    /**
     * At 0 or below there is no fallback, and getDefaultBid returns null.
     */
    public double fallbackPrice = 0.0d;

    public static BidPriceCache getInstance() {
        if (instance == null) {
            synchronized (BidPriceCache.class) {
                if (instance == null) {
                    instance = new BidPriceCache();
                }
            }
        }
        return instance;
    }

    // prefers a bid whose key mentions video, else the first non-null key
    public final RequestBody2 getBid() {
        synchronized (this.bidPrices) {
            if (!this.bidPrices.isEmpty()) {
                String selected = null;
                for (String key : (Set<String>) this.bidPrices.keySet()) {
                    if (key == null) {
                        continue;
                    }
                    // Keeps the first non-null key as the choice, but any key containing "video"
                    // replaces it and ends the loop. With keys "banner" and "rewarded_video", the
                    // second is chosen. HashMap order is unspecified, so which non-video key comes
                    // first is arbitrary.
                    if (selected == null) selected = key;

                    if (key.contains("video")) {
                        selected = key;
                        break;
                    }
                }

                if (selected == null) {
                    return getDefaultBid();
                }

                // A key mapped to a null value also leads to the default bid.
                RequestBody2 bidData = (RequestBody2) this.bidPrices.get(selected);
                if (bidData == null) {
                    return getDefaultBid();
                }
                return bidData;
            }
            return getDefaultBid();
        }
    }

    public final RequestBody2 getDefaultBid() {
        double price = this.fallbackPrice;
        // A price of 1.5 gives RequestBody2(1.5, "USD"), while 0 or a negative price gives null.
        if (price > 0.0d) {
            return new RequestBody2(price, "USD");
        }
        return null;
    }
}
