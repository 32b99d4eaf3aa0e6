/*
 * Stand-in for a merged helper Runnable: the forms that the MRGS core creates. Kind 16 queues one
 * request of the MRGS API: once the device id is known, the request gets the session, device, app
 * and user details and goes into the transfer manager's buffer, at the front (and sent at once)
 * when it is marked SEND_NOW. Kind 14 refreshes the device's memory figures before the app goes to
 * the background. Kind 15 loads the geo-IP answer and hands it, or the error, to every waiting
 * caller on the main thread.
 */
package com.unity3d.services.core.properties;

import java.util.ArrayList;

import app.analytics.AppInfo;
import app.device.DeviceIds;
import app.tornerio.MrgsCrypto;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.AppDetails;
import android.util.Pair;

import games.my.mrgs.MRGSError;
import games.my.mrgs.internal.DeviceInfoProvider;
import games.my.mrgs.internal.GeoIpInfoImpl;
import games.my.mrgs.internal.GeoIpInfoLoader;
import games.my.mrgs.utils.optional.BiConsumer;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.TransferManager;
import games.my.mrgs.internal.utils.ThreadUtils;
import util.StringUtils;

public final class a_2 implements Runnable {
    private final Object target;
    private final int kind;

    public a_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 14) {
            ((DeviceInfoProvider) target).getHwMemoryUse();
            return;
        }
        if (kind == 15) {
            loadGeoIpInfo((GeoIpInfoLoader) target);
            return;
        }
        final MRGSMap request = (MRGSMap) target;
        MRGSDevice.getInstance().getOpenUDID(openUdid -> queue(request, openUdid));
    }

    private static void loadGeoIpInfo(GeoIpInfoLoader loader) {
        Pair<GeoIpInfoImpl, MRGSError> result = GeoIpInfoLoader.fetchGeoIpInfo(0, GeoIpInfoLoader.retryDelayMs);
        ArrayList waiting;
        synchronized (loader.pending) {
            if (result.first != null) {
                loader.geoIpInfo = result.first;
            }
            waiting = new ArrayList(loader.pending);
            loader.pending.clear();
            loader.loading = false;
        }
        for (Object consumer : waiting) {
            ThreadUtils.runOnUiThread(() -> ((BiConsumer) consumer).accept(
                    result.first != null ? new GeoIpInfoImpl(result.first) : null, result.second));
        }
    }

    private static void queue(MRGSMap request, String openUdid) {
        MRGSDevice device = MRGSDevice.getInstance();
        AppDetails app = (AppDetails) AppInfo.getInstance();
        MRGSMap getParams = (MRGSMap) request.get("GET");
        MRGSMap postParams = (MRGSMap) request.get("POST", new MRGSMap());
        Object sendNowValue = request.getFromPath("SENDING_PARAMS", "SEND_NOW");
        boolean sendNow = sendNowValue != null && (Boolean) sendNowValue;
        getParams.put("sessionId", app.sessionId);
        getParams.put("deviceName", device.getName());
        getParams.put("platform", device.getPlatform());
        getParams.put("currentTime", MrgsCrypto.unixTimestamp());
        getParams.put("appId", app.getAppId());
        getParams.put("appVersion", app.getVersion());
        getParams.put("appBuild", app.getBuild());
        getParams.put("systemVersion", device.getSystemVersion());
        getParams.put("country", device.getCountry());
        getParams.put("language", device.getLanguage());
        postParams.put("openUDID", openUdid);
        postParams.put("localizedModel", device.getModel());
        if (DeviceIds.hasAdvertisingId()) {
            postParams.put("idfa", DeviceIds.getAdvertisingId());
        }
        if (postParams.get("userId") == null && MRGSUsers.getInstance().getCurrentUserIdOptional().isPresent()) {
            postParams.put("userId", MRGSUsers.getInstance().getCurrentUserIdOptional().get());
        }
        String appsFlyerUid = ((MRGServiceImpl) MRGService.getInstance()).getAppsFlyerUid();
        if (StringUtils.isNotEmpty(appsFlyerUid)) {
            postParams.put("appsflyerId", appsFlyerUid);
        }
        if (MRGService.getInstance().isTestDevice()) {
            postParams.put("testDevice", 1);
        }
        postParams.put("reachability", device.getReachability());
        postParams.put("requestUniqueId", MrgsCrypto.randomMd5Id() + System.currentTimeMillis());
        request.put("POST", postParams);
        MRGSMap entry = new MRGSMap("status", 1);
        entry.put("params", request);
        ArrayList buffer = TransferManager.pendingRequests;
        synchronized (buffer) {
            if (sendNow) {
                buffer.add(0, entry);
            } else {
                buffer.add(entry);
            }
            MRGSLog.d("addToSendingBufferReadyObject: " + buffer.size());
        }
        if (sendNow) {
            ThreadUtils.invokeInBackground(TransferManager::sendPendingRequests);
        }
    }
}
