/*
 * Immutable GDPR status that records whether GDPR applies, the accepted agreement version, when it
 * was accepted and whether consent covered advertising. A toString lists all four fields.
 */
package games.my.mrgs.privacy.internal;

import games.my.mrgs.privacy.MRGSPrivacyStatus;

public final class GdprStatus implements MRGSPrivacyStatus.Gdpr {

    public final boolean applicable;
    public final int acceptedVersion;
    /**
     * A long returned unchanged by getAcceptedAt; whoever builds the status decides its unit and
     * origin.
     */
    public final long acceptedAt;
    public final boolean withAdvertising;

    public GdprStatus(boolean applicable, int acceptedVersion, long acceptedAt, boolean withAdvertising) {
        this.applicable = applicable;
        this.acceptedVersion = acceptedVersion;
        this.acceptedAt = acceptedAt;
        this.withAdvertising = withAdvertising;
    }

    @Override
    public final long getAcceptedAt() {
        return this.acceptedAt;
    }

    @Override
    public final int getAcceptedVersion() {
        return this.acceptedVersion;
    }

    @Override
    public final boolean isApplicable() {
        return this.applicable;
    }

    @Override
    public final boolean isWithAdvertising() {
        return this.withAdvertising;
    }

    @Override
    public final String toString() {
        // Example output: Gdpr{isApplicable=true, acceptedVersion=2, acceptedAt=0,
        // withAdvertising=false}.
        StringBuilder builder = new StringBuilder("Gdpr{isApplicable=");
        builder.append(applicable).append(", acceptedVersion=");
        builder.append(acceptedVersion).append(", acceptedAt=");
        builder.append(acceptedAt).append(", withAdvertising=");
        builder.append(withAdvertising).append('}');
        return builder.toString();
    }
}
