/*
 * A SearchResult case for a blocked state, printed as "Blocked" and available through the shared
 * static instance.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

public final class BlockedState extends SearchResult {

    @Override
    public final String toString() {
        return "Blocked";
    }

    public static final BlockedState instance = new BlockedState();
}
