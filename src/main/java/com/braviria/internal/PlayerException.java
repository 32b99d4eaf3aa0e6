/*
 * Playback error with code 10018 whose message includes the player's what and extra values, for
 * example "Player threw exception: what: 1, extra: -1004".
 */
package com.braviria.internal;

public final class PlayerException extends BraviriaBaseException {
    public PlayerException(int what, int extra) {
        super("Player threw exception: what: " + what + ", extra: " + extra, 10018, 4);
    }
}
