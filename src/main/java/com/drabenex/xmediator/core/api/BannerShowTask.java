/*
 * Captures everything Banner.onFill takes, namely the banner, load result, adapter, view and
 * timeout, so the fill step can run later through invoke. Each invoke passes the same captured
 * values, so a second call repeats onFill with identical arguments.
 */
package com.drabenex.xmediator.core.api;

import android.view.View;

import com.drabenex.xmediator.core.domain.banner.BannerAdapter;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult;

import kotlin.jvm.functions.Function0;

public final class BannerShowTask implements Function0 {
    public final InternalLoadResult result;
    public final Banner banner;
    public final long timeoutMillis;
    public final BannerAdapter adapter;
    public final View view;

    @Override
    public final Object invoke() {
        return Banner.onFill(banner, this.result, adapter, view, timeoutMillis);
    }

    public BannerShowTask(Banner banner, InternalLoadResult result, BannerAdapter adapter, View view, long timeoutMillis) {
        this.banner = banner;
        this.result = result;
        this.adapter = adapter;
        this.view = view;
        this.timeoutMillis = timeoutMillis;
    }
}
