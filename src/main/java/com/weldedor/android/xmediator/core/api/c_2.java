/*
 * Holds only an index. When invoked, it returns what one of thirty no-argument sources yields:
 * static methods on NativeAds, RewardedAds, XMediatorAds, BannerAd, DeveloperSettingsHelper and
 * EventViewerDetailViewModel, or one of two fixed strings. No other state is captured, so two
 * instances with the same index behave alike.
 */
package com.weldedor.android.xmediator.core.api;

import com.weldedor.android.xmediator.core.banner.BannerAd;
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsHelper;
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.EventViewerDetailViewModel;

import kotlin.jvm.functions.Function0;

public final class c_2 implements Function0 {
    public final int a;

    public c_2(int i) {
        this.a = i;
    }

    @Override
    public final Object invoke() {
        // a selects which lambda body is run
        switch (this.a) {
            // Indexes 0 to 4 go to NativeAds and RewardedAds, 5 to 14 to XMediatorAds, 15 to 18 to
            // BannerAd, and 19 to 26 to DeveloperSettingsHelper.
            case 0:
                return NativeAds.b();
            case 1:
                return NativeAds.a();
            case 2:
                return RewardedAds.c();
            case 3:
                return RewardedAds.a();
            case 4:
                return RewardedAds.b();
            case 5:
                return XMediatorAds.h();
            case 6:
                return XMediatorAds.f();
            case 7:
                return XMediatorAds.c();
            case 8:
                return XMediatorAds.d();
            case 9:
                return XMediatorAds.i();
            case 10:
                return XMediatorAds.j();
            case 11:
                return XMediatorAds.e();
            case 12:
                return XMediatorAds.a();
            case 13:
                return XMediatorAds.g();
            case 14:
                return XMediatorAds.b();
            case 15:
                return BannerAd.g();
            case 16:
                return BannerAd.f();
            case 17:
                return BannerAd.d();
            case 18:
                return BannerAd.e();
            case 19:
                return DeveloperSettingsHelper.a();
            case 20:
                return DeveloperSettingsHelper.e();
            case 21:
                return DeveloperSettingsHelper.g();
            case 22:
                return DeveloperSettingsHelper.d();
            case 23:
                return DeveloperSettingsHelper.i();
            case 24:
                return DeveloperSettingsHelper.h();
            case 25:
                return DeveloperSettingsHelper.j();
            case 26:
                return DeveloperSettingsHelper.k();
            // Indexes 27 and 28 call nothing. They return constant messages about clearing or
            // persisting ad simulation load params, so the Object that comes back is just that
            // String.
            case 27:
                return "Ad simulation load params cleared from DataStore";
            case 28:
                return "Ad simulation load params persisted to DataStore";
            // Index 29 returns EventViewerDetailViewModel.a(), and so does any unmatched index.
            default:
                return EventViewerDetailViewModel.a();
        }
    }
}
