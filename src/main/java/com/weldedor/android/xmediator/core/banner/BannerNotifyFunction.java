/*
 * Defers adding or removing a banner listener as a Function0: code 0 adds the stored listener to
 * the stored notifier through addListenerInternal, and any other code removes it through
 * removeListenerInternal.
 */
package com.weldedor.android.xmediator.core.banner;

import com.weldedor.android.xmediator.core.api.BannerAds;

import kotlin.jvm.functions.Function0;

public final class BannerNotifyFunction implements Function0 {
  public final BannerEventNotifier notifier;
  public final BannerAds.Listener listener;
  public final int type;

  public BannerNotifyFunction(BannerEventNotifier notifier, BannerAds.Listener listener,
      int type) {
    this.type = type;
    this.notifier = notifier;
    this.listener = listener;
  }

  @Override
  public final Object invoke() {
    switch (type) {
      case 0:
        return BannerEventNotifier.addListenerInternal(this.notifier, this.listener);
      default:
        return BannerEventNotifier.removeListenerInternal(this.notifier, this.listener);
    }
  }
}
