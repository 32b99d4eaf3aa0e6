package games.my.mrgs.privacy

import androidx.annotation.Keep

/**
 * A question the privacy flow puts to the player when a step fails.
 */
@Keep
interface MRGSPrivacyAlert {
    val kind: MRGSPrivacyAlertKind
    val title: String
    val message: String
    val buttons: List<MRGSPrivacyAlertButton>
}
