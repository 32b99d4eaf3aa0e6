/*
 * Defers a call by holding an int selector and two untyped arguments, then casting and forwarding
 * them when one of four callback interfaces fires. e() and invoke() branch on id, while result()
 * and accept() ignore it and assume fixed argument types. result() adds device, session and user
 * fields to a JSON event and then hands it to a consumer. accept() can serve as that consumer
 * step: it passes a finished event to a tracker under a stored name.
 */
package com.applovin.exoplayer2.a;

import a4.g_2;

import com.applovin.exoplayer2.ak;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.play.core.assetpacks.z0_2;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.e_2;
import games.my.mrgs.internal.x_2;
import games.my.mrgs.utils.optional.Consumer;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import u3.s_2;

// Holds two captured arguments; id selects which deferred call is made.
public final class n_2 implements com.applovin.exoplayer2.l.p.a_2, c4.a_2.a_3, MRGSDevice.CallbackOpenUDID, Consumer {
    /**
     * Read only by e() and invoke(). The constructor does not check it, so any value without its
     * own case falls to the default branch.
     */
    public final int id;
    public final Object provider;
    /**
     * Both arguments are stored untyped and each method casts them, so a type that does not match
     * the branch taken fails with ClassCastException when the method is called.
     */
    public final Object payload;

    public n_2(int id, Object provider, Object payload) {
        this.id = id;
        this.provider = provider;
        this.payload = payload;
    }

    @Override // c4.a_2.a_3
    public final Object e() {
        switch (this.id) {
            case 3:
                {
                    g_2 owner = (g_2) this.provider;
                    s_2 context = (s_2) this.payload;
                    return owner.c.M0(context);
                }
            default:
                {
                    g_2 owner = (g_2) this.provider;
                    Map dropCounts = (Map) this.payload;
                    // Each entry value must be an Integer, since it is unboxed. For example, a map
                    // {"x"→4} produces one call, i.c(4, INVALID_PAYLOD, "x").
                    for (Map.Entry entry : (Set<Map.Entry>) dropCounts.entrySet()) {
                        owner.i.c(((Integer) entry.getValue()).intValue(), LogEventDropped.Reason.INVALID_PAYLOD,
                                (String) entry.getKey());
                    }
                    return null;
                }
        }
    }

    @Override // games.my.mrgs.MRGSDevice.CallbackOpenUDID
    public final void result(String str) {
        JSONObject jSONObject = (JSONObject) this.provider;
        Consumer consumer = (Consumer) this.payload;
        // A JSONException from any put skips consumer.accept, so the consumer never receives a
        // partly filled object; the failure is only logged.
        try {
            jSONObject.put("deviceId", str);
            jSONObject.put("sessionId", ((e_2) u9.c_2.f()).h);
            jSONObject.put("userId", MRGSUsers.getInstance().getCurrentUserId());
            jSONObject.put("mygamesUserId", games.my.mrgs.internal.mygames.a_2.b());
            jSONObject.put("idfa", ya.b_2.a());
            jSONObject.put("idfv", ya.b_2.c());
            jSONObject.put("country", MRGSDevice.getInstance().getCountry());
            jSONObject.put("language", MRGSDevice.getInstance().getLanguage());
            jSONObject.put("appVersion", u9.c_2.f().e());
            jSONObject.put("appBuild", u9.c_2.f().c());
            jSONObject.put("eventTime", u9.a_2.s());
            jSONObject.put("systemVersion", MRGSDevice.getInstance().getSystemVersion());
            jSONObject.put("mrgsSDKVersion", "6.11.2:11391");
            String appsFlyerUid = ((x_2) MRGService.getInstance()).e();
            // appsflyerId is written only when z0_2.l accepts the identifier, whereas every other
            // key above is written unconditionally.
            if (z0_2.l(appsFlyerUid)) {
                jSONObject.put("appsflyerId", appsFlyerUid);
            }
            consumer.accept(jSONObject);
        } catch (JSONException e10) {
            MRGSLog.error("MRGSTracker#enrich event failed, cause: " + e10);
        }
    }

    @Override // games.my.mrgs.utils.optional.Consumer
    public final void accept(Object obj) {
        games.my.mrgs.tracker.c_2 tracker = (games.my.mrgs.tracker.c_2) this.provider;
        String name = (String) this.payload;
        JSONObject event = (JSONObject) obj;
        games.my.mrgs.tracker.c_2 shared = games.my.mrgs.tracker.c_2.e;
        tracker.e(name, event);
    }

    @Override // com.applovin.exoplayer2.l.p.a_2
    public final void invoke(Object obj) {
        // id 0 forwards the payload as ak, id 1 as Exception, and every other id as String; obj is
        // always cast to b_2.
        switch (this.id) {
            case 0:
                a_2.g0((b_2.a_2) this.provider, (ak) this.payload, (b_2) obj);
                return;
            case 1:
                a_2.x((b_2.a_2) this.provider, (Exception) this.payload, (b_2) obj);
                return;
            default:
                a_2.c((b_2.a_2) this.provider, (String) this.payload, (b_2) obj);
                return;
        }
    }
}
