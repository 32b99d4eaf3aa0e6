/*
 * Turns an internal ShowState into the public ShowError. Singleton states are matched with equals,
 * and FailedToShowError is matched by type so that it can pass on its adapter code. Any state not
 * handled throws instead of getting a default.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.ShowError;

import kotlin.NoWhenBranchMatchedException;

public abstract class ShowErrorMapper {
    public static ShowError toShowError(final ShowState state) {
        state.getClass();

        // Failed and rejected shows both become ShowFailed and differ only by code: 100601 for
        // failed, 100602 for rejected.
        if (state.equals(ShowFailedState.INSTANCE)) {
            return new ShowError.ShowFailed(Integer.valueOf(100601), null, 2, null);
        } else if (state.equals(ShowRejectedState.INSTANCE)) {
            return new ShowError.ShowFailed(Integer.valueOf(100602), null, 2, null);
        } else if (state instanceof FailedToShowError) {
            // Passes on the adapter's own code without change, so the public error carries
            // whatever code the adapter reported.
            return new ShowError.ShowFailed(((FailedToShowError) state).adapterCode, null, 2, null);
        } else if (state.equals(LoadingState.INSTANCE)) {
            return ShowError.Loading.INSTANCE;
        } else if (!state.equals(NoLongerAvailableState.INSTANCE) && !state.equals(ExpiredState.INSTANCE)) {
            if (state.equals(NotRequestedState.INSTANCE)) {
                return ShowError.NotRequested.INSTANCE;
            } else if (state.equals(UnexpectedState.INSTANCE)) {
                // The only branch that gives a message and no code.
                return new ShowError.ShowFailed(null, "unexpected", 1, null);
            } else {
                // Any other ShowState throws here, so each new state type needs its own branch
                // above.
                throw new NoWhenBranchMatchedException();
            }
        } else {
            return ShowError.NoLongerAvailable.INSTANCE;
        }
    }
}
