/*
 * Lazily built log text for a failed load of mediation-name mappings; it appends the error's
 * toString, and a null error prints as null.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class MappingLoadErrorMessage implements Function0 {

    public final Throwable error;

    public MappingLoadErrorMessage(Throwable error) {
        this.error = error;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        StringBuilder sb = new StringBuilder("Failed to load mediation names mappings: ");
        sb.append(this.error);
        return sb.toString();
    }
}
