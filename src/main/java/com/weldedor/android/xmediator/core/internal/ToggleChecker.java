package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.XMediatorToggles;

import java.util.Locale;

/**
 * Checks whether impression tracking is enabled for a network and its SDK.
 */
public abstract class ToggleChecker {

    /**
     * Checks if impression is enabled or disabled for the networkName provided.
     * Takes into account both the network name and the network SDK; a disabled flag wins over enabled ones.
     */
    public static final boolean isImpressionEnabled(
        XMediatorToggles advancedToggles,
        String networkName,
        String networkSdk
    ) {
        Locale locale = Locale.ENGLISH;
        // Lowercased with the English locale, so the network name's case does not matter and the
        // device locale cannot change the key. networkSdk is used as given.
        String formattedNetworkName = LocaleText.lowercase(locale, networkName, locale);

        // With SDK "7" this is "xmediator_all_networks_sdk_7_impression_enabled".
        String allNetworksEnabled = "xmediator_all_networks_sdk_" + networkSdk + "_impression_enabled";

        String networkEnabled = androidx.datastore.preferences.protobuf.m0.l("xmediator_", formattedNetworkName, "_sdk_", networkSdk, "_impression_enabled");

        String networkDisabled = androidx.datastore.preferences.protobuf.m0.l("xmediator_", formattedNetworkName, "_sdk_", networkSdk, "_impression_disabled");

        boolean areImpressionEnabled = advancedToggles.isEnabled$com_weldedor_android_xmediator_core(allNetworksEnabled);
        boolean isNetworkEnabled = advancedToggles.isEnabled$com_weldedor_android_xmediator_core(networkEnabled);
        boolean isNetworkDisabled = advancedToggles.isEnabled$com_weldedor_android_xmediator_core(networkDisabled);

        // The network's disabled flag wins over both the global and the per-network enabled flags.
        return (areImpressionEnabled || isNetworkEnabled) && !isNetworkDisabled;
    }
}
