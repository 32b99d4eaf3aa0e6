package games.my.mrgs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import preconditions.KeyFetcher;

import util.StringUtils;

/**
 * Settings for initialization. appId, appSecret and platform are fixed at construction, and every
 * other field is mutable with a default.
 */
public final class MRGServiceParams {

    /**
     * Default for billingVersionAtFirstRun. Neither the JSON constructor nor toJson touches that
     * field.
     */
    public static final int DEFAULT_BILLING_VERSION = 1;

    /**
     * Initializes MRGSServiceParams with application id, application secret and platform.
     * @param appId MRGS application ID identifier
     * @param appSecret MRGS application secret
     * @param platform target platform for application
     */
    @NonNull public static MRGServiceParams init(
            @NonNull String appId,
            @NonNull String appSecret,
            @NonNull MRGSPlatform platform
    ) {
        // Only init validates its arguments. The public three-argument constructor accepts empty
        // or null values.
        KeyFetcher.checkNotEmpty(appId, "MRGS appId cannot be null or empty");
        KeyFetcher.checkNotEmpty(appSecret, "MRGS appSecret cannot be null or empty");
        KeyFetcher.checkNotNull(platform, "MRGS platform cannot be null");

        return new MRGServiceParams(appId, appSecret, platform);
    }

    /**
     * Copy constructor
     */
    public MRGServiceParams(@NonNull MRGServiceParams other) {
        // Copies every field by assignment. A new field has to be added here too, or copy()
        // silently resets it to its default.
        this.appId = other.appId;
        this.appSecret = other.appSecret;
        this.platform = other.platform;

        this.debuggable = other.debuggable;
        this.testDevice = other.testDevice;
        this.crashReportEnabled = other.crashReportEnabled;
        this.pushIcon = other.pushIcon;
        this.pushIconLarge = other.pushIconLarge;
        this.deferredPushStart = other.deferredPushStart;
        this.clearNotificationTrayEnabled = other.clearNotificationTrayEnabled;

        this.substitutionBilling = other.substitutionBilling;
        this.automaticPaymentTracking = other.automaticPaymentTracking;

        this.utmSource = other.utmSource;
        this.userAnonymizationEnabled = other.userAnonymizationEnabled;

        this.billingVersionAtFirstRun = other.billingVersionAtFirstRun;
    }

    /**
     * Creates params from a JSON config
     */
    public MRGServiceParams(@NonNull JSONObject xmlJson) throws JSONException {
        // optString gives "" for a missing key, so a missing id or secret is caught by the isEmpty
        // checks.
        String appId = xmlJson.optString("app_id");
        if (StringUtils.isEmpty(appId)) {
            throw new JSONException("App id cannot be null or empty.");
        }
        this.appId = appId;

        String appSecret = xmlJson.optString("app_secret");
        if (StringUtils.isEmpty(appSecret)) {
            throw new JSONException("App secret cannot be null or empty.");
        }
        this.appSecret = appSecret;

        try {
            // Either platform name or billing name is accepted. A missing key gives "", which from
            // rejects, and that becomes a JSONException.
            platform = MRGSPlatform.from(xmlJson.optString("platform"));
        } catch (IllegalArgumentException e) {
            throw new JSONException("Invalid MRGS platform: " + xmlJson.optString("platform"));
        }

        debuggable = xmlJson.optBoolean("is_debuggable", false);

        testDevice = xmlJson.optBoolean("is_test_device", false);

        crashReportEnabled = xmlJson.optBoolean("is_crash_report_enabled", false);

        // A missing key stores "" rather than null. toString then prints pushIcon='' and toJson
        // writes an empty string. The same applies to push_icon_large, substitution_billing and
        // utm_source.
        pushIcon = xmlJson.optString("push_icon");

        pushIconLarge = xmlJson.optString("push_icon_large");

        deferredPushStart = xmlJson.optBoolean("deferred_push_start", false);

        // Defaults to true when the key is absent, the same as the field default.
        clearNotificationTrayEnabled = xmlJson.optBoolean("clear_notification_tray_enabled", true);

        substitutionBilling = xmlJson.optString("substitution_billing");

        // Defaults to true when the key is absent, the same as the field default.
        automaticPaymentTracking = xmlJson.optBoolean("automatic_payment_tracking", true);

        // userAnonymizationEnabled and billingVersionAtFirstRun are not read from the JSON and
        // keep their field defaults.
        utmSource = xmlJson.optString("utm_source");
    }

    @NonNull
    public static MRGServiceParams from(@NonNull JSONObject xmlJson) throws JSONException {
        return new MRGServiceParams(xmlJson);
    }

    public final String appId;
    public final String appSecret;
    public final MRGSPlatform platform;

    public boolean debuggable = false;
    public boolean testDevice = false;
    public boolean crashReportEnabled = false;
    public String pushIcon = null;
    public String pushIconLarge = null;
    public boolean deferredPushStart = false;
    public boolean clearNotificationTrayEnabled = true;
    public boolean userAnonymizationEnabled = false;

    public int billingVersionAtFirstRun = DEFAULT_BILLING_VERSION;
    public String substitutionBilling = null;

    public boolean automaticPaymentTracking = true;
    public String utmSource = null;

    /**
     * No validation happens here. init is the checked way to construct.
     */
    public MRGServiceParams(String appId, String appSecret, MRGSPlatform platform) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.platform = platform;
    }

    @NonNull
    public MRGServiceParams copy() {
        return new MRGServiceParams(this);
    }

    /**
     * Application ID identifier
     * @return ID as String
     */
    @NonNull
    public String getAppId() {
        return appId;
    }

    /**
     * Application secret
     * @return secret as String
     */
    @NonNull
    public String getAppSecret() {
        return appSecret;
    }

    /**
     * Specifies target MRGService platform for application
     * @return selected platform
     */
    @NonNull public MRGSPlatform getPlatform() {
        return platform;
    }

    /**
     * Specifies if application is in development state
     * @return true if this is a development environment
     */
    public boolean isDebuggable() {
        return debuggable;
    }

    /**
     * Sets application runtime development mode
     */
    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

   /**
    * @return true if this is a test device
    */
    public boolean isTestDevice() {
        return testDevice;
    }

    /**
     * Marks this device as a test device
     */
    public void setTestDevice(boolean testDevice) {
        this.testDevice = testDevice;
    }

    /**
     * Checks if crash reports sending is enabled
     * @return true if crash reports have been enabled
     */
    public boolean isCrashReportEnabled() {
        return crashReportEnabled;
    }

    /**
     * Enables crash report sending
     */
    public void setCrashReportEnabled(boolean crashReportEnabled) {
        this.crashReportEnabled = crashReportEnabled;
    }

    /**
     * Sets default drawable for push notifications
     */
    public void setPushIcon(@Nullable String pushIcon) {
        this.pushIcon = pushIcon;
    }

    /**
     * @return Default drawable for push notifications
     */
    @Nullable
    public String getPushIcon() {
        return pushIcon;
    }

    /**
     * Sets default large drawable for push notifications
     */
    public void setPushIconLarge(@Nullable String pushIconLarge) {
        this.pushIconLarge = pushIconLarge;
    }

    /**
     * @return Default large drawable for push notifications
     */
    @Nullable
    public String getPushIconLarge() {
        return pushIconLarge;
    }

    /**
     * @return if deferred push starts are enabled
     */
    public boolean isDeferredPushStart() {
        return deferredPushStart;
    }

    /**
     * @param deferredPushStart enables deferred push start
     */
    public void setDeferredPushStart(boolean deferredPushStart) {
        this.deferredPushStart = deferredPushStart;
    }

    /**
     * @return if notification tray should be cleared on push receiving
     */
    public boolean isClearNotificationTrayEnabled() {
        return clearNotificationTrayEnabled;
    }

    /**
     * @param clearNotificationTrayEnabled is used to clear notification tray.
     */
    public void setClearNotificationTrayEnabled(boolean clearNotificationTrayEnabled) {
        this.clearNotificationTrayEnabled = clearNotificationTrayEnabled;
    }


    public boolean isUserAnonymizationEnabled() {
        return userAnonymizationEnabled;
    }

    public void setUserAnonymizationEnabled(boolean userAnonymizationEnabled) {
        this.userAnonymizationEnabled = userAnonymizationEnabled;
    }

    @Deprecated
    public int getBillingVersionAtFirstRun() {
        return billingVersionAtFirstRun;
    }

    @Deprecated
    public void setBillingVersionAtFirstRun(int billingVersionAtFirstRun) {
        this.billingVersionAtFirstRun = billingVersionAtFirstRun;
    }

    /**
     * Gets what billing substitution is used instead the default one.
     * @return null if none is set or valid substitution specified as string
     */
    @Nullable
    public String getBillingSubstitution() {
        // Reads the same field as getSubstitutionBilling. The two setters below also write one
        // shared field.
        return substitutionBilling;
    }

    /**
     * Same as {@link #getBillingSubstitution()}.
     */
    @Nullable
    public String getSubstitutionBilling() {
        return substitutionBilling;
    }

    /**
     * Sets what billing substitution should be used instead the default one
     * @param billing valid substitution specified as string
     */
    public void setBillingSubstitution(@Nullable String billing) {
        this.substitutionBilling = billing;
    }

    /**
     * Same as {@link #setBillingSubstitution(String)}.
     */
    public void setSubstitutionBilling(@Nullable String substitutionBilling) {
        this.substitutionBilling = substitutionBilling;
    }

    /**
     * Switch control of automatic payment tracking logic from SDK.
     * @param automaticPaymentTracking enables automatic payment tracking
     */
    public void setAutomaticPaymentTracking(boolean automaticPaymentTracking) {
        this.automaticPaymentTracking = automaticPaymentTracking;
    }

    /**
     * Checks whether automatic payment tracking is enabled
     */
    public boolean isAutomaticPaymentTracking() {
        return automaticPaymentTracking;
    }

    @Nullable
    public String getUtmSource() {
        return utmSource;
    }

    public void setUtmSource(@Nullable String utmSource) {
        this.utmSource = utmSource;
    }

    /**
     * putOpt skips null values, so unset strings are left out. platform is written as
     * platformName, which from accepts back. deferred_push_start and
     * clear_notification_tray_enabled are not written, so parsing this output gives their
     * defaults.
     */
    @NonNull
    public JSONObject toJson() throws JSONException {
        JSONObject paramsJson = new JSONObject();
        paramsJson.putOpt("app_id", appId);
        paramsJson.putOpt("app_secret", appSecret);
        paramsJson.putOpt("platform", platform.platformName);
        paramsJson.putOpt("is_debuggable", debuggable);
        paramsJson.putOpt("is_test_device", testDevice);
        paramsJson.putOpt("is_crash_report_enabled", crashReportEnabled);
        paramsJson.putOpt("push_icon", pushIcon);
        paramsJson.putOpt("push_icon_large", pushIconLarge);
        paramsJson.putOpt("substitution_billing", substitutionBilling);
        paramsJson.putOpt("automatic_payment_tracking", automaticPaymentTracking);
        paramsJson.putOpt("utm_source", utmSource);
        paramsJson.putOpt("user_anonymization", userAnonymizationEnabled);

        return paramsJson;
    }

    @Override @NonNull
    public String toString() {
        // The secret is passed through StringUtils.mask before it is appended, so it is never
        // printed as given. Optional strings appear only when they are not null.
        StringBuilder stringBuilder = new StringBuilder()
                .append("MRGServiceParams{")
                .append("appId='").append(appId).append('\'')
                .append(", appSecret='").append(StringUtils.mask(appSecret)).append('\'')
                .append(", platform=").append(platform)
                .append(", isDebuggable=").append(debuggable)
                .append(", isTestDevice=").append(testDevice)
                .append(", isCrashReportEnabled=").append(crashReportEnabled);

        if (pushIcon != null) {
            stringBuilder.append(", pushIcon='").append(pushIcon).append('\'');
        }

        if (pushIconLarge != null) {
            stringBuilder.append(", pushIconLarge='").append(pushIconLarge).append('\'');
        }

        if (utmSource != null) {
            stringBuilder.append(", utmSource='").append(utmSource).append('\'');
        }
        if (substitutionBilling != null) {
            stringBuilder.append(", substitutionBilling='").append(substitutionBilling).append('\'');
        }

        stringBuilder.append(", isClearNotificationTrayEnabled=").append(clearNotificationTrayEnabled)
                .append(", isUserAnonymizationEnabled=").append(userAnonymizationEnabled)
                .append(", automaticPaymentTracking=").append(automaticPaymentTracking)
                .append('}');

        return stringBuilder.toString();
    }
}
