/*
 * Static singleton exposing one PlacementAdCache, built when the class first initializes.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

public final class PlacementAdRegistry {
    public final PlacementAdCache registry = new PlacementAdCache();
    public static final PlacementAdRegistry instance = new PlacementAdRegistry();
}
