/*
 * Defers delivery of an initialization-skipped event, with its reason, to a listener through
 * ConsentListenerImpl.
 */
package games.my.mrgs.ump.internal;

import games.my.mrgs.ump.MRGSUmp;
import games.my.mrgs.ump.MRGSUmpListener;

public final class InitSkipRunnable implements Runnable{
    public final MRGSUmp.InitializationSkipReason reason;
    public final MRGSUmpListener listener;
    public final int kind;

    public InitSkipRunnable(MRGSUmpListener listener, MRGSUmp.InitializationSkipReason reason, int kind){
        this.kind=kind;
        this.listener=listener;
        this.reason=reason;
    }

    @Override
    public final void run() {
        // Kind 0 dispatches the event, and every other value, not just 1, replays it, so an
        // unexpected kind still reaches the listener as a replay.
        switch(kind){
            case 0:
                ConsentListenerImpl.dispatchInitializationSkipped(listener,reason);
                break;
            default:
                ConsentListenerImpl.replayInitializationSkipped(listener,reason);
        }
    }
}
