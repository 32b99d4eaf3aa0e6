/*
 * Gson-mapped network description with a display name, an image URL, two vendor ids that may be
 * null, and the SDK class names tied to the network.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.dto

import com.google.gson.annotations.SerializedName as SerializedNameAnnotation

internal data class NetworkDTO(
    @SerializedNameAnnotation("name")
    val name: String,
    @SerializedNameAnnotation("image_url")
    val imageUrl: String,
    @SerializedNameAnnotation("ac_vendor_id")
    val acVendorId: Int?,
    @SerializedNameAnnotation("tcf_vendor_id")
    val tcfVendorId: Int?,
    @SerializedNameAnnotation("sdks_classnames")
    val sdksClassnames: List<String>
)
