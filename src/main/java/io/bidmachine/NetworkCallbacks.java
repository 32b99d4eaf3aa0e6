/*
 * One class acts as the listener for many unrelated callers: target holds the object it acts on,
 * and type picks the behaviour where a method is shared. For type 0, target is an AuctionCallback;
 * an auction response is offered to AdResponseManager's cache and then handed once to the waiting
 * ApiRequestTask. The other methods cast target to whatever their caller supplies: AdView for ad
 * events, NetworkAdapter for network init, NetworkConfig for params and mediation configs,
 * AdObjectImpl for viewability and auto-cache, SignalRequestTask for init results. Calling a
 * method whose cast does not match target throws ClassCastException.
 */
package io.bidmachine;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerStateListener;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.internal.measurement.oe_2;
import com.google.android.gms.tasks.OnSuccessListener;

import app.click.AdError2;

import io.bidmachine.internal.QualityReporter;
import io.bidmachine.protobuf.AdCachePlacementControl;
import io.bidmachine.protobuf.InitResponse;
import io.bidmachine.util.AdLoadException;

import network.http.Closer;
import network.http.Log2;
import network.http.ResponseCallback;

import tracking.AdTrackerListener;
import viewability.ViewabilityEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class NetworkCallbacks implements AdTrackerListener, AdListener, InstallReferrerStateListener, NetworkInitializationCallback,
        NetworkConfigParams, OnSuccessListener, ResponseCallback {

    /**
     * Chooses the branch in handleAdResponse, handleRequestFail and onSuccess(Object): 0 for
     * auction callbacks, 7 for app set id results, and any other value takes the default branches.
     */
    public final int type;
    public final Object target;


    /**
     * Keeps the application context rather than the given one, and sets type 9, which takes the
     * default branch in each switch.
     */
    public NetworkCallbacks(Context context) {
        type = 9;
        target = context.getApplicationContext();
    }


    public NetworkCallbacks(Object target, int type) {
        this.type = type;
        this.target = target;
    }


    @Override
    public void onTrackerStarted() {
    }


    @Override
    public void onAutoCacheChanged(boolean autoCacheAdOnLoaded) {
        ((AdObjectImpl) target).getUnifiedAd().onAutoCacheChanged(autoCacheAdOnLoaded);
    }


    @Override
    public String getFromNetworkParams(String key) {
        // The value is cast to String, so a non-string entry in networkParams throws
        // ClassCastException.
        return (String) ((NetworkConfig) target).networkParams.get(key);
    }


    public void handleAdResponse(AdResponse adResponse) {
        switch (type) {
            case 0:
                AuctionCallback callback = (AuctionCallback) target;
                // Nothing will take this response if the callback was cancelled, has already
                // handed out its task, or has lost the task. Such a response is cached as Idle;
                // any other is cached as Busy, reserved for this request.
                boolean restoreResponse = (callback.cancelled.get()) || callback.consumed.get()
                        || (callback.requestHolder.get() == null);
                adResponse.setStatus(restoreResponse ? Transport.Idle : Transport.Busy);
                AdResponseManager instance = AdResponseManager.getInstance();
                cache:
                {
                    // For caching, count the cached entries with matching parameters and find the
                    // cheapest Idle entry and the first Busy one.
                    if (adResponse.canCache()) {
                        Log2.logDebugWith("AdResponseManager", new AdResponseSupplier(18, adResponse));
                        Object obj = instance.lock;
                        synchronized (obj) {
                            AdRequestParameters adRequestParameters = adResponse.getAdRequestParameters();
                            Iterator it = instance.responses.iterator();
                            AdResponse cheapestIdleResponse = null;
                            AdResponse firstBusyResponse = null;
                            int busyCount = 0;
                            int matchedCount = 0;
                            while (it.hasNext()) {
                                AdResponse cachedResponse = (AdResponse) it.next();
                                if (!adRequestParameters.isParametersMatched(cachedResponse.getAdRequestParameters())) {
                                    continue;
                                }
                                matchedCount++;
                                if (cachedResponse.getStatus() == Transport.Idle) {
                                    // The strict greater-than keeps the earliest of several
                                    // equally cheap Idle entries.
                                    if (cheapestIdleResponse == null
                                            || cheapestIdleResponse.getPrice() > cachedResponse.getPrice()) {
                                        cheapestIdleResponse = cachedResponse;
                                    }
                                } else if (cachedResponse.getStatus() == Transport.Busy) {
                                    busyCount++;
                                    if (firstBusyResponse == null) {
                                        firstBusyResponse = cachedResponse;
                                    }
                                }
                            }

                            // Pick the entry to drop if the placement's cache is full.
                            AdResponse evictionCandidate;
                            // Busy entries per placement are capped at maxRetainCount, or 2 when
                            // it is unset or not positive. Example: with the default cap and two
                            // matching Busy entries, the first Busy entry is set Idle. The cheaper
                            // of it and the cheapest Idle entry becomes the candidate, and the
                            // Idle one wins a tie.
                            if ((adResponse.getStatus() == Transport.Busy) && firstBusyResponse != null) {
                                String name = adRequestParameters.getAdsType().getName();
                                AdCachePlacementControl adCachePlacementControl = (AdCachePlacementControl) AdResponseManager.controls.get(name);
                                int maxRetainCount;
                                if (adCachePlacementControl != null) {
                                    maxRetainCount = adCachePlacementControl.getMaxRetainCount();
                                } else {
                                    maxRetainCount = 0;
                                }
                                if (busyCount >= (maxRetainCount <= 0 ? 2 : maxRetainCount)) {
                                    firstBusyResponse.setStatus(Transport.Idle);
                                    if (cheapestIdleResponse != null
                                            && !(cheapestIdleResponse.getPrice() > firstBusyResponse.getPrice())) {
                                        evictionCandidate = cheapestIdleResponse;
                                    } else {
                                        evictionCandidate = firstBusyResponse;
                                    }
                                } else {
                                    // Below the Busy cap, only the cheapest Idle entry can be
                                    // evicted; this is null when no entry is Idle.
                                    evictionCandidate = cheapestIdleResponse;
                                }
                            } else {
                                // The same applies when the new response is Idle or no Busy entry
                                // matches.
                                evictionCandidate = cheapestIdleResponse;
                            }

                            String name_2 = adRequestParameters.getAdsType().getName();
                            AdCachePlacementControl adCachePlacementControl_2 = (AdCachePlacementControl) AdResponseManager.controls.get(name_2);
                            int maxCacheSize;
                            if (adCachePlacementControl_2 != null) {
                                maxCacheSize = adCachePlacementControl_2.getMaxCacheSize();
                            } else {
                                maxCacheSize = 0;
                            }
                            // The cache size per placement is maxCacheSize, or 8 when it is unset
                            // or not positive. Example: with 8 matches and a cheapest Idle entry
                            // at price 2, a new response at 3 evicts it, while one at 1 leaves the
                            // cache unchanged. With no candidate, the new response is added past
                            // the limit.
                            if (matchedCount >= (maxCacheSize <= 0 ? 8 : maxCacheSize) && evictionCandidate != null) {
                                // A cheaper response is not cached when the cache is full.
                                if (!(adResponse.getPrice() >= evictionCandidate.getPrice())) {
                                    // This leaves only the caching block; the response is still
                                    // released or delivered below.
                                    break cache;
                                }
                                // The evicted entry is notified of expiry before it is removed.
                                evictionCandidate.notifyExpired(true);
                                instance.responses.remove(evictionCandidate);
                            }
                            instance.responses.add(adResponse);
                        }
                    }
                }
                // A response that no one waits for is released here, and the ad unit manager and
                // the callback are left untouched.
                if (restoreResponse) {
                    adResponse.release();
                    return;
                }
                callback.adUnitManager.notifyNetworkAuctionResult(adResponse.getWinnerNetworkAdUnit());
                // getRequest can still return null if the task was consumed or collected after the
                // check above; the response is then marked Idle instead of staying Busy.
                ApiRequestTask apiRequestTask = (ApiRequestTask) callback.getRequest();
                if (apiRequestTask != null) {
                    AdRequest request = apiRequestTask.adRequest;
                    request.setAuctionUrl(apiRequestTask.auctionUrl);
                    request.processApiRequestSuccess(adResponse);
                } else {
                    adResponse.setStatus(Transport.Idle);
                }
                // Releasing stops any further delivery through this callback.
                callback.release();
                return;
            default:
                // Any other type treats target as the AdRequest itself and passes the response
                // straight to it.
                AdRequest adRequest = (AdRequest) target;
                adRequest.processApiRequestSuccess(adResponse);
        }
    }


    public void handleRequestFail(AdError2 error) {
        switch (type) {
            case 0:
                AuctionCallback callback = (AuctionCallback) target;
                // Unlike AuctionCallback.onFailure, no cached response is tried here; the error
                // goes directly to a task that is still waiting.
                callback.adUnitManager.notifyNetworkAuctionResult(null);
                callback.adUnitManager.notifyNetworkClearAuction();
                ApiRequestTask apiRequestTask = (ApiRequestTask) callback.getRequest();
                if (apiRequestTask != null) {
                    apiRequestTask.adRequest.processApiRequestLoadedFail(apiRequestTask.requestInfo, error);
                }
                callback.release();
                return;
            default:
                AdRequest adRequest = (AdRequest) target;
                // The default path reports through processApiRequestFail, not the loaded-fail
                // method that takes request info.
                adRequest.processApiRequestFail(error);
        }
    }


    /**
     * The loader exception's message is wrapped in an AdError2 with code 108 and passed to the
     * viewability handler.
     */
    @Override
    public void onViewabilityEventFailed(ViewabilityEvent event, AdLoadException loadException) {
        ((AdObjectImpl) target).getAdProcessCallback().onVisibilityTrackerViewabilityEvent(
                event,
                new AdError2(108, loadException.message));
    }


    /**
     * Each ad event is relayed to the AdView's external listener when one is set, with the AdView
     * in place of the ad.
     */
    @Override
    public void onAdClicked(IAd ad) {
        AdView adView = (AdView) target;
        if (adView.externalListener != null) {
            adView.externalListener.onAdClicked(adView);
        }
    }


    @Override
    public void onAdExpired(IAd ad) {
        AdView adView = (AdView) target;
        if (adView.externalListener != null) {
            adView.externalListener.onAdExpired(adView);
        }
    }


    @Override
    public void onAdImpression(IAd ad) {
        AdView adView = (AdView) target;
        if (adView.externalListener != null) {
            adView.externalListener.onAdImpression(adView);
        }
    }


    @Override
    public void onAdLoadFailed(IAd ad, AdError2 error) {
        AdView adView = (AdView) target;
        if (adView.externalListener != null) {
            adView.externalListener.onAdLoadFailed(adView, error);
        }
    }


    @Override
    public void onAdLoaded(IAd ad) {
        AdView adView = (AdView) target;
        if (adView.externalListener != null) {
            adView.externalListener.onAdLoaded(adView);
        }
        // The view is shown after a load even when no external listener is set.
        adView.performShow();
    }


    @Override
    public void onAdShowFailed(IAd ad, AdError2 error) {
        AdView adView = (AdView) target;
        if (adView.externalListener != null) {
            adView.externalListener.onAdShowFailed(adView, error);
        }
    }


    @Override
    public void onFail(String error) {
        NetworkAdapter networkAdapter = (NetworkAdapter) target;
        // Failure clears both flags, gives each waiting callback the error, and empties the set so
        // that none is called twice.
        networkAdapter.isInitialized.set(false);
        networkAdapter.isInitializing.set(false);
        for (InternalNetworkInitializationCallback callback : networkAdapter.initializeCallbackSet) {
            callback.onFail(networkAdapter, error);
        }
        networkAdapter.initializeCallbackSet.clear();
    }


    @Override
    public void onInstallReferrerServiceDisconnected() {

    }


    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // Referrer handling runs on a new thread that carries this listener and the response code.
        new Thread(new InstallReferrerRunnable(this, responseCode)).start();
    }


    @Override
    public void onSuccess() {
        NetworkAdapter networkAdapter = (NetworkAdapter) target;
        // Success marks the adapter initialized, tells each waiting callback once, and then
        // empties the set.
        networkAdapter.isInitialized.set(true);
        networkAdapter.isInitializing.set(false);
        for (InternalNetworkInitializationCallback callback : networkAdapter.initializeCallbackSet) {
            callback.onSuccess(networkAdapter);
        }
        networkAdapter.initializeCallbackSet.clear();
    }


    @Override
    public void onViewabilityEvent(ViewabilityEvent event) {
        ((AdObjectImpl) target).getAdProcessCallback().onVisibilityTrackerViewabilityEvent(event, null);
    }


    @Override
    public String removeFromNetworkParams(String key) {
        // Removes the key and returns its old value cast to String, or null if it was absent.
        return (String) ((NetworkConfig) target).networkParams.remove(key);
    }


    @Override
    public Map obtainNetworkParams() {
        // Returns a shallow copy, so callers can change the map without touching the config.
        return new HashMap(((NetworkConfig) target).networkParams);
    }


    @Override
    public Map obtainNetworkMediationConfigs(String... networks) {
        // Null or empty input gives null rather than an empty map.
        if (networks == null || networks.length == 0) {
            return null;
        }
        return prepareMediationConfigs(Arrays.asList(networks));
    }


    @Override
    public EnumMap<AdsFormat, List<Map<String, Object>>> obtainNetworkMediationConfigs(
            AdsFormat... formats) {
        if (formats == null || formats.length == 0) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        for (AdsFormat adsFormat : formats) {
            arrayList.add(adsFormat.getRemoteName());
        }
        Map<String, List<Map<String, Object>>> prepareMediationConfigs = prepareMediationConfigs(arrayList);
        if (prepareMediationConfigs != null) {
            EnumMap<AdsFormat, List<Map<String, Object>>> enumMap = new EnumMap(AdsFormat.class);
            for (Map.Entry<String, List<Map<String, Object>>> entry : prepareMediationConfigs.entrySet()) {
                // Keys are mapped back to formats by remote name; a key with no matching format is
                // skipped.
                AdsFormat entryFormat = AdsFormat.byRemoteName(entry.getKey());
                if (entryFormat == null) {
                    continue;
                }
                enumMap.put(entryFormat, entry.getValue());
            }
            return enumMap;
        }
        return null;
    }


    /**
     * For each name, every non-null config entry is run through prepareTypedMediationConfig and
     * the non-null results are kept. Names with no kept entries are left out, and null is returned
     * if no name yields any. Example: for names a and b where only a has one preparable entry, the
     * result is a mapped to a one-item list.
     */
    public HashMap<String, List<Map<String, Object>>> prepareMediationConfigs(List<String> list) {
        HashMap hashMap = null;
        NetworkConfig networkConfig = (NetworkConfig) this.target;
        for (String name : list) {
            ArrayList arrayList = null;
            List<Map<String, Object>> data = (List) networkConfig.typedMediationConfigs.get(name);
            if (data != null) {
                for (int x = 0; x < data.size(); x++) {
                    Map<String, Object> data_item = (Map) data.get(x);
                    Map<String, Object> data_item_prepared = null;
                    if (data_item != null) {
                        data_item_prepared = networkConfig.prepareTypedMediationConfig(data_item);
                    }
                    if (data_item_prepared != null) {
                        if (arrayList == null) {
                            arrayList = new ArrayList();
                        }
                        arrayList.add(data_item_prepared);
                    }
                }
            }
            if (arrayList != null) {
                if (hashMap == null) {
                    hashMap = new HashMap();
                }
                hashMap.put(name, arrayList);
            }
        }
        return hashMap;
    }


    @Override
    public void onSuccess(Object obj) {
        switch (type) {
            case 7:
                AppSetIdInfo appSetIdInfo = (AppSetIdInfo) obj;
                // Only a result whose scope is 2 sets the id on the target; any other scope is
                // ignored.
                if (appSetIdInfo.getScope() == 2) {
                    ((oe_2) target).b = appSetIdInfo.getId();
                    return;
                }
                return;
            default:
                InitResponse initResponse = (InitResponse) obj;
                SignalRequest signalRequest = ((SignalRequestTask) target).request;
                // Success resets the back-off to zero and cancels any scheduled retry before
                // reporting.
                signalRequest.retryDelay = 0L;
                Closer.handler.removeCallbacks(signalRequest.retryTask);
                InitCallback initCallback = signalRequest.callback;
                // The callback is null once InitManager.clearInitRequest has detached this
                // request, so a replaced request reports nothing.
                if (initCallback != null) {
                    initCallback.onSuccess(initResponse);
                }
                signalRequest.eventTracker.eventFinish(TrackEventType.InitLoading, null, null, null);
                QualityReporter qualityReporter = signalRequest.qualityReporter;
                try {
                    // The startup directory under the app files dir is created before use; mkdirs
                    // does nothing when it already exists.
                    File file = new File(qualityReporter.context.getFilesDir(), "bm/quality/startup");
                    file.mkdirs();
                    com.facebook.appevents.f_2.h(file);
                } catch (Throwable th) {
                    // Failures are ignored.
                }
        }
    }


    @Override
    public void onFailure(Object obj) {
        AdError2 error = (AdError2) obj;
        SignalRequest signalRequest = ((SignalRequestTask) target).request;
        // While init URLs remain, the retry task is posted with zero delay and the callback is not
        // told of the failure.
        long delay = 0L;
        // Back off only once every init URL has been tried.
        if (signalRequest.urlQueue.isEmpty()) {
            long currentDelay = signalRequest.retryDelay;
            // Back-off starts at minRetryDelay and doubles on each further failure, capped at
            // maxRetryDelay. If the minimum were 1000 and the maximum 8000, the delays would run
            // 1000, 2000, 4000, 8000, 8000.
            if (currentDelay <= 0) {
                signalRequest.retryDelay = SignalRequest.minRetryDelay;
            } else {
                long doubledDelay = currentDelay * 2;
                signalRequest.retryDelay = doubledDelay;
                long maxDelay = SignalRequest.maxRetryDelay;
                if (doubledDelay >= maxDelay) {
                    signalRequest.retryDelay = maxDelay;
                }
            }
            delay = signalRequest.retryDelay;
            Log2.logDebugLazy(new ImpressionStatsModel(delay));
            InitCallback initCallback = signalRequest.callback;
            if (initCallback != null) {
                initCallback.onFailure(error);
            }
        }
        // A retry is posted on every failure; only its delay differs.
        Closer.handler.postDelayed(signalRequest.retryTask, delay);
        signalRequest.eventTracker.eventFinish(TrackEventType.InitLoading, null, null, error);
    }
}
