/*
 * Exposes read-only views of both EventFlows flows, so collectors get the same replayed and
 * buffered values but cannot emit.
 */
package games.my.mrgs.internal

import androidx.annotation.RestrictTo
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object StateFlows {
    @JvmField
    val stateFlow: SharedFlow<Any> = EventFlows.dropOldestFlow.asSharedFlow()

    @JvmField
    val secondaryStateFlow: SharedFlow<Any> = EventFlows.dropOldestBackupFlow.asSharedFlow()
}
