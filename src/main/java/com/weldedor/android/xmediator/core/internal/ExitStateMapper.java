/*
 * Maps a ProcessExitType to an ExitState by its enum ordinal.
 */
package com.weldedor.android.xmediator.core.internal;

public final class ExitStateMapper implements ValueMapper {
    public static final ExitStateMapper INSTANCE = new ExitStateMapper();

    @Override
    public final ExitState map(Object obj) {
        ProcessExitType exitType = (ProcessExitType) obj;
        // Ordinal 1 gives ShowStateMapper.INSTANCE, ordinal 2 gives SingletonObject.INSTANCE, and
        // any other ordinal gives null. Reordering the enum therefore changes the mapping.
        int i = exitType.ordinal();
        if (i != 1) {
            if (i != 2) {
                return null;
            }
            return SingletonObject.INSTANCE;
        }
        return ShowStateMapper.INSTANCE;
    }
}
