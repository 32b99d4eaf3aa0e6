/*
 * Holds the ad repository configuration as Gson reads it from short JSON keys: one optional entry
 * per ad type, plus parallelism, cache-report and repository settings. toConfig is the only way
 * out. It converts each nested DTO that is present to its model and tags ad-type entries with
 * their AdSpotType, so absent keys simply drop out of the result. equals, hashCode and toString
 * are written by hand over all eleven fields, which gives the class value semantics while its
 * fields stay private and mutable for deserialization.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal class AdRepositoryConfigDto {

    /**
     * Every field starts as null, so a key missing from the JSON leaves its field null and later
     * omits it from toConfig.
     */
    @SerializedName("ban")
    private var banner: AdTypeConfigDto? = null

    @SerializedName("ban_m")
    private var bannerMrec: AdTypeConfigDto? = null

    @SerializedName("ban_a")
    private var bannerAdaptive: AdTypeConfigDto? = null

    @SerializedName("itt")
    private var interstitial: AdTypeConfigDto? = null

    @SerializedName("apo")
    private var appOpen: AdTypeConfigDto? = null

    @SerializedName("rew")
    private var rewarded: AdTypeConfigDto? = null

    @SerializedName("nat_c")
    private var nativeCompact: AdTypeConfigDto? = null

    @SerializedName("nat_s")
    private var nativeStandard: AdTypeConfigDto? = null

    @SerializedName("parallelism")
    private var parallelism: Int? = null

    @SerializedName("cre")
    private var cacheReportConfig: CacheReportConfigDto? = null

    @SerializedName("config")
    private var config: RepositoryConfigDto? = null


    /**
     * The list follows the fixed order of the add calls, not field or JSON order: JSON holding
     * only "rew" and "ban" gives banPhone first, then rew.
     */
    fun toConfig(): AdRepositoryConfig =
        AdRepositoryConfig(
            adTypeConfigs = buildList {
                // "ban" is the only banner entry mapped to banPhone; this DTO has no tablet key.
                banner?.let { add(it.toModel(AdSpotType.banPhone)) }
                appOpen?.let { add(it.toModel(AdSpotType.apo)) }
                bannerMrec?.let { add(it.toModel(AdSpotType.banMrec)) }
                bannerAdaptive?.let { add(it.toModel(AdSpotType.banAdaptive)) }
                interstitial?.let { add(it.toModel(AdSpotType.itt)) }
                rewarded?.let { add(it.toModel(AdSpotType.rew)) }
                nativeCompact?.let { add(it.toModel(AdSpotType.nativeCompact)) }
                nativeStandard?.let { add(it.toModel(AdSpotType.nativeStandard)) }
            },
            parallelism = parallelism,
            cacheReportConfig = cacheReportConfig?.toModel(),
            config = config?.toModel(),
        )

    /**
     * Nested DTOs are compared with ==, so their own equals decides; equal instances must also
     * match in hashCode below, which combines the same fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdRepositoryConfigDto) return false

        if (banner != other.banner) return false
        if (bannerMrec != other.bannerMrec) return false
        if (bannerAdaptive != other.bannerAdaptive) return false
        if (interstitial != other.interstitial) return false
        if (appOpen != other.appOpen) return false
        if (rewarded != other.rewarded) return false
        if (nativeCompact != other.nativeCompact) return false
        if (nativeStandard != other.nativeStandard) return false
        if (parallelism != other.parallelism) return false
        if (cacheReportConfig != other.cacheReportConfig) return false
        if (config != other.config) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field counts as 0, and each step multiplies by 31, so the hash depends on field
        // order.
        var result: Int = banner?.hashCode() ?: 0
        result = 31 * result + (bannerMrec?.hashCode() ?: 0)
        result = 31 * result + (bannerAdaptive?.hashCode() ?: 0)
        result = 31 * result + (interstitial?.hashCode() ?: 0)
        result = 31 * result + (appOpen?.hashCode() ?: 0)
        result = 31 * result + (rewarded?.hashCode() ?: 0)
        result = 31 * result + (nativeCompact?.hashCode() ?: 0)
        result = 31 * result + (nativeStandard?.hashCode() ?: 0)
        result = 31 * result + (parallelism?.hashCode() ?: 0)
        result = 31 * result + (cacheReportConfig?.hashCode() ?: 0)
        result = 31 * result + (config?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AdRepositoryConfigDTO(banner=$banner, bannerMrec=$bannerMrec, bannerAdaptive=$bannerAdaptive, " +
                "interstitial=$interstitial, appOpen=$appOpen, rewarded=$rewarded, " +
                "nativeCompact=$nativeCompact, nativeStandard=$nativeStandard, " +
                "parallelism=$parallelism, cacheReportConfig=$cacheReportConfig, config=$config)"
    }

}
