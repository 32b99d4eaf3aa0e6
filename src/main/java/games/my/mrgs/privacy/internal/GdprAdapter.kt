package games.my.mrgs.privacy.internal

import android.content.Context
import android.graphics.Color
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSLog
import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.gdpr.MRGSGDPRShowParams
import games.my.mrgs.gdpr.MRGSGDRPShowResult
import games.my.mrgs.privacy.MRGSPrivacyErrorCode
import games.my.mrgs.privacy.MRGSPrivacyStep

/**
 * The GDPR step: shows the agreement through the GDPR module when the player is under GDPR or
 * PIPA and has not accepted the current version.
 */
internal class GdprAdapter(
    private val gdpr: GdprAgreementFlow,
    private val contextProvider: () -> Context?,
) : PrivacyStepHandler {

    override val step = MRGSPrivacyStep.GDPR

    override val isFinished: Boolean = true

    override fun canRunStep(context: AgeGateChecker2): Boolean = false

    override fun skipStep(context: AgeGateChecker2) {}

    override fun runStep(context: AgeGateChecker2, completion: (ConsentActionBase) -> Unit) {
        val activity = context.activity ?: run {
            MRGSLog.error("Cannot show the agreement: MRGSPrivacy was started without an activity")
            val exception = PrivacyExceptionImpl(MRGSPrivacyErrorCode.NOT_SUPPORTED, "GDPR needs an activity to present its window on", step)
            return completion(ErrorState(MRGSError(exception.errorCode.code, exception.message)))
        }
        val section = context.config.gdpr
        // Only the settings the config gives replace the defaults of the agreement window.
        val params = MRGSGDPRShowParams().apply {
            section.withAdvertising?.let { withAdvertising(it) }
            section.backgroundColor?.let { setBackgroundColor(Color.red(it) / 255f, Color.green(it) / 255f, Color.blue(it) / 255f, Color.alpha(it) / 255f) }
            section.initialAgreementFile?.let { initialAgreementFile = it }
            section.agreementUpdateFile?.let { updateAgreementFile = it }
            section.publisherUpdateFile?.let { publisherUpdateFile = it }
            section.pipaInitialAgreementFile?.let { pipaInitialAgreementFile = it }
        }
        gdpr.showAgreement(activity, params) { result, error ->
            when {
                // The agreement window reports a closed, unaccepted agreement as error -1.
                error?.errorCode == -1 -> completion(PendingStatusHolder.instance)
                error != null -> completion(ErrorState(error))
                result?.reason == MRGSGDRPShowResult.Reason.NOT_COMPLIANT -> completion(DeniedStatusHolder.instance)
                else -> {
                    contextProvider()?.let { MRGSLog.d("Agreement accepted: ${MRGSGDPR.getInstance().getAcceptedAgreement(it)}") }
                    completion(SupervisedStatusHolder.instance)
                }
            }
        }
    }
}
