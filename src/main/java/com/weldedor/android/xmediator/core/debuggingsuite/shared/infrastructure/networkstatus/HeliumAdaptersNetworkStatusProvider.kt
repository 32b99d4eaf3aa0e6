/*
 * Reports, for the debugging suite, whether a fixed set of mediation adapter classes can be loaded
 * and which version string each one declares. provideFor switches to the IO dispatcher and returns
 * an empty list unless a feature toggle is on and some partner matches containsHelium; otherwise
 * it builds the list in findChartboostAdapters. Each entry comes from createNetworkStatus, which
 * loads the adapter class by reflection and then reads a version string from that adapter
 * package's BuildConfig through readAdapterVersion. Lookup failures never escape: they are logged
 * and become MissingAdapter entries or an "Unknown" version.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus

import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.getDebuggingSuite
import kotlinx.coroutines.withContext

class HeliumAdaptersNetworkStatusProvider(
    private val coroutineDispatchers: AppDispatchers,
) : NetworkStatusProvider {
    /**
     * Runs on the IO dispatcher because the reflection below loads and initializes classes. The
     * toggle is checked first, so when it is off the partner list is never scanned.
     */
    override suspend fun provideFor(partners: List<Partner>): List<NetworkStatus> =
        withContext(coroutineDispatchers.ioLazy.value) {
            when {
                !XMediatorToggles.debuggingSuiteHeliumAdapters -> emptyList()
                !partners.containsHelium() -> emptyList()
                else -> findChartboostAdapters()
            }
        }

    companion object {
        /**
         * An empty partner list yields false, so provideFor returns an empty list; one match on
         * either the classname substring or the exact id is enough.
         */
        private fun List<Partner>.containsHelium(): Boolean =
            any { it.classname.contains("XMediatorHeliumMediationNetwork") || it.id == "chartboost_mediation" }

        /**
         * A second toggle decides whether a third entry is added. With it off, the list holds the
         * first two entries of the three-entry list, in the same order.
         */
        private fun findChartboostAdapters(): List<NetworkStatus> =
            if (XMediatorToggles.isDebuggingSuiteHeliumMetaAdapterEnabled) {
                listOf(
                    createNetworkStatus(
                        name = "ChartboostViaHelium",
                        packageName = "com.chartboost.mediation.chartboostadapter",
                        className = "ChartboostAdapter",
                        versionField = "CHARTBOOST_MEDIATION_CHARTBOOST_ADAPTER_VERSION"
                    ),
                    createNetworkStatus(
                        name = "GoogleBiddingViaHelium",
                        packageName = "com.chartboost.mediation.googlebiddingadapter",
                        className = "GoogleBiddingAdapter",
                        versionField = "CHARTBOOST_MEDIATION_GOOGLE_BIDDING_ADAPTER_VERSION"
                    ),
                    createNetworkStatus(
                        name = "MetaAudienceViaHelium",
                        packageName = "com.chartboost.mediation.metaaudiencenetworkadapter",
                        className = "MetaAudienceNetworkAdapter",
                        versionField = "CHARTBOOST_MEDIATION_META_AUDIENCE_NETWORK_ADAPTER_VERSION"
                    ),
                )
            } else {
                listOf(
                    createNetworkStatus(
                        name = "ChartboostViaHelium",
                        packageName = "com.chartboost.mediation.chartboostadapter",
                        className = "ChartboostAdapter",
                        versionField = "CHARTBOOST_MEDIATION_CHARTBOOST_ADAPTER_VERSION"
                    ),
                    createNetworkStatus(
                        name = "GoogleBiddingViaHelium",
                        packageName = "com.chartboost.mediation.googlebiddingadapter",
                        className = "GoogleBiddingAdapter",
                        versionField = "CHARTBOOST_MEDIATION_GOOGLE_BIDDING_ADAPTER_VERSION"
                    ),
                )
            }

        /**
         * For example, packageName com.chartboost.mediation.googlebiddingadapter with className
         * GoogleBiddingAdapter gives fullClassName
         * com.chartboost.mediation.googlebiddingadapter.GoogleBiddingAdapter. Both id and
         * identifier are set to name in every outcome.
         */
        private fun createNetworkStatus(
            name: String,
            packageName: String,
            className: String,
            versionField: String,
        ): NetworkStatus {
            val fullClassName = "$packageName.$className"

            return try {
                // The returned class is not used: this call only tests presence, and a
                // ClassNotFoundException here sends the entry to the debug-level missing-adapter
                // branch.
                Class.forName(fullClassName)
                // The same string fills both sdkVersion and adapterVersion, because only the
                // adapter package's BuildConfig is read.
                val adapterVersion = readAdapterVersion(name, packageName, versionField)

                NetworkStatus.Successful(
                    id = name,
                    identifier = name,
                    sdkVersion = adapterVersion,
                    adapterVersion = adapterVersion
                )
            } catch (e: ClassNotFoundException) {
                XMediatorLogger.debug(Category.getDebuggingSuite()) { adapterNotFoundMessage(name, e) }
                NetworkStatus.MissingAdapter(id = name, identifier = name)
            } catch (e: Exception) {
                // Any other Exception is logged as a warning and reported with an explicit reason,
                // unlike the plain not-found case.
                XMediatorLogger.warning(Category.getDebuggingSuite()) {
                    adapterRetrievalErrorMessage(
                        name,
                        e
                    )
                }
                NetworkStatus.MissingAdapter(
                    id = name,
                    identifier = name,
                    reason = "Failed to retrieve adapter info."
                )
            }
        }

        /**
         * Reads the public static field versionField from packageName.BuildConfig, which is why
         * field.get receives null. A missing class or field, a non-static field, or a value that
         * is not a String all end in the catch and return "Unknown", so an adapter that loaded
         * still reports Successful.
         */
        private fun readAdapterVersion(
            name: String,
            packageName: String,
            versionField: String,
        ): String {
            return try {
                val buildConfigClass = Class.forName("$packageName.BuildConfig")
                val field = buildConfigClass.getField(versionField)
                field.get(null) as String
            } catch (e: Exception) {
                XMediatorLogger.warning(Category.getDebuggingSuite()) {
                    sdkVersionErrorMessage(
                        name,
                        e
                    )
                }
                "Unknown"
            }
        }

        /**
         * When e.message is null, the string template prints it as "null".
         */
        private fun adapterNotFoundMessage(name: String, e: ClassNotFoundException): String =
            "$name adapter not found. Message: ${e.message}"

        private fun adapterRetrievalErrorMessage(name: String, e: Exception): String =
            "$name adapter retrieval error. Message: ${e.message}"

        private fun sdkVersionErrorMessage(name: String, e: Exception): String =
            "Failed to retrieve $name SDK version. Message: ${e.message}"
    }
}
