/*
 * Implements SessionProvider2 over a payload.Payload, letting get return either the core or the
 * tracker settings built by DependencyFactory, depending on the selector fixed at construction.
 */
package app.dispatch3;

import com.braviria.internal.DependencyFactory;
import com.braviria.internal.SessionProvider2;

public final class DependencyFactoryInvoker implements SessionProvider2 {
  public final int selector;

  public final payload.Payload target;

  public DependencyFactoryInvoker(payload.Payload target, int selector) {
    this.selector = selector;
    this.target = target;
  }

  @Override
  public final Object get() {
    // Only 0 selects core settings; any other value gives tracker settings.
    switch (selector) {
      case 0:
        return DependencyFactory.getCoreSettings(target);
      default:
        return DependencyFactory.getTrackerSettings(target);
    }
  }
}
