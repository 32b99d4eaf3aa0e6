package com.drabenex.xmediator.core.infrastructure.dto

import com.google.gson.annotations.SerializedName

class SdkInfo(
    @SerializedName("sdk_version")
    val sdkVersion: String,
    @SerializedName("client_version")
    val clientVersion: String?,
    @SerializedName("adapter_versions")
    val adapterVersions: Map<String, String>,
)
