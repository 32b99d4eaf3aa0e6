/*
 * Carries the session initialization payload as a data class whose properties Gson writes under
 * the JSON keys in each @SerializedName, so renaming a property leaves the wire format unchanged
 * while editing an annotation changes it.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.google.gson.annotations.SerializedName
import java.util.LinkedHashMap

data class InitializationRequestDto(
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("app") val app: AppInfo,
    @SerializedName("sdk") val sdk: SdkInfo,
    @SerializedName("test") val test: Boolean,
    @SerializedName("verbose") val verbose: Boolean,
    @SerializedName("placement_ids") val placementIds: List<String>?,
    @SerializedName("device") val device: DeviceDto,
    @SerializedName("app_status") val appVisibility: AppVisibilityDto,
    @SerializedName("user_properties") val userProperties: LinkedHashMap<String, Any>,
    @SerializedName("consent") val consent: ConsentDto,
    @SerializedName("lts") val sessionStats: SessionStatsDTO?,
    @SerializedName("cmp_result") val providers: ProviderStatusDTO?
) {
    /**
     * Lists every constructor property by hand, so a newly added field will not appear in logged
     * output until it is added here too.
     */
    override fun toString(): String {
        return "InitializationRequestDTO(sessionId=$sessionId, app=$app, sdk=$sdk, test=$test, verbose=$verbose, " +
                "placementIds=$placementIds, device=$device, appVisibility=$appVisibility, userProperties=$userProperties, " +
                "consent=$consent, sessionStats=$sessionStats, " +
                "providers=$providers)"
    }
}
