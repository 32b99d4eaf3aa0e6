/*
 * Captures an int selector and two objects for deferred callbacks. The two-argument invoke ignores
 * id and forwards everything to a_2.M, while invoke(obj) sends the payload as ac_2 when id is 1
 * and as e_2 otherwise. result() hands the event manager a copy of the agreement data that carries
 * the received identifier.
 */
package com.applovin.exoplayer2.a;

import android.util.Log;

import com.applovin.exoplayer2.ac_2;
import com.applovin.exoplayer2.an;
import com.applovin.exoplayer2.c.e_2;

import games.my.mrgs.MRGSDevice;

public final class y_2 implements com.applovin.exoplayer2.l.p.b_2, com.applovin.exoplayer2.l.p.a_2,
        MRGSDevice.CallbackOpenUDID {
    public final int id;
    public final Object provider;
    public final Object payload;

    public y_2(int id, Object provider, Object payload) {
        this.id = id;
        this.provider = provider;
        this.payload = payload;
    }

    @Override // com.applovin.exoplayer2.l.p.b_2
    public final void invoke(Object obj, com.applovin.exoplayer2.l.m_2 flags) {
        a_2.M((a_2) this.provider, (an) this.payload, (b_2) obj, flags);
    }

    @Override // games.my.mrgs.MRGSDevice.CallbackOpenUDID
    public final void result(String str) {
        ha.d eventManager = (ha.d) this.provider;
        ia.b_2 agreementData = (ia.b_2) this.payload;
        // Copy the event data and add the device identifiers
        ia.b_2 copy = new ia.a_2();
        // Entries of all three maps of agreementData are copied into the new object, and the
        // identifiers below are added to that copy, which is what gets sent.
        copy.a.putAll(agreementData.a);
        copy.b.putAll(agreementData.b);
        copy.c.putAll(agreementData.c);
        // The same received string is stored under both idfa and openUDID.
        copy.b.addObject("idfa", str);
        copy.b.addObject("openUDID", str);
        // The log line prints agreementData, not the copy that is sent.
        Log.d("MRGSGDPR.EventManager", "sendUserAcceptedAgreement: " + agreementData);
        eventManager.b(copy);
    }

    @Override // com.applovin.exoplayer2.l.p.a_2
    public final void invoke(Object obj) {
        switch (this.id) {
            case 1:
                a_2.V((b_2.a_2) this.provider, (ac_2) this.payload, (b_2) obj);
                return;
            default:
                a_2.R((b_2.a_2) this.provider, (e_2) this.payload, (b_2) obj);
                return;
        }
    }
}
