package games.my.mrgs.internal.bus;

import kotlinx.coroutines.flow.m0;

/**
 * Each field wraps one ConsentEvents flow and is created once, at class load.
 */
public abstract class BusFlows {
    public static final m0 stateFlow = new m0(
        ConsentEvents.statusFlow
    );

    public static final m0 eventFlow = new m0(
        ConsentEvents.signalFlow
    );

    public static final FilteredFlow sharedFlow = new FilteredFlow(
        ConsentEvents.replayFlow
    );
}
