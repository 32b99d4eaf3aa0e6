package com.braviria.internal

/**
 * Builds a new SessionManager2 on every get from the current providers; dependencyFactory is not
 * kept.
 */
class SessionManagerProvider constructor(
    dependencyFactory: DependencyFactory,
    private val configProvider: qc.e_2<SdkConfig>,
    private val eventTrackerProvider: qc.a_2<EventTracker2>,
    private val preferencesProvider: ContextLazyProvider2
) : qc.c_2<SessionManager2> {

    override fun get(): SessionManager2 {
        return SessionManager2(
            config = configProvider.get(),
            eventTracker = eventTrackerProvider.get(),
            preferences = preferencesProvider.get(),
            )
    }

}
