/*
 * Creates a fullscreen creative detector for a loaded ad, or returns null. It returns null when
 * the detector toggle is off. It also returns null, after logging a warning, when there is no load
 * result or the result has no first bid instance. Otherwise it copies the sub-network, mapping id,
 * network name, lifecycle id, eCPM and ad type into a RuntimeConfig and builds the extractor with
 * the dispatchers and the application.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.Application;

import com.drabenex.xmediator.core.utils.XMediatorToggles;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

public abstract class FullscreenDetectorFactory {
    public static AppLovinCreativeExtractor createFullscreenDetector(LoadableSource loadableSource, CoroutineDispatchers coroutineDispatchers, Application application) {
        coroutineDispatchers.getClass();
        if (!XMediatorToggles.INSTANCE.getFullscreenCreativeDetector$com_weldedor_android_xmediator_core()) {
            return null;
        }

        InternalLoadResult internalLoadResult = loadableSource.getLoadResult();

        AdSuccessResult adSuccess = null;
        if (internalLoadResult != null) {
            adSuccess = internalLoadResult.firstBidInstance;
        }

        if (adSuccess == null) {
            XMediatorLogger.INSTANCE.warning_brL6HTI(AppLovinCreativeExtractor.CREATIVE_DETECTOR_TAG, new NoArgSupplier(22));
            return null;
        }

        RuntimeConfig config = new RuntimeConfig(
                adSuccess.mappedSubNetwork(),
                adSuccess.mapping.id,
                adSuccess.information.name,
                loadableSource.getLoadResult().adLifecycle.id,
                adSuccess.ecpm,
                loadableSource.getLoadResult().adType
        );

        return new AppLovinCreativeExtractor(config, coroutineDispatchers, application);
    }

    public static final String getNoAdResultMessage() {
        return "No ad result success";
    }
}
