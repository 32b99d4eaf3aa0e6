package com.braviria.internal

import javax.inject.Provider

/**
 * Builds a new SessionManager2 on every get from the current providers; dependencyFactory is not
 * kept.
 */
class SessionManagerProvider constructor(
    dependencyFactory: DependencyFactory,
    private val configProvider: Provider<AppConfig>,
    private val eventTrackerProvider: Provider<EventTracker>,
    private val preferencesProvider: ContextLazyProvider2
) : Provider<SessionManager2> {

    override fun get(): SessionManager2 {
        return SessionManager2(
            config = configProvider.get(),
            eventTracker = eventTrackerProvider.get(),
            preferences = preferencesProvider.get(),
            )
    }

}
