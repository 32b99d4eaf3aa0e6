package games.my.mrgs.privacy.internal

import app.activity.ActivityHelper
import app.ccpa.CcpaPrivacyManager
import games.my.mrgs.privacy.MRGSPrivacyCcpaFacade

/**
 * The CCPA "do not sell" choice, read from the privacy status and stored as the CCPA opt-out
 * state (1 opted out, 0 not).
 */
internal class CcpaFacadeImpl(
    private val owner: PrivacyImpl,
) : MRGSPrivacyCcpaFacade() {

    override fun shouldShowButton(): Boolean = owner.status.ccpa.shouldShowButton()

    override fun isSharingAllowed(): Boolean = owner.status.ccpa.isSharingAllowed()

    override fun setSharingAllowed(allowed: Boolean) {
        val context = owner.context ?: return
        val ccpa = ActivityHelper.getInstance(context)
        ccpa.setStatus(if (allowed) 0 else 1)
        (ccpa as? CcpaPrivacyManager)?.applyCcpaSettings(context)
        owner.notifyListener()
    }
}
