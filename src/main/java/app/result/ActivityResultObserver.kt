/*
 * Ties an activity-result callback, stored under key, to a lifecycle so that results reach it only
 * while the owner is started. ON_START registers the contract and callback in registry.e, then
 * delivers any result waiting in registry.f or registry.g. Each entry is removed before the
 * callback runs, so it is handed over once. ON_STOP unregisters the callback, and ON_DESTROY calls
 * registry.f(key).
 */
package app.result

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.facebook.appevents.j_2

class ActivityResultObserver<I, O>(
	val registry: ActivityResultRegistry,
	val key: String,
	val callback: ActivityResultCallback<O>,
	val contract: ActivityResultContract<I, O>
): LifecycleEventObserver {

	@Suppress("UNCHECKED_CAST")
	override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
		if(Lifecycle.Event.ON_START == event) {
			registry.e[key] = CallbackRegistration(contract, callback)
			// deliver a result that was already parsed while no callback was registered
			if(registry.f.containsKey(key)) {
				val parsedResult = registry.f[key]
				registry.f.remove(key)
				callback.onActivityResult(parsedResult as O)
			}
			// deliver a raw result that is still waiting in the pending bundle
			val pendingResult = j_2.m(registry.g, key, ActivityResult::class.java) as ActivityResult?
			if(pendingResult != null) {
				registry.g.remove(key)
				// A raw result is parsed by the contract here, while the registry.f entry above is
				// cast to O unchecked.
				callback.onActivityResult(contract.parseResult(pendingResult.resultCode, pendingResult.data))
			}
		} else if(Lifecycle.Event.ON_STOP == event) {
			registry.e.remove(key)
		} else if(Lifecycle.Event.ON_DESTROY == event) {
			registry.f(key)
		}
	}

}
