package com.braviria.internal;

public final class PlayerException extends BraviriaBaseException {
    public PlayerException(int what, int extra) {
        super(android.support.v4.media.d_2.i("Player threw exception: what: ", what, ", extra: ", extra), 10018, 4);
    }
}
