/*
 * Holds the state of one age-gate check: the privacy config, an optional callback, the failure
 * resolver and a weakly held activity. The age-range response and consent flag start as null and
 * are written by callers, and isAgeRestricted is recomputed from the response on every read.
 */
package games.my.mrgs.privacy.internal

import android.app.Activity
import games.my.mrgs.age.gate.MRGSAgeRangeLegalStatus
import games.my.mrgs.age.gate.MRGSAgeRangeResponse
import games.my.mrgs.privacy.MRGSPrivacyConfig
import games.my.mrgs.gdpr.internal.GdprPrivacyBridge.Applicability
import java.lang.ref.WeakReference

internal class AgeGateChecker2(
    val config: MRGSPrivacyConfig,
    val callback: Applicability?,
    activity: Activity?,
    val failureResolver: PrivacyAlertFlow,
) {
    /**
     * Held weakly so this checker does not keep the activity in memory; once the activity is
     * collected, the activity getter returns null.
     */
    private val activityRef = WeakReference(activity)

    // The activity only while it is still usable for showing UI.
    val activity: Activity?
        get() = activityRef.get()?.takeIf { !it.isFinishing && !it.isDestroyed }

    var ageRangeResponse: MRGSAgeRangeResponse? = null
    var consentRequired: Boolean? = null

    /**
     * True only for the three supervised statuses listed below; a null response, a null status or
     * any other status gives false, so this reads false until ageRangeResponse is set.
     */
    val isAgeRestricted: Boolean
        get() = when (ageRangeResponse?.userLegalStatus) {
            MRGSAgeRangeLegalStatus.SUPERVISED_APPROVAL_DENIED,
            MRGSAgeRangeLegalStatus.SUPERVISED,
            MRGSAgeRangeLegalStatus.SUPERVISED_APPROVAL_PENDING,
                -> true
            else -> false
        }
}
