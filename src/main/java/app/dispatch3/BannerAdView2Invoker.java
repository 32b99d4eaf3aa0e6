/*
 * Turns a fixed BannerAdView2 and a selector into a no-argument Kotlin function that forwards to
 * one of seven static helpers on that view's class. This lets lifecycle steps and log messages be
 * passed around as deferred values.
 */
package app.dispatch3;

import com.braviria.internal.BannerAdView2;

import kotlin.jvm.functions.Function0;

public final class BannerAdView2Invoker implements Function0 {
  public final int selector;

  public final BannerAdView2 target;

  public BannerAdView2Invoker(BannerAdView2 target, int selector) {
    this.selector = selector;
    this.target = target;
  }

  @Override
  public final Object invoke() {
    // Selectors 0 to 5 each pick a named helper; 6 and any other unmatched value fall through to
    // attachLogMessage, so a mistyped selector calls that helper rather than throwing.
    switch (selector) {
      case 0:
        return BannerAdView2.detachLogMessage(target);
      case 1:
        return BannerAdView2.createVisibilityTracker(target);
      case 2:
        return BannerAdView2.createOrientationDetector(target);
      case 3:
        return BannerAdView2.onCreatedState(target);
      case 4:
        return BannerAdView2.destroyInternal(target);
      case 5:
        return BannerAdView2.notifyAdLoadFailed(target);
      default:
        return BannerAdView2.attachLogMessage(target);
    }
  }
}
