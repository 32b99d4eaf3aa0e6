/*
 * Holds two shared flows with the same settings: each replays its last value to new collectors and
 * buffers five more, dropping the oldest instead of suspending emitters.
 */
package games.my.mrgs.internal

import androidx.annotation.RestrictTo
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object EventFlows {
    @JvmField
    val dropOldestFlow: MutableSharedFlow<Any> =
        MutableSharedFlow(replay = 1, extraBufferCapacity = 5, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    @JvmField
    val dropOldestBackupFlow: MutableSharedFlow<Any> =
        MutableSharedFlow(replay = 1, extraBufferCapacity = 5, onBufferOverflow = BufferOverflow.DROP_OLDEST)
}
