/*
 * Runs a subclass's hooks under one lock as a state machine. create moves EMPTY to CREATED, and
 * attach moves CREATED to DISABLED. enable and disable then switch between DISABLED and ENABLED. A
 * call made from any other state does nothing, so callers must create, then attach, before enable
 * has any effect.
 */
package io.bidmachine.analytics.internal.lifecycle

import android.content.Context

internal abstract class ModuleLifecycle {

    private val lock = Any()

    private var state: State = State.EMPTY

    fun create(context: Context) {
        synchronized(lock) {
            if (state == State.EMPTY) {
                onCreate(context)
                state = State.CREATED
            }
        }
    }

    fun disable(context: Context) {
        synchronized(lock) {
            if (state == State.ENABLED) {
                // A failing onDisable is swallowed and the state still becomes DISABLED. onCreate
                // and onAttach are not wrapped, so their exceptions leave the state unchanged.
                runCatching { onDisable(context) }
                state = State.DISABLED
            }
        }
    }

    fun enable(context: Context) {
        synchronized(lock) {
            if (state == State.DISABLED) {
                runCatching { onEnable(context) }
                state = State.ENABLED
            }
        }
    }

    fun attach(bmAnalytics: Any) {
        synchronized(lock) {
            // A DISABLED module can be attached again, which reruns onAttach, but an ENABLED one
            // is ignored.
            if (state == State.CREATED || state == State.DISABLED) {
                onAttach(bmAnalytics)
                state = State.DISABLED
            }
        }
    }

    abstract fun getName(): String
    abstract fun onCreate(context: Context)
    abstract fun onEnable(context: Context)
    abstract fun onAttach(bmAnalytics: Any)
    abstract fun onDisable(context: Context)

    companion object {}

    enum class State {
        EMPTY,
        CREATED,
        ENABLED,
        DISABLED,
        DESTROYED
    }
}
