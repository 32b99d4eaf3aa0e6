/*
 * Defers one of four listener notifications, chosen by an integer kind, to a static
 * ConsentListenerImpl method.
 */
package games.my.mrgs.ump.internal;

import games.my.mrgs.ump.MRGSUmpListener;

public final class ListenerRunnable implements Runnable{
    public final MRGSUmpListener listener;
    public final int kind;

    public ListenerRunnable(MRGSUmpListener listener, int kind){
        this.kind=kind;
        this.listener=listener;
    }

    @Override
    public final void run() {
        // Kinds 0 and 1 dispatch the ready and consent-status events and 2 replays consent status;
        // any other value, such as 3 or -1, replays ready.
        switch(kind){
            case 0:
                ConsentListenerImpl.dispatchReady(listener);
                break;
            case 1:
                ConsentListenerImpl.dispatchConsentStatusReceived(listener);
                break;
            case 2:
                ConsentListenerImpl.replayConsentStatusReceived(listener);
                break;
            default:
                ConsentListenerImpl.replayReady(listener);
        }
    }
}
