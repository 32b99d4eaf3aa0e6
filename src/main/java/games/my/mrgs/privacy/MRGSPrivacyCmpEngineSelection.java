package games.my.mrgs.privacy;

import androidx.annotation.Keep;

/**
 * The consent management platform the app asks for; AUTO lets the server's settings choose.
 */
@Keep
public enum MRGSPrivacyCmpEngineSelection {
    NONE("none"),
    DIDOMI("didomi"),
    UMP("ump"),
    AUTO("auto");

    public final String rawValue;

    MRGSPrivacyCmpEngineSelection(String rawValue) {
        this.rawValue = rawValue;
    }
}
