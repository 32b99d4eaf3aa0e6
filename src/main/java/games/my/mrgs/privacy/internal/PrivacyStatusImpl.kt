/*
 * Immutable snapshot of privacy state exposed as MRGSPrivacyStatus: a ready flag, the config
 * source, and statuses for permissions, GDPR, COPPA, CCPA, age gate, ATT and CMP, plus an optional
 * region.
 */
package games.my.mrgs.privacy.internal

import games.my.mrgs.privacy.MRGSPrivacyConfigSource
import games.my.mrgs.privacy.MRGSPrivacyStatus

internal class PrivacyStatusImpl(
    private val ready: Boolean,
    override val configSource: MRGSPrivacyConfigSource,
    override val permissions: PermissionsStatus,
    override val gdpr: GdprStatus,
    override val coppa: CoppaStatus,
    override val ccpa: CcpaStatus,
    override val ageGate: AgeGateStatus,
    override val att: AttNotDetermined,
    override val cmp: CmpStatusImpl,
    override val region: RegionImpl?,
) : MRGSPrivacyStatus {

    override fun isReady(): Boolean = ready

    /**
     * Builds a one-line log string in which the config source is followed by its logName in
     * parentheses, and a null region prints as region=unknown.
     */
    override fun toString() = "MRGSPrivacyStatus{" +
            "isReady=" + ready +
            ", configSource=" + configSource + '(' + configSource.logName + ')' +
            ", permissions=" + permissions +
            ", gdpr=" + gdpr +
            ", coppa=" + coppa +
            ", ccpa=" + ccpa +
            ", ageGate=" + ageGate +
            ", att=" + att +
            ", cmp=" + cmp +
            ", region=" + (region ?: "unknown") +
            '}'
}
