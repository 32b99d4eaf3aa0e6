/*
 * Bundles three captured values with an integer kind and implements several callback interfaces on
 * them. In apply(), kind 4 writes one event into SQLite: its transport_contexts row, its events
 * row, its payload chunks and its metadata rows. Every other kind runs an update statement, hands
 * a query's cursor to a helper and then deletes rows. The other methods cast the values and pass
 * them, with the argument, to one static call each. Only apply() and invoke() read kind, and a
 * value of the wrong type fails its cast with ClassCastException.
 */
package com.applovin.exoplayer2.a

import android.app.Activity
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import com.applovin.exoplayer2.h.ad_2
import com.applovin.exoplayer2.h.j_2
import com.applovin.exoplayer2.sort.h_2
import com.applovin.mediation.MaxDebuggerWaterfallKeywordsActivity
import com.facebook.internal.u_2
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import games.my.mrgs.didomi.MRGSDidomi
import games.my.mrgs.didomi.internal.MRGSDidomiImpl
import io.didomi.sdk.functionalinterfaces.DidomiCallable
import java.util.Arrays
import java.util.Collections
import util.g_2
import u3.s_2

class d(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : com.applovin.exoplayer2.l.p.a_2, com.applovin.impl.sdk.utils.b_2.a_2, b4.o_2.a_2, DidomiCallable {
    /**
     * Kind 4 returns the new events row id, or -1 when the size check below fails; every other
     * kind returns null.
     */
    override fun apply(o: Any?): Any? {
        when (kind) {
            4 -> {
                val store = first as b4.o_2
                val event = second as u3.n_2
                val transportContext = third as s_2
                val database = o as SQLiteDatabase
                val pageCount = store.f()
                // The store is full: record the dropped event and report -1.
                if (store.e().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount >= store.f.e()) {
                    // One CACHE_FULL drop is recorded under the event's transport name, and
                    // nothing is inserted for this event.
                    store.c(1.toLong(), LogEventDropped.Reason.CACHE_FULL, event.g())
                    return -1.toLong()
                }
                // An existing context row id is reused; otherwise a row is inserted with
                // next_request_ms 0, and extras is added only when c() is non-null, Base64-encoded
                // with DEFAULT flags.
                var contextId = b4.o_2.g(database, transportContext)
                if (contextId == null) {
                    val values = ContentValues()
                    values.put("backend_name", transportContext.b())
                    values.put("priority", e4.a_2.a(transportContext.d()))
                    values.put("next_request_ms", 0)
                    if (transportContext.c() != null) {
                        values.put("extras", Base64.encodeToString(transportContext.c(), Base64.DEFAULT))
                    }
                    contextId = database.insert("transport_contexts", null, values)
                }
                val maxInlineSize = store.f.d()
                val payloadBytes = event.d().b
                // A payload exactly maxInlineSize bytes long is still inline; one more byte sends
                // it to event_payloads.
                val isInline = payloadBytes.size <= maxInlineSize
                val values = ContentValues()
                values.put("context_id", contextId)
                values.put("transport_name", event.g())
                values.put("timestamp_ms", event.e())
                values.put("uptime_ms", event.h())
                values.put("payload_encoding", event.d().a.a)
                values.put("code", event.c())
                values.put("num_attempts", 0)
                values.put("inline", isInline)
                // A chunked event keeps an empty array in payload, and its bytes live only in
                // event_payloads.
                values.put("payload", if (isInline) payloadBytes else ByteArray(0))
                val eventId = database.insert("events", null, values)
                if (!isInline) {
                    // Payloads too large to inline are stored in numbered chunks.
                    val numChunks = Math.ceil(payloadBytes.size.toDouble() / maxInlineSize.toDouble()).toInt()
                    for (chunkNumber in 1..numChunks) {
                        val start: Int = (chunkNumber - 1) * maxInlineSize
                        val bytes =
                            Arrays.copyOfRange(payloadBytes, start, Math.min(start + maxInlineSize, payloadBytes.size))
                        val chunkValues = ContentValues()
                        chunkValues.put("event_id", eventId)
                        // Numbering starts at 1, and the reader in z_2 orders chunks by this
                        // column to rebuild the payload.
                        chunkValues.put("sequence_num", chunkNumber)
                        chunkValues.put("bytes", bytes)
                        database.insert("event_payloads", null, chunkValues)
                    }
                }
                // Each metadata entry becomes one event_metadata row, so an empty map adds none.
                for ((key, value) in Collections.unmodifiableMap(event.b())) {
                    val metadataValues = ContentValues()
                    metadataValues.put("event_id", eventId)
                    metadataValues.put("name", key)
                    metadataValues.put("value", value)
                    database.insert("event_metadata", null, metadataValues)
                }
                return eventId
            }

            else -> {
                val store = first as b4.o_2
                val updateSql = second as String
                val querySql = third as String
                val database = o as SQLiteDatabase
                // The update runs first so the query reads its effects, and the delete runs only
                // after the cursor has been handled.
                database.compileStatement(updateSql).execute()
                b4.o_2.m(
                    database.rawQuery(querySql, null),
                    b4.m_2(store, 1)
                )

                // Remove events that have reached the attempt limit.
                database.compileStatement("DELETE FROM events WHERE " + "num_attempts " + ">= " + 16)
                    .execute()
                return null
            }
        }
    }

    /**
     * Ignores kind: builds u_2 from the three values with 2 and passes it to g_2.d.
     */
    override fun call() {
        val didomi = first as MRGSDidomiImpl
        val activity = second as androidx.fragment.app.n_2
        val views = third as MRGSDidomi.Views
        g_2.d(u_2(didomi, activity, views, 2))
    }

    override fun invoke(o: Any?) {
        // Kinds 0 and 1 call a_2.N and a_2.F, and any other kind calls a_2.L; in each, the
        // argument is cast to b_2 and passed last.
        when (kind) {
            0 -> a_2.N(
                first as b_2.a_2?,
                second as ad_2?,
                third as h_2?,
                o as b_2?
            )

            1 -> a_2.F(
                first as b_2.a_2?,
                second as com.applovin.exoplayer2.v_2?,
                third as com.applovin.exoplayer2.c.h_2?,
                o as b_2?
            )

            else -> a_2.L(
                first as b_2.a_2?,
                second as j_2?,
                third as com.applovin.exoplayer2.h.m_2?,
                o as b_2?
            )
        }
    }

    override fun onActivityCreated(activity: Activity?) {
        // Ignores kind and forwards the three values with the created activity.
        com.applovin.impl.mediation.debugger.ui.a.c_2.b(
            first as com.applovin.impl.mediation.debugger.b.a.a_2?,
            second as com.applovin.impl.mediation.debugger.ui.d.a_2?,
            third as com.applovin.impl.sdk.o_2?,
            activity as MaxDebuggerWaterfallKeywordsActivity?
        )
    }
}
