/*
 * Binds a banner event forwarder and the banner view it reports on into a no-argument Kotlin
 * function. Invoking it passes both to one of four static notify methods chosen by the selector
 * given at construction.
 */
package app.dispatch3;

import com.braviria.ads.BraviriaBannerView;
import com.braviria.internal.BannerAdEventForwarder;

import kotlin.jvm.functions.Function0;

public final class BannerInvoker implements Function0 {
  public final int selector;

  public final BannerAdEventForwarder owner;

  public final BraviriaBannerView view;

  public BannerInvoker(BannerAdEventForwarder owner, BraviriaBannerView view, int selector) {
    this.selector = selector;
    this.owner = owner;
    this.view = view;
  }

  @Override
  public final Object invoke() {
    // 0 is displayed, 1 clicked and 2 hidden; every other selector, such as 3 or 9, goes to
    // notifyAdLeftApplication, so that event has no dedicated number check.
    switch (selector) {
      case 0:
        return BannerAdEventForwarder.notifyAdDisplayed(owner, view);
      case 1:
        return BannerAdEventForwarder.notifyAdClicked(owner, view);
      case 2:
        return BannerAdEventForwarder.notifyAdHidden(owner, view);
      default:
        return BannerAdEventForwarder.notifyAdLeftApplication(owner, view);
    }
  }
}
