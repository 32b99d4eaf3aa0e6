/*
 * Builds a Gson-serializable summary of which ad network adapters are integrated and which are
 * missing, with the JSON field names fixed by `SerializedName`. One factory takes a `NetworkInfo`
 * and fills both lists only for `Success`; any other variant yields two nulls. The other factory
 * splits a `NetworkStatus` list by subtype and always yields lists, possibly empty. Missing
 * adapters carry only a name, with both versions null.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.google.gson.annotations.SerializedName as SerializedNameAnnotation

class ShareInfo private constructor(
    @field:SerializedNameAnnotation("integratedAdapters") val integratedAdapters: List<AdapterShareInfo>?,
    @field:SerializedNameAnnotation("missingIntegration") val missingIntegration: List<AdapterShareInfo>?
) {
    companion object {
        fun from(networkInfo: NetworkInfo): ShareInfo {
            val (integratedAdapters, missingIntegration) = when (networkInfo) {
                is NetworkInfo.Success -> networkInfo.successAdapters.map { AdapterShareInfo.from(it) } to networkInfo.missingAdapters.map { AdapterShareInfo.from(it) }
                else -> null to null
            }
            return ShareInfo(integratedAdapters, missingIntegration)
        }

        /**
         * For example, [Successful A, MissingAdapter B] gives integrated [A] and missing [B];
         * statuses of any other subtype are not included in either list.
         */
        fun from(networkStatus: List<NetworkStatus>): ShareInfo {
            val integratedAdapters = networkStatus.filterIsInstance<NetworkStatus.Successful>()
                .map { AdapterShareInfo.from(it) }
            val missingIntegration = networkStatus.filterIsInstance<NetworkStatus.MissingAdapter>()
                .map { AdapterShareInfo.from(it) }
            return ShareInfo(integratedAdapters, missingIntegration)
        }
    }

    /**
     * The private constructor leaves the two `from` factories as the only way to build entries.
     */
    class AdapterShareInfo private constructor(
        @field:SerializedNameAnnotation("partnerName") val partnerName: String?,
        @field:SerializedNameAnnotation("adapterVersion") val adapterVersion: String? = null,
        @field:SerializedNameAnnotation("sdkVersion") val sdkVersion: String? = null,
    ) {
        companion object {
            fun from(networkStatus: NetworkStatus.Successful): AdapterShareInfo =
                AdapterShareInfo(networkStatus.name, networkStatus.adapterVersion, networkStatus.sdkVersion)

            fun from(networkStatus: NetworkStatus.MissingAdapter): AdapterShareInfo =
                AdapterShareInfo(networkStatus.name)
        }
    }
}
