/*
 * Delays one banner operation until invoke is called. Action 0 calls
 * Banner.reloadWithCustomProperties and any other value calls Banner.enableAutorefresh, both on
 * the banner captured at construction.
 */
package com.drabenex.xmediator.core.api;

import kotlin.jvm.functions.Function0;

public final class BannerAction implements Function0 {
    public final int action;
    public final Banner banner;

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                return Banner.reloadWithCustomProperties(this.banner);
            default:
                return Banner.enableAutorefresh(this.banner);
        }
    }

    public BannerAction(Banner banner, int action) {
        this.action = action;
        this.banner = banner;

    }
}
