package games.my.mrgs.privacy;

import androidx.annotation.Keep;

/**
 * Whether the flow may run without the server's privacy settings.
 */
@Keep
public enum MRGSPrivacyRemoteConfigRequirement {
    OPTIONAL,
    REQUIRED
}
