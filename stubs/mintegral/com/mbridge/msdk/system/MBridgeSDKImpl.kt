/*
 * Stand-in for the Mintegral SDK (see com/mbridge/msdk/out/Mintegral.kt): the SDK object that the
 * adapters initialise and hand privacy settings to.
 */
package com.mbridge.msdk.system

import android.content.Context
import com.mbridge.msdk.out.SDKInitStatusListener
import standin.ads.TestAd

class MBridgeSDKImpl {
    var initialized = false
        private set
    var consentStatus: Int? = null
        private set
    var doNotTrack: Boolean? = null
        private set
    var coppa: Boolean? = null
        private set

    fun getMBConfigurationMap(appId: String, appKey: String): Map<String, String> =
        mapOf("appId" to appId, "appKey" to appKey)

    fun init(configuration: Map<String, String>, context: Context, listener: SDKInitStatusListener?) {
        TestAd.post {
            initialized = !configuration["appId"].isNullOrEmpty() && !configuration["appKey"].isNullOrEmpty()
            if (initialized) listener?.onInitSuccess() else listener?.onInitFail("appId or appKey is empty")
        }
    }

    fun setConsentStatus(context: Context) = setConsentStatus(context, 1)

    fun setConsentStatus(context: Context, status: Int) {
        consentStatus = status
    }

    fun setDoNotTrackStatus(doNotTrack: Boolean) {
        this.doNotTrack = doNotTrack
    }

    fun setCoppaStatus(context: Context, coppa: Boolean) {
        this.coppa = coppa
    }
}
