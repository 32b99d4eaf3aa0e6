/*
 * Lazily builds exception log messages. Each instance pairs an exception with an integer selector,
 * and invoke sends the exception to one of many static message formatters across the SDK. Wrapping
 * the call in a Function0 means the message text is built only when invoke runs, not when the
 * instance is created. The selector must match the intended formatter exactly, because an unknown
 * value silently falls through to the default formatter instead of failing.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class ExceptionMessageSelector implements Function0 {
    public final Exception exception;
    public final int selector;

    /**
     * The selector comes first in the constructor, while the field order differs. Callers must
     * pass the integer before the exception.
     */
    public ExceptionMessageSelector(int i, Exception exception) {
        this.selector = i;
        this.exception = exception;
    }

    @Override  // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The selector only picks the formatter; the same stored exception goes to every branch.
        // Values 0 to 2 cover session stats storage errors. Values 17 to 23 cover the ad type
        // statistics formatters. Values 25 and 26 cover the CDN fallback load and save messages.
        switch(this.selector) {
            case 0: {
                return SessionStatsRepository.lastSessionIdsErrorMessage(this.exception);
            }
            case 1: {
                return SessionStatsRepository.lifetimeReportErrorMessage(this.exception);
            }
            case 2: {
                return SessionStatsRepository.sessionUpdateErrorMessage(this.exception);
            }
            // Selector 3 is the only one that routes to InvokeFailureMessages.
            case 3: {
                return InvokeFailureMessages.failureMessage(this.exception);
            }
            case 4: {
                return SegmentationConfigReader.configReadErrorMessage(this.exception);
            }
            case 5: {
                return WaterfallCache2.exceptionLogMessage(this.exception);
            }
            case 6: {
                return WaterfallCache2.exceptionMessage(this.exception);
            }
            case 7: {
                return ApplicationExitMapper.errorMessage(this.exception);
            }
            case 8: {
                return AnalyticsEventRouter.adRevenueErrorMessage(this.exception);
            }
            case 9: {
                return AnalyticsEventRouter.appEventErrorMessage(this.exception);
            }
            case 10: {
                return AnalyticsEventRouter.purchaseErrorMessage(this.exception);
            }
            case 11: {
                return SettingsFetcher.fetchFailureMessage(this.exception);
            }
            // Selectors 12 to 14 all route to ErrorMessageFormatter but pick different texts from
            // it, so they are not interchangeable.
            case 12: {
                return ErrorMessageFormatter.exceptionMessage(this.exception);
            }
            case 13: {
                return ErrorMessageFormatter.errorMessage(this.exception);
            }
            case 14: {
                return ErrorMessageFormatter.failureMessage(this.exception);
            }
            case 15: {
                return AdQualityServiceInitializer.initFailureMessage(this.exception);
            }
            case 16: {
                return AdapterLoader.reflectionErrorMessage(this.exception);
            }
            case 17: {
                return AdTypeErrorLogger.impressionsCountErrorMessage(this.exception);
            }
            case 18: {
                return AdTypeErrorLogger.sumEcpmErrorMessage(this.exception);
            }
            case 19: {
                return AdTypeErrorLogger.averageEcpmErrorMessage(this.exception);
            }
            case 20: {
                return AdTypeErrorLogger.averageAdViewingTimeErrorMessage(this.exception);
            }
            case 21: {
                return AdTypeErrorLogger.countImpressionsErrorMessage(this.exception);
            }
            case 22: {
                return AdTypeErrorLogger.adViewingTimeErrorMessage(this.exception);
            }
            case 23: {
                return AdTypeErrorLogger.updateDurationErrorMessage(this.exception);
            }
            case 24: {
                return AppExitReporter.errorMessage(this.exception);
            }
            case 25: {
                return CdnFallbackConfigurationCache.loadExceptionMessage(this.exception);
            }
            case 26: {
                return CdnFallbackConfigurationCache.saveExceptionMessage(this.exception);
            }
            // Values 27 and 28 both describe the exception through CircuitBreaker, using two
            // different helpers.
            case 27: {
                return CircuitBreaker.describeException(this.exception);
            }
            case 28: {
                return CircuitBreaker.describeExceptionCall(this.exception);
            }
            // Any selector outside 0 to 28, including negative numbers, lands here. A wrong
            // selector therefore still produces a message, just from the InitFallbackCache
            // formatter.
            default: {
                return InitFallbackCache.exceptionMessage(this.exception);
            }
        }
    }
}
