/*
 * Gson payload of SDK information. The client and adapter versions come from the constructor.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

class SdkInfoDto(
    clientVersion: String?,
    adapterVersions: Map<String, String>
) {
    /**
     * This is a fixed constant, not a constructor argument, yet it is still serialized.
     */
    @SerializedName("sdk_version")
    val sdkVersion: String = "1.179.0"

    @SerializedName("client_version")
    val clientVersion: String? = clientVersion

    @SerializedName("adapter_versions")
    val adapterVersions: Map<String, String> = adapterVersions
}
