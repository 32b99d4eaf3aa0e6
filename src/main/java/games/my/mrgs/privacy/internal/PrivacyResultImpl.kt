package games.my.mrgs.privacy.internal

import games.my.mrgs.privacy.MRGSPrivacyException
import games.my.mrgs.privacy.MRGSPrivacyResult
import games.my.mrgs.privacy.MRGSPrivacyResultKind
import games.my.mrgs.privacy.MRGSPrivacyStatus
import games.my.mrgs.privacy.MRGSPrivacyStep

internal class PrivacyResultImpl(
    private val kind: MRGSPrivacyResultKind,
    private val step: MRGSPrivacyStep? = null,
    private val error: MRGSPrivacyException? = null,
    private val status: MRGSPrivacyStatus? = null,
) : MRGSPrivacyResult {
    override fun getKind() = kind

    override fun getStep() = step

    override fun getException() = error

    override fun getStatus() = status

    override fun toString() = "MRGSPrivacyResult{kind=$kind, step=$step, exception=$error, status=$status}"
}
