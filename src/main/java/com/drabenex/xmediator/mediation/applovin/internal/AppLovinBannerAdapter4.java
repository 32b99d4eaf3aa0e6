/*
 * Presents a banner that already won a bid, held in BannerParams, through the BannerAdapter
 * interface. destroy and both listeners pass straight through to holder.source. The view and
 * networkImpressionAware are copied once at construction and then kept here, so later changes on
 * the source are not seen. load() makes no request; it reports an immediate load built from the
 * stored bid result.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import android.view.View;

import com.drabenex.xmediator.core.domain.banner.BannerAdapter;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener;

public final class AppLovinBannerAdapter4 implements BannerAdapter {
  public final AdapterWrapper holder;
  public View view;
  public boolean networkImpressionAware;

  /**
   * Throws on null params; reads the holder and takes its source's current view and flag.
   */
  public AppLovinBannerAdapter4(BannerParams bannerParams) {
    bannerParams.getClass();
    holder = bannerParams.banner;
    AppLovinBannerAdapter3 banner = holder.source;
    view = banner.view;
    networkImpressionAware = banner.networkImpressionAware;
  }

  @Override
  public final void destroy() {
    holder.source.destroy();
  }

  @Override
  public final LoadableListener getLoadListener() {
    return holder.source.loadListener;
  }

  @Override
  public final boolean getNetworkImpressionAware() {
    return networkImpressionAware;
  }

  @Override
  public final AdapterShowListener getShowListener() {
    return holder.source.showListener;
  }

  @Override
  public final View getView() {
    return view;
  }

  /**
   * With no listener, nothing happens. With a bid result, the creative id and network name go into
   * the load info with 4 as the fourth argument. Without one, all values are null and the fourth
   * argument is 7.
   */
  @Override
  public final void load() {
    LoadableListener listener = holder.source.loadListener;
    if (listener != null) {
      MaxBidSuccess bidSuccess = holder.result;
      listener.onLoaded(
          bidSuccess != null ?
              new AdapterLoadInfo(
                  bidSuccess.creativeId,
                  bidSuccess.networkName,
                  null,
                  4,
                  null) :
              new AdapterLoadInfo(null, null, null, 7, null)
      );
    }
  }

  @Override
  public final void setLoadListener(LoadableListener listener) {
    holder.source.loadListener = listener;
  }

  @Override
  public final void setNetworkImpressionAware(boolean value) {
    networkImpressionAware = value;
  }

  @Override
  public final void setShowListener(AdapterShowListener listener) {
    holder.source.showListener = listener;
  }

  /**
   * Changes only this adapter's copy; the source banner's own view is left as it was.
   */
  @Override
  public final void setView(View view) {
    this.view = view;
  }

}
