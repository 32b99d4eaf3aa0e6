/*
 * Declares the loads an adapter must support for rewarded, banner and interstitial ads. Each load
 * takes a Context and a PlacementRequest and reports back through a handler for that ad format.
 */
package com.unity3d.scar.adapter.common;

import android.content.Context;
import android.widget.RelativeLayout;

import com.unity3d.services.ads.gmascar.handlers.ScarBannerAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler;

import scarads.PlacementRequest;

public interface ScarAdLoaderContract {
  public void loadRewardedAd(final Context context, final PlacementRequest request, final ScarRewardedAdHandler handler);

  /**
   * Banners also take the RelativeLayout they are placed into and the requested width and height.
   */
  public void loadBannerAd(
      final Context context, final RelativeLayout bannerView, final PlacementRequest request,
      final int bannerWidth, final int bannerHeight, final ScarBannerAdHandler handler);

  public void loadInterstitialAd(final Context context, final PlacementRequest request, final ScarInterstitialAdHandler handler);
}
