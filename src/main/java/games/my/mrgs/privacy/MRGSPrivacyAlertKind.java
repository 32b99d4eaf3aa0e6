package games.my.mrgs.privacy;

import androidx.annotation.Keep;

/**
 * What an alert of the privacy flow asks the player about.
 */
@Keep
public enum MRGSPrivacyAlertKind {
    CONFIG_UNAVAILABLE,
    STEP_FAILED
}
