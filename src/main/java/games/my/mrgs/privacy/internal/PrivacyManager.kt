package games.my.mrgs.privacy.internal

import android.app.Activity
import android.content.Context
import games.my.mrgs.privacy.MRGSPrivacyException

/**
 * A consent management platform driven by the CMP step. ageGateResult and underageFlag are
 * nullable, so callers must handle null as well as true and false.
 */
internal interface PrivacyManager {

    val ageGateResult: Boolean?

    val underageFlag: Boolean?

    val consentVersion: String?

    val isInitialized: Boolean

    val isAttRequired: Boolean

    val isCoppaApplicable: Boolean

    val isGdprApplicable: Boolean

    fun initialize(context: Context, activity: Activity?, options: CmpSetupOptions, completion: (MRGSPrivacyException?) -> Unit)

    fun reset()

    fun runWhenReady(callback: () -> Unit)

    fun showCompliancePrompt(activity: Activity, completion: (MRGSPrivacyException?) -> Unit)

    fun showPrivacyDialog(activity: Activity, completion: (MRGSPrivacyException?) -> Unit)
}
