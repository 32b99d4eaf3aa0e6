/*
 * Holds two captured values and a kind, and implements several callbacks that each cast those
 * values and act on them. a() may start a one-time task when two flags are both true. accept()
 * updates a stored list or forwards JSON. b() fills a handler's fields before running its pending
 * runnable. The remaining methods forward to member or static calls. Only accept() and invoke()
 * read kind; every other method assumes first and second hold the types it casts to.
 */
package com.applovin.exoplayer2.a

import android.app.Activity
import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity
import com.facebook.FacebookSdk
import com.facebook.appevents.ml.ModelManager
import games.my.mrgs.utils.optional.Consumer
import java.io.File
import n2.a0
import org.json.JSONObject
import r2.g_2
import w2.f_2

class o_2(val kind: Int, val first: Any?, val second: Any?)
    : com.applovin.exoplayer2.l.p.a_2, com.applovin.impl.sdk.utils.b_2.a_2, g_2.a_2, f_2.a_2, c4.a_2.a_3, Consumer {

    override fun a() {
        val accessTokenAppId: com.facebook.internal.t_2? = first as com.facebook.internal.t_2?
        val applicationId: String = second as String
        // Each guarded block is skipped when g3.a_2.b reports its class or object, and a Throwable
        // inside it goes to g3.a_2.a instead of the caller.
        if (!g3.a_2.b(r2.b_2::class.java)) {
            try {
                // A null token counts as disabled.
                val autoLogAppEventsEnabled: Boolean = (accessTokenAppId != null && accessTokenAppId.j)
                var isImplicitPurchaseLoggingEnabled: Boolean = false
                if (!g3.a_2.b(a0::class.java)) {
                    try {
                        a0.a.d()
                        // If a0.a.d() throws, the flag stays false and no task is scheduled.
                        isImplicitPurchaseLoggingEnabled = a0.h.a()
                    } catch (th: Throwable) {
                        g3.a_2.a(a0::class.java, th)
                    }
                }
                if (autoLogAppEventsEnabled && isImplicitPurchaseLoggingEnabled) {
                    val appEventsLoggerImpl = r2.b_2.a
                    if (!g3.a_2.b(appEventsLoggerImpl)) {
                        try {
                            // Runs the task for this application only once.
                            if (!r2.b_2.h) {
                                // The flag is set before execute, so later calls skip scheduling
                                // even if this submission throws.
                                r2.b_2.h = true
                                FacebookSdk.d()
                                    .execute(androidx.activity.b_2(applicationId, 7))
                            }
                        } catch (th: Throwable) {
                            g3.a_2.a(appEventsLoggerImpl, th)
                        }
                    }
                }
            } catch (th: Throwable) {
                g3.a_2.a(r2.b_2::class.java, th)
            }

        }
    }

    override fun accept(o1: Any?) {
        when(kind) {
            // Both branches read the list, call ha.c_2.b on it with the item and save it back;
            // only a false result appends the item before saving.
            6 -> {
                val manager = first as ha.d
                val item = second as ia.b_2
                val result = o1 as Boolean
                if (result) {
                    val storage: ha.c_2 = manager.b
                    val list = storage.a()
                    ha.c_2.b(list, item)
                    storage.c(list)
                } else {
                    val storage: ha.c_2 = manager.b
                    val list = storage.a()
                    ha.c_2.b(list, item)
                    list.add(item)
                    storage.c(list)
                }
            }
            else -> {
                // Any kind other than 6 passes the name and JSON to tracker.e.
                val tracker = first as games.my.mrgs.tracker.c_2
                val name = second as String
                val json = o1 as JSONObject
                tracker.e(name, json)
            }
        }

    }

    override fun b(file: File) {
        val taskHandler = first as ModelManager.a_2
        val model = second as x2.b_2
        // g and f are set before h runs, so the runnable sees both; when h is null they are only
        // stored.
        taskHandler.g = model
        taskHandler.f = file
        taskHandler.h?.run()
    }

    override fun e(): Any? {
        val owner = first as a4.g_2
        val list = second as Iterable<*>
        // Passes the list to owner.c.p and returns null to satisfy the return type.
        owner.c.p(list)
        return null
    }
    override fun invoke(o1: Any?){
        when(kind) {
            // Kind 0 passes a String to a_2.E, and any other kind casts second for a_2.v.
            0 -> a_2.E(first as b_2.a_2?, second as String?, o1 as b_2?)
            else -> a_2.v(first as b_2.a_2?, second as com.applovin.exoplayer2.m.o_2?, o1 as b_2?)
        }
    }

    override fun onActivityCreated(activity: Activity?) {
        // Ignores kind and forwards both values with the created activity.
        com.applovin.impl.mediation.debugger.ui.a.d.b(
            first as com.applovin.impl.mediation.debugger.b.a.a_2?,
            second as com.applovin.impl.sdk.o_2?,
            activity as MaxDebuggerAdUnitDetailActivity?
        )
    }
}
