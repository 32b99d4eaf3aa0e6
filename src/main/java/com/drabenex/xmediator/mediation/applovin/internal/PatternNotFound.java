/*
 * Singleton BidData result whose toString gives a fixed name for logging.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

public final class PatternNotFound extends BidData {
    public static final PatternNotFound INSTANCE = new PatternNotFound();

    @Override
    public final String toString() {
        return "PatternNotFound";
    }
}
