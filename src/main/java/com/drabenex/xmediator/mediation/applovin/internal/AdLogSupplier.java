/*
 * Builds log messages about a MaxAd for a MaxNativeAdapter, only when invoke runs. Each kind
 * composes text from the ad, then passes it through logger.describe and returns the result. The
 * text comes from the ad's waterfall, MaxAdHelper.adToString or the native ad's assets. Kind 0
 * reports an invalid load, kind 1 a full load summary with native asset details, kind 2 a short
 * load line with the waterfall, and any other kind paid revenue.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAd;

import kotlin.jvm.functions.Function0;

public final class AdLogSupplier implements Function0 {
    // Selects which message this supplier builds
    public final int kind;
    public final MaxNativeAdapter logger;
    public final MaxAd ad;

    public AdLogSupplier(MaxNativeAdapter logger, MaxAd ad, int kind) {
        this.kind = kind;
        this.logger = logger;
        this.ad = ad;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    MaxNativeAdapter logger = this.logger;
                    String adUnitId = logger.adUnitId;
                    MaxAd ad = this.ad;
                    // The ad unit id is read from the adapter when invoke runs, not when this
                    // supplier is created.
                    return logger.describe("Loaded but ad is invalid. AdUnitId " + adUnitId + " - Waterfall " + ad.getWaterfall()
                            + " - Ad Info " + MaxAdHelper.adToString(ad));
                }
            case 1:
                {
                    StringBuilder builder = new StringBuilder("Loaded. {ad_info: ");
                    MaxAd ad = this.ad;
                    StringBuilder adInfoBuilder = builder.append(MaxAdHelper.adToString(ad)).append(", native_ad: ");
                    MaxNativeAd nativeAd = ad.getNativeAd();
                    // description stays null when the MaxAd has no native ad. StringBuilder.append
                    // with a null String writes "null", so the message then reads "Loaded.
                    // {ad_info: …, native_ad: null} ".
                    String description = null;
                    if (nativeAd != null) {
                        StringBuilder nativeAdBuilder = new StringBuilder("{ title: ").append(nativeAd.getTitle())
                                .append(", advertiser: ").append(nativeAd.getAdvertiser()).append(", body: ")
                                .append(nativeAd.getBody()).append(", callToAction: ")
                                .append(nativeAd.getCallToAction()).append(", icon: ");
                        MaxNativeAd.MaxNativeAdImage icon = nativeAd.getIcon();
                        // A missing icon appends the literal "null". A present icon is summarised
                        // by whether its drawable exists plus its URI, for example "{ has_image:
                        // false, url: null }".
                        StringBuilder imagesBuilder = nativeAdBuilder.append(icon != null
                                ? new StringBuilder("{ has_image: ").append(icon.getDrawable() != null)
                                .append(", url: ").append(icon.getUri()).append(" }").toString() : null)
                                .append(", has_options_view: ").append(nativeAd.getOptionsView() != null)
                                .append(", has_media_view: ").append(nativeAd.getMediaView() != null)
                                .append(", main_image: ");
                        MaxNativeAd.MaxNativeAdImage mainImage = nativeAd.getMainImage();
                        // description is reused. It first holds the main-image summary or null,
                        // and that value is appended before the variable is overwritten with the
                        // whole native-ad text.
                        if (mainImage != null) {
                            description = new StringBuilder("{ has_image: ").append(mainImage.getDrawable() != null)
                                    .append(", url: ").append(mainImage.getUri()).append(" }").toString();
                        }
                        // The native block ends with the exact suffix ",  }" (comma, two spaces,
                        // brace) after starRating.
                        description = imagesBuilder.append(description).append(", media_content_aspect_ratio: ")
                                .append(nativeAd.getMediaContentAspectRatio()).append(", starRating: ")
                                .append(nativeAd.getStarRating()).append(",  }").toString();
                    }
                    String message = adInfoBuilder.append(description).append("} ").toString();
                    return this.logger.describe(message);
                }
            case 2:
                {
                    // The waterfall object is joined through its toString form.
                    String message = "Loaded: " + this.ad.getWaterfall();
                    return this.logger.describe(message);
                }
            default:
                {
                    // For example, this yields "Revenue Paid. {" followed by
                    // MaxAdHelper.adToString of the ad and "}".
                    String message = "Revenue Paid. {" + MaxAdHelper.adToString(this.ad) + "}";
                    return this.logger.describe(message);
                }
        }
    }
}
