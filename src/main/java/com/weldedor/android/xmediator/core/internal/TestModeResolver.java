package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.InitSettings;
import com.drabenex.xmediator.core.utils.XMediatorToggles;
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsHelper;

/**
 * Utility for resolving debug settings from InitSettings and debug configuration.
 * Centralizes the logic for merging test mode and verbose mode settings.
 *
 * <p><strong>Priority order:</strong>
 * <ol>
 * <li>Developer ad simulation — forces test=true, preserves settings.verbose</li>
 * <li>Developer settings override (if enabled)</li>
 * <li>InitSettings.test / verbose</li>
 * </ol>
 */
public abstract class TestModeResolver {

    /**
     * Resolves the debug configuration from InitSettings, applying developer overrides if needed.
     *
     * @param settings The InitSettings to resolve
     * @return DebuggingSettings with resolved test and verbose modes
     */
    public static final DebuggingSettings resolveTestMode(InitSettings settings) {
        // Ad simulation forces test mode; verbose is kept from the settings.
        if (DeveloperSettingsHelper.INSTANCE.getAdSimulationEnabled()) {
            // Checked before the developer-settings toggle, so ad simulation forces test mode even
            // when developer settings are off.
            return new DebuggingSettings(true, settings.getVerbose());
        }

        // If developer settings are not enabled, return settings as-is
        if (!XMediatorToggles.INSTANCE.getDebuggingSuiteDeveloperSettings$com_weldedor_android_xmediator_core()) {
            // With developer settings off, any test-mode override is ignored.
            return new DebuggingSettings(settings.getTest(), settings.getVerbose());
        }

        // Developer settings are enabled - check if test mode is overridden
        Boolean testOverride = DeveloperSettingsHelper.INSTANCE.getOverrideTestMode();

        boolean finalTestMode;
        boolean finalVerboseMode;

        // A null override means test mode was not toggled. An override of false still forces
        // verbose on.
        if (testOverride != null) {
            // Test Mode is toggled - use override and force verbose ON
            finalTestMode = testOverride.booleanValue();
            finalVerboseMode = true;
        } else {
            // Test Mode not toggled - use InitSettings test mode and settings.verbose value
            finalTestMode = settings.getTest();
            finalVerboseMode = settings.getVerbose();
        }

        return new DebuggingSettings(finalTestMode, finalVerboseMode);
    }
}
