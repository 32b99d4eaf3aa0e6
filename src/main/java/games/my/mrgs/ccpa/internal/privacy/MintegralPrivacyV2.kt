package games.my.mrgs.ccpa.internal.privacy

import android.content.Context

import com.mbridge.msdk.out.MBridgeSDKFactory

class MintegralPrivacyV2(context: Context) : PrivacyLibrary(context) {

    override val libraryName = "com.mbridge.msdk.out.MBridgeSDKFactory"

    /**
     * Turns on Mintegral's do-not-track status.
     */
    override fun preventShareData() {
      // Throwable is caught so a missing or failing Mintegral SDK is only logged, never
      // propagated.
      try {
        MBridgeSDKFactory.getMBridgeSDK().setDoNotTrackStatus(context, true)
        // The logging flag is true when sharing is allowed and false when it is prevented.
        logSuccessCall(false)
      } catch (e: Throwable) {
        logFailedCall(false, e)
      }
    }

    /**
     * Turns off Mintegral's do-not-track status.
     */
    override fun allowShareData() {
      try {
        MBridgeSDKFactory.getMBridgeSDK().setDoNotTrackStatus(context, false)
        logSuccessCall(true)
      } catch (e: Throwable) {
        logFailedCall(true, e)
      }
    }
  }
