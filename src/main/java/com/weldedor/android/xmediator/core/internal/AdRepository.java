/*
 * Logs each ad request and passes it on to the data source, and launches message-handling work on
 * a coroutine scope of its own. processEvent logs through a deferred supplier and then returns
 * whatever the data source's suspending request returns. reportMessage hands the message to a
 * CloseAdAction started on the scope that the constructor built once from the default dispatcher.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.coroutines.CoroutineContext;

import continuation.Continuation2;

public final class AdRepository implements EventSink {
    public final DataSource repository;
    public final AdSpaceInfo name;
    public final kotlinx.coroutines.b0_2 scope;

    public AdRepository(DataSource repository, AdSpaceInfo name, CoroutineDispatchers coroutineDispatchers) {
        coroutineDispatchers.getClass();
        this.repository = repository;
        this.name = name;
        // The scope is built once for each repository, so every reportMessage call puts its work
        // on the same scope and the same default dispatcher.
        this.scope = kotlinx.coroutines.c0_2.c(kotlin.coroutines.e_2.d(kotlinx.coroutines.c0_2.f(), (CoroutineContext) coroutineDispatchers.defaultLazy.getValue()));
    }

    @Override
    public final Object processEvent(AdRequestInfo adRequestInfo, Continuation2 continuation2) {
        AdProviderLog.logInfo(new DelegatingFunction0(8, this, adRequestInfo));
        // The continuation is passed straight through, so a suspension marker from the data source
        // comes back to the caller unchanged.
        return this.repository.suspendRequest(adRequestInfo, continuation2);
    }

    public static final String getLoadLogMessage(AdRepository adRepository, AdRequestInfo adRequestInfo) {
        // For a repository named N and placement P this yields "N ad repository load - P".
        return adRepository.name + " ad repository load - " + adRequestInfo.placement;
    }

    @Override
    public final void reportMessage(String message) {
        message.getClass();
        kotlinx.coroutines.c0_2.D(this.scope, null, null, new CloseAdAction(this, message, null), 3);
    }
}
