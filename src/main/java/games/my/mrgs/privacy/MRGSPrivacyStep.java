package games.my.mrgs.privacy;

import androidx.annotation.Keep;

/**
 * The steps of the privacy flow, in the order they run.
 */
@Keep
public enum MRGSPrivacyStep {
    AGE_GATE("age gate"),
    COPPA("coppa"),
    GDPR("gdpr"),
    CMP("cmp"),
    ATT("att");

    public final String logName;

    MRGSPrivacyStep(String logName) {
        this.logName = logName;
    }
}
