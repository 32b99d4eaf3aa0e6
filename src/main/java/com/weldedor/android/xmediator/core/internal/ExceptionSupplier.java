/*
 * Lazy log-message supplier that builds an error message about a FullscreenCreativeDetector from a
 * caught exception. It picks one of four formatters by a kind code fixed at construction.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class ExceptionSupplier implements Function0 {
    public final int kind;
    public final FullscreenCreativeDetector detector;
    public final Exception exception;

    public ExceptionSupplier(FullscreenCreativeDetector fullscreenCreativeDetector, Exception exc, int i) {
        this.kind = i;
        this.detector = fullscreenCreativeDetector;
        this.exception = exc;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kind 0 formats through HtmlExtractionLambda, and kinds 1 and 2 use the detector's
        // extraction and HTML extraction messages. Any other value uses the reflection failure
        // message.
        switch (this.kind) {
            case 0:
                return HtmlExtractionLambda.formatExtractionFailure(this.detector, this.exception);
            case 1:
                return FullscreenCreativeDetector.extractionFailedMessage(this.detector, this.exception);
            case 2:
                return FullscreenCreativeDetector.htmlExtractionFailedMessage(this.detector, this.exception);
            default:
                return FullscreenCreativeDetector.reflectionFailedMessage(this.detector, this.exception);
        }
    }
}
