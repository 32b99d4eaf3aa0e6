/*
 * Maps a ShowState to a MappedShowState by ordinal. Ordinals 2, 6 and 7 give fixed singletons, and
 * any other state gives null.
 */
package com.weldedor.android.xmediator.core.internal;

public final class ShowStateMapper implements ValueMapper {
    public static final ShowStateMapper INSTANCE = new ShowStateMapper();

    @Override
    public final MappedShowState map(Object destination) {
        ShowState source = (ShowState) destination;
        // Matching on ordinal ties the result to the declaration order of ShowState, so reordering
        // its constants changes the mapping.
        switch (source.ordinal()) {
            case 2:
                return SingletonObject.INSTANCE;
            case 6:
                return HiddenShowState.INSTANCE;
            case 7:
                return ClosedShowState.INSTANCE;
        }
        return null;
    }
}
