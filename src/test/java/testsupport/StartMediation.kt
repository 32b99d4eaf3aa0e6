package testsupport

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.di.DependencyContainer

/**
 * Starts the mediation SDK and waits for its result and for its networks' start, which ends on this
 * test's main looper: the next test class then does not find it half done. A start already made in
 * this sandbox replays its results.
 */
fun startMediation(activity: Activity, timeoutMillis: Long = 20_000): InitResult {
    var result: InitResult? = null
    var networksReady = false
    DependencyContainer.initializer.startInitialization(activity, "app-key", InitSettings(), { result = it }, { networksReady = true })
    awaitMain(timeoutMillis, { "Timed out; the mediation start gave $result, networks ready $networksReady" }) { result != null && networksReady }
    return result!!
}
