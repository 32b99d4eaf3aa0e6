/*
 * Packages an interstitial event forwarder and a selector into a no-argument Kotlin function. Each
 * ad event notification can then be passed as a value and run later against the same forwarder.
 * Six static notify methods are reachable.
 */
package app.dispatch3;

import com.braviria.internal.InterstitialAdEventForwarder;

import kotlin.jvm.functions.Function0;

public final class InterstitialAdEventInvoker implements Function0 {
  public final int selector;

  public final InterstitialAdEventForwarder target;

  public InterstitialAdEventInvoker(InterstitialAdEventForwarder target, int selector) {
    this.selector = selector;
    this.target = target;
  }

  @Override
  public final Object invoke() {
    // 0 is show succeeded, 1 clicked, 2 hidden, 3 displayed and 4 started; 5 and any other number
    // reach notifyAdEnded, so a wrong selector calls that method rather than failing.
    switch (selector) {
      case 0:
        return InterstitialAdEventForwarder.notifyAdShowSucceeded(target);
      case 1:
        return InterstitialAdEventForwarder.notifyAdClicked(target);
      case 2:
        return InterstitialAdEventForwarder.notifyAdHidden(target);
      case 3:
        return InterstitialAdEventForwarder.notifyAdDisplayed(target);
      case 4:
        return InterstitialAdEventForwarder.notifyAdStarted(target);
      default:
        return InterstitialAdEventForwarder.notifyAdEnded(target);
    }
  }
}
