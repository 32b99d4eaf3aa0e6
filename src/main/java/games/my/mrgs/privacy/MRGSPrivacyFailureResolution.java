package games.my.mrgs.privacy;

import androidx.annotation.Keep;

/**
 * AUTOMATIC asks the player what to do when a step fails; MANUAL ends the flow with the failure.
 */
@Keep
public enum MRGSPrivacyFailureResolution {
    AUTOMATIC,
    MANUAL
}
