/*
 * Keeps the current session id and replaces it when the app returns from the background after
 * being away for at least the inactivity timeout. The constructor starts collecting app visibility
 * changes. A move to the background records the time, and any other visibility runs the inactivity
 * check. That check swaps the session, logs it and notifies each registered listener.
 */
package com.drabenex.xmediator.core.domain.initialization

import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.core.UptimeClock
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.domain.banner.AppVisibility
import com.drabenex.xmediator.core.domain.initialization.session.SessionId
import com.drabenex.xmediator.core.domain.initialization.session.SessionIdFactory
import com.drabenex.xmediator.core.domain.initialization.utils.initialization
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class SessionManager(
    private val sessionFactory: SessionIdFactory,
    dispatchers: AppDispatchers,
) {
    private val timeProvider: TimeProvider = UptimeClock()

    private val visibilityState: AppVisibilityState = AppVisibilityState()
    private var backgroundedAt: Duration? = null
    /**
     * Default of 30 minutes, used until setInactivityTimeout is called.
     */
    private var inactivityTimeout: Duration = 1800.seconds
    internal var session: SessionId = sessionFactory.getNewSession()
        private set
    internal val listeners: MutableSet<SessionChangeObserver> = mutableSetOf()

    init {
        val scope: CoroutineScope =
            CoroutineScope(SupervisorJob() + dispatchers.cacheLazy.value)

        // Collected in a scope that this class never cancels, on the cacheLazy dispatcher.
        visibilityState.visibilityFlow
            .onEach { visibility ->
                when (visibility) {
                    AppVisibility.Background -> {
                        backgroundedAt = timeProvider.currentTime().milliseconds
                    }

                    else -> {
                        resetSessionIfInactive()
                    }
                }
            }.launchIn(scope)
    }

    internal fun resetSessionIfInactive() {
        // With this toggle on, the first session is kept for the whole process.
        if (XMediatorToggles.clientSessionResetDisabled) {
            return
        }
        // Without an earlier background event, nothing happens. For example, backgrounding at
        // 100,000 ms and returning at 1,900,000 ms gives 1,800,000 ms, which equals the 1800 s
        // default and resets the session.
        backgroundedAt?.let { backgroundTime ->
            val elapsedTime = timeProvider.currentTime().milliseconds - backgroundTime
            if (elapsedTime >= inactivityTimeout) {
                // The session is replaced before logging and notifying, so the log line and the
                // listeners see the new id.
                session = sessionFactory.getNewSession()
                XMediatorLogger.info(Category.initialization) { describeSessionReset(elapsedTime) }
                listeners.forEach { listener ->
                    listener.onSessionChanged()
                }
            }
        }
    }

    /**
     * The server's banner watchdog time, in seconds, replaces the 30-minute default.
     */
    fun setInactivityTimeout(seconds: Long) {
        inactivityTimeout = seconds.seconds
    }

    private fun describeSessionReset(elapsedTime: Duration): String = "New session ${session.id} after spending $elapsedTime in background. Inactive time is $inactivityTimeout "
}
