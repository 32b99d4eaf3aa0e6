package com.weldedor.android.xmediator.core.internal

import w9.c_2

class SdkInfoDto(
    clientVersion: String?,
    adapterVersions: Map<String, String>
) {
    /**
     * Fixed in code; only clientVersion and adapterVersions come from the caller.
     */
    @c_2("sdk_version")
    val sdkVersion: String = "1.179.0"

    @c_2("client_version")
    val clientVersion: String? = clientVersion

    @c_2("adapter_versions")
    val adapterVersions: Map<String, String> = adapterVersions
}
