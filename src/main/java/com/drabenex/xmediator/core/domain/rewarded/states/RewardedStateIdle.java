/*
 * One shared, field-free instance; its next method defers entirely to TransitionDefaults.next,
 * passing itself and the event and returning whatever transition comes back.
 */
package com.drabenex.xmediator.core.domain.rewarded.states;

import com.drabenex.xmediator.core.domain.StateMachine;
import com.drabenex.xmediator.core.domain.TransitionDefaults;

import org.jetbrains.annotations.NotNull;

public final class RewardedStateIdle implements StateMachine.Transition {
    @NotNull
    public static final RewardedStateIdle INSTANCE = new RewardedStateIdle();

    @Override
    public final StateMachine.Transition next(Object event) {
        return TransitionDefaults.next(this, event);
    }
}
