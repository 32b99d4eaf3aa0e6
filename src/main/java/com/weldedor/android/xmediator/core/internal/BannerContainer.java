/*
 * Builds the views that host a banner: a ViewabilityTrackingView as the outer view, with a
 * FrameLayout container added inside it. The container is sized from the banner's width and height
 * times the screen density. Both bannerView and banner refer to that one outer view. The size is
 * fixed once, in the constructor.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drabenex.xmediator.core.api.Banner;

import kotlin.Unit;

public final class BannerContainer implements BannerHost {
    public final ViewabilityTrackingView bannerView;
    public FrameLayout container;
    public ViewabilityTrackingView banner;

    public BannerContainer(Application application, Banner.Size size) {
        ViewabilityTrackingView viewabilityTrackingView = new ViewabilityTrackingView(application);
        this.banner = viewabilityTrackingView;
        this.bannerView = viewabilityTrackingView;
        this.container = new FrameLayout(application);
        ViewGroup bannerGroup = this.banner;
        if (bannerGroup != null) {
            bannerGroup.setDescendantFocusability(393216);
            FrameLayout frameLayout = this.container;
            // Example: a 320x50 size at density 2.0 gives products of 640 and 100, which go
            // through fk.c_2.b to become the layout width and height.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(fk.c_2.b(size.getWidth() * application.getResources().getDisplayMetrics().density), fk.c_2.b(size.getHeight() * application.getResources().getDisplayMetrics().density));
            layoutParams.gravity = 1;
            Unit unit = Unit.INSTANCE;
            bannerGroup.addView(frameLayout, layoutParams);
        }
    }
}
