/*
 * Holds the settings for starting AppsFlyer: a required dev key, fixed at construction, and
 * optional flags changed through setters. init checks the key before building an instance, while
 * the public constructor accepts it as given. copy builds an independent instance through the copy
 * constructor, which must list every field. toString masks the dev key so it can be logged.
 */
package games.my.mrgs.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.Copyable;

import preconditions.KeyFetcher;

import util.StringUtils;

/**
 * AppsFlyer initial parameters.
 */
@SuppressWarnings("WeakerAccess")
public final class MRGSAppsFlyerParams implements Copyable {

    /**
     * Final, so the key cannot change after construction, and copies carry the same key.
     */
    @NonNull
    public final String devKey;
    public String appInviteOneLink;

    /**
     * By default only forwardPaymentsEnabled and unifiedDeepLinkingEnabled are true.
     */
    public boolean debuggable = false;
    public boolean forwardMetricsEnabled = false;
    public boolean forwardPaymentsEnabled = true;
    public boolean useDeviceIdAsUserId = false;
    public boolean waitForCustomerUserIdEnabled = false;
    public boolean unifiedDeepLinkingEnabled = true;
    public boolean uninstallMeasurementEnabled = false;
    /**
     * Defaults to 0. setWaitForTCF stores any int without a range check, so negative values pass
     * through.
     */
    public int waitForTCF = 0;

    /**
     * Performs no validation. Use init to have the key checked.
     */
    public MRGSAppsFlyerParams(@NonNull String devKey) {
        this.devKey = devKey;
    }

    /**
     * Initializes AppsFlyer parameters.
     *
     * @param devKey - AppsFlyer dev key.
     * @return AppsFlyer parameters.
     */
    @NonNull
    public static MRGSAppsFlyerParams init(@NonNull String devKey) {
        // The key is checked before the object is built. The public constructor skips this check.
        KeyFetcher.checkNotEmpty(devKey, "AppsFlyer devKey cannot be null or empty.");
        return new MRGSAppsFlyerParams(devKey);
    }

    @SuppressWarnings("unused")
    @Nullable
    public String getAppInviteOneLink() {
        return appInviteOneLink;
    }

    @SuppressWarnings("unused")
    @NonNull
    public String getDevKey() {
        return devKey;
    }

    public boolean getWaitForCustomerUserIdEnabled() { return waitForCustomerUserIdEnabled; }

    public int getWaitForTCF() {return waitForTCF;}

    /**
     * Enables debug logs usage.
     *
     * @return value.
     */
    @SuppressWarnings("unused")
    public boolean isDebuggable() {
        return debuggable;
    }

    /**
     * Enables forward metrics.
     *
     * @return value.
     */
    @SuppressWarnings("unused")
    public boolean isForwardMetricsEnabled() {
        return forwardMetricsEnabled;
    }

    /**
     * Enables forward payments metrics.
     *
     * @return value.
     */
    @SuppressWarnings("unused")
    public boolean isForwardPaymentsEnabled() {
        return forwardPaymentsEnabled;
    }

    /**
     * Enables uninstall measurement feature.
     *
     * @return value.
     */
    @SuppressWarnings("unused")
    public boolean isUninstallMeasurementEnabled() {
        return uninstallMeasurementEnabled;
    }


    /**
     * Enables handling of unified deep-linking flows.
     *
     * @return value.
     */

    @SuppressWarnings("unused")
    public boolean isUnifiedDeepLinkingEnabled() {
        return this.unifiedDeepLinkingEnabled;
    }

    /**
     * Optional setter for invite by sharing referral url.
     *
     * @param appInviteOneLink ref url.
     */
    @SuppressWarnings("unused")
    public void setAppInviteOneLink(@Nullable String appInviteOneLink) {
        this.appInviteOneLink = appInviteOneLink;
    }

    /**
     * Enables debug logs usage.
     *
     * @param debuggable value.
     */
    @SuppressWarnings("unused")
    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    /**
     * Enables forward metrics.
     *
     * @param forwardMetricsEnabled value.
     */
    @SuppressWarnings("unused")
    public void setForwardMetricsEnabled(boolean forwardMetricsEnabled) {
        this.forwardMetricsEnabled = forwardMetricsEnabled;
    }

    /**
     * Enables forward payments metrics.
     *
     * @param forwardPaymentsEnabled value.
     */
    @SuppressWarnings("unused")
    public void setForwardPaymentsEnabled(boolean forwardPaymentsEnabled) {
        this.forwardPaymentsEnabled = forwardPaymentsEnabled;
    }

    /**
     * Enables user tracking by device ID.
     *
     * @param useDeviceIdAsUserId value; false by default.
     */
    @SuppressWarnings("unused")
    public void setUseDeviceIdAsUserId(boolean useDeviceIdAsUserId) {
        this.useDeviceIdAsUserId = useDeviceIdAsUserId;
    }

    public void setWaitForCustomerUserIdEnabled(boolean value) {
        this.waitForCustomerUserIdEnabled = value;
    }

    /**
     * The value is kept exactly as given.
     */
    public void setWaitForTCF(int timeout) {
        this.waitForTCF = timeout;
    }

    public boolean shouldUseDeviceIdAsUserId() { return useDeviceIdAsUserId;}

    /**
     * Enables uninstall measurement feature.
     *
     * @param uninstallMeasurementEnabled value.
     */
    @SuppressWarnings("unused")
    public void setUninstallMeasurementEnabled(boolean uninstallMeasurementEnabled) {
        this.uninstallMeasurementEnabled = uninstallMeasurementEnabled;
    }


    /**
     * Enables handling of unified deep-linking.
     *
     * @param unifiedDeepLinkingEnabled value.
     */
    @SuppressWarnings("unused")
    public void setUnifiedDeepLinkingEnabled(boolean unifiedDeepLinkingEnabled) {
        this.unifiedDeepLinkingEnabled = unifiedDeepLinkingEnabled;
    }


    @NonNull
    @Override
    public String toString() {
        // Only the dev key is masked. Every other value, including appInviteOneLink, is printed as
        // it is.
        return "MRGSAppsFlyerParams{" +
                "devKey='" + StringUtils.mask(devKey) + '\'' +
                ", appInviteOneLink='" + appInviteOneLink + '\'' +
                ", isDebuggable=" + debuggable +
                ", isForwardMetricsEnabled=" + forwardMetricsEnabled +
                ", isForwardPaymentsEnabled=" + forwardPaymentsEnabled +
                ", useDeviceIdAsUserId=" + useDeviceIdAsUserId +
                ", waitForCustomerUserIdEnabled=" + waitForCustomerUserIdEnabled +
                ", unifiedDeepLinkingEnabled=" + unifiedDeepLinkingEnabled +
                ", isUninstallMeasurementEnabled=" + uninstallMeasurementEnabled  +
                ", waitForTCF=" + waitForTCF +
                '}';
    }

    @NonNull
    @Override
    public MRGSAppsFlyerParams copy() {
        // Copying is safe to share because every field is a primitive or a String.
        return new MRGSAppsFlyerParams(this);
    }

    /**
     * Copies field by field. A new field must be added here, or copies will fall back to its
     * default.
     */
    public MRGSAppsFlyerParams(MRGSAppsFlyerParams s) {
        this.devKey = s.devKey;
        this.appInviteOneLink = s.appInviteOneLink;

        this.debuggable = s.debuggable;
        this.forwardMetricsEnabled = s.forwardMetricsEnabled;
        this.forwardPaymentsEnabled = s.forwardPaymentsEnabled;
        this.useDeviceIdAsUserId = s.useDeviceIdAsUserId;
        this.waitForCustomerUserIdEnabled = s.waitForCustomerUserIdEnabled;
        this.unifiedDeepLinkingEnabled = s.unifiedDeepLinkingEnabled;
        this.uninstallMeasurementEnabled = s.uninstallMeasurementEnabled;
        this.waitForTCF = s.waitForTCF;
    }
}
