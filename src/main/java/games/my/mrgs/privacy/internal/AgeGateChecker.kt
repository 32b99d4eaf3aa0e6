package games.my.mrgs.privacy.internal

import android.app.Activity
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSPlatform
import games.my.mrgs.age.gate.MRGSAgeGate
import games.my.mrgs.age.gate.MRGSAgeGateErrors
import games.my.mrgs.age.gate.MRGSAgeRangeResponse
import games.my.mrgs.utils.optional.BiConsumer

/**
 * The age gate of the configured platform, as the age gate step asks it. The platform is set when
 * MRGSPrivacy prepares.
 */
internal class AgeGateChecker {
    var platform: MRGSPlatform? = null

    fun checkAgeRange(activity: Activity, callback: (MRGSAgeRangeResponse?, MRGSError?) -> Unit) {
        val platform = platform ?: return callback(
            null,
            MRGSError(MRGSAgeGateErrors.INVALID_PARAMS.code, MRGSAgeGateErrors.INVALID_PARAMS.message),
        )
        MRGSAgeGate.getInstance(platform).requestAgeRange(activity, BiConsumer { response, error -> callback(response, error) })
    }
}
