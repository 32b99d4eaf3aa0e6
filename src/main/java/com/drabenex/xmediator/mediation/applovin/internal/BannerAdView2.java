/*
 * A MAX banner view that tells its session, when it has one, to turn auto refresh on or off.
 * Refresh follows the view: it stops when the view leaves its window or is hidden, and resumes
 * when it is attached or visible again. The session field starts as null and has to be set after
 * construction. Until then these hooks run only the base view behaviour.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import android.view.View;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.mediation.ads.MaxAdView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Passes attach, detach and visibility changes to its banner session as auto-refresh toggles. */
public final class BannerAdView2 extends MaxAdView {

    @Nullable
    public MaxBannerSession session;

    public BannerAdView2(@NotNull String str, @NotNull MaxAdFormat maxAdFormat) {
        super(str, maxAdFormat);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        MaxBannerSession session = this.session;
        if (session != null) {
            session.setAutoRefresh(true);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MaxBannerSession session = this.session;
        if (session != null) {
            session.setAutoRefresh(false);
        }
    }

    @Override
    public void onVisibilityChanged(@NotNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        MaxBannerSession session = this.session;
        if (session != null) {
            // 0 is View.VISIBLE, so both INVISIBLE and GONE turn refresh off.
            session.setAutoRefresh(visibility == 0);
        }
    }

    public BannerAdView2(@NotNull String str, @NotNull MaxAdViewConfiguration maxAdViewConfiguration) {
        super(str, maxAdViewConfiguration);
    }
}
