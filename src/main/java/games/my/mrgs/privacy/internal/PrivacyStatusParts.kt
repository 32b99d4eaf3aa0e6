package games.my.mrgs.privacy.internal

import games.my.mrgs.age.gate.MRGSAgeRangeResponse
import games.my.mrgs.privacy.MRGSPrivacyCmpEngine
import games.my.mrgs.privacy.MRGSPrivacyStatus

internal class AgeGateStatus(
    private val enabled: Boolean,
    override val response: MRGSAgeRangeResponse?,
) : MRGSPrivacyStatus.AgeGate {
    override fun isEnabled() = enabled

    override fun toString() = "AgeGate{isEnabled=$enabled, response=$response}"
}

/** Android has no app tracking transparency, so its status is never determined. */
internal class AttNotDetermined : MRGSPrivacyStatus.Att {
    override fun toString() = "Att{notDetermined}"
}

internal class CmpStatusImpl(
    override val engine: MRGSPrivacyCmpEngine,
    private val privacyOptionsRequired: Boolean,
) : MRGSPrivacyStatus.Cmp {
    override fun isPrivacyOptionsRequired() = privacyOptionsRequired

    override fun toString() = "Cmp{engine=$engine, isPrivacyOptionsRequired=$privacyOptionsRequired}"
}
