/*
 * Idle state of a state machine, shared as one instance; next passes itself and the incoming
 * object to NullableHelpers.pickFirst, whose choice decides the following state.
 */
package com.drabenex.xmediator.core.domain.banner.states;

import com.drabenex.xmediator.core.domain.NullableHelpers;
import com.drabenex.xmediator.core.domain.StateMachine;

import org.jetbrains.annotations.NotNull;

public final class IdleState implements StateMachine.Transition2 {
    @NotNull
    public static final IdleState instance = new IdleState();

    @Override
    public final StateMachine.Transition2 next(Object obj) {
        return NullableHelpers.pickFirst(this, obj);
    }
}
