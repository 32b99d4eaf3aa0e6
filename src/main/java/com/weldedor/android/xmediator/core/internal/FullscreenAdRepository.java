/*
 * Fullscreen ad repository for one AdSpotType. request delegates to the configured filler service.
 * requestAd registers one FirstResultListener on every adapter in the adapters map, opens a gate
 * from the event logger's tracker, and only then submits a GetAdJob on the repository's own scope.
 * The scope is built in the constructor from the default dispatcher and shared with the
 * AdPromiseFactory. suspendLookup only logs. Every entry point logs through AdRepoLog under
 * logTag.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.core.EitherKt;
import com.drabenex.xmediator.core.utils.SafeContinuation;
import com.drabenex.xmediator.core.utils.WrapCallbackKt;
import com.drabenex.xmediator.core.utils.XMediatorToggles;
import com.drabenex.xmediator.mediation.applovin.internal.CallbackDispatcher;
import com.weldedor.android.xmediator.core.api.ApiDispatcher;
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.InfrastructureSupplier;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class FullscreenAdRepository implements AdRepositoryDataSource {
    public final AdSpotType tag;
    /**
     * Cast to AdRepositoryFillerServiceDefault in request, so it must have that runtime type.
     */
    public final AdConfig adapterDataSource;
    /**
     * Values must be InstanceCache2 instances because requestAd casts each one to add a listener.
     */
    public final LinkedHashMap adapters;
    public final List adapterList;
    public final DelegatingEventLogger loader;
    public final String logTag;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final AdPromiseFactory callbackHandler;
    public final IafRuleSelector sharedLock;

    public FullscreenAdRepository(AdSpotType adSpotType, AdConfig adConfig, LinkedHashMap linkedHashMap, LinkedHashMap linkedHashMap2,
                                  List list, CoroutineDispatchers coroutineDispatchers, IoDispatcherHolder ioDispatcherHolder,
                                  ViewabilityConfigurations viewabilityConfigurations, DelegatingEventLogger delegatingEventLogger) {
        adSpotType.getClass();
        coroutineDispatchers.getClass();
        viewabilityConfigurations.getClass();
        this.tag = adSpotType;
        this.adapterDataSource = adConfig;
        this.adapters = linkedHashMap;
        this.adapterList = list;
        this.loader = delegatingEventLogger;
        // An AdSpotType whose string form is "X" gives the tag
        // "X(IAFFullscreenAdRepositoryService)".
        this.logTag = adSpotType + "(IAFFullscreenAdRepositoryService)";
        // This reads defaultLazy, so the default dispatcher is obtained here, at construction
        // time, and not on first request.
        this.scope = kotlinx.coroutines.c0_2.c(kotlin.coroutines.e_2.d(kotlinx.coroutines.c0_2.f(),
                (CoroutineContext) coroutineDispatchers.defaultLazy.getValue()));
        // The factory receives this repository's scope, so work it starts shares the scope used by
        // requestAd.
        this.callbackHandler = new AdPromiseFactory(adSpotType, linkedHashMap, linkedHashMap2, this.scope, ioDispatcherHolder,
                viewabilityConfigurations, coroutineDispatchers, delegatingEventLogger);
        this.sharedLock = new IafRuleSelector(new InfrastructureSupplier(12));
    }

    public static final String onCloseMessage(String placementId) {
        // Joins the "#onClose " prefix with the placement id through TextJoiner.
        return TextJoiner.join("#onClose ", placementId);
    }

    public static final String startMessage() {
        return "#start";
    }

    public static final boolean isForceRequireTargetValueEnabled() {
        return XMediatorToggles.INSTANCE.isIAFForceRequireTargetValueEnabled$com_weldedor_android_xmediator_core();
    }

    @Override
    public final Object request(AdRequestConfig adRequestConfig, RequestContinuation continuation) {
        AdRepoLog.logDebug(this.logTag, new InfrastructureSupplier(11));
        // A ClassCastException is thrown if the AdConfig given to the constructor is not an
        // AdRepositoryFillerServiceDefault.
        Object start = ((AdRepositoryFillerServiceDefault) this.adapterDataSource).start(adRequestConfig, continuation);

        // The suspension marker is passed back unchanged so the caller suspends. Any other result
        // from start is replaced by Unit, so its value is never returned.
        return start == CoroutineSingletons.COROUTINE_SUSPENDED ? start : Unit.INSTANCE;
    }

    @Override
    public final Object suspendRequest(AdLoadData adLoadData, coroutines.Continuation2 continuation2) {
        AdRepoLog.logDebug(this.logTag, new IndexedFunction0(adLoadData, 0));

        // The continuation is handed to wrapCallback together with a CallbackDispatcher (kind 26)
        // that carries this repository and the load data.
        return WrapCallbackKt.wrapCallback(new CallbackDispatcher(26, this, adLoadData), continuation2);
    }

    public static final String getAdMessage(AdLoadData adLoadData) {
        return "#getAd " + adLoadData;
    }

    public static final Unit requestAd(FullscreenAdRepository repository, AdLoadData adLoadData, SafeContinuation continuation) {
        continuation.getClass();
        // Each call gets a fresh gate from the logger's tracker.
        CallbackGate gate = repository.loader.tracker.newGate();
        // A single listener, tied to the continuation through a CallbackDispatcher of kind 27, is
        // shared by all adapters.
        FirstResultListener listener = new FirstResultListener(repository, repository.adapters, gate,
                new CallbackDispatcher(27, repository, continuation));
        for (InstanceSource instance : (Collection<InstanceSource>) repository.adapters.values()) {
            // Once the listener reports finished, the remaining adapters in iteration order are
            // not given it.
            if (!listener.finished.get()) {
                ((InstanceCache2) instance).addListener(listener);
            }
        }
        // The gate opens only after the registration loop, and the GetAdJob below is submitted
        // after that, so every adapter is registered before the job exists.
        gate.open();
        kotlinx.coroutines.c0_2.D(repository.scope, null, null, new GetAdJob(repository, adLoadData, null), 3);
        return Unit.INSTANCE;
    }

    public static final Unit resumeWithResult(FullscreenAdRepository repository, SafeContinuation continuation, LoadedAd loadedAd) {
        // A null loadedAd or repository throws NullPointerException before the continuation is
        // resumed.
        loadedAd.getClass();
        repository.getClass();
        continuation.resume(EitherKt.success(loadedAd));
        return Unit.INSTANCE;
    }

    @Override
    public final Object suspendLookup(String placementId, coroutines.Continuation2 continuation2) {
        // Only logs the placement id; it returns Unit without touching the adapters or the scope.
        AdRepoLog.logDebug(this.logTag, new ApiDispatcher(placementId, 11));
        return Unit.INSTANCE;
    }

}
