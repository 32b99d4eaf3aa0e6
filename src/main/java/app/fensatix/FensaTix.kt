/*
 * Tracks objects that have crashed in a set with weak keys, so an entry drops out once its object
 * is garbage collected. Crashes are recorded only while enabled. The throwable is reported and
 * saved as instrument data only when time sync is enabled.
 */
package app.fensatix

import com.facebook.FacebookSdk
import com.facebook.internal.instrument.InstrumentData
import java.util.Collections
import java.util.WeakHashMap
import reporting.CrashReporter
import settings.ServerTimeSync

object FensaTix {
    var enabled = false
    val crashedObjects: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())
    fun isCrashed(o: Any): Boolean {
        return crashedObjects.contains(o)
    }

    fun recordCrash(o: Any, e: Throwable?) {
        if (!enabled) {
            return
        }
        crashedObjects.add(o)
        val sdk = FacebookSdk
        if (ServerTimeSync.isEnabled()) {
            CrashReporter.report(e)
            InstrumentData(
                e,
                InstrumentData.Type.FensaTix
            ).save()
        }
    }
}
