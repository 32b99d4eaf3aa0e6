package games.my.mrgs.privacy;

import androidx.annotation.Keep;

/**
 * How the whole privacy flow ended.
 */
@Keep
public enum MRGSPrivacyResultKind {
    COMPLETED,
    RESTRICTED,
    DECLINED,
    FAILED
}
