package games.my.mrgs.privacy.internal

import games.my.mrgs.privacy.MRGSPrivacyAlert
import games.my.mrgs.privacy.MRGSPrivacyAlertButton
import games.my.mrgs.privacy.MRGSPrivacyAlertKind

internal class AlertSpec(
    override val kind: MRGSPrivacyAlertKind,
    override val title: String,
    override val message: String,
    override val buttons: List<MRGSPrivacyAlertButton>,
) : MRGSPrivacyAlert {
    override fun toString() = kind.toString()
}

internal class PrivacyAlertButtonImpl(
    override val id: String,
    override val title: String,
    override val role: MRGSPrivacyAlertButton.Role,
) : MRGSPrivacyAlertButton
