package games.my.mrgs.privacy.internal

import games.my.mrgs.privacy.MRGSPrivacyConfig
import games.my.mrgs.privacy.MRGSPrivacyStep

internal object StepEnabledChecks {
    /** A section left unset counts as enabled. */
    fun isStepEnabled(config: MRGSPrivacyConfig, step: MRGSPrivacyStep): Boolean = when (step) {
        MRGSPrivacyStep.AGE_GATE -> config.ageGate.isEnabled() ?: true
        MRGSPrivacyStep.COPPA -> config.coppa.isEnabled() ?: true
        MRGSPrivacyStep.GDPR -> config.gdpr.isEnabled() ?: true
        MRGSPrivacyStep.CMP -> config.cmp.isEnabled() ?: true
        MRGSPrivacyStep.ATT -> config.att.isEnabled() ?: true
    }
}
