/*
 * Wraps one captured object and reuses it across six callback interfaces, each of which casts it
 * to the type it needs. apply() folds cursor rows into a map of sets. result() completes a queued
 * request: it fills the request's GET and POST maps with session, device and user fields, wraps
 * the request with status 1 and adds it to MRGSTransferManager's shared sending buffer. The
 * remaining methods forward the object to a single call.
 */
package com.applovin.exoplayer2.a;

import android.database.Cursor;

import com.google.android.play.core.assetpacks.z0_2;
import com.ironsource.adapters.custom.mrgs.MRGSCustomInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.advertising.MRGSAdvert;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.e_2;
import games.my.mrgs.internal.h_2;
import games.my.mrgs.internal.x_2;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import util.g_2;

public final class v_2 implements com.applovin.exoplayer2.l.p.a_2, com.applovin.exoplayer2.c.i_2.a_2, c4.a_2.a_3,
        b4.o_2.a_2, MRGSAdvert.ShowDelegate, MRGSDevice.CallbackOpenUDID {
    public final Object provider;

    public v_2(Object provider) {
        this.provider = provider;
    }

    @Override // b4.o_2.a_2
    public final Object apply(Object obj) {
        Map map = (Map) this.provider;
        Cursor cursor = (Cursor) obj;
        r3.b_2 storeField = b4.o_2.h;
        // Consumes the cursor to its end without closing it. Rows sharing the long in column 0
        // share one set, so rows (7,"a","b") and (7,"c","d") give 7 → {b_2(a,b), b_2(c,d)}.
        while (cursor.moveToNext()) {
            long key = cursor.getLong(0);
            Set set = (Set) map.get(key);
            // The set is created on the first row for a key and reused afterwards. Because the map
            // is read with the boxed long, its keys must be Long.
            if (set == null) {
                set = new HashSet<>();
                map.put(key, set);
            }
            set.add(new b4.o_2.b_2(cursor.getString(1), cursor.getString(2)));
        }
        // The only result is the side effect on the captured map.
        return null;
    }

    @Override // games.my.mrgs.MRGSDevice.CallbackOpenUDID
    public final void result(String str) {
        MRGSMap request = (MRGSMap) this.provider;
        Thread transferThread = MRGSTransferManager.a;
        AbstractMap<Object, Object> entry = new MRGSMap();
        Integer one = 1;
        entry.put("status", one);
        // The GET map must already be in the request, since it is written to below
        // unconditionally. POST instead defaults to a new empty map.
        AbstractMap getParams = (MRGSMap) request.get("GET");
        MRGSMap postParams = (MRGSMap) request.get("POST", new MRGSMap());
        Object sendNowValue = request.getFromPath("SENDING_PARAMS", "SEND_NOW");
        boolean sendNow;
        // A missing SEND_NOW flag means normal queueing; a value that is present must be a
        // Boolean.
        if (sendNowValue != null) {
            sendNow = (Boolean) sendNowValue;
        } else {
            sendNow = false;
        }
        lb.a_2 gdprHash = h_2.b();
        if (gdprHash.a()) {
            getParams.put("gdprHash", gdprHash.b());
        }
        getParams.put("sessionId", ((e_2) u9.c_2.f()).h);
        postParams.put("openUDID", str);
        String udid = null;
        String androidId;
        // Any exception while reading the Android id counts as no id, and the read is skipped
        // whenever ya.b_2.a is set.
        try {
            if (!ya.b_2.a) {
                androidId = MRGSDevice.getInstance().getAndroidId();
            } else {
                androidId = null;
            }
        } catch (Exception e) {
            androidId = null;
        }
        // The id is read a second time to get the udid value. If that read throws, udid is still
        // put, as null.
        if (z0_2.l(androidId)) {
            try {
                if (!ya.b_2.a) {
                    udid = MRGSDevice.getInstance().getAndroidId();
                }
            } catch (Exception e) {
            }
            postParams.put("udid", udid);
        }
        getParams.put("deviceName", MRGSDevice.getInstance().getName());
        postParams.put("localizedModel", MRGSDevice.getInstance().getModel());
        getParams.put("platform", MRGSDevice.getInstance().getPlatform());
        getParams.put("currentTime", u9.a_2.s());
        getParams.put("libVersion", "6.11.2:11391");
        getParams.put("protocol", "5.0");
        getParams.put("appId", u9.c_2.f().a());
        if (ya.b_2.d()) {
            postParams.put("idfa", ya.b_2.a());
        }
        if (ya.b_2.e()) {
            postParams.put("idfv", ya.b_2.c());
        }
        getParams.put("appVersion", u9.c_2.f().e());
        getParams.put("appBuild", u9.c_2.f().c());
        getParams.put("systemVersion", MRGSDevice.getInstance().getSystemVersion());
        getParams.put("country", MRGSDevice.getInstance().getCountry());
        getParams.put("language", MRGSDevice.getInstance().getLanguage());
        // A userId already supplied by the caller is kept. Otherwise the current user id is added
        // only when one is present.
        if (postParams.objectForKey("userId") == null) {
            lb.d userIdOptional = MRGSUsers.getInstance().getCurrentUserIdOptional();
            if (userIdOptional.a()) {
                String userId = (String) userIdOptional.a;
                Thread currentTransferThread = MRGSTransferManager.a;
                postParams.put("userId", userId);
            }
        }
        String appsFlyerUid = ((x_2) MRGService.getInstance()).e();
        if (z0_2.l(appsFlyerUid)) {
            postParams.put("appsflyerId", appsFlyerUid);
        }
        postParams.put("memoryMax", MRGSDevice.getInstance().getHwMemoryMax());
        postParams.put("memoryUse", MRGSDevice.getInstance().getHwMemoryUse());
        boolean testDevice = false;
        // A failure to query test-device status is treated as not a test device; when the status
        // is true, the flag is sent as 1.
        try {
            testDevice = MRGService.getInstance().isTestDevice();
        } catch (Exception e) {
        }
        if (testDevice) {
            postParams.put("testDevice", one);
        }
        postParams.put("reachability", MRGSDevice.getInstance().getReachability());
        postParams.put("requestUniqueId", u9.a_2.g() + System.currentTimeMillis());
        postParams.put("previousRequestIdentifier", "");
        postParams.put("previousRequestFailReason", "");
        String utmSource = u9.a_2.l("MRGSUtmSource", "");
        // The stored utm source defaults to empty, so the tracking block is added only when a
        // non-empty value was saved.
        if (utmSource.length() > 0) {
            postParams.put("tracking", new MRGSMap("utm_source", utmSource));
        }
        // Writing both maps back makes a defaulted POST map part of the request before the request
        // is wrapped in the buffer entry.
        request.put("POST", postParams);
        request.put("GET", getParams);
        entry.put("params", request);
        ArrayList buffer = MRGSTransferManager.i;
        // The buffer is a static list shared through MRGSTransferManager, so both the insertion
        // and the size read happen under its lock.
        synchronized (buffer) {
            // Requests marked to be sent now go to the front of the buffer
            if (sendNow) {
                buffer.add(0, entry);
            } else {
                buffer.add(entry);
            }
            MRGSLog.d("addToSendingBufferReadyObject: " + buffer.size());
        }
        // Only send-now requests trigger this extra dispatch, which runs after the lock is
        // released; other entries wait in the buffer.
        if (sendNow) {
            g_2.b(new com.facebook.appevents.a_2(5));
        }
    }

    @Override // c4.a_2.a_3
    public final Object e() {
        return ((b4.c_2) this.provider).b();
    }

    @Override // com.applovin.exoplayer2.l.p.a_2
    public final void invoke(Object obj) {
        a_2.c0((b_2.a_2) this.provider, (b_2) obj);
    }

    @Override // games.my.mrgs.advertising.MRGSAdvert.ShowDelegate
    public final void onAdvertisingFinished(boolean z10) {
        // The finished flag from the advert goes straight to the captured listener.
        MRGSCustomInterstitial.a((InterstitialAdListener) this.provider, z10);
    }

    @Override // com.applovin.exoplayer2.c.i_2.a_2
    public final void releaseOutputBuffer(com.applovin.exoplayer2.c.i_2 buffer) {
        com.applovin.exoplayer2.i.c_2.a((com.applovin.exoplayer2.i.c_2) this.provider, (com.applovin.exoplayer2.i.k_2) buffer);
    }
}
