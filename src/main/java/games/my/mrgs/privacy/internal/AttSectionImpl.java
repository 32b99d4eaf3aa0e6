/*
 * Immutable ATT configuration section holding a single nullable enabled flag, which isEnabled
 * returns exactly as given.
 */
package games.my.mrgs.privacy.internal;

import games.my.mrgs.privacy.MRGSPrivacyConfig;

public final class AttSectionImpl extends MRGSPrivacyConfig.AttSection {

    public final Boolean enabled;

    public AttSectionImpl(Boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final Boolean isEnabled() {
        return this.enabled;
    }
}
