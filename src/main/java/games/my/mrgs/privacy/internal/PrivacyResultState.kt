/*
 * A step outcome that wraps a finished MRGSPrivacyResult.
 */
package games.my.mrgs.privacy.internal

import games.my.mrgs.privacy.MRGSPrivacyResult

internal class PrivacyResultState(val result: MRGSPrivacyResult) : StepOutcomeBase()
