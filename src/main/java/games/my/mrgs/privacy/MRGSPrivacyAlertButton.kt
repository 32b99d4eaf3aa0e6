package games.my.mrgs.privacy

import androidx.annotation.Keep

/**
 * A button of a privacy alert; its id is what the presenter answers with.
 */
@Keep
interface MRGSPrivacyAlertButton {
    val id: String
    val title: String
    val role: Role

    enum class Role { NORMAL, CANCEL }
}
