/*
 * Exposes the consent event streams as public static shared flows: read-only views of the
 * ConsentEvents status and signal flows, and a FilteredFlow wrapping its replay flow.
 */
package games.my.mrgs.internal.bus;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharedFlow;

public abstract class BusFlows {
    public static final SharedFlow stateFlow = FlowKt.asSharedFlow(
        ConsentEvents.statusFlow
    );

    public static final SharedFlow eventFlow = FlowKt.asSharedFlow(
        ConsentEvents.signalFlow
    );

    public static final FilteredFlow sharedFlow = new FilteredFlow(
        ConsentEvents.replayFlow
    );
}
