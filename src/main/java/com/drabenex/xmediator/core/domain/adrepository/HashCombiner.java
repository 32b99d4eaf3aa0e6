package com.drabenex.xmediator.core.domain.adrepository;

public final class HashCombiner {

    // 1231 and 1237 are the hash codes of Boolean.TRUE and Boolean.FALSE.
    public static int combineHash(boolean flag, int base, int seed) {
        // Example: flag true, base 5, seed 31 gives (1231 + 5) * 31 = 38316. Int overflow wraps
        // silently.
        return ((flag ? 1231 : 1237) + base) * seed;
    }
}
