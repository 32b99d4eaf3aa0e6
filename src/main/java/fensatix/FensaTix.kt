/*
 * FensaTix records objects reported as crashed in a set backed by a WeakHashMap, so entries
 * disappear once the objects are garbage-collected. When y_2.c() is true, it also hands the error
 * to j1_2.s and d_2.e.
 */
package fensatix

import androidx.datastore.preferences.protobuf.j1_2
import com.facebook.appevents.d_2
import com.facebook.internal.instrument.InstrumentData
import com.facebook.y_2
import java.util.Collections
import java.util.WeakHashMap

object FensaTix {
	var enabled: Boolean = false
	val crashedObjects: MutableSet<Any> =
		Collections.newSetFromMap(WeakHashMap())

	fun reportCrash(o: Any, e: Throwable?) {
		// While disabled nothing is recorded, so isCrashed returns false for every object.
		if (!enabled) {
			return
		}
		crashedObjects.add(o)

		if (y_2.c()) {
            j1_2.s(e)
            d_2.e(e, InstrumentData.Type.FensaTix).b()
		}
	}

	fun isCrashed(o: Any): Boolean {
		return crashedObjects.contains(o)
	}
}
