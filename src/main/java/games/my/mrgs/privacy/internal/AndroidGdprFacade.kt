/*
 * Adapts MRGSGDPR to the privacy GDPR facade. The accepted agreement is read from MRGSGDPR through
 * the owner's context, and requests to show a document are answered with an error.
 */
package games.my.mrgs.privacy.internal

import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.gdpr.MRGSGDPRAcceptedAgreement
import games.my.mrgs.privacy.MRGSPrivacyDocumentKind
import games.my.mrgs.privacy.MRGSPrivacyErrorCode
import games.my.mrgs.privacy.MRGSPrivacyException
import games.my.mrgs.privacy.MRGSPrivacyGdprFacade
import games.my.mrgs.privacy.MRGSPrivacyStep
import games.my.mrgs.utils.optional.Consumer

internal class AndroidGdprFacade(
    private val owner: PrivacyImpl,
) : MRGSPrivacyGdprFacade() {

    /**
     * Returns null while the owner has no context; otherwise returns whatever MRGSGDPR reports for
     * that context.
     */
    override fun getAcceptedAgreement(): MRGSGDPRAcceptedAgreement? =
        owner.context?.let { MRGSGDPR.getInstance().getAcceptedAgreement(it) }

    /**
     * Completes synchronously with a NOT_SUPPORTED error tagged with the GDPR step, whatever kind
     * is requested.
     */
    override fun showDocument(kind: MRGSPrivacyDocumentKind, completion: Consumer<MRGSPrivacyException>) {
        completion.accept(
            PrivacyExceptionImpl(
                MRGSPrivacyErrorCode.NOT_SUPPORTED,
                "Opening privacy documents is not supported yet on Android",
                MRGSPrivacyStep.GDPR,
            ),
        )
    }
}
