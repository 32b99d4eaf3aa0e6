/*
 * Captures an Exception so that building its error message can be deferred. Invoke hands the
 * stored exception to one of three message builders chosen by the selector.
 */
package app.dispatch3;

import com.braviria.internal.BillingCountryCodeProvider;
import com.braviria.internal.DeviceInfo3;

import kotlin.jvm.functions.Function0;

public final class ExceptionInvoker implements Function0 {
  public final int selector;

  public final Exception error;

  public ExceptionInvoker(int selector, Exception error) {
    this.selector = selector;
    this.error = error;
  }

  @Override
  public final Object invoke() {
    // 0 and 1 go to the billing country-code builders, and 2 and every other value use the
    // DeviceInfo3 cell connection type message. The constructor takes the selector first here,
    // unlike the target-first invokers.
    switch (selector) {
      case 0:
        return BillingCountryCodeProvider.countryCodeErrorMessage(error);
      case 1:
        return BillingCountryCodeProvider.connectionErrorMessage(error);
      default:
        return DeviceInfo3.cellConnectionTypeErrorMessage(error);
    }
  }
}
