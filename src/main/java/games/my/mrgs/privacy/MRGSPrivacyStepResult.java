package games.my.mrgs.privacy;

import androidx.annotation.Keep;

/**
 * How one step of the privacy flow ended.
 */
@Keep
public enum MRGSPrivacyStepResult {
    APPLIED("applied"),
    NOT_APPLICABLE("not applicable"),
    SKIPPED("skipped"),
    DECLINED("declined"),
    RESTRICTED("restricted"),
    FAILED("failed");

    public final String logName;

    MRGSPrivacyStepResult(String logName) {
        this.logName = logName;
    }
}
