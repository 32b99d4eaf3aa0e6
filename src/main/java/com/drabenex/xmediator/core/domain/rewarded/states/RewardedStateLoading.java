/*
 * Singleton transition with no fields of its own; next delegates to TransitionDefaults.next with
 * this object and the event, so every outgoing move is decided there.
 */
package com.drabenex.xmediator.core.domain.rewarded.states;

import com.drabenex.xmediator.core.domain.StateMachine;
import com.drabenex.xmediator.core.domain.TransitionDefaults;

import org.jetbrains.annotations.NotNull;

public final class RewardedStateLoading implements StateMachine.Transition {
    @NotNull
    public static final RewardedStateLoading INSTANCE = new RewardedStateLoading();

    @Override
    public final StateMachine.Transition next(Object event) {
        return TransitionDefaults.next(this, event);
    }
}
