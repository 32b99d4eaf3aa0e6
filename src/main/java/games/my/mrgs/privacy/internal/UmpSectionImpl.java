/*
 * Immutable UMP configuration section holding one nullable under-age-of-consent tag, which its
 * getter returns unchanged, so null reaches callers as is.
 */
package games.my.mrgs.privacy.internal;

import games.my.mrgs.privacy.MRGSPrivacyConfig;

public final class UmpSectionImpl extends MRGSPrivacyConfig.UmpSection {

    public final Boolean tagForUnderAgeOfConsent;

    public UmpSectionImpl(Boolean tagForUnderAgeOfConsent) {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    @Override
    public final Boolean getTagForUnderAgeOfConsent() {
        return this.tagForUnderAgeOfConsent;
    }
}
