/*
 * Holds process-wide adapter switches as static booleans that applyConfig overwrites based on
 * which keys appear in an adapter configuration map. Only whether a key exists matters, never its
 * value. Keys ending in "_disabled" turn a switch off, and the other keys turn a switch on. Until
 * applyConfig first runs, fields keep their initializers.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import java.util.Map;

/**
 * Adapter feature flags read from the adapter configuration keys
 */
public abstract class AdapterFlags {

    public static boolean creativeJsonEnabled;

    /**
     * Starts false, but applyConfig sets it true whenever the disabling key is absent, so its
     * value before and after the first call can differ.
     */
    public static boolean logHtmlEnabled;

    public static boolean logJsonEnabled = true;

    public static boolean schedulePollEnabled;

    public static boolean skipDuplicateInjectEnabled = true;

    public static boolean eventParamsAsString;

    public static boolean invalidAdValidationEnabled = true;

    public static boolean hardReferenceEnabled;

    public static boolean fixFullscreenDestroyEnabled = true;

    public static boolean adExpirationListenerEnabled = true;

    public static boolean alreadyLoadingGuardEnabled = true;

    /**
     * adapterConfig must be non-null. Every call rewrites every flag, so a key dropped from a
     * later config returns that flag to its key-absent value.
     */
    public static void applyConfig(Map adapterConfig) {
        creativeJsonEnabled = adapterConfig.containsKey("adapter_max_creative_json");
        logHtmlEnabled = !adapterConfig.containsKey("adapter_max_log_html_disabled");
        logJsonEnabled = !adapterConfig.containsKey("adapter_max_log_json_disabled");
        schedulePollEnabled = adapterConfig.containsKey("adapter_max_schedule_poll_enabled");
        skipDuplicateInjectEnabled = !adapterConfig.containsKey("adapter_max_skip_duplicate_inject_disabled");
        eventParamsAsString = adapterConfig.containsKey("adapter_max_event_params_as_string");
        AppLovinInitParams lastParams = AppLovinInitializer.lastParams;
        // Stays on only when no initialization params are recorded yet, or the last ones were not
        // a test run, and the disabling key is absent. For example, lastParams.isTest true forces
        // it off whatever the map holds.
        invalidAdValidationEnabled = (lastParams != null ? !lastParams.isTest : true) && !adapterConfig.containsKey("adapter_max_invalid_ad_validation_disabled");
        hardReferenceEnabled = adapterConfig.containsKey("adapter_max_hard_reference_enabled");
        fixFullscreenDestroyEnabled = !adapterConfig.containsKey("adapter_max_fix_fullscreen_destroy_disabled");
        adExpirationListenerEnabled = !adapterConfig.containsKey("adapter_max_ad_expiration_listener_disabled");
        alreadyLoadingGuardEnabled = !adapterConfig.containsKey("adapter_max_already_loading_guard_disabled");
    }
}
