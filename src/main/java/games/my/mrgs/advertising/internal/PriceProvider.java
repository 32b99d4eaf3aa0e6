/*
 * Process-wide holder of advert prices keyed by a kind string, each a value and currency pair,
 * plus a fallback price used when no entry applies. getPrice reads the map under its own lock and
 * prefers any key containing "video".
 */
package games.my.mrgs.advertising.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Set;

import util.Pair2;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class PriceProvider {

    public static PriceProvider instance;

    @NonNull
    public static PriceProvider getInstance() {
        // Double-checked locking: the unlocked read skips the lock once the instance exists, and
        // the re-read inside the lock stops two threads from each creating one.
        PriceProvider ins = instance;

        if (ins == null) {
            synchronized (PriceProvider.class) {
                ins = instance;

                if (ins == null) {
                    instance = ins = new PriceProvider();
                }
            }
        }

        return ins;
    }

    @NonNull
    public final HashMap<String, Pair2<Double, String>> prices = new HashMap<>();
    public double fallbackPrice = 0.0d;

    @Nullable
    public final Pair2<Double, String> getPrice() {
        synchronized (prices) {
            if (prices.isEmpty()) {
                return getDefaultPrice();
            }

            final Set<String> keys = prices.keySet();
            String kind = null;

            // HashMap order is undefined, so without a video key the pick is whichever non-null
            // key iterates first; {banner, fullscreen_video} always yields fullscreen_video.
            for (String key : keys) {
                if (key == null) {
                    continue;
                }

                if (kind == null) {
                    kind = key;
                }

                if (key.contains("video")) {
                    kind = key;
                    break;
                }
            }

            if (kind == null) {
                return getDefaultPrice();
            }

            final Pair2<Double, String> price = prices.get(kind);

            return price == null ? getDefaultPrice() : price;
        }
    }

    @Nullable
    public final Pair2<Double, String> getDefaultPrice() {
        // A zero or negative fallback means no price: 0.0 gives null, 1.5 gives (1.5, "USD").
        return fallbackPrice > 0.d ? new Pair2<>(fallbackPrice, "USD") : null;
    }

}
