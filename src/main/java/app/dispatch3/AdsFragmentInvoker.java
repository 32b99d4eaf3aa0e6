/*
 * Wraps one of five static AdsFragment helpers as a no-argument Kotlin function bound to a single
 * fragment. The selector, fixed at construction, decides which helper every invoke call reaches.
 */
package app.dispatch3;

import com.braviria.internal.AdsFragment;

import kotlin.jvm.functions.Function0;

public final class AdsFragmentInvoker implements Function0 {
  public final int selector;

  public final AdsFragment target;

  public AdsFragmentInvoker(AdsFragment target, int selector) {
    this.selector = selector;
    this.target = target;
  }

  @Override
  public final Object invoke() {
    // Values 0 through 3 map to their own helpers; 4 and any unlisted value, including negatives,
    // reach createOrientationDetector.
    switch (selector) {
      case 0:
        return AdsFragment.findRootLayout(target);
      case 1:
        return AdsFragment.findWebView(target);
      case 2:
        return AdsFragment.createViewModel(target);
      case 3:
        return AdsFragment.requireCallback(target);
      default:
        return AdsFragment.createOrientationDetector(target);
    }
  }
}
