/*
 * Builds one filler service per ad placement and caches it in a static map keyed by the
 * placement's string form, so every factory instance shares the same map. getOrCreate reads the
 * map without locking, then locks the map and checks again, so concurrent callers for one
 * placement build only one service. A new service combines the placement's adapter store, a timer
 * from the factory source, a sender built from the filler dependencies and a retry strategy
 * factory into AdRepositoryFillerServiceDefault.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.concurrent.ConcurrentHashMap;

public final class AdControllerFactory {
    /**
     * Static and keyed by placement.toString(), so a service built by one factory is returned by
     * every other factory, even one holding different dependencies.
     */
    public static final ConcurrentHashMap controllerCache = new ConcurrentHashMap<>();
    public final CoroutineDispatchers context;
    public final AdPromiseFactory2 adRepository;
    public final FillerDependencies factoryDeps;
    public final InitializationController scope;
    public final FactorySource settings;

    public AdControllerFactory(
        CoroutineDispatchers context,
        AdPromiseFactory2 adRepository,
        FillerDependencies factoryDeps,
        InitializationController scope,
        DefaultFactorySource settings
    ) {
        this.context = context;
        this.adRepository = adRepository;
        this.factoryDeps = factoryDeps;
        this.scope = scope;
        this.settings = settings;
    }

    public AdConfig getOrCreate(AdSpotType placement) {
        ConcurrentHashMap concurrentHashMap = AdControllerFactory.controllerCache;
        AdConfig fillerService = (AdConfig)concurrentHashMap.get(placement.toString());
        // An existing service is returned without taking the lock.
        if (fillerService != null) {
            return fillerService;
        }
        synchronized (concurrentHashMap) {
            // This second lookup under the lock finds a service that another thread stored between
            // the unlocked read and getting the lock.
            fillerService = (AdConfig)concurrentHashMap.get(placement.toString());
            if (fillerService != null) {
                return fillerService;
            }
            AdCache singleAdapterStore = this.adRepository.getOrCreateAdapter(placement);
            // At runtime, settings must be a BaseFactorySource for this cast to succeed.
            BaseFactorySource settings = (BaseFactorySource) this.settings;
            // The retry strategy factory and the filler service share this one timer instance.
            PromiseTimer timer = settings.createTimer(placement);
            FillerDependencies factoryDeps = this.factoryDeps;
            PrivoRiaSender loader = new PrivoRiaSender(factoryDeps.adProvider, factoryDeps.requestTracker, placement, factoryDeps.timeProvider, factoryDeps.eventTracker);
            RetryStrategyFactory backoffStrategy = new RetryStrategyFactory(singleAdapterStore, placement, timer);
            AdRepositoryFillerServiceDefault fillerServiceDefault = new AdRepositoryFillerServiceDefault(placement, loader, backoffStrategy, this.context, this.scope, singleAdapterStore, timer);
            // Stored while the lock is still held, so a later caller for this placement gets this
            // instance.
            concurrentHashMap.put(placement.toString(), fillerServiceDefault);
            return fillerServiceDefault;
        }
    }
}
