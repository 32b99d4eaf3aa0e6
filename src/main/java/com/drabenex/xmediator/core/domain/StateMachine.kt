package com.drabenex.xmediator.core.domain

/**
 * Synchronous state machine implementation to process different actions in different states.
 * Transitions are defined as a typed interface [Transition].
 *
 * Transition listeners to invoke a handler can be defined in [onTransition] method defining both an
 * expected [Transition] and action to match.
 */
internal class StateMachine<Action>(initialState: Transition<Action>) {

    internal var state: Transition<Action> = initialState

    /**
     * mutableSetOf keeps insertion order, so listeners are notified in the order they registered.
     */
    private val listeners: MutableSet<(expectedState: Transition<Action>, expectedAction: Any?) -> Unit> = mutableSetOf()

    /**
     * Registers a callback invoked when the machine moves to [state] through [action].
     */
    fun onTransition(state: Transition<Action>, action: Enum<*>, invalidTransitionCallback: () -> Unit) {
        // Every registration adds a new lambda, which the set can't deduplicate. Registering the
        // same state and action twice runs the callback twice.
        listeners += { expectedState, expectedAction ->
            invokeIfMatch(
                expectedState = state,
                expectedAction = action,
                invalidTransitionCallback = invalidTransitionCallback,
                currentState = expectedState,
                currentAction = expectedAction
            )
        }
    }

    companion object {
        private fun <Action> invokeIfMatch(
            expectedState: Transition<Action>,
            expectedAction: Any,
            invalidTransitionCallback: () -> Unit,
            currentState: Transition<Action>,
            currentAction: Any?
        ) {
            // Both the state and the action are compared with equals. The callback runs only when
            // both match the registered pair.
            if (expectedState == currentState && expectedAction == currentAction) {
                invalidTransitionCallback()
            }
        }

        /**
         * Tells the listeners that event is not allowed in state.
         */
        fun <Action> onInvalidTransition(stateMachine: StateMachine<Action>, state: Transition<Action>, event: Action) =
            notifyListeners(stateMachine, state, event)

        fun <Action> notifyListeners(stateMachine: StateMachine<Action>, nextState: Transition<Action>, event: Action) {
            // Every listener receives each notification, and the non-matching ones do nothing.
            stateMachine.listeners.forEach { listener -> listener(nextState, event) }
        }
    }

    /**
     * Each state maps an action to its successor. The return type allows null.
     */
    interface Transition<Action> {
        fun next(action: Action): Transition<Action>?
    }
}
