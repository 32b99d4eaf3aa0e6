/*
 * Builds a new SessionManager2 on every get call, taking config, event tracker and preferences
 * from their providers at that moment; the preferences stay lazy, so they are not opened here.
 */
package com.braviria.internal

import android.content.SharedPreferences
import javax.inject.Provider

internal class SessionManagerProvider constructor(
    dependencyFactory: DependencyFactory,
    private val configProvider: Provider<AppConfig>,
    private val eventTrackerProvider: Provider<EventTracker>,
    private val preferencesProvider: Provider<Lazy<SharedPreferences>>
) : Provider<SessionManager2> {

    override fun get(): SessionManager2 {
        return SessionManager2(
            config = configProvider.get(),
            eventTracker = eventTrackerProvider.get(),
            prefProvider = preferencesProvider.get(),
            )
    }

}
