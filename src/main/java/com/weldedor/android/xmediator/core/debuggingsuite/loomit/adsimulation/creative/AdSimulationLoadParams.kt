/*
 * Turns a flat map of string settings into typed simulation parameters, filling in fallbacks where
 * values are missing or cannot be parsed. createFrom reads develop_mode first, because that flag
 * decides whether the timing helper supplies its built-in delays or leaves a timing unset. Every
 * other key is read on its own, so an unparseable entry affects only its own field. The result is
 * always wrapped in success, and no input produces the invalid-configuration branch.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

/**
 * Parsed configuration for the ad simulation mediation adapter.
 *
 * For event timing params: in develop mode, the defaults are used when missing or unparseable.
 * Otherwise, a missing or unparseable value stays null.
 *
 * - [expirationOnPresent]: optional and defaults to false.
 *
 * @property autoRefresh Defaults to false
 * @property refreshTime Refresh delay, defaults to 10000
 */
internal data class AdSimulationLoadParams(
    val loadTime: Long,
    val expirationTime: Long?,
    val expirationOnPresent: Boolean = false,
    val openTime: Long?,
    val showTime: Long?,
    val impressionTime: Long?,
    val clickTime: Long?,
    val closeTime: Long?,
    val rewardTime: Long?,
    val exceptionTime: Long?,
    val loadErrorCode: Int?,
    val loadErrorName: String?,
    val presentErrorCode: Int?,
    val presentErrorName: String?,
    val developMode: Boolean = false,
    val presentErrorAdFormat: String? = null,
    val autoRefresh: Boolean = false,
    val refreshTime: Long = 10000,
) {
    companion object {
        // Timing keys
        const val KEY_LOAD_TIME = "load_time"
        const val KEY_EXPIRATION_TIME = "expiration_time"
        const val KEY_EXPIRATION_ON_PRESENT = "expiration_on_present"
        const val KEY_OPEN_TIME = "open_time"
        const val KEY_SHOW_TIME = "show_time"
        const val KEY_IMPRESSION_TIME = "impression_time"
        const val KEY_CLICK_TIME = "click_time"
        const val KEY_CLOSE_TIME = "close_time"
        const val KEY_REWARD_TIME = "reward_time"
        const val KEY_EXCEPTION_TIME = "exception_time"
        // Error configuration keys
        const val KEY_LOAD_ERROR_CODE = "load_error_code"
        const val KEY_LOAD_ERROR_NAME = "load_error_name"
        const val KEY_PRESENT_ERROR_CODE = "present_error_code"
        const val KEY_PRESENT_ERROR_NAME = "present_error_name"
        const val KEY_PRESENT_ERROR_AD_FORMAT = "present_error_ad_format"

        const val KEY_DEVELOP_MODE = "develop_mode"
        const val KEY_AUTO_REFRESH = "auto_refresh"
        const val KEY_REFRESH_TIME = "refresh_time"
        fun createFrom(map: Map<String, String>): Either<AdapterLoadError.InvalidConfiguration, AdSimulationLoadParams> {
            // toBoolean is true only for "true" in any letter case, so "1" or "yes" leave develop
            // mode off. developMode must be computed before parseLong, which reads it.
            val developMode = map[KEY_DEVELOP_MODE]?.toBoolean() ?: false

            /**
             * in develop mode, if the value doesn't exist, the default value is used
             * otherwise, it can be null (and it won't report any value)
             */
            fun parseLong(key: String, developDefault: Long? = null): Long? {
                // A value that is present but not numeric is treated like a missing one. For
                // example, open_time = "abc" gives 100 when develop_mode is "true" and null
                // otherwise.
                return map[key]?.toLongOrNull() ?: if (developMode) developDefault else null
            }

            // No develop default is passed here, so parseLong returns null whenever the value is
            // absent or invalid. loadTime then falls back to 50 in both modes and is never null.
            val loadTime = parseLong(KEY_LOAD_TIME) ?: 50L
            // Without a develop default, expirationTime stays null even in develop mode unless the
            // map carries a valid number.
            val expirationTime = parseLong(KEY_EXPIRATION_TIME)
            val expirationOnPresent = map[KEY_EXPIRATION_ON_PRESENT]?.toBoolean() ?: false
            val openTime = parseLong(KEY_OPEN_TIME, 100L)
            val showTime = parseLong(KEY_SHOW_TIME, 100L)
            val impressionTime = parseLong(KEY_IMPRESSION_TIME, 500L)
            val clickTime = parseLong(KEY_CLICK_TIME, 750L)
            val closeTime = parseLong(KEY_CLOSE_TIME, 2000L)
            // The develop-mode defaults are: open and show 100, impression 500, click 750, reward
            // 1500 and close 2000.
            val rewardTime = parseLong(KEY_REWARD_TIME, 1500L)

            // Like expirationTime, this has no develop default, so it is null unless set
            // explicitly.
            val exceptionTime = parseLong(KEY_EXCEPTION_TIME)

            // error configuration
            val loadErrorCode = map[KEY_LOAD_ERROR_CODE]?.toIntOrNull()
            // Names are taken verbatim, while codes go through toIntOrNull. A code like "12x"
            // therefore becomes null even when its name is set.
            val loadErrorName = map[KEY_LOAD_ERROR_NAME]
            val presentErrorCode = map[KEY_PRESENT_ERROR_CODE]?.toIntOrNull()
            val presentErrorName = map[KEY_PRESENT_ERROR_NAME]
            val presentErrorAdFormat = map[KEY_PRESENT_ERROR_AD_FORMAT]

            // creative configuration
            val autoRefresh = map[KEY_AUTO_REFRESH]?.toBoolean() ?: false
            // Unlike the timing fields, refresh_time ignores develop mode: any absent or
            // non-numeric value gives 10000.
            val refreshTime = map[KEY_REFRESH_TIME]?.toLongOrNull() ?: 10000L

            return success(
                AdSimulationLoadParams(
                    loadTime = loadTime,
                    expirationTime = expirationTime,
                    expirationOnPresent = expirationOnPresent,
                    openTime = openTime,
                    showTime = showTime,
                    impressionTime = impressionTime,
                    clickTime = clickTime,
                    closeTime = closeTime,
                    rewardTime = rewardTime,
                    exceptionTime = exceptionTime,
                    loadErrorCode = loadErrorCode,
                    loadErrorName = loadErrorName,
                    presentErrorCode = presentErrorCode,
                    presentErrorName = presentErrorName,
                    developMode = developMode,
                    presentErrorAdFormat = presentErrorAdFormat,
                    autoRefresh = autoRefresh,
                    refreshTime = refreshTime,
                )
            )
        }
    }
}
