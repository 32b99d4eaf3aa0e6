package com.unity3d.ads.core.domain.capability

import android.content.ComponentName
import android.content.Context
import gatewayprotocol.v1.InitializationRequestOuterClass.QuickCapabilities
import gatewayprotocol.v1.InitializationRequestOuterClass.QuickCapabilities.Android.Capability

/**
 * [CapabilitiesChecker] that reports capabilities derived from work-manager presence.
 *
 * - [Capability.CAPABILITY_WORK_MANAGER] is set when [WORK_MANAGER] is on the classpath.
 * - [Capability.CAPABILITY_WORK_MANAGER_DATABASE_IMPL] is set when [WORK_DATABASE_IMPL] is
 *   on the classpath.
 * - [Capability.CAPABILITY_ANDROIDX_STARTUP_PROVIDER] is set when
 *   [STARTUP_PROVIDER_CLASS] is registered in this application (resolvable
 *   via `PackageManager.getProviderInfo`).
 *
 * Classpath detection uses [Class.forName] without initializing the class.
 */
class WorkManagerCapabilitiesChecker(
    private val context: Context,
    private val isClassPresent: (className: String) -> Boolean = { className ->
        isClassResolvable(className)
    },
) : CapabilitiesChecker {

    // The three checks are independent and results keep this fixed order. For example, the
    // database implementation can be reported without WorkManager itself.
    override fun invoke(): List<QuickCapabilities.Android.Capability> = buildList {
        if (isClassPresent(WORK_MANAGER)) {
            add(Capability.CAPABILITY_WORK_MANAGER)
        }
        if (isClassPresent(WORK_DATABASE_IMPL)) {
            add(Capability.CAPABILITY_WORK_MANAGER_DATABASE_IMPL)
        }
        if (isStartupProviderRegistered()) {
            add(Capability.CAPABILITY_ANDROIDX_STARTUP_PROVIDER)
        }
    }

    // This reads the manifest registration, not the classpath. getProviderInfo throws when the
    // component is not declared, and runCatching turns that or any other failure into false.
    private fun isStartupProviderRegistered(): Boolean = runCatching {
        context.packageManager.getProviderInfo(
            ComponentName(context.packageName, STARTUP_PROVIDER_CLASS),
            NO_MATCH_FLAGS,
        )
    }.isSuccess

    companion object {
        const val WORK_MANAGER: String = "androidx.work.WorkManager"
        const val WORK_DATABASE_IMPL: String = "androidx.work.impl.WorkDatabase_Impl"
        const val STARTUP_PROVIDER_CLASS: String = "androidx.startup.InitializationProvider"
        /**
         * Only whether the lookup succeeds matters, so no extra info flags are requested.
         */
        private const val NO_MATCH_FLAGS: Int = 0
    }
}
