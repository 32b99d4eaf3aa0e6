/*
 * Holds three captured values and implements several callbacks on them with no kind selector, so
 * each method assumes fixed types for first, second and third. apply() reads event rows back. It
 * expects, in column order: id, transport name, two longs, encoding, inline payload, an optional
 * int and an inline flag. It builds one event per row, fetching chunked payloads from
 * event_payloads. The other methods report an agreement state to a callback, pass an event to a
 * scheduler or forward to static calls.
 */
package com.applovin.exoplayer2.a

import android.app.Activity
import android.content.Context
import android.database.Cursor
import com.applovin.exoplayer2.h.j_2
import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity
import games.my.mrgs.coppa.MRGSCOPPAShowResult
import games.my.mrgs.gdpr.internal.GDPR
import games.my.mrgs.utils.optional.BiConsumer
import games.my.mrgs.utils.optional.Consumer
import java.util.HashMap
import u3.h_2
import u3.s_2

class z_2 (val first: Any?, val second: Any?, val third: Any?): com.applovin.exoplayer2.l.p.a_2,
    com.applovin.impl.sdk.utils.b_2.a_2, c4.a_2.a_3, b4.o_2.a_2, Consumer {
    override fun accept(o: Any?) {
        val gdpr = first as GDPR
        val context = second as Context
        val callback = third as BiConsumer<*, *>
        // When i or j is true for the context, the callback gets true with UNKNOWN; otherwise it
        // gets false with NO_AGREEMENT_UPDATES.
        if (gdpr.j.i(context) || gdpr.j.j(context)) {
            (callback as BiConsumer<Boolean, Any>).accept(true, MRGSCOPPAShowResult.Reason.UNKNOWN)
        } else {
            (callback as BiConsumer<Boolean, Any>).accept(false, MRGSCOPPAShowResult.Reason.NO_AGREEMENT_UPDATES)
        }
    }

    override fun apply(o: Any?): Any? {
        val store = first as b4.o_2
        val list = second as MutableList<Any>
        val transportContext = third as s_2
        val cursor = o as Cursor
        while (cursor.moveToNext()) {
            val id: Long = cursor.getLong(0)
            // Any non-zero value in column 7 means the bytes are in column 5 of this row.
            val isInline: Boolean = (cursor.getInt(7) != 0)
            val builder = h_2.a_2()
            builder.f = HashMap()
            builder.d(cursor.getString(1))
            builder.d = cursor.getLong(2)
            builder.e = cursor.getLong(3)
            val payload: u3.m_2
            if (isInline) {
                val string: String? = cursor.getString(4)
                // A null encoding string falls back to b4.o_2.h, in both the inline and the
                // chunked branch.
                val encoding: r3.b_2 = if (string == null) {
                    b4.o_2.h
                } else {
                    r3.b_2(string)
                }
                payload = u3.m_2(encoding, cursor.getBlob(5))
            } else {
                // The payload is stored in chunks in event_payloads.
                val payloadCursor =
                    store.e().query(
                        "event_payloads",
                        arrayOf("bytes"),
                        "event_id = ?",
                        arrayOf(java.lang.Long.toString(id)),
                        null,
                        null,
                        "sequence_num"
                    )
                // Chunks arrive sorted by sequence_num; 19 is not a named kind in l_2.apply, so
                // its else branch joins them in that order into one array.
                val bytes = b4.o_2.m(payloadCursor, l_2(19))
                val string: String? = cursor.getString(4)
                val encoding: r3.b_2 = if (string == null) {
                    b4.o_2.h
                } else {
                    r3.b_2(string)
                }
                payload = u3.m_2(encoding, bytes as ByteArray)
            }
            builder.c(payload)
            // When column 6 is null, builder.b is left unset.
            if (!cursor.isNull(6)) {
                builder.b = cursor.getInt(6)
            }
            val event = builder.b()
            // Each row adds one entry pairing the row id and context with the event; the method
            // returns null because results go into list.
            list.add(b4.b_2(id, transportContext, event))
        }
        return null
    }

    override fun e(): Any? {
        val scheduler = first as z3.a_2
        val transportContext = second as s_2
        val event = third as u3.n_2
        // The event goes to d.L0 first, and only then is a.a called with the same context and 1.
        scheduler.d.L0(transportContext, event)
        scheduler.a.a(transportContext, 1)
        return null
    }
    override fun invoke(o: Any?){
        // Forwards the three values and the cast argument to a_2.J.
        a_2.J(first as b_2.a_2?, second as j_2?, third as com.applovin.exoplayer2.h.m_2?, o as b_2?)
    }

    override fun onActivityCreated(activity: Activity?) {
        // Forwards the three values with the created activity.
        com.applovin.impl.mediation.debugger.ui.a.c_2.c(
            first as com.applovin.impl.mediation.debugger.b.a.a_2?,
            second as com.applovin.impl.mediation.debugger.ui.d.a_2?,
            third as com.applovin.impl.sdk.o_2?,
            activity as MaxDebuggerAdUnitDetailActivity?
        )
    }
}
