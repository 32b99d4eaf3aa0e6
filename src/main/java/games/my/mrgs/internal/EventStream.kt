/*
 * Pairs a shared flow that replays its last event and buffers ten more, suspending emitters when
 * full, with a read-only view for collectors.
 */
package games.my.mrgs.internal

import androidx.annotation.RestrictTo
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class EventStream {
    @JvmField
    val events: MutableSharedFlow<Any> = MutableSharedFlow(replay = 1, extraBufferCapacity = 10)

    @JvmField
    val latestEvent: SharedFlow<Any> = events.asSharedFlow()
}
