/*
 * Declares one creation call that takes an adapter loader, its config, the application and a weak
 * reference.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.Application;

import java.lang.ref.WeakReference;

public interface AdInitializer {
    Object create(AdapterLoader2 adapterLoader, AdapterConfig2 adapterConfig, Application application, WeakReference weakReference, uj.a_2 continuation);
}
