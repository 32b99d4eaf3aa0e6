/*
 * Immutable COPPA status that pairs an applicability flag with a nullable underage flag, which
 * toString prints as unknown when null.
 */
package games.my.mrgs.privacy.internal;

import games.my.mrgs.privacy.MRGSPrivacyStatus;

public final class CoppaStatus implements MRGSPrivacyStatus.Coppa {

    public final boolean applicable;
    /**
     * Null means the age state is not known; isUnderage returns it as is, so callers must handle
     * null before unboxing.
     */
    public final Boolean underage;

    public CoppaStatus(boolean applicable, Boolean underage) {
        this.applicable = applicable;
        this.underage = underage;
    }

    @Override
    public final boolean isApplicable() {
        return this.applicable;
    }

    @Override
    public final Boolean isUnderage() {
        return this.underage;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("Coppa{isApplicable=");
        builder.append(applicable).append(", isUnderage=");
        // Example output when underage is null: Coppa{isApplicable=true, isUnderage=unknown}.
        if (underage != null) {
            builder.append(underage);
        } else {
            builder.append("unknown");
        }
        return builder.append('}').toString();
    }
}
