/*
 * Tracks and reports impressions for one loaded ad. startTracking records the callback, the ad
 * unit and the enabled flag, then installs one tracker: BannerImpressionTracker when
 * BannerKt.useImpressionCallback allows it and tracking is enabled, otherwise
 * BannerViewabilityImpressionTracker with a viewability configuration. onImpressionResult turns a
 * success into notifyImpression, which builds ImpressionData and sends it to the global
 * ImpressionListeners and to the stored callback. A failure is logged and, under a toggle,
 * reported as a show error. Every log line is prefixed with the notifier's name.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.BannerKt;
import com.drabenex.xmediator.core.api.entities.ImpressionData;
import com.drabenex.xmediator.core.api.entities.LoadResult;
import com.drabenex.xmediator.core.api.entities.ShowError;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo;
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;
import com.drabenex.xmediator.core.utils.HelperMethodsKt;
import com.drabenex.xmediator.core.utils.XMediatorToggles;
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger;
import com.drabenex.xmediator.core.utils.logging.Level;
import com.drabenex.xmediator.mediation.mintegral.adapters.mediation.MessageLambda;
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.inline.DispatchFunction;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ImpressionNotifier {
    /**
     * Created fresh per notifier; it is only passed to the viewability-based tracker.
     */
    public final ForegroundStateHolder impressionRecord;
    public final AdTypeLogger logger;
    public final SdkInitializer errorReporter;
    public final ValueHolder adData;
    public final String name;
    public final CoroutineDispatchers adapterHolder;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final ViewabilityConfigurations settings;

    /**
     * These fields are written by startTracking and onNetworkImpression, and stay at their
     * defaults (false/null) until those run.
     */
    public boolean isImpressionEnabled;
    public String adUnitId;
    public ImpressionCallback impressionCallback;
    public AdapterImpressionInfo impressionInfo;
    /**
     * Null until startTracking runs, so network impressions received earlier are not forwarded to
     * any tracker.
     */
    public Toggleable activeImpressionTracker;

    public ImpressionNotifier(CoroutineDispatchers coroutineDispatchers, kotlinx.coroutines.CoroutineScope coroutineScope, ValueHolder valueHolder,
                              SdkInitializer sdkInitializer, String str, AdTypeLogger adTypeLogger, ViewabilityConfigurations viewabilityConfigurations) {
        ForegroundStateHolder foregroundStateHolder = new ForegroundStateHolder();

        coroutineScope.getClass();
        sdkInitializer.getClass();
        adTypeLogger.getClass();
        viewabilityConfigurations.getClass();

        this.adapterHolder = coroutineDispatchers;
        this.scope = coroutineScope;
        this.adData = valueHolder;
        this.errorReporter = sdkInitializer;
        this.name = str;
        this.logger = adTypeLogger;
        this.impressionRecord = foregroundStateHolder;
        this.settings = viewabilityConfigurations;
    }

    public static final String impressionSuccessMessage(ImpressionNotifier notifier) {
        // Appends the loaded result's describe() text, so adData.value must already be set when
        // this runs.
        return "Impression result success. ".concat(notifier.adData.value.describe());
    }

    public static final String networkImpressionMessage(ImpressionNotifier notifier) {
        return "Network recorded impression. ".concat(notifier.adData.value.describe());
    }

    public final void startTracking(ShowStatusSource showStatusSource, ImpressionCallback impressionCallback, String str, boolean z) {
        // Both required arguments are null-checked before any field changes; adUnitId (str) is not
        // checked.
        showStatusSource.getClass();
        impressionCallback.getClass();

        this.impressionCallback = impressionCallback;
        this.adUnitId = str;
        this.isImpressionEnabled = z;
        Toggleable toggleable;
        // Both conditions must hold for the impression-callback tracker; if either is false, the
        // viewability tracker is built instead.
        if ((BannerKt.useImpressionCallback(this.adData.value, this.settings)) && this.isImpressionEnabled) {
            toggleable = new BannerImpressionTracker(this.scope, showStatusSource, this.name);
        } else {
            CoroutineDispatchers coroutineDispatchers = this.adapterHolder;
            kotlinx.coroutines.CoroutineScope coroutineScope = this.scope;
            WinnerInstance winner = this.adData.value.winner();
            ViewabilityConfiguration bannerViewabilityConfiguration;
            // With a winner, the configuration is looked up by ad type, network, placement id and
            // instance id; without one, by ad type alone.
            if (winner != null) {
                AdType adType = this.adData.value.adType;
                String tag = HelperMethodsKt.LOG_TAG;
                NetworkId network = winner.config.network;
                String placementId = winner.placementId();
                String instanceId = winner.config.instanceId;
                this.settings.getClass();
                bannerViewabilityConfiguration = ViewabilityConfigurations.configurationFor(adType, network, placementId, instanceId);
            } else {
                AdType adType = this.adData.value.adType;
                this.settings.getClass();
                bannerViewabilityConfiguration = ViewabilityConfigurations.configurationFor(adType);
            }
            String str2 = this.name;
            ForegroundStateHolder foregroundStateHolder = this.impressionRecord;
            toggleable = new BannerViewabilityImpressionTracker(coroutineDispatchers, coroutineScope, showStatusSource, bannerViewabilityConfiguration, str2, foregroundStateHolder);
        }

        // The tracker is stored before its listener is attached, so onNetworkImpression can reach
        // it from this point on.
        this.activeImpressionTracker = toggleable;

        toggleable.setListener(new DispatchFunction(this, 1));
    }

    public static final Unit onImpressionResult(ImpressionNotifier notifier, ImpressionResult result) {
        result.getClass();
        // A success result goes straight to notifyImpression; every other result must be an
        // ImpressionFailure.
        if (result instanceof ImpressionSuccess) {
            notifier.notifyImpression();
        } else {
            if (!(result instanceof ImpressionFailure)) {
                // Any other ImpressionResult subtype fails loudly here instead of being ignored.
                throw new NoWhenBranchMatchedException();
            }
            ImpressionFailure failure = (ImpressionFailure) result;
            notifier.logImpressionError(failure);
            // The failure is always logged, but it becomes a show error only when this toggle is
            // on. The placement is updated first so the error is attached to adUnitId.
            if (XMediatorToggles.INSTANCE.getBannerImpressionErrorEnabled$com_weldedor_android_xmediator_core()) {
                notifier.errorReporter.updatePlacement(notifier.adUnitId);
                // The failure code is boxed into the ShowFailed error; the message is not passed
                // on.
                notifier.errorReporter.reportShowError(new ShowError.ShowFailed(Integer.valueOf(failure.code), null, 2, null));
            }
        }
        return Unit.INSTANCE;
    }

    public final void onNetworkImpression(AdapterImpressionInfo impressionInfo) {
        // Stored for notifyImpression; a later network impression overwrites an earlier one.
        this.impressionInfo = impressionInfo;
        log(Level.INFO, new ImpressionLogMessage(this, 1));
        Toggleable tracker = this.activeImpressionTracker;
        if (tracker != null) {
            tracker.recordNetworkImpression();
        }
    }

    public final void notifyImpression() {
        errorReporter.updatePlacement(adUnitId);
        // impressionInfo may still be null here if no network impression was recorded before the
        // tracker reported success.
        String description = errorReporter.describeImpression(impressionInfo);
        ImpressionData.Companion companion = ImpressionData.Companion;
        LoadResult result = LoadResults.toLoadResult(adData.value);
        InternalLoadResult loadResult = adData.value;
        ImpressionData data = companion.from(description, result, loadResult.adapterName, adUnitId, loadResult.adType);
        log(Level.INFO, new ImpressionLogMessage(this, 0));
        // When from returns null, nothing is dispatched, but the success line above has already
        // been logged.
        if (data != null) {
            // The global listener is notified only when one is registered, and before the per-ad
            // callback.
            if (ImpressionListeners.listener != null) {
                ImpressionListeners.dispatch(data);
            }
            ImpressionCallback callback = this.impressionCallback;
            if (callback != null) {
                callback.notifyImpression(data);
            }
        }
    }

    public final void logImpressionError(ImpressionFailure failure) {
        log(Level.WARN, new MessageLambda(28, this, failure));
    }

    public static final String impressionErrorMessage(ImpressionNotifier notifier, ImpressionFailure failure) {
        // With lifecycleId "abc", code 3 and message "timeout", this yields "(lid:abc) Impression
        // result error: <describe> code=3, message=timeout".
        return "(lid:" + notifier.adData.value.loadInfo.lifecycleId + ") Impression result error: " + notifier.adData.value.describe()
                + " code=" + failure.code + ", message=" + failure.message;
    }

    public final void log(Level level, Function0 function) {
        // The caller's message supplier is wrapped again, so the text is only built if the logger
        // evaluates it.
        logger.log(level, new MessageLambda(27, this, function));
    }

    public static final String prefixedMessage(ImpressionNotifier notifier, Function0 function) {
        // With name "banner1" and a supplier returning "done", this yields "(banner1)
        // ImpressionNotifier: done".
        return "(" + notifier.name + ") ImpressionNotifier: " + (String) function.invoke();
    }
}
