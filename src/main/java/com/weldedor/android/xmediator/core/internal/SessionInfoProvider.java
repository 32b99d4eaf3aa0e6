/*
 * Exposes consent and session values held in atomic fields, which can be read from any thread. Its
 * constructor creates a consent preferences reader on its own coroutine scope. It then starts a
 * task that loads the stored values into an observer, and adds the same observer to the reader's
 * listeners. Until values arrive, the string getters return null and getPriority returns -1. The
 * two flag checks are delegated to a TCF consent decoder and a transport.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.Application;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.CoroutineContext;

public final class SessionInfoProvider implements ConfigAccessor {
    public final AtomicReference appVersion;
    public final AtomicReference installId;
    public final StatusHandler firstFilter;
    public final AtomicReference region;
    public final AtomicInteger rank;
    public final StatusHandler secondFilter;
    public final AtomicReference sessionToken;
    public final PreferencesStore store;
    public final AtomicReference userId;

    /**
     * All atomic fields are assigned before the observer is built with this and the load task is
     * launched, so no field is null when the observer first receives values.
     */
    public SessionInfoProvider(Application application) {
        nk.d_2 scope = kotlinx.coroutines.c0_2.c((CoroutineContext) new LazyScope().defaultLazy.getValue());
        ConsentPreferencesReader consentPreferencesReader = new ConsentPreferencesReader(application, scope);
        TcfConsentDecoder firstFilter = new TcfConsentDecoder();
        Transport secondFilter = new Transport();
        this.store = consentPreferencesReader;
        this.firstFilter = firstFilter;
        this.secondFilter = secondFilter;
        this.userId = new AtomicReference<>(null);
        this.installId = new AtomicReference<>(null);
        this.rank = new AtomicInteger(-1);
        this.region = new AtomicReference<>(null);
        this.appVersion = new AtomicReference<>(null);
        this.sessionToken = new AtomicReference<>(null);
        // The same observer gets the initial values and later changes of the store
        DelegatingWrapper observer = new DelegatingWrapper(this);
        kotlinx.coroutines.c0_2.D(scope, null, null, new ConsentLoadTask((ConsentPreferencesReader) this.store, observer, null), 3);
        ((ConsentPreferencesReader) this.store).listeners.add(observer);
    }

    @Override
    public final String getAdapterName() {
        return (String) this.appVersion.get();
    }

    @Override
    public final int getPriority() {
        return this.rank.get();
    }

    @Override
    public final String getInstanceId() {
        return (String) this.region.get();
    }

    @Override
    public final String getKey() {
        return (String) this.userId.get();
    }

    @Override
    public final String getValue() {
        return (String) this.installId.get();
    }

    @Override
    public final String getLabel() {
        return (String) this.sessionToken.get();
    }

    @Override
    public final Boolean isFlagSet(int index) {
        return this.firstFilter.check(index);
    }

    @Override
    public final Boolean isEnabledAt(int index) {
        return this.secondFilter.check(index);
    }
}
