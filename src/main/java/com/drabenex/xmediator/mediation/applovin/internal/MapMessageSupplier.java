/*
 * Builds a map-based log message only when invoke runs. Variants 0 to 3 append the map to fixed
 * text, and the rest pass it to formatters for adapter versions, network mappings, attribution,
 * viewability or a default helper.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.braviria.internal.A1;
import com.weldedor.android.xmediator.core.internal.AdapterVersionCollector;
import com.weldedor.android.xmediator.core.internal.MediationNetworkMappingService;
import com.weldedor.android.xmediator.core.internal.MmpPluginBinder;
import com.weldedor.android.xmediator.core.internal.ViewabilityConfigurations;

import java.util.Map;

import kotlin.jvm.functions.Function0;

/** Builds a log message from a map; the variant selects which message. */
public final class MapMessageSupplier implements Function0 {
    public final int variant;

    /**
     * In the fixed-text variants the map is printed through string concatenation, so an empty map
     * gives text such as "BidToken success: {}" and a null map prints as "null".
     */
    public final Map extras;

    public MapMessageSupplier(Map map, int variant) {
        this.variant = variant;
        this.extras = map;
    }

    @Override
    public final Object invoke() {
        // Values 0 to 8 have their own branch. The value 9 set by the one-argument constructor,
        // and any other value, take the default branch.
        switch (this.variant) {
            case 0:
                AppLovinInitializer appLovinInitializer = AppLovinInitializer.INSTANCE;
                return "Set extra params " + this.extras;
            case 1:
                return "BidToken success: " + this.extras;
            case 2:
                return "PangleInitParams: error on " + this.extras;
            case 3:
                return "PangleLoadParams: error on " + this.extras;
            case 4:
                return AdapterVersionCollector.adapterVersionsMessage(this.extras);
            case 5:
                return MediationNetworkMappingService.restoreMappingsMessage(this.extras);
            case 6:
                return MediationNetworkMappingService.updateMappingsMessage(this.extras);
            case 7:
                return MmpPluginBinder.describeAttribution(this.extras);
            case 8:
                return ViewabilityConfigurations.configurationsLogMessage(this.extras);
            default:
                return A1.a(this.extras);
        }
    }

    /**
     * Sets the variant to 9, which no case label matches, so invoke always uses the default
     * branch.
     */
    public MapMessageSupplier(Map map) {
        this.variant = 9;
        this.extras = map;
    }
}
