/*
 * Gives typed access to the settings in one JSON config object. Each property is a Kotlin Lazy
 * built from a reader that gets this object, the key and the JSONObject opt method for its type:
 * optBoolean, optLong, optInt, optString or optJSONObject. The properties are plain vals, not
 * by-delegates, so callers read value to get the setting.
 */
package com.braviria.internal

import org.json.JSONObject

/**
 * Each value is parsed from originalJson on first access and then cached; an absent key gives
 * null. The default lazy mode synchronizes that first access.
 */
internal class RemoteConfig(val originalJson: JSONObject) {
    val debugEnabled = lazy(RemoteConfigValue(this, "debugEnabled", JSONObject::optBoolean))

    val debugRemoteEnabled = lazy(RemoteConfigValue(this, "debugRemoteEnabled", JSONObject::optBoolean))

    val prefetchTimeout = lazy(RemoteConfigValue(this, "prefetchTimeout", JSONObject::optLong))

    val sessionTimeout = lazy(RemoteConfigValue(this, "sessionTimeout", JSONObject::optLong))

    val backgroundUrlTimeout = lazy(RemoteConfigValue(this, "backgroundUrlTimeout", JSONObject::optLong))

    val eventsTimeout = lazy(RemoteConfigValue(this, "eventsTimeout", JSONObject::optLong))

    val eventsMaxRetries = lazy(RemoteConfigValue(this, "eventsMaxRetries", JSONObject::optInt))

    val eventsRetryTimeout = lazy(RemoteConfigValue(this, "eventsRetryTimeout", JSONObject::optLong))

    val eventsBackgroundUrlErrorsEnabled = lazy(RemoteConfigValue(this, "eventsBackgroundUrlErrorsEnabled", JSONObject::optBoolean))

    val eventsErrorServerCallEnabled = lazy(RemoteConfigValue(this, "eventsErrorServerCallEnabled", JSONObject::optBoolean))

    val eventsIsViewEnabled = lazy(RemoteConfigValue(this, "eventsIsViewEnabled", JSONObject::optBoolean))

    val eventsTemplateReadyTimeout = lazy(RemoteConfigValue(this, "eventsTemplateReadyTimeout", JSONObject::optLong))

    val prefetchFileRequestRetries = lazy(RemoteConfigValue(this, "prefetchFileRequestRetries", JSONObject::optInt))

    val prefetchFileRequestTimeout = lazy(RemoteConfigValue(this, "prefetchFileRequestTimeout", JSONObject::optLong))

    /**
     * This value is built by AdCacheRetriesProvider from this object rather than by a keyed
     * reader, so its key and rules live in that provider.
     */
    val adCacheFileRequestRetries = lazy(AdCacheRetriesProvider(this))

    val apiHost = lazy(RemoteConfigValue(this, "apiHost", JSONObject::optString))

    val apiUrlPrefix = lazy(RemoteConfigValue(this, "apiUrlPrefix", JSONObject::optString))

    val omidPartnerName = lazy(RemoteConfigValue(this, "omidPartnerName", JSONObject::optString))

    val omidPartnerVersion = lazy(RemoteConfigValue(this, "omidPartnerVersion", JSONObject::optString))

    /**
     * Unlike the others, this one yields a nested JSONObject rather than a scalar.
     */
    val extraConfig = lazy(RemoteConfigValue(this, "extraConfig", JSONObject::optJSONObject))

    /**
     * Follows the same pattern as adCacheFileRequestRetries, using AdCacheTimeoutProvider.
     */
    val adCacheFileRequestTimeout = lazy(AdCacheTimeoutProvider(this))

    /**
     * Prints the whole source JSON, so every setting shows up wherever this object is logged.
     */
    override fun toString() = "RemoteConfig $originalJson"
}
