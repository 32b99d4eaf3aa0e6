/*
 * Immutable snapshot of what the app may do under the current privacy settings. It holds four
 * nullable permissions for ads, personalized ads, analytics and third-party sharing, plus four
 * plain flags for ad-network initialization, underage, disabled personal-information collection
 * and restricted access. Getters return fields unchanged, and toString writes every field in
 * declaration order, printing unknown for a null permission.
 */
package games.my.mrgs.privacy.internal;

import games.my.mrgs.privacy.MRGSPrivacyStatus;

public final class PermissionsStatus implements MRGSPrivacyStatus.Permissions {

    /**
     * These four are boxed, so null can stand for an unknown permission; getters pass null
     * through, so callers must check before unboxing or risk a NullPointerException.
     */
    public final Boolean canShowAds;
    public final Boolean canShowPersonalizedAds;
    public final Boolean canCollectAnalytics;
    public final Boolean canShareDataWithThirdParties;
    /**
     * The remaining four are primitives, so each is always true or false and never unknown.
     */
    public final boolean canInitializeAdvertisingNetworks;
    public final boolean underage;
    public final boolean personalInformationCollectionDisabled;
    public final boolean accessRestricted;

    /**
     * Arguments follow field declaration order, with the four Boolean permissions first and then
     * the four primitive flags. Swapping two neighbours of the same type compiles without error.
     */
    public PermissionsStatus(Boolean canShowAds, Boolean canShowPersonalizedAds, Boolean canCollectAnalytics, Boolean canShareDataWithThirdParties, boolean canInitializeAdvertisingNetworks, boolean underage, boolean personalInformationCollectionDisabled, boolean accessRestricted) {
        this.canShowAds = canShowAds;
        this.canShowPersonalizedAds = canShowPersonalizedAds;
        this.canCollectAnalytics = canCollectAnalytics;
        this.canShareDataWithThirdParties = canShareDataWithThirdParties;
        this.canInitializeAdvertisingNetworks = canInitializeAdvertisingNetworks;
        this.underage = underage;
        this.personalInformationCollectionDisabled = personalInformationCollectionDisabled;
        this.accessRestricted = accessRestricted;
    }

    @Override
    public final boolean canInitializeAdvertisingNetworks() {
        return this.canInitializeAdvertisingNetworks;
    }

    @Override
    public final Boolean getCanCollectAnalytics() {
        return this.canCollectAnalytics;
    }

    @Override
    public final Boolean getCanShareDataWithThirdParties() {
        return this.canShareDataWithThirdParties;
    }

    @Override
    public final Boolean getCanShowAds() {
        return this.canShowAds;
    }

    @Override
    public final Boolean getCanShowPersonalizedAds() {
        return this.canShowPersonalizedAds;
    }

    @Override
    public final boolean isAccessRestricted() {
        return this.accessRestricted;
    }

    @Override
    public final boolean isPersonalInformationCollectionDisabled() {
        return this.personalInformationCollectionDisabled;
    }

    @Override
    public final boolean isUnderage() {
        return this.underage;
    }

    @Override
    public final String toString() {
        // Example: Permissions{canShowAds=true, canShowPersonalizedAds=unknown,
        // canCollectAnalytics=false, canShareDataWithThirdParties=unknown,
        // canInitializeAdvertisingNetworks=true, isUnderage=false,
        // isPersonalInformationCollectionDisabled=false, isAccessRestricted=false}.
        StringBuilder builder = new StringBuilder("Permissions{canShowAds=");
        // Each nullable field is checked on its own, so a null prints as unknown instead of the
        // word null.
        if (this.canShowAds != null) {
            builder.append(this.canShowAds);
        } else {
            builder.append("unknown");
        }
        builder.append(", canShowPersonalizedAds=");
        if (this.canShowPersonalizedAds != null) {
            builder.append(this.canShowPersonalizedAds);
        } else {
            builder.append("unknown");
        }
        builder.append(", canCollectAnalytics=");
        if (this.canCollectAnalytics != null) {
            builder.append(this.canCollectAnalytics);
        } else {
            builder.append("unknown");
        }
        builder.append(", canShareDataWithThirdParties=");
        if (this.canShareDataWithThirdParties != null) {
            builder.append(this.canShareDataWithThirdParties);
        } else {
            builder.append("unknown");
        }
        // Primitive flags need no null check and are appended directly.
        builder.append(", canInitializeAdvertisingNetworks=");
        builder.append(this.canInitializeAdvertisingNetworks);
        builder.append(", isUnderage=");
        builder.append(this.underage);
        builder.append(", isPersonalInformationCollectionDisabled=");
        builder.append(this.personalInformationCollectionDisabled);
        builder.append(", isAccessRestricted=");
        builder.append(this.accessRestricted);
        builder.append('}');
        return builder.toString();
    }
}
