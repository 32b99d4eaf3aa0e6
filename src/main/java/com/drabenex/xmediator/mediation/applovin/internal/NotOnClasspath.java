/*
 * A singleton SearchResult variant whose toString returns "NotOnClasspath".
 */
package com.drabenex.xmediator.mediation.applovin.internal;

public final class NotOnClasspath extends SearchResult {
    public static final NotOnClasspath INSTANCE = new NotOnClasspath();

    @Override
    public final String toString() {
        return "NotOnClasspath";
    }
}
