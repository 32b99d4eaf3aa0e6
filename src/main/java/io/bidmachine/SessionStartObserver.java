/*
 * Restarts SDK init on each session START event by calling InitManager.startInit; every other
 * status is ignored.
 */
package io.bidmachine;

public final class SessionStartObserver implements SessionManager.Observer {

    public final InitManager initManager;


    public SessionStartObserver(InitManager initManager) {
        this.initManager = initManager;
    }


    @Override
    public final void onSessionEvent(SessionManager.Status status) {
        if (status != SessionManager.Status.START) {
            return;
        }
        initManager.startInit();
    }
}
