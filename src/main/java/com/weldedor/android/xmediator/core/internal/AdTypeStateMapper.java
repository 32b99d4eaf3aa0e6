/*
 * Maps a LoadAction to the next StateTransition by the enum constant's position. The first
 * constant yields InitialScope, the second yields LoadScope, and any later constant yields null.
 */
package com.weldedor.android.xmediator.core.internal;

public final class AdTypeStateMapper implements StateTransition {
    public static final AdTypeStateMapper INSTANCE = new AdTypeStateMapper();

    @Override // com.weldedor.android.xmediator.core.internal.StateTransition
    public final StateTransition resolve(Object obj) {
        LoadAction loadAction = (LoadAction) obj;
        loadAction.getClass();
        // This relies on declaration order, so reordering LoadAction's constants changes the
        // mapping. A non-LoadAction argument fails the cast above, and null fails at getClass.
        int ordinal = loadAction.ordinal();
        if (ordinal == 0) {
            return InitialScope.INSTANCE;
        }
        if (ordinal != 1) {
            return null;
        }
        return LoadScope.INSTANCE;
    }
}
