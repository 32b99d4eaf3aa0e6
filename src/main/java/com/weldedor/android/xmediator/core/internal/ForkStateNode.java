package com.weldedor.android.xmediator.core.internal;

/**
 * Stateless shared instance.
 */
public final class ForkStateNode implements StateNode {
    public static final ForkStateNode INSTANCE = new ForkStateNode();

    // Picks the next node from the input's position; unknown inputs lead nowhere.
    @Override
    public StateNode next(Object obj) {
        StateInput input = (StateInput) obj;
        int ordinal = input.ordinal();
        // Routing depends on StateInput declaration order. Reordering its constants changes which
        // node follows.
        if (ordinal != 0) {
            if (ordinal != 1) {
                return null;
            }
            return SecondaryStateNode.INSTANCE;
        }
        return PrimaryStateNode.INSTANCE;
    }
}
