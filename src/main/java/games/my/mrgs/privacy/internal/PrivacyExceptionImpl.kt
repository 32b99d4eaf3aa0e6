package games.my.mrgs.privacy.internal

import games.my.mrgs.privacy.MRGSPrivacyErrorCode
import games.my.mrgs.privacy.MRGSPrivacyException
import games.my.mrgs.privacy.MRGSPrivacyStep

internal class PrivacyExceptionImpl(
    private val code: MRGSPrivacyErrorCode,
    message: String,
    private val step: MRGSPrivacyStep?,
) : MRGSPrivacyException(message) {
    override fun getErrorCode(): MRGSPrivacyErrorCode = code

    override fun getStep(): MRGSPrivacyStep? = step

    override fun toString() = "MRGSPrivacyException{code=$code, step=$step, message=$message}"
}
