/*
 * Turns the config JSON object into read-only fields plus three optional nested sections:
 * showcase, ironsource and ironsource-adapter. Missing scalar keys fall back to opt defaults
 * (empty string, 0 or false), or to the fixed defaults given for the two gdpr fields. A nested
 * section is null whenever its key is absent or not a JSON object, so readers must check it before
 * use.
 */
package app.config.remote;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
    /**
     * Serialized form of the whole input object, which ConfigEventSource encrypts and writes to
     * its file.
     */
    public final String originalJson;

    @Nullable
    public final ShowcaseConfig showcaseConfig;

    @Nullable public final IronSourceConfig ironSourceConfig;

    @Nullable public final IronSourceAdapterConfig ironSourceAdapterConfig;

    public RemoteConfig(@NonNull JSONObject data) {
        bundleId = data.optString("bundleId");
        externId = data.optString("externId");
        gdprDate = data.optLong("gdprDate", 1591736400L);
        gdprVersion = data.optInt("gdprVersion", 1591736400);
        // Only the integer 1 turns this on; 0, other numbers or a missing key leave it false.
        shouldUseLocaleForMyGames = data.optInt("mygamesLocale") == 1;
        platformNum = data.optInt("platformNum");
        platformTitle = data.optString("platformTitle");
        // optBoolean accepts true or the string true; anything else, including a missing key,
        // gives false.
        isTestProject = data.optBoolean("testProject");
        afAdRevenueReportingEnabled = data.optBoolean("afAdRevenueReportingEnabled");

        final JSONObject showcaseObject = data.optJSONObject("showcase");
        showcaseConfig = showcaseObject != null ? new ShowcaseConfig(showcaseObject) : null;

        final JSONObject ironSourceObject = data.optJSONObject("ironsource");
        ironSourceConfig = ironSourceObject != null ? new IronSourceConfig(ironSourceObject) : null;

        final JSONObject ironSourceAdapterObject = data.optJSONObject("ironsource-adapter");
        ironSourceAdapterConfig = ironSourceAdapterObject != null ? new IronSourceAdapterConfig(ironSourceAdapterObject) : null;

        // Set last from data, so it reflects every key, including ones this class does not read.
        originalJson = data.toString();
    }

    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MRGSConfig{");
        sb.append("bundleId='").append(bundleId).append('\'');
        sb.append(", externId='").append(externId).append('\'');
        sb.append(", gdprDate=").append(gdprDate);
        sb.append(", gdprVersion=").append(gdprVersion);
        sb.append(", shouldUseLocaleForMyGames=").append(shouldUseLocaleForMyGames);
        sb.append(", platformNum=").append(platformNum);
        sb.append(", platformTitle='").append(platformTitle).append('\'');
        sb.append(", isTestProject=").append(isTestProject);
        sb.append(", afAdRevenueReportingEnabled=").append(afAdRevenueReportingEnabled);
        sb.append(", originalJson='").append(originalJson).append('\'');
        sb.append(", showcaseConfig=").append(showcaseConfig);
        sb.append(", ironSourceConfig=").append(ironSourceConfig);
        sb.append(", ironSourceAdapterConfig=").append(ironSourceAdapterConfig);
        sb.append('}');
        return sb.toString();
    }
}
