/*
 * Chooses which cached ad unit a new promise is built from and creates that promise.
 * findBestCandidate scans the instance caches in map order and keeps the candidate that wins the
 * pairwise compareOrder test; if no cache holds a value, it falls back to the placement and ad
 * unit passed in. createPromise reports the chosen ad spot type to its caller, then builds a
 * BetterAdObserver2 that shares this factory's maps, dispatcher, reporter, logger and timer. The
 * static helpers read a feature toggle and build log texts.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.XMediatorToggles;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import kotlin.Pair;

public final class AdPromiseFactory {
    public final LinkedHashMap instances;
    public final LinkedHashMap callback;
    public final kotlinx.coroutines.b0_2 dispatcher;
    public final AdSpotType adSpotType;
    public final PromiseTimer validator;
    public final LazyScope logger;
    public final AdSpaceHolder reporter;

    public AdPromiseFactory(AdSpotType adSpotType, LinkedHashMap instances, LinkedHashMap callback, kotlinx.coroutines.b0_2 dispatcher, IdGenerator idGenerator, AdSpaceHolder reporter, LazyScope logger, PromiseTimer validator) {
        this.adSpotType = adSpotType;
        this.instances = instances;
        this.callback = callback;
        this.dispatcher = dispatcher;
        this.reporter = reporter;
        this.logger = logger;
        this.validator = validator;
    }

    /**
     * The callback is invoked with the resolved ad spot type before the observer is constructed.
     * Each promise gets a new random UUID string as its identifier, so two calls with the same
     * input still yield distinct identifiers.
     */
    public final BetterAdObserver2 createPromise(AdUnitId adUnitId, List list, AdSpotType placement, OnAdCacheResolvedReference onAdCacheResolvedReference) {
        ResolvedAd resolvedAd = this.findBestCandidate(adUnitId, placement);
        onAdCacheResolvedReference.invoke(resolvedAd.adSpotType);
        return new BetterAdObserver2(this.adSpotType, this.instances, this.callback, list, this.dispatcher, resolvedAd.adUnitId.a, new IafRuleSelector(new InitializerFunction(21)), Objects.requireNonNull(UUID.randomUUID().toString()), this.reporter, this.logger, this.validator);
    }

    /**
     * The result is never null. It is either the best cached candidate or, when no cache returns a
     * value, a ResolvedAd built from the given placement and adUnitId.
     */
    public final ResolvedAd findBestCandidate(AdUnitId adUnitId, AdSpotType placement) {
        LinkedHashMap instances = this.instances;
        List candidates = new ArrayList();
        // LinkedHashMap iteration follows insertion order, so candidates keep the order in which
        // instances were added. That order decides ties below.
        for(Object entry: instances.entrySet()) {
            AdSpotType key = (AdSpotType)((Map.Entry)entry).getKey();
            AdUnitId cachedAdUnitId = ((AdCacheAccessor)((AdCache)((Map.Entry)entry).getValue())).b();
            // Caches whose accessor returns null are left out. If every cache returns null, the
            // list stays empty and the fallback path is taken.
            Pair pair = cachedAdUnitId == null ? null : new Pair(key, cachedAdUnitId);
            if(pair != null) {
                candidates.add(pair);
            }
        }

        // Keep the candidate whose instance ranks highest
        Object resolved = null;
        Object best = candidates.isEmpty() ? null : candidates.get(0);
        // An empty list leaves best null. A one-element list keeps its only entry without any
        // comparison.
        if(best != null && candidates.size() != 1) {
            InstanceValue bestValue = new InstanceValue(((AdUnitId)((Pair)best).m()).b.e, ((AdUnitId)((Pair)best).m()).b.a.i);
            for(Object candidate: candidates.subList(1, candidates.size())) {
                InstanceValue candidateValue = new InstanceValue(((AdUnitId)((Pair)candidate).m()).b.e, ((AdUnitId)((Pair)candidate).m()).b.a.i);
                // Only a strictly negative result replaces the current best. Equal-ranked
                // candidates therefore keep the earliest one in map order. Example: with entries
                // A, B, C, where B outranks A and C ties with B, B is returned.
                if(bestValue.compareOrder(candidateValue) < 0) {
                    best = candidate;
                    bestValue = candidateValue;
                }
            }
        }

        Pair bestPair = (Pair)best;
        if(bestPair != null) {
            resolved = new ResolvedAd(((AdSpotType)bestPair.f()), ((AdUnitId)bestPair.g()));
        }

        if(resolved != null) {
            AdPromiseLogTag.logDebug("IAFAdPromiseFactory", new MappingThunk(((ResolvedAd)resolved), 4));
            return (ResolvedAd)resolved;
        }
        // Reached only when no candidate exists. An error is logged, and the caller's own values
        // are used.
        AdPromiseLogTag.logError("IAFAdPromiseFactory", new IdInvoker(adUnitId, 0));
        return new ResolvedAd(placement, adUnitId);
    }

    /**
     * Reads a global toggle on every call, so the result can change at runtime.
     */
    public static boolean isTargetValueRequired() {
        return XMediatorToggles.INSTANCE.isIAFForceRequireTargetValueEnabled$com_weldedor_android_xmediator_core();
    }

    public static String bestInstanceCacheMessage(ResolvedAd resolvedAd) {
        return "create promise from best instance cache = " + resolvedAd.adUnitId;
    }

    public static String callbackValueMessage(AdUnitId adUnitId) {
        return "create promise from callback value = " + adUnitId;
    }
}
