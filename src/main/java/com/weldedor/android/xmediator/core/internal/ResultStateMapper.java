/*
 * Maps a ResultState to a ResultValue by ordinal: ordinal 0 gives SuccessValue, ordinal 2 gives
 * SingletonObject, and every other ordinal, including 1, gives null. Callers must handle null, and
 * reordering ResultState's constants changes this mapping.
 */
package com.weldedor.android.xmediator.core.internal;

public final class ResultStateMapper implements ValueMapper {
    public static final ResultStateMapper INSTANCE;

    @Override
    public final ResultValue map(Object value) {
        ResultState state = (ResultState) value;
        ResultValue result;
        switch (state.ordinal()) {
            case 0:
                result = (ResultValue)SuccessValue.INSTANCE;
                break;
            case 2:
                result = (ResultValue)SingletonObject.INSTANCE;
                break;
            default:
                result = null;
                break;
        }

        return result;
    }

    static {
        ResultStateMapper mapper = new ResultStateMapper();
        INSTANCE = mapper;
    }
}
