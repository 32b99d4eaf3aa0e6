package games.my.mrgs.privacy;

import androidx.annotation.Keep;

/**
 * BLOCKING shows the consent form inside the flow; DEFERRED only prepares it for the app to show.
 */
@Keep
public enum MRGSPrivacyCmpTiming {
    BLOCKING,
    DEFERRED
}
