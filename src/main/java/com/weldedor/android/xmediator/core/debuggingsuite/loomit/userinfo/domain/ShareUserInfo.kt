/*
 * Flattens a UserInfoUI into a Gson-annotated shape for sharing, with a fixed JSON key for each
 * field. from copies the ids, user id and debug setting across unchanged, and converts consent
 * through ConsentShareInfo.from. That method returns null when all three consent flags are null,
 * so the whole consent entry can be omitted. Both constructors are private, so instances come only
 * from these factories.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.userinfo.domain

import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.userinfo.presentation.UserInfoUI
import com.google.gson.annotations.SerializedName as SerializedNameAnnotation

internal class ShareUserInfo private constructor(
    @SerializedNameAnnotation("xifa")
    val xifa: String?,
    @SerializedNameAnnotation("userId")
    val userId: String?,
    @SerializedNameAnnotation("idfa")
    val idfa: String?,
    @SerializedNameAnnotation("consentInfomation")
    val consentInfomation: ConsentShareInfo?,
    @SerializedNameAnnotation("debugSetting")
    val debugSetting: String?,
) {
    companion object {
        fun from(userInfo: UserInfoUI) =
            ShareUserInfo(
                xifa = userInfo.xIfa,
                userId = userInfo.userId,
                idfa = userInfo.ifa,
                consentInfomation = ConsentShareInfo.from(userInfo.consentInformation),
                debugSetting = userInfo.debugSetting,
            )
    }

    class ConsentShareInfo private constructor(
        @SerializedNameAnnotation("hasUserConsent")
        val hasUserConsent: Boolean?,
        @SerializedNameAnnotation("doNotSell")
        val doNotSell: Boolean?,
        @SerializedNameAnnotation("isChildDirected")
        val isChildDirected: Boolean?,
    ) {
        companion object {
            /**
             * Only the case where all three flags are null gives null; for example, hasUserConsent
             * = true with the other two null still builds an object and carries the nulls through.
             */
            fun from(information: ConsentInformation) =
                if (
                    information.hasUserConsent == null &&
                    information.doNotSell == null &&
                    information.isChildDirected == null
                ) {
                    null
                } else {
                    ConsentShareInfo(
                        hasUserConsent = information.hasUserConsent,
                        doNotSell = information.doNotSell,
                        isChildDirected = information.isChildDirected,
                    )
                }
        }
    }
}
