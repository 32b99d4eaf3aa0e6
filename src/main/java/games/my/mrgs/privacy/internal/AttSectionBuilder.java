/*
 * Mutable builder for the ATT section that records only the enabled flag, which stays null until
 * setEnabled is called; the setter returns the builder for chaining.
 */
package games.my.mrgs.privacy.internal;

import games.my.mrgs.privacy.MRGSPrivacyConfig;

public final class AttSectionBuilder extends MRGSPrivacyConfig.AttSection.Builder {

    public Boolean enabled;

    @Override
    public final MRGSPrivacyConfig.AttSection.Builder setEnabled(Boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
