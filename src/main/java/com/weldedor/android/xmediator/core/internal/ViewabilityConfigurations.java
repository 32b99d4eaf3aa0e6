/*
 * Keeps viewability configurations in the shared static map EmptyExtras.extras, which
 * updateConfigurations replaces whole after logging it at debug level. resolveConfiguration first
 * tries an optional full-key match, then walks a chain of keys from most to least specific,
 * falling back to ViewabilityConfiguration.DEFAULT. It then usually returns a copy whose fourth
 * field is forced to true. resolveDefaultConfiguration looks only at the two default keys and
 * never forces that field.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;
import com.drabenex.xmediator.core.utils.XMediatorToggles;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;
import com.drabenex.xmediator.mediation.applovin.internal.MapMessageSupplier;

import java.util.Iterator;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

public final class ViewabilityConfigurations {
    public ViewabilityConfigurations() {
        Map map = EmptyExtras.extras;
    }

    public static void updateConfigurations(Map map) {
        XMediatorLogger.INSTANCE.debug_brL6HTI(LogTags4.CATEGORY, new MapMessageSupplier(map, 8));
        // The map is swapped by reference, not merged, so keys missing from the new map stop
        // resolving.
        EmptyExtras.extras = map;
    }

    public static String configurationsLogMessage(Map map) {
        return "ViewabilityConfigurationService#updateConfigurations: " + map;
    }

    public static ViewabilityConfiguration resolveConfiguration(AdType adType, AdapterAlias adapterAlias, String keySegment, String toggleKey) {
        XMediatorToggles toggles = XMediatorToggles.INSTANCE;
        // A hit here is returned as stored and skips the toggle logic below, so its fourth field
        // is never forced to true.
        ViewabilityConfiguration earlyOverride = resolveEarlyOverride(adType, adapterAlias, keySegment);
        if (earlyOverride != null) {
            return earlyOverride;
        }
        // For alias A, segment S and type value T, the keys tried are "A.S.T", "A.S", "default.S",
        // "A", "default.T", then "default". The first key present wins, so the bare alias is
        // preferred over "default.T".
        Iterator it = kotlin.collections.b0_2.h(new String[]{adapterAlias.value + "." + keySegment + "." + adType.getValue(), adapterAlias.value + "." + keySegment, "default.".concat(keySegment), adapterAlias.value, "default." + adType.getValue(), "default"}).iterator();
        ViewabilityConfiguration viewabilityConfiguration;
        while (true) {
            if (!it.hasNext()) {
                // If no key matches, the built-in default is used and then goes through the same
                // forcing step.
                viewabilityConfiguration = ViewabilityConfiguration.DEFAULT;
                break;
            }
            String key = (String) it.next();
            Map map = EmptyExtras.extras;
            viewabilityConfiguration = (ViewabilityConfiguration) EmptyExtras.extras.get(key);
            if (viewabilityConfiguration != null) {
                break;
            }
        }
        // The flag stays true unless the gate below applies and the per-format toggle is off.
        boolean sdkImpression = true;
        // For X3M, or when forcing the mediation SDK impression is switched off, the per-format toggle decides.
        if (adapterAlias == AdapterAlias.X3M || toggles.isEnabled$com_weldedor_android_xmediator_core("skip_force_mediation_sdk_impression") || toggles.isEnabled$com_weldedor_android_xmediator_core("force_mediation_" + adapterAlias.value + "_sdk_impression_disabled")) {
            boolean enabled;
            switch (adType) {
                case BANNER:
                    enabled = ToggleChecker.isImpressionEnabled(toggles, toggleKey, "banner");
                    break;
                case INTERSTITIAL:
                case REWARDED:
                case APP_OPEN:
                    enabled = ToggleChecker.isImpressionEnabled(toggles, toggleKey, "fullscreen");
                    break;
                case NATIVE:
                    // Native ads are always treated as enabled, so they never keep the stored
                    // value.
                    enabled = true;
                    break;
                default:
                    // Reached only by an AdType constant outside the five handled ones.
                    throw new NoWhenBranchMatchedException();
            }
            if (!enabled) {
                sdkImpression = false;
            }
        }
        if (sdkImpression) {
            // Every field is copied except the fourth, which is set to true. For example, a stored
            // config with false there, a non-X3M alias and neither toggle on comes back with true.
            return new ViewabilityConfiguration(viewabilityConfiguration.time, viewabilityConfiguration.interval, viewabilityConfiguration.minVisibleArea, true, viewabilityConfiguration.viewErrorThreshold, viewabilityConfiguration.closeErrorThreshold, viewabilityConfiguration.iafDelayBetweenAds);
        }
        // Only reached when the gate applied and the format toggle was off, so the stored fourth
        // value is kept as it is.
        return viewabilityConfiguration;
    }

    private static ViewabilityConfiguration resolveEarlyOverride(AdType adType, AdapterAlias adapterAlias, String keySegment) {
        // With the toggle off, this returns null and resolution goes on through the normal key
        // chain.
        if (!XMediatorToggles.INSTANCE.getViewabilityEarlyFullKeysMatch$com_weldedor_android_xmediator_core()) {
            return null;
        }
        Map map = EmptyExtras.extras;
        String key = adapterAlias.value + "." + keySegment + "." + adType.getValue();
        return (ViewabilityConfiguration) EmptyExtras.extras.get(key);
    }

    public static ViewabilityConfiguration resolveDefaultConfiguration(AdType adType) {
        // Only "default.T" and then "default" are tried, with no alias or segment keys.
        Iterator it = kotlin.collections.b0_2.h(new String[]{"default." + adType.getValue(), "default"}).iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            Map map = EmptyExtras.extras;
            ViewabilityConfiguration viewabilityConfiguration = (ViewabilityConfiguration) EmptyExtras.extras.get(key);
            if (viewabilityConfiguration != null) {
                return viewabilityConfiguration;
            }
        }
        return ViewabilityConfiguration.DEFAULT;
    }
}
