/*
 * Builds, on each create call, the object that runs one banner or ad-spot load. create first makes
 * an AdLoadUseCase from the stored collaborators and two debug flags. It then picks the simulated
 * or live waterfall source from a developer setting and builds a LoadStrategy through
 * ServiceLocator. It hands all of these to a new PostbidWaterfallRunner. The constructor only
 * null-checks and stores its arguments, so every runner made by one factory shares the same
 * tracker, session, promise and registry instances.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.Banner;
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsHelper;
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestService;
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.AdSimulationWaterfallRepository;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AdRequestFactory implements BannerLoaderFactory {
    public final ResultFinder liveWaterfall;
    public final ResultFinder simulationWaterfall;
    public final CoroutineDispatchers threadingManager;
    public final AdTracker adTracker;
    public final NetworkReadyTracker networkReadyTracker;
    public final AppDetails appDetails;
    public final EventBuilder eventBuilder;
    public final UserPropertiesManager userPropertiesManager;
    public final AdMarker adMarker;
    public final SessionStore sessionStore;
    public final PromiseSource promiseSource;
    public final SessionManager2 sessionManager;
    public final InstanceReporter discardedInstances;
    /**
     * Not a constructor parameter: the constructor always fills this from
     * AdTypeConfigProvider.INSTANCE.
     */
    public final DebugConfigSource debugConfigSource;
    public final LoaderProvider adLoaderSource;
    public final PlacementRegistry placementRegistry;
    public final ABTestService abTestService;

    /**
     * Some parameters have narrower declared types than the fields they fill (for example
     * AdSimulationWaterfallRepository into a ResultFinder field). The assignments compile, so each
     * parameter type is assignable to its field type.
     */
    public AdRequestFactory(
        ResultFinder liveWaterfall,
        AdSimulationWaterfallRepository simulationWaterfall,
        CoroutineDispatchers threadingManager,
        Tracker adTracker,
        NetworkReadyTracker networkReadyTracker,
        AppDetails appDetails,
        EventBuilder eventBuilder,
        UserPropertiesManager userPropertiesManager,
        AdMarker adMarker,
        SessionTracker sessionStore,
        AdPromiseFactory2 promiseSource,
        SessionManager2 sessionManager,
        InstanceReporter discardedInstances,
        AdLoaderSource adLoaderSource,
        PlacementRegistry placementRegistry,
        ABTestService abTestService
    ) {
        AdTypeConfigProvider configSource = AdTypeConfigProvider.INSTANCE;
        // Each getClass() call is a null check: a null argument throws NullPointerException here,
        // at construction, instead of later inside a load.
        liveWaterfall.getClass();
        simulationWaterfall.getClass();
        threadingManager.getClass();
        adTracker.getClass();
        networkReadyTracker.getClass();
        appDetails.getClass();
        eventBuilder.getClass();
        userPropertiesManager.getClass();
        adMarker.getClass();
        sessionStore.getClass();
        promiseSource.getClass();
        sessionManager.getClass();
        discardedInstances.getClass();
        adLoaderSource.getClass();
        placementRegistry.getClass();
        abTestService.getClass();

        this.liveWaterfall = liveWaterfall;
        this.simulationWaterfall = simulationWaterfall;
        this.threadingManager = threadingManager;
        this.adTracker = adTracker;
        this.networkReadyTracker = networkReadyTracker;
        this.appDetails = appDetails;
        this.eventBuilder = eventBuilder;
        this.userPropertiesManager = userPropertiesManager;
        this.adMarker = adMarker;
        this.sessionStore = sessionStore;
        this.promiseSource = promiseSource;
        this.sessionManager = sessionManager;
        this.discardedInstances = discardedInstances;
        this.debugConfigSource = configSource;
        this.adLoaderSource = adLoaderSource;
        this.placementRegistry = placementRegistry;
        this.abTestService = abTestService;
    }

    @Override
    public final PostbidWaterfallRunner create(
        String sessionId,
        String adUnitId,
        AdFlowFactory parentScope,
        Banner.Size requestPublisherAdRequest,
        AdSpotType type
    ) {
        // Only these three arguments are null-checked. parentScope and requestPublisherAdRequest
        // are passed on unchecked.
        sessionId.getClass();
        adUnitId.getClass();
        type.getClass();

        AdType adType = AdFormatHelper.toAdType(type);

        // Both flags are read again on every create call, so a change to the debug settings
        // affects only requests built after it.
        boolean isTestMode = DebugFlags.read(AdTypeConfigProvider.debugSettings).testMode;
        boolean isPreload = DebugFlags.read(AdTypeConfigProvider.debugSettings).preload;

        // A fresh use case and a fresh AdCountCollector around the shared session manager are
        // built for every request. Nothing from an earlier request's use case is reused.
        AdLoadUseCase adLoadUseCase = new AdLoadUseCase(
            sessionId,
            adType,
            isTestMode,
            isPreload,
            this.adLoaderSource,
            this.appDetails,
            this.eventBuilder,
            this.userPropertiesManager,
            this.adMarker,
            requestPublisherAdRequest,
            this.sessionStore,
            this.promiseSource,
            new AdCountCollector(this.sessionManager),
            NullRegistry.INSTANCE,
            this.discardedInstances,
            this.placementRegistry,
            this.abTestService
        );

        ResultFinder selectedWaterfallRepository;
        DeveloperSettingsHelper developerSettings = DeveloperSettingsHelper.INSTANCE;
        // The choice between simulated and live waterfall is also made per call. A runner keeps
        // the source chosen when it was built, even if the setting changes later.
        if (developerSettings.getAdSimulationEnabled()) {
            selectedWaterfallRepository = this.simulationWaterfall;
        } else {
            selectedWaterfallRepository = this.liveWaterfall;
        }

        // The same conversion as adType above, repeated for the runner argument. Both values come
        // from the same type.
        AdType requestAdType = AdFormatHelper.toAdType(type);
        AtomicBoolean initialized = ServiceLocator.initialized;
        // The strategy gets its own AdExtrasBuilder, and the runner below gets a second, separate
        // one. Both wrap the same network tracker.
        LoadStrategy loadStrategy = ServiceLocator.createLoadStrategy(
            this.adTracker,
            adUnitId,
            type,
            requestPublisherAdRequest,
            DefaultLoadPolicy.INSTANCE,
            new AdExtrasBuilder(this.networkReadyTracker)
        );

        return new PostbidWaterfallRunner(
            sessionId,
            adLoadUseCase,
            selectedWaterfallRepository,
            this.threadingManager,
            this.adTracker,
            this.networkReadyTracker,
            adUnitId,
            parentScope,
            requestAdType,
            loadStrategy,
            new AdExtrasBuilder(this.networkReadyTracker)
        );
    }
}
