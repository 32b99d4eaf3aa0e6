package games.my.mrgs.ccpa.internal.privacy

import android.content.Context

/**
 * Mintegral under its newer package names. The SDK is called by name, since it is not part of this
 * build: MBridgeSDKFactory.getMBridgeSDK().setDoNotTrackStatus(context, flag).
 */
class MintegralPrivacyV2(context: Context) : PrivacyLibrary(context) {

    override fun getLibraryName(): String = "com.mbridge.msdk.out.MBridgeSDKFactory"

    /**
     * Turns on Mintegral's do-not-track status.
     */
    override fun preventShareData() {
        // Throwable is caught so a missing or failing Mintegral SDK is only logged, never
        // propagated.
        try {
            setDoNotTrackStatus(true)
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
            setDoNotTrackStatus(false)
            logSuccessCall(true)
        } catch (e: Throwable) {
            logFailedCall(true, e)
        }
    }

    private fun setDoNotTrackStatus(doNotTrack: Boolean) {
        val sdk = SdkCalls.callStatic(libraryName, "getMBridgeSDK", arrayOf())
        SdkCalls.call(
            sdk, "setDoNotTrackStatus",
            arrayOf(Context::class.java, Boolean::class.javaPrimitiveType!!),
            context, doNotTrack,
        )
    }
}
