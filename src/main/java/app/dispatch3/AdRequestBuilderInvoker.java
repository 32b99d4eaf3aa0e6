/*
 * Adapts two static request-decorating helpers of BaseAdView2 to a one-argument Kotlin function.
 * The owner view and context are bound at construction, so callers pass only the builder.
 */
package app.dispatch3;

import android.content.Context;

import com.braviria.ads.AdRequest;
import com.braviria.internal.BaseAdView2;

import kotlin.jvm.functions.Function1;

public final class AdRequestBuilderInvoker implements Function1 {
  public final int selector;

  public final BaseAdView2 owner;

  public final Context context;

  public AdRequestBuilderInvoker(BaseAdView2 owner, Context context, int selector) {
    this.selector = selector;
    this.owner = owner;
    this.context = context;
  }

  @Override
  public final Object invoke(Object value) {
    // Selector 0 picks the default-parameter helper, and any other value, say 1 or -3, falls to
    // the custom-parameter one. The argument must be an AdRequest.Builder or the cast throws
    // ClassCastException.
    switch (selector) {
      case 0:
        return BaseAdView2.addDefaultParams(owner, context, (AdRequest.Builder)value);
      default:
        return BaseAdView2.addCustomParams(owner, context, (AdRequest.Builder)value);
    }
  }
}
