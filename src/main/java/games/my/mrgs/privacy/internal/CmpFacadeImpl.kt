/*
 * Exposes the consent-management state of the owning PrivacyImpl through the public facade. Every
 * call reads the current platform from the owner's cmpStepAdapter, so results follow whichever
 * platform is active at that moment, and both form requests are passed straight to the owner with
 * the caller's activity and completion.
 */
package games.my.mrgs.privacy.internal

import android.app.Activity
import games.my.mrgs.privacy.MRGSPrivacyCmpEngine
import games.my.mrgs.privacy.MRGSPrivacyCmpFacade
import games.my.mrgs.privacy.MRGSPrivacyException
import games.my.mrgs.utils.optional.Consumer

internal class CmpFacadeImpl(
    private val owner: PrivacyImpl,
) : MRGSPrivacyCmpFacade() {
    /**
     * Maps the platform's consentVersion string to an engine: "didomi" gives DIDOMI, "ump" gives
     * UMP, and no platform or any other string gives NONE.
     */
    override val engine: MRGSPrivacyCmpEngine
        get() = when (owner.cmpStepAdapter.currentPlatform?.consentVersion) {
            "didomi" -> MRGSPrivacyCmpEngine.DIDOMI
            "ump" -> MRGSPrivacyCmpEngine.UMP
            else -> MRGSPrivacyCmpEngine.NONE
        }

    override fun isConsentCollected(): Boolean =
        owner.cmpStepAdapter.currentPlatform?.isAttRequired == true

    override fun isPreferencesRequired(): Boolean =
        owner.cmpStepAdapter.currentPlatform?.isCoppaApplicable == true

    override fun showNotice(activity: Activity, completion: Consumer<MRGSPrivacyException?>) {
        owner.showConsentForm(activity, completion)
    }

    override fun showPreferences(activity: Activity, completion: Consumer<MRGSPrivacyException?>) {
        owner.showPrivacyOptionsForm(activity, completion)
    }
}
