/*
 * Immutable AppLovin initialization settings, plus a companion holding five mutable process-wide
 * boolean flags. The flags all start false and are shared by every instance.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.drabenex.xmediator.core.utils.logging.Category

internal data class AppLovinInitParams(
    val sdkKey: String,
    val userId: String?,
    val isTest: Boolean,
    val isVerbose: Boolean,
    val mediationName: String,
    val versionName: String?,
    val initializationAdUnits: Set<String>?,
    val categoryLogging: Category,
    val enableBlackScreenFixes: Boolean,
    val enableByPassInitValidation: Boolean,
    val muteAds: Boolean,
    val adaptersCanBeDisabled: Boolean,
    val adaptersCanBeNotInitialized: Boolean,
    val adaptersDisabled: Set<String>?,
    val disabledAdapterClassNames: Set<String>?,
    val userSdkInitializedFlagDisabled: Boolean,
    val disableB2BAdUnitsString: String?,
    val creativeDebugger: Boolean,
    val extraParams: Map<String, String>
) {
    // Process-wide flags shared by all instances
    companion object {
        @JvmField
        var flagT: Boolean = false

        @JvmField
        var flagU: Boolean = false

        @JvmField
        var flagV: Boolean = false

        @JvmField
        var flagW: Boolean = false

        @JvmField
        var flagX: Boolean = false
    }
}
