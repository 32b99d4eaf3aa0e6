/*
 * Sets up a fullscreen ad state machine and answers whether its current state permits an action.
 * The constructor reads two toggles once: the bypass toggle handed to the state machine, and the
 * relaxed toggle that trims the load rules. It then registers rules for the Load and Show phases,
 * each paired with the action to run. isAllowed checks the given hooks against the machine's
 * current state.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.XMediatorToggles;

import java.util.Arrays;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public final class FullscreenStateGuard {

    @NotNull
    public final StateMachine stateMachine;

    public FullscreenStateGuard(LoadErrorAlreadyUsedAction loadErrorAlreadyUsedAction, @NotNull Function0 showAction, @NotNull Function0 resultShowAction, @NotNull Function0 dismissShowAction) {
        XMediatorToggles xMediatorToggles = XMediatorToggles.INSTANCE;
        this.stateMachine = new StateMachine(ResultStateMapper.INSTANCE, xMediatorToggles.getFullscreenByPassStateMachine$com_weldedor_android_xmediator_core());
        this.stateMachine.register(LoadingStateRule.INSTANCE, FullscreenPhase.Load, loadErrorAlreadyUsedAction);
        this.stateMachine.register(LoadedStateRule.INSTANCE, FullscreenPhase.Load, loadErrorAlreadyUsedAction);
        // With the relaxed toggle on, ExitStateMapper and ShowStateMapper are left out, so the
        // Load phase has six rules instead of eight.
        if (!xMediatorToggles.getFullscreenRelaxedStateMachineEnabled$com_weldedor_android_xmediator_core()) {
            this.stateMachine.register(ExitStateMapper.INSTANCE, FullscreenPhase.Load, loadErrorAlreadyUsedAction);
            this.stateMachine.register(ShowStateMapper.INSTANCE, FullscreenPhase.Load, loadErrorAlreadyUsedAction);
        }
        this.stateMachine.register(ActivityStateRule.INSTANCE, FullscreenPhase.Load, loadErrorAlreadyUsedAction);
        this.stateMachine.register(SessionStateRule.INSTANCE, FullscreenPhase.Load, loadErrorAlreadyUsedAction);
        this.stateMachine.register(ReadyStateRule.INSTANCE, FullscreenPhase.Load, loadErrorAlreadyUsedAction);
        this.stateMachine.register(SingletonObject.INSTANCE, FullscreenPhase.Load, loadErrorAlreadyUsedAction);
        // In the Show phase, six rules share showAction, while ResultStateMapper and DismissRule
        // each get their own action.
        this.stateMachine.register(LoadingStateRule.INSTANCE, FullscreenPhase.Show, showAction);
        this.stateMachine.register(LoadedStateRule.INSTANCE, FullscreenPhase.Show, showAction);
        this.stateMachine.register(ActivityStateRule.INSTANCE, FullscreenPhase.Show, showAction);
        this.stateMachine.register(SessionStateRule.INSTANCE, FullscreenPhase.Show, showAction);
        this.stateMachine.register(SingletonObject.INSTANCE, FullscreenPhase.Show, showAction);
        this.stateMachine.register(ReadyStateRule.INSTANCE, FullscreenPhase.Show, showAction);
        this.stateMachine.register(ResultStateMapper.INSTANCE, FullscreenPhase.Show, resultShowAction);
        this.stateMachine.register(DismissRule.INSTANCE, FullscreenPhase.Show, dismissShowAction);
    }

    public final boolean isAllowed(@NotNull LifecycleHook... hooks) {
        StateMachine stateMachine = this.stateMachine;
        // In bypass mode every check passes, whatever hooks are given, even none.
        if (stateMachine.bypass) {
            return true;
        }
        // The varargs array is copied before it is checked against currentState.
        return kotlin.collections.y_2.q(Arrays.copyOf(hooks, hooks.length), stateMachine.currentState);
    }
}
