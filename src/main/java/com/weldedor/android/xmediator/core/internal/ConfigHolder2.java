/*
 * Holds one AdSpotType configuration; getClass makes a null argument fail at once with
 * NullPointerException.
 */
package com.weldedor.android.xmediator.core.internal;

public final class ConfigHolder2 {
    public final AdSpotType config;

    public ConfigHolder2(AdSpotType adSpotType, ConstructorMarker marker) {
        adSpotType.getClass();
        this.config = adSpotType;
    }
}
