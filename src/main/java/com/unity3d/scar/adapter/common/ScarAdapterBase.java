/*
 * Holds state shared by an adapter: a concurrent map of loaded ads, the error factory, the current
 * fullscreen ad and the loader; loading itself is left to implementations.
 */
package com.unity3d.scar.adapter.common;

import java.util.concurrent.ConcurrentHashMap;

import scaradloaders.ScarAdLoader;
import scarads.ScarAd;

public abstract class ScarAdapterBase implements ScarAdLoaderContract {
  public final ConcurrentHashMap loadedAds = new ConcurrentHashMap<>();
  public final ErrorFactory<AdapterError> errorFactory;
  public ScarAd fullscreenAd;
  public ScarAdLoader adLoader;

  public ScarAdapterBase(ErrorFactory<AdapterError> errorFactory) {
    this.errorFactory = errorFactory;
  }
}
