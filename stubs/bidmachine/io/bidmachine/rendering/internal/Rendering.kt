// Stand-in for the BidMachine SDK's renderer logger and coroutine dispatchers.
package io.bidmachine.rendering.internal

import android.util.Log
import io.bidmachine.util.SdkDispatchers
import kotlinx.coroutines.CoroutineDispatcher

internal object Logger2 {
    fun log(tag: Any, message: String, isError: Boolean) {
        if (isError) Log.e(tag.toString(), message) else Log.d(tag.toString(), message)
    }
}

/** The dispatcher ad scopes run on, made on first use. */
internal class CoroutineDispatchers(dispatchers: SdkDispatchers = SdkDispatchers.default) {
    val dispatcher: Lazy<CoroutineDispatcher> = lazy { dispatchers.getMainDispatcher() }
}
