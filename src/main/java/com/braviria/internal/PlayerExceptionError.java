/*
 * AptErrorBase for player failures: its message includes both integer codes, what and extra.
 */
package com.braviria.internal;

import util.StringUtils;

public final class PlayerExceptionError extends AptErrorBase {
    public PlayerExceptionError(int what, int extra) {
        super(StringUtils.concat(what, extra, "Player threw exception: what: ", ", extra: "), 10018, 4);
    }
}
