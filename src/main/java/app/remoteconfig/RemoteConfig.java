/*
 * Parses a JSON config object into immutable typed fields, reading each key with the org.json opt
 * getters so that absent or mistyped keys fall back to defaults instead of throwing. Nested
 * sections become their own config objects or stay null. The full input is kept as a string in
 * originalJson, which RemoteConfigManager logs and writes to disk. toString lists the parsed
 * values for logging.
 */
package app.remoteconfig;

import app.config.remote.IronSourceAdapterConfig;
import app.config.remote.IronSourceConfig;
import app.config.remote.ShowcaseConfig;
import com.google.firebase.b_2;

import app.dispatch2.TaggedDispatcher;

import org.json.JSONObject;

public final class RemoteConfig {
    public final String bundleId;
    public final String externId;
    public final long gdprDate;
    public final int gdprVersion;
    public final boolean shouldUseLocaleForMyGames;
    public final int platformNum;
    public final String platformTitle;
    public final boolean isTestProject;
    public final boolean afAdRevenueReportingEnabled;
    public final boolean afValidateAndLogInAppPurchase;
    public final boolean firebaseAdRevenueReportingEnabled;
    public final ShowcaseConfig showcaseConfig;
    public final IronSourceConfig ironSourceConfig;
    public final IronSourceAdapterConfig ironSourceAdapterConfig;
    public final TaggedDispatcher weldeDorConfig;
    public final b_2 zonePlayConfig;
    public final boolean disableAutotracking;
    public final boolean enableSendNotificationsLogs;
    public final boolean enableSupportCentrifugeTicketsCheck;
    public final boolean resetAttemptsOnSubscribe;
    public final String originalJson;

    public RemoteConfig(JSONObject data) {
        // optString yields an empty string, not null, when the key is missing, so callers checking
        // these string fields should test for emptiness.
        bundleId = data.optString("bundleId");
        externId = data.optString("externId");
        // Both GDPR fields fall back to the literal shown when the key is absent or not numeric.
        gdprDate = data.optLong("gdprDate", 1591736400L);
        gdprVersion = data.optInt("gdprVersion", 1591736400);
        // Only an exact 1 turns this on: a missing key reads as 0 and gives false, and a value of
        // 2 also gives false.
        shouldUseLocaleForMyGames = data.optInt("mygamesLocale") == 1;
        platformNum = data.optInt("platformNum");
        platformTitle = data.optString("platformTitle");
        // optBoolean returns false when the key is missing, so every boolean flag read this way
        // defaults to off.
        isTestProject = data.optBoolean("testProject");
        data.optInt("billingVersion", 1);
        afAdRevenueReportingEnabled = data.optBoolean("afAdRevenueReportingEnabled");
        afValidateAndLogInAppPurchase = data.optBoolean("afValidateAndLogInAppPurchase");
        firebaseAdRevenueReportingEnabled = data.optBoolean("firebaseAdRevenueReportingEnabled");

        // Each nested section below is built only when its key holds a JSON object; a missing key
        // or a non-object value leaves the matching field null, so readers must null-check it.
        JSONObject showcaseData = data.optJSONObject("showcase");
        showcaseConfig = showcaseData != null ? new ShowcaseConfig(showcaseData) : null;

        JSONObject ironSourceData = data.optJSONObject("ironsource");
        ironSourceConfig = ironSourceData != null ? new IronSourceConfig(ironSourceData) : null;

        JSONObject ironSourceAdapterData = data.optJSONObject("ironsource-adapter");
        ironSourceAdapterConfig = ironSourceAdapterData != null ? new IronSourceAdapterConfig(ironSourceAdapterData) : null;

        JSONObject weldeDorData = data.optJSONObject("weldedor");
        weldeDorConfig = weldeDorData != null ? new TaggedDispatcher(weldeDorData) : null;

        JSONObject zonePlayData = data.optJSONObject("zoneplay");
        zonePlayConfig = zonePlayData != null ? new b_2(zonePlayData, 10) : null;

        // These two flags treat any non-zero value as enabled, while the two below need exactly 1:
        // a value of 2 sets disableAutotracking true but resetAttemptsOnSubscribe false.
        disableAutotracking = data.optInt("disableAutotracking") != 0;
        enableSendNotificationsLogs = data.optInt("enableSendNotificationsLogs") != 0;
        enableSupportCentrifugeTicketsCheck = data.optInt("enableSupportCentrifugeTicketsCheck") == 1;
        resetAttemptsOnSubscribe = data.optInt("resetAttemptsOnSubscribe") == 1;

        data.optInt("usePaymentsObfuscatedUserIdForDeveloperPayload", 1);
        data.optInt("shouldSendPayloadToServer", 1);

        // Serialized last from the same JSONObject, so it holds the input as received, including
        // keys this constructor reads without storing and keys it never reads.
        originalJson = data.toString();
    }

    @Override
    public final String toString() {
        // The output embeds originalJson in full, so its length grows with the size of the
        // received config.
        return "MRGSConfig{bundleId='" + bundleId + '\'' +
                ", externId='" + externId + '\'' +
                ", gdprDate=" + gdprDate +
                ", gdprVersion=" + gdprVersion +
                ", shouldUseLocaleForMyGames=" + shouldUseLocaleForMyGames +
                ", platformNum=" + platformNum +
                ", platformTitle='" + platformTitle + '\'' +
                ", isTestProject=" + isTestProject +
                ", afAdRevenueReportingEnabled=" + afAdRevenueReportingEnabled +
                ", afValidateAndLogInAppPurchase=" + afValidateAndLogInAppPurchase +
                ", firebaseAdRevenueReportingEnabled=" + firebaseAdRevenueReportingEnabled +
                ", originalJson='" + originalJson + '\'' +
                ", showcaseConfig=" + showcaseConfig +
                ", ironSourceConfig=" + ironSourceConfig +
                ", ironSourceAdapterConfig=" + ironSourceAdapterConfig +
                ", zonePlayConfig=" + zonePlayConfig +
                ", autotrackingDisabled=" + disableAutotracking +
                ", enableSendNotificationsLogs=" + enableSendNotificationsLogs +
                ", isSupportCentrifugeEnabled=" + enableSupportCentrifugeTicketsCheck +
                ", canResetAttemptsOnSubscribe=" + resetAttemptsOnSubscribe +
                '}';
    }
}
