/*
 * Defers a call on a Banner with an int argument until invoke(). The constructor used fixes type,
 * and invoke() calls one of the two Banner.a overloads with the matching argument order.
 */
package com.drabenex.xmediator.core.api;

import kotlin.jvm.functions.Function0;

public final class BannerIntValueSupplier implements Function0 {
    public final Banner banner;
    public final int number;
    public final int type;

    public BannerIntValueSupplier(int number, Banner banner) {
        // This constructor, with the int first, selects Banner.a(int, Banner).
        this.type = 0;
        this.number = number;
        this.banner = banner;
    }

    public BannerIntValueSupplier(Banner banner, int number) {
        // This constructor, with the Banner first, selects type 1 and therefore Banner.a(Banner,
        // int).
        this.type = 1;
        this.banner = banner;
        this.number = number;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return Banner.a(this.number, this.banner);
            default:
                return Banner.a(this.banner, this.number);
        }
    }

}
