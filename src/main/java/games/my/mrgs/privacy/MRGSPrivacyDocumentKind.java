package games.my.mrgs.privacy;

import androidx.annotation.Keep;

/**
 * Privacy documents the app may ask to open.
 */
@Keep
public enum MRGSPrivacyDocumentKind {
    PRIVACY_POLICY,
    USER_AGREEMENT
}
