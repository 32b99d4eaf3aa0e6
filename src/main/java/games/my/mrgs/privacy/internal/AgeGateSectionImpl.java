/*
 * Immutable holder for the age-gate section of the privacy configuration, returning the enabled
 * flag, minimum age and request timeout exactly as passed to the constructor.
 */
package games.my.mrgs.privacy.internal;

import games.my.mrgs.privacy.MRGSPrivacyConfig;

public final class AgeGateSectionImpl extends MRGSPrivacyConfig.AgeGateSection {

    /**
     * Boxed types let each setting be null, and every getter passes null through unchanged.
     */
    public final Boolean enabled;
    public final Integer minimumAge;
    public final Double requestTimeout;

    public AgeGateSectionImpl(Boolean enabled, Integer minimumAge, Double requestTimeout) {
        this.enabled = enabled;
        this.minimumAge = minimumAge;
        this.requestTimeout = requestTimeout;
    }

    @Override
    public final Integer getMinimumAgeForAppAccess() {
        return this.minimumAge;
    }

    @Override
    public final Double getRequestTimeoutSeconds() {
        return this.requestTimeout;
    }

    @Override
    public final Boolean isEnabled() {
        return this.enabled;
    }
}
