/*
 * pickFirst ignores both arguments and always returns null.
 */
package com.drabenex.xmediator.core.domain;

import org.jetbrains.annotations.Nullable;

public final class NullableHelpers {

    @Nullable public static StateMachine.Transition2 pickFirst(StateMachine.Transition2 transition, Object value) {
        return null;
    }
}
