/*
 * Holds an ad cache, an ad spot type and a timer, and offers a static choice between an ad unit id
 * from a callback and a fallback id. The two message builders produce the log texts for these
 * cases.
 */
package com.weldedor.android.xmediator.core.internal;

public final class CallbackPromiseFactory {
    public final PromiseTimer logger;
    public final AdCache source;
    public final AdSpotType adSpotType;

    public CallbackPromiseFactory(AdCache adCache, AdSpotType adSpotType, PromiseTimer logger) {
        this.source = adCache;
        this.adSpotType = adSpotType;
        this.logger = logger;
    }

    /**
     * A non-null first argument wins and is logged at debug level. Otherwise an error is logged
     * and the fallback is returned unchecked, so a null fallback yields null.
     */
    public static AdUnitId pickAdUnitId(AdUnitId adUnitId, AdUnitId fallbackAdUnitId) {
        if(adUnitId != null) {
            AdPromiseLogTag.logDebug("", new IdInvoker(adUnitId, 1));
            return adUnitId;
        }
        AdPromiseLogTag.logError("", new IdInvoker(fallbackAdUnitId, 2));
        return fallbackAdUnitId;
    }

    public static String callbackValueMessage(AdUnitId adUnitId) {
        return "create promise from callback value " + adUnitId;
    }

    public static String bestInstanceCacheMessage(AdUnitId adUnitId) {
        return "create promise from best instance cache " + adUnitId;
    }
}
