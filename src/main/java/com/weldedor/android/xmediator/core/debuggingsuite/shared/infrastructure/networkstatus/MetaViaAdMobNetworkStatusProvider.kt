/*
 * Reports whether the adapter class named by META_ADAPTER_CLASSNAME can be loaded, as one extra
 * network status, when the injected toggle allows it. The class is probed by loading it by name.
 * On success, the SDK and adapter versions are read reflectively from static fields, and each
 * falls back to "Unknown" on its own failure. A failed probe is logged and yields a MissingAdapter
 * status.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus

import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.facebook.ads.BuildConfig
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import kotlinx.coroutines.withContext

internal class MetaViaAdMobNetworkStatusProvider(
    private val dispatcher: CoroutineDispatchers,
    private val isEnabled: () -> Boolean = { XMediatorToggles.isMetaViaAdMobDebugEnabled }
) : NetworkStatusProvider {

    // The partner list is not used, and the result is either empty or exactly one status.
    override suspend fun provideFor(requests: List<Partner>): List<NetworkStatus> =
        withContext(dispatcher.defaultDispatcher) {
            if (isEnabled()) {
                listOf(addMetaViaAdMobAdapter())
            } else {
                emptyList()
            }
        }

    private fun addMetaViaAdMobAdapter() = try {
        // Only loading matters here; if it throws, neither version lookup runs.
        Class.forName(META_ADAPTER_CLASSNAME)
        NetworkStatus.Successful(
            ADAPTER_ID,
            ADAPTER_NAME,
            getSdkVersion(),
            getAdapterVersion()
        )
    } catch (e: ClassNotFoundException) {
        // A missing class is treated as an expected case. It is logged at debug level only, and
        // the status carries no reason text.
        XMediatorLogger.debug(Category.debuggingSuite) { classNotFoundMessage(e) }
        NetworkStatus.MissingAdapter(
            ADAPTER_ID,
            ADAPTER_NAME
        )
    } catch (e: Exception) {
        // This catch comes after the ClassNotFoundException one, so it only sees other failures.
        // These are logged as warnings and add a reason text to the status.
        XMediatorLogger.warning(Category.debuggingSuite) { adapterRetrievalErrorMessage(e) }
        NetworkStatus.MissingAdapter(
            ADAPTER_ID,
            ADAPTER_NAME,
            "Failed to retrieve adapter info."
        )
    }

    companion object {
        private const val ADAPTER_ID = "MetaViaAdMob"
        private const val ADAPTER_NAME = ADAPTER_ID
        private const val META_ADAPTER_CLASSNAME = "com.google.ads.mediation.facebook.FacebookMediationAdapter"
        private const val META_VIA_ADMOB_BUILD_CONFIG_CLASSNAME = "com.google.ads.mediation.facebook.BuildConfig"

        private fun getAdapterVersion(): String =
            try {
                val buildConfigClass = Class.forName(META_VIA_ADMOB_BUILD_CONFIG_CLASSNAME)
                // get(null) reads a static field. A missing class or field, or a value that is not
                // a String, falls into the catch and gives "Unknown".
                buildConfigClass.getField("ADAPTER_VERSION").get(null) as String
            } catch (e: Exception) {
                XMediatorLogger.warning(Category.debuggingSuite) { adapterVersionErrorMessage(e) }
                "Unknown"
            }

        private fun getSdkVersion(): String =
            try {
                // Reads VERSION_NAME from the imported BuildConfig class instead of loading a
                // class by name, so here only the field lookup or the String cast can throw into
                // the catch.
                BuildConfig::class.java.getField("VERSION_NAME").get(null) as String
            } catch (e: Exception) {
                XMediatorLogger.warning(Category.debuggingSuite) { sdkVersionErrorMessage(e) }
                "Unknown"
            }

        private fun classNotFoundMessage(e: ClassNotFoundException) = "MetaViaAdMob adapter not found. Message: ${e.message}"

        private fun adapterRetrievalErrorMessage(e: Exception) = "MetaViaAdMob adapter retrieval error. Message: ${e.message}"

        private fun adapterVersionErrorMessage(e: Exception) = "Failed to retrieve MetaViaAdMob adapter version. Message: ${e.message}"

        private fun sdkVersionErrorMessage(e: Exception) = "Failed to retrieve MetaViaAdMob SDK version. Message: ${e.message}"
    }
}
