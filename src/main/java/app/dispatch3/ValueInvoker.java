/*
 * Implements SessionProvider2 over an untyped target whose real type depends on the selector: a
 * BannerAdView2 for 0, a File for 1 and a String otherwise.
 */
package app.dispatch3;

import com.braviria.internal.BannerAdView2;
import com.braviria.internal.HttpClientFactory;
import com.braviria.internal.SessionProvider2;
import com.braviria.internal.AdsViewModel;

import java.io.File;

public final class ValueInvoker implements SessionProvider2 {
  public final int selector;

  public final Object target;

  public ValueInvoker(Object target, int selector) {
    this.selector = selector;
    this.target = target;
  }

  @Override
  public final Object get() {
    // The target is cast only when get runs, so a mismatch between selector and object type, for
    // example a File with selector 2, fails there with ClassCastException rather than at
    // construction.
    switch (selector) {
      case 0:
        return BannerAdView2.requireAdMarkup((BannerAdView2)target);
      case 1:
        return HttpClientFactory.identityFile((File)target);
      default:
        return AdsViewModel.normalizeId((String)target);
    }
  }
}
