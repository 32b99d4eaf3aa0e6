package games.my.mrgs.privacy;

import androidx.annotation.Keep;

/**
 * Why the privacy flow or one of its calls failed. {@link #code} is the number reported to the app.
 */
@Keep
public enum MRGSPrivacyErrorCode {
    UNKNOWN(0),
    NOT_CONFIGURED(1),
    INVALID_CONFIGURATION(2),
    CONFIG_UNAVAILABLE(3),
    NOT_SUPPORTED(4),
    STEP_FAILED(5),
    ABORTED_BY_USER(6);

    public final int code;

    MRGSPrivacyErrorCode(int code) {
        this.code = code;
    }
}
