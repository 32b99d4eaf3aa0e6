/*
 * Immutable wrapper around one AdSpotType; passing null throws NullPointerException in the
 * constructor.
 */
package com.weldedor.android.xmediator.core.internal;

public final class ConfigHolder {
    public final AdSpotType adSpotType;

    public ConfigHolder(AdSpotType adSpotType) {
        adSpotType.getClass();
        this.adSpotType = adSpotType;
    }
}
