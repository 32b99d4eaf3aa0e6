/*
 * Mutable builder for the UMP section holding one nullable under-age-of-consent tag, which stays
 * null until set; the setter returns the builder for chaining.
 */
package games.my.mrgs.privacy.internal;

import games.my.mrgs.privacy.MRGSPrivacyConfig;

public final class UmpSectionBuilder extends MRGSPrivacyConfig.UmpSection.Builder {

    public Boolean tagForUnderAgeOfConsent;

    @Override
    public final MRGSPrivacyConfig.UmpSection.Builder setTagForUnderAgeOfConsent(Boolean tagForUnderAgeOfConsent) {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
        return this;
    }
}
