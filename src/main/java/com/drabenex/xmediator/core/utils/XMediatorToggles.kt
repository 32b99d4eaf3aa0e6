/*
 * Keeps two concurrent string sets of feature toggles, one replaced through the public setToggles
 * and one through setInternalToggles. Each feature question is answered by checking a toggle name
 * against both sets on every read, so a new set takes effect at the next query. Properties that
 * negate a *_disabled name report a feature as on until that toggle arrives, and the others stay
 * off until their name is present. Names prefixed remote_level_ and remote_category_ are also
 * turned into a logger category-to-level map, and the impression and autorefresh checks build
 * their toggle names from a lowercased network name.
 */
package com.drabenex.xmediator.core.utils

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level
import java.util.Locale
import java.util.concurrent.ConcurrentSkipListSet

/**
 * Process-wide singleton with no setup step, so queries made before any setter runs see empty sets
 * and return each property's default.
 */
object XMediatorToggles {
    /**
     * ConcurrentSkipListSet lets queries on any thread run while a setter replaces the contents;
     * because replacement is clear then addAll, a query landing between the two can see an empty
     * or partly filled set.
     */
    private val remoteToggles = ConcurrentSkipListSet<String>()

    /**
     * Separate from remoteToggles so each setter replaces only its own set, while lookups give
     * names from either set the same weight.
     */
    private val internalToggles = ConcurrentSkipListSet<String>()

    /**
     * Builds a new merged set on every read, so extractLoggerCategories works on a snapshot that
     * later setter calls don't change; a name present in both sets appears once.
     */
    internal val all: Set<String> get() = remoteToggles + internalToggles

    // region Level
    private fun isLevelToggle(it: String) = it.startsWith("remote_level_")

    /**
     * Strips only the leading prefix, so remote_level_X yields X, which is then dropped unless
     * Level.fromStringOrNull recognises it.
     */
    private fun levelToggleKey(it: String) = it.removePrefix("remote_level_")

    /**
     * Orders levels by ascending verbosity, so after sorting the first element is the one with the
     * smallest verbosity value.
     */
    private class LevelVerbosityComparator : Comparator<Level> {
        override fun compare(a: Level, b: Level) =
            compareValues(a.verbosity, b.verbosity)
    }

    /**
     * Example: with remote_level_A, remote_level_B and remote_category_ads present, the result
     * maps Category("ads") to whichever of A and B has the lower verbosity; with no level toggle,
     * no parsable level or no category toggle, the result is an empty map.
     */
    internal fun extractLoggerCategories(): Map<Category, Level> {
        // the least verbose remote level applies to every remote category
        val level = all.asSequence()
            .filter { isLevelToggle(it) }
            .map { levelToggleKey(it) }
            .mapNotNull { Level.fromStringOrNull(it) }
            .sortedWith(LevelVerbosityComparator())
            .firstOrNull() ?: Level.NONE
        // Level.NONE, whether parsed from a toggle or used as the fallback, returns an empty map
        // even when category toggles exist.
        if (level == Level.NONE) {
            return emptyMap()
        }
        // Second pass over a fresh merged set, in which each remote_category_ name minus its
        // prefix becomes a key and every key gets the same level.
        return all.asSequence()
            .filter { isCategoryToggle(it) }
            .map { categoryToggleKey(it) }
            .map { Category(it) }
            .toList()
            .associateWith { level }
    }
    // endregion

    // region Category
    private fun isCategoryToggle(it: String) = it.startsWith("remote_category_")

    private fun categoryToggleKey(it: String) = it.removePrefix("remote_category_")
    // endregion

    private fun isToggleEnabled(toggle: String) = toggle in remoteToggles || toggle in internalToggles

    // region Remote Toggles
    @JvmStatic
    fun setToggles(toggles: Set<String>) {
        // Replaces rather than merges: names missing from the argument are removed, an empty set
        // clears every remote toggle, and the elements are copied in, so later edits to the
        // argument are not seen.
        remoteToggles.apply {
            clear()
            addAll(toggles)
        }
    }
    // endregion

    // region Internal Toggles
    internal fun setInternalToggles(toggles: Set<String>) {
        // Same replace behaviour as setToggles, but on internalToggles only, leaving remote
        // toggles untouched.
        internalToggles.apply {
            clear()
            addAll(toggles)
        }
    }

    // region Impression Toggles
    /**
     * Tracks SDK banner impressions of given network
     */
    internal fun trackNetworkSdkBannerImpressionEnabled(network: String?): Boolean =
        isImpressionEnabled(network, "banner")

    /**
     * Tracks SDK fullscreen impressions of given network
     */
    internal fun trackNetworkSdkFullscreenImpressionEnabled(network: String?): Boolean =
        isImpressionEnabled(network, "fullscreen")

    /**
     * Example for network "Foo" and format "banner": the result is true only if
     * xmediator_all_networks_sdk_banner_impression_enabled or
     * xmediator_foo_sdk_banner_impression_enabled is present and
     * xmediator_foo_sdk_banner_impression_disabled is absent; a null network is always false.
     */
    private fun isImpressionEnabled(network: String?, format: String): Boolean {
        if (network == null) {
            return false
        }
        // Locale.ENGLISH keeps the lowercased name independent of the device locale, so the built
        // toggle names match whatever the language settings are.
        val networkLowercase = network.lowercase(Locale.ENGLISH)
        if (!isToggleEnabled("xmediator_all_networks_sdk_${format}_impression_enabled") &&
            !isToggleEnabled("xmediator_${networkLowercase}_sdk_${format}_impression_enabled")
        ) {
            return false
        }

        // The per-network disable toggle wins over both enable toggles, including the all-networks
        // one.
        return !isToggleEnabled("xmediator_${networkLowercase}_sdk_${format}_impression_disabled")
    }
    // endregion

    // region Version Toggles
    internal val xifaInAdapterEnabled
        get() =
            isToggleEnabled("xifa_in_adapter")

    /**
     * Like most *_disabled checks here, this stays true until the toggle is present.
     */
    internal val adapterVersionsEnabled
        get() =
            !isToggleEnabled("xmediator_adapter_versions_disabled")

    internal val devicePropertiesEnabled
        get() =
            !isToggleEnabled("xmediator_device_properties_tracking_disabled")

    internal val carrierInfoEnabled
        get() =
            !isToggleEnabled("carrier_info_disabled")

    internal val batchNotificationsEnabled
        get() =
            !isToggleEnabled("batch_notifications_disabled")

    internal val isRequestBodyCompressionEnabled: Boolean
        get() = !isToggleEnabled("request_body_compression_disabled")

    /**
     * Named for the disabled state, so true means the toggle is present and the fix is off.
     */
    internal val isLatencyFixDisabled: Boolean
        get() = isToggleEnabled("xmediator_latency_fix_disabled")
    // endregion

    internal val isPostbidAfterFfiEnabled: Boolean
        get() = isToggleEnabled("postbid_after_ffi")

    internal val trackingErrorEnabled: Boolean
        get() = !isToggleEnabled("tracking_error_disabled")

    internal val initErrorTrackingEnabled: Boolean
        get() = !isToggleEnabled("init_error_tracking_disabled")

    internal val mediationNameMappingsCacheEnabled: Boolean
        get() = !isToggleEnabled("mediation_name_mappings_cache_disabled")

    internal val requestsCachingEnabled: Boolean
        get() = isToggleEnabled("requests_caching")

    internal val fullscreenCheckAdapterIsReady: Boolean
        get() = isToggleEnabled("fullscreen_check_adapter_is_ready")

    internal val gdprAppliesByEconomicAreaEnabled: Boolean
        get() = !isToggleEnabled("gdprapplies_by_economicarea_disabled")

    /**
     * Read independently of mediationNameMappingsCacheEnabled, so both can be true at the same
     * time.
     */
    internal val resetMediationNameMappingsCache: Boolean
        get() = isToggleEnabled("reset_mediation_name_mappings_cache")

    internal val hasConsentByHasUserConsentEnabled: Boolean
        get() = !isToggleEnabled("hasconsent_by_hasuserconsent_disabled")

    internal val reportedEcpmOverride: Boolean
        get() = !isToggleEnabled("reported_ecpm_override_disabled")

    internal val initStatusHeader: Boolean
        get() = isToggleEnabled("init_status_header")

    internal val ffiLegacyComparisonEnabled: Boolean
        get() = isToggleEnabled("ffi_legacy_comparison_enabled")

    internal val excludeUnknownHostExceptionEnabled: Boolean
        get() = isToggleEnabled("exclude_unknown_host")

    internal val clearTimeControlCallbackOnCancel: Boolean
        get() = !isToggleEnabled("clear_timeout_control_callback_disabled")

    internal val hostSwitchingEnabled: Boolean
        get() = !isToggleEnabled("host_switching_disabled")

    internal val statsLocalEnabled: Boolean
        get() = !isToggleEnabled("xmediator_historic_cpm_load_stats_properties_disabled")

    internal val isFastFirstImpressionEnabled: Boolean
        get() = !isToggleEnabled("xmediator_fast_first_impression_disabled")

    /**
     * Returns true when the toggle is present, so callers read true as backoff being off.
     */
    internal val bannerExponentialBackoffDisabled: Boolean
        get() =
            isToggleEnabled("xmediator_banner_exponential_backoff_disabled")

    internal val bannerAppBidderSizeEnabled: Boolean
        get() = !isToggleEnabled("xmediator_banner_app_bidder_size_disabled")

    internal val sendCacheReport: Boolean
        get() = isToggleEnabled("send_cache_report")

    internal val clientSessionResetDisabled: Boolean
        get() = isToggleEnabled("client_session_reset_disabled")

    internal val detectStrictModeViolationsEnabled: Boolean
        get() = isToggleEnabled("xmediator_detect_strict_mode_violations_enabled")

    internal val forceTestDevice: Boolean
        get() = isToggleEnabled("xmediator_force_test_device")

    internal val bannerRequestCancellingFixEnabled: Boolean
        get() = !isToggleEnabled("xmediator_banner_request_cancelling_fix_disabled")

    internal val useTopActivity: Boolean
        get() = isToggleEnabled("context_use_top_activity")

    /**
     * Checked independently of useTopActivity, so both can be true at once.
     */
    internal val useTopActivities: Boolean
        get() = isToggleEnabled("context_use_top_activities")

    internal val viewabilityTransparencyRestrictiveEnabled: Boolean
        get() = isToggleEnabled("banner_viewability_restrictive_transparency")

    /**
     * Read independently of viewabilityTransparencyRestrictiveEnabled, so both can be true
     * together.
     */
    internal val viewabilityTransparencyDisabled: Boolean
        get() = isToggleEnabled("banner_viewability_transparency_disabled")

    internal val viewabilityObstructionDisabled: Boolean
        get() = isToggleEnabled("banner_viewability_obstructed_disabled")

    internal val bannerImpressionErrorEnabled: Boolean
        get() = !isToggleEnabled("banner_impression_error_disabled")

    internal val bannerNetworkMissingImpression: Boolean
        get() = isToggleEnabled("banner_network_missing_impression")

    internal val fullscreenRelaxedStateMachineEnabled: Boolean
        get() = isToggleEnabled("xmediator_fullscreen_relaxed_state_machine_enabled")

    internal val filterSkippedClientBids: Boolean
        get() = !isToggleEnabled("filter_skipped_client_bids_disabled")

    internal val debuggingSuiteHeliumAdapters: Boolean
        get() = !isToggleEnabled("debugging_suite_helium_adapters_disabled")

    internal val adRepositoryEnabled: Boolean
        get() = !isToggleEnabled("ad_repository_disabled")

    /**
     * Also false whenever ad_repository_disabled is present, so disabling the repository turns
     * this off without its own toggle.
     */
    internal val adRepositoryBannerEmptyCache: Boolean
        get() = !isToggleEnabled("ad_repository_disabled") &&
                !isToggleEnabled("ad_repository_ban_cache_empty_disabled")

    internal val adRepoSkipOnIST: Boolean
        get() = !isToggleEnabled("ad_repository_skip_on_ist_disabled")

    internal val adRepositoryBannerEnabled: Boolean
        get() = isToggleEnabled("ad_repository_banner")

    internal val adRepositoryResetRetryOnClose: Boolean
        get() = isToggleEnabled("ad_repository_reset_retry_on_close")

    internal val debuggingSuiteDeveloperSettings: Boolean
        get() = isToggleEnabled("debugging_suite_developer_settings")

    internal val contextDisableDefaultProvider: Boolean
        get() = isToggleEnabled("context_disable_default_provider")

    internal val adProviderRefactor: Boolean
        get() = isToggleEnabled("ad_provider_refactor")

    /**
     * A function rather than a property, but it reads the sets the same way on each call.
     */
    internal fun isResendLoadCallbackEnabled(): Boolean = isToggleEnabled("resend_load_callback")

    internal val simplifiedNoReadyCheckOnShow: Boolean
        get() = isToggleEnabled("simplified_no_ready_check_on_show")

    internal val isFullscreenAdsManualReloadingEnabled: Boolean
        get() = isToggleEnabled("fullscreen_ads_manual_reloading")

    internal val isNetworkAwareRetryEnabled: Boolean
        get() = isToggleEnabled("network_aware_retry")

    internal val isNativeAdsForceRefreshOnPresentEnabled: Boolean
        get() = isToggleEnabled("native_ads_force_refresh_on_present")

    internal val isCappingEnabled: Boolean
        get() = isToggleEnabled("capping")
    // endregion

    internal val isInstanceCachingEnabled: Boolean
        get() =
            !isToggleEnabled("instance_caching_disabled")

    internal val isInstanceSoftTimeoutEnabled: Boolean
        get() =
            !isToggleEnabled("instance_soft_timeout_disabled")

    /**
     * Requires its own toggle to be absent and isInstanceCachingEnabled to be true, so
     * instance_caching_disabled also turns this off.
     */
    internal val isInstanceCachingAlreadyLoadedEnabled: Boolean
        get() =
            !isToggleEnabled("instance_caching_already_loaded_disabled") &&
                    isInstanceCachingEnabled

    /**
     * Checked on its own, unlike isInstanceCachingAlreadyLoadedEnabled, so it can be true while
     * instance caching is disabled.
     */
    internal val isInstanceCachingX3MOnlyEnabled: Boolean
        get() =
            !isToggleEnabled("instance_caching_x3m_only_disabled")

    internal val isAllowBannerDisableAutorefresh: Boolean
        get() =
            isToggleEnabled("xmediator_allow_banner_disable_autorefresh")

    /**
     * Autorefresh toggles
     */
    fun autorefreshNetworkSdkEnabled(network: String?): Boolean {
        // A null network gives false. Either autorefresh_all_networks_sdk_enabled or the
        // per-network name, for example autorefresh_foo_sdk_enabled for "Foo", turns it on; unlike
        // the impression checks, there is no per-network disable toggle.
        if (network == null) {
            return false
        }
        // Lowercased with Locale.ENGLISH, as in isImpressionEnabled, so the built name doesn't
        // depend on the device locale.
        val networkString = network.lowercase(Locale.ENGLISH)
        return isToggleEnabled("autorefresh_all_networks_sdk_enabled") ||
                isToggleEnabled("autorefresh_${networkString}_sdk_enabled")
    }

    internal val isCleanSavedIsChildDirectedEnabled: Boolean
        get() =
            isToggleEnabled("xmediator_clean_saved_is_child_directed_enabled")

    internal val isCMPConsentStringEnabled: Boolean
        get() =
            !isToggleEnabled("xmediator_consent_strings_disabled")

    internal val isBannerBlockDescendantsFocusabilityEnabled: Boolean
        get() =
            !isToggleEnabled("xmediator_banner_block_descendants_focusability_disabled")

    internal val isDebuggerSuiteEnabled: Boolean
        get() =
            !isToggleEnabled("xmediator_debugger_suite_disabled")

    /**
     * Depends on isDebuggerSuiteEnabled, so xmediator_debugger_suite_disabled also turns live
     * testing off.
     */
    internal val liveTestingEnabled: Boolean
        get() =
            !isToggleEnabled("xmediator_live_testing_disabled") && isDebuggerSuiteEnabled

    internal val isDebuggerSuiteShakeDetectionEnabled: Boolean
        get() =
            !isToggleEnabled("xmediator_debugger_suite_shake_detection_disabled")

    internal val isAllowBannerReloadingEnabled: Boolean
        get() =
            !isToggleEnabled("xmediator_allow_banner_ads_reloading_disabled")

    internal val isLoggerRemoteConfigurationHardcodeEnabled: Boolean
        get() =
            isToggleEnabled("logger_remote_configuration_hardcode")

    internal val isLoggerLocalConfigurationHardcodeEnabled: Boolean
        get() =
            isToggleEnabled("logger_local_configuration_hardcode")

    internal val isSendReportsRetryEnabled: Boolean
        get() =
            !isToggleEnabled("xmediator_send_error_reports_retry_disabled")

    internal val isCircuitBreakerEnabled: Boolean
        get() =
            !isToggleEnabled("xmediator_is_circuit_breaker_disabled")

    internal val isNetworkAutorefreshConfigurationEnabled: Boolean
        get() =
            !isToggleEnabled("network_autorefresh_configuration_disabled")

    internal val isDebuggingSuiteToolsEnabled: Boolean
        get() =
            isToggleEnabled("debugging_suite_testing_tools")

    internal val isDebuggingSuiteHeliumMetaAdapterEnabled: Boolean
        get() =
            isToggleEnabled("debugging_suite_helium_meta_adapter")

    internal val isApplicationErrorTrackingEnabled: Boolean
        get() =
            !isToggleEnabled("xmediator_is_application_error_tracking_disabled")

    internal val isBackgroundPostbidEnabled: Boolean
        get() =
            isToggleEnabled("background_postbid_enabled")

    internal val isCleanWaterfallCacheEnabled: Boolean
        get() =
            !isToggleEnabled("xmediator_is_clean_waterfall_cache_disabled")

    internal val isConsentInformationEnabled: Boolean
        get() =
            !isToggleEnabled("xmediator_consent_information_disabled")

    internal val isFullscreenScreenshotsReportEnabled: Boolean
        get() =
            isToggleEnabled("fullscreen_screenshots_report")

    internal val isMetaViaAdMobDebugEnabled: Boolean
        get() =
            isToggleEnabled("xmediator_is_meta_via_admob_debug_enabled")

    internal val isPopulateExtrasEnabled: Boolean
        get() =
            isToggleEnabled("xmediator_populate_extras_enabled")

    /**
     * True means remote logging is off, because the toggle's presence turns it off rather than on.
     */
    internal val isRemoteLoggingDisabled: Boolean
        get() =
            isToggleEnabled("xmediator_remote_logging_disabled")

    internal val isBannerManualLoadForceAutorefreshEnabled: Boolean
        get() =
            isToggleEnabled("banner_manual_load_force_autorefresh")

    internal val isIgnoreReportedEcpmZeroEnabled: Boolean
        get() =
            !isToggleEnabled("ignore_reported_ecpm_zero_disabled")

    internal val isDebuggingSuiteEventViewerEnabled: Boolean
        get() =
            !isToggleEnabled("debugging_suite_event_viewer_disabled")

    internal val isHealthCheckBadgeToggleEnabled: Boolean
        get() = isToggleEnabled("debugging_suite_health_check_badge")

    /**
     * Read without checking isHealthCheckBadgeToggleEnabled, so it can be true while the badge
     * toggle is absent.
     */
    internal val isHealthCheckBadgeDirectNavEnabled: Boolean
        get() = isToggleEnabled("debugging_suite_health_check_badge_direct_nav")

    internal val isSingleLoadForSimplifiedAdsEvaluatorEnabled: Boolean
        get() = !isToggleEnabled("health_check_single_load_for_simplified_ads_disabled")

    internal val isAdQualityEnabled: Boolean
        get() = isToggleEnabled("ad_quality")

    /**
     * Off until consent_gpp_string is present in either set, unlike the *_disabled consent checks
     * above, which default to on.
     */
    internal val isConsentGppStringEnabled: Boolean
        get() = isToggleEnabled("consent_gpp_string")
}
