/*
 * Turns one AdapterInformation, which lists several candidate class names, into an AdapterStatus
 * on the default dispatcher. It first looks up each class name in the collector's version map.
 * Only if none of them match does it try reflection on each class name's BuildConfig, reading
 * VERSION_NAME first and then ADAPTER_VERSION. If neither step finds a version, the result is
 * MissingAdapter.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.AdapterStatusMapperService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.AdapterInformation
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.AdapterStatus
import com.weldedor.android.xmediator.core.internal.AdapterVersionCollector
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import kotlinx.coroutines.withContext

internal class ReflectionAdapterStatusMapperService(
    private val adapterRegistry: AdapterVersionCollector,
    private val coroutineContextHolder: CoroutineDispatchers,
) : AdapterStatusMapperService {
    override suspend fun mapStatus(
        information: AdapterInformation,
    ): AdapterStatus = withContext(coroutineContextHolder.defaultDispatcher) {
        val adaptersRegistered = adapterRegistry.getAdapterVersions()
        // Class names are checked in list order, so the first listed name with a registered
        // version wins. The major version is the text before the first dot: "4.2.1" gives "4", and
        // a version with no dot, such as "7", stays "7".
        information.classnames.firstNotNullOfOrNull { classname ->
            adaptersRegistered[classname]
        }?.let { version ->
            AdapterStatus.Successful(
                id = information.id,
                majorVersion = version.substringBefore("."),
                version
            )
        } ?: AdapterStatus.MissingAdapter(information.id).let { missingAdapter ->
            information.classnames.firstNotNullOfOrNull { classname ->
                tryCheckStatusByClassname(information, classname)
            } ?: missingAdapter
        }
    }

    private fun tryCheckStatusByClassname(
        information: AdapterInformation,
        classname: String
    ): AdapterStatus? {
        // Each probe is wrapped in runCatching, so a missing class, a missing field or a value
        // that is not a String yields null instead of throwing. The class name is treated as a
        // package, so "com.x.adapter" probes "com.x.adapter.BuildConfig", and get(null) reads the
        // static field.
        return runCatching {
            val buildConfig = Class.forName("$classname.BuildConfig")
            val version = buildConfig
                .getField("VERSION_NAME").get(null) as String
            AdapterStatus.Successful(information.id, version.substringBefore("."), version)
        }.getOrNull() ?: runCatching {
            val buildConfig = Class.forName("$classname.BuildConfig")
            val version = buildConfig
                .getField("ADAPTER_VERSION").get(null) as String
            AdapterStatus.Successful(information.id, version.substringBefore("."), version)
        }.getOrNull()
    }

    companion object
}
