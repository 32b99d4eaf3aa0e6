/*
 * Maps each Partner to a NetworkStatus on the default dispatcher, keeping the order and size of
 * the list. A version from the collector's map, keyed by the partner's classname, is used first.
 * Otherwise reflection reads VERSION_NAME from a BuildConfig in the classname's package, and any
 * failure in that lookup gives MissingAdapter.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatusMapperService
import com.weldedor.android.xmediator.core.internal.AdapterVersionCollector
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import kotlinx.coroutines.withContext

internal class ReflectionNetworkStatusMapperService(
    private val adapterRegistry: AdapterVersionCollector,
    private val coroutineContextHolder: CoroutineDispatchers,
) : NetworkStatusMapperService {
    override suspend fun toNetworksStatus(
        requests: List<Partner>
    ): List<NetworkStatus> = withContext(coroutineContextHolder.defaultDispatcher) {
        requests.toNetworkStatus(adapterRegistry.getAdapterVersions())
    }

    private fun List<Partner>.toNetworkStatus(versionsMap: Map<String, String>): List<NetworkStatus> {
        return this.map { network ->
            val version = versionsMap[network.classname]
            if (null == version) {
                runCatching {
                    // substringBeforeLast drops the last segment, so "com.x.net.Adapter" probes
                    // "com.x.net.BuildConfig"; a classname with no dot is used whole.
                    val buildConfig = Class.forName("${network.classname.substringBeforeLast(".")}.BuildConfig")
                    val version = buildConfig.getField("VERSION_NAME").get(null) as String
                    NetworkStatus.Successful(network.id, network.name, version.substringBefore("."), version)
                }.getOrElse { NetworkStatus.MissingAdapter(network.id, network.name) }
            } else {
                // The major version is the text before the first dot, so "10.3.0" gives "10".
                NetworkStatus.Successful(network.id, network.name, version.substringBefore("."), version)
            }
        }
    }

    companion object
}
