/*
 * Supplies a fallback ItemsWithTimeout built once in the static initializer: an empty item list, a
 * timeout derived from 10 and DurationUnit.SECONDS, and a BanConfig from a duration derived from 1
 * and DurationUnit.DAYS with false and null. defaultConfig is a non-final static, so it can be
 * reassigned.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.collections.EmptyList;
import kotlin.time.DurationUnit;

public final class DefaultConfigHolder implements DefaultConfigSource, DefaultTimeoutSource, DefaultBanSource {
    public static final DefaultConfigHolder INSTANCE = new DefaultConfigHolder();
    public static ItemsWithTimeout defaultConfig;

    static {
        EmptyList items = EmptyList.INSTANCE;
        kk.c_2 durationCompanion = kk.d_2.b;
        DurationUnit durationUnit = DurationUnit.SECONDS;
        long timeout = hl.l_2.Z(10, durationUnit);
        DurationUnit durationUnit2 = DurationUnit.DAYS;
        long banDuration = hl.l_2.Z(1, durationUnit2);
        BanConfig banConfig = new BanConfig(banDuration, false, null);
        defaultConfig = new ItemsWithTimeout(items, timeout, banConfig);
    }
}
