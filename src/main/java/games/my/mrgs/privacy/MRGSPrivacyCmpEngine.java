package games.my.mrgs.privacy;

import androidx.annotation.Keep;

/**
 * The consent management platform that is running.
 */
@Keep
public enum MRGSPrivacyCmpEngine {
    NONE,
    UMP,
    DIDOMI
}
