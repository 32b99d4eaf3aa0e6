/*
 * Defers one of four no-argument Banner static calls on a stored Banner until invoke() runs. The
 * type passed to the constructor selects which call is made.
 */
package com.drabenex.xmediator.core.api;

import kotlin.jvm.functions.Function0;

public final class BannerValueSupplier implements Function0 {
    public final Banner banner;
    public final int type;

    public BannerValueSupplier(Banner banner, int type) {
        this.type = type;
        this.banner = banner;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return Banner.c(this.banner);
            case 1:
                return Banner.d(this.banner);
            case 2:
                return Banner.a(this.banner);
            // Any type other than 0, 1 or 2, including negative values, reaches Banner.b.
            default:
                return Banner.b(this.banner);
        }
    }

}
