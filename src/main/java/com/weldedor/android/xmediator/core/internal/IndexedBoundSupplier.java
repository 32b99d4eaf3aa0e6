/*
 * Defers building one of eleven diagnostic messages about creative extraction until this Kotlin
 * function is invoked, passing the bound extractor to the chosen static builder. The id set at
 * construction picks the builder and never changes, so one class serves many lazy log messages
 * without a separate function type for each.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class IndexedBoundSupplier implements Function0 {
    public final AppLovinCreativeExtractor source;
    public final int id;

    public IndexedBoundSupplier(AppLovinCreativeExtractor appLovinCreativeExtractor, int i) {
        this.id = i;
        this.source = appLovinCreativeExtractor;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Ids 0 to 9 each map to a fixed builder; any other value, such as 10 or -1, falls to
        // fieldENullMessage.
        switch (this.id) {
            case 0:
                return FullscreenCreativeDetector.noRootViewMessage(this.source);
            case 1:
                return FullscreenCreativeDetector.jsonDetectionMessage(this.source);
            case 2:
                return FullscreenCreativeDetector.webViewDetectionMessage(this.source);
            case 3:
                return HtmlExtractionLambda.reflectionFallbackMessage(this.source);
            case 4:
                return HtmlExtractionLambda.emptyHtmlMessage(this.source);
            case 5:
                return AppLovinCreativeExtractor.webViewNotFoundMessage(this.source);
            case 6:
                return AppLovinCreativeExtractor.originalResponseMissingMessage(this.source);
            case 7:
                return AppLovinCreativeExtractor.noWebViewMessage(this.source);
            case 8:
                return AppLovinCreativeExtractor.notAppLovinMessage(this.source);
            case 9:
                return AppLovinCreativeExtractor.fieldENotFoundMessage(this.source);
            default:
                return AppLovinCreativeExtractor.fieldENullMessage(this.source);
        }
    }
}
