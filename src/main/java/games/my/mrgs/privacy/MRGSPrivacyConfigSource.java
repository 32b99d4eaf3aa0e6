package games.my.mrgs.privacy;

import androidx.annotation.Keep;

/**
 * Where the privacy settings of the last prepare came from.
 */
@Keep
public enum MRGSPrivacyConfigSource {
    REMOTE("server"),
    CACHE("cache"),
    DEFAULTS("defaults");

    public final String logName;

    MRGSPrivacyConfigSource(String logName) {
        this.logName = logName;
    }
}
