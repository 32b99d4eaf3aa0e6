/*
 * Wraps seven static DeviceInfo3 lookups for one bound instance as a no-argument Kotlin function,
 * deferring screen, touch, operator and memory queries until invoke is called. The result type
 * varies by selector, so it is returned as Object.
 */
package app.dispatch3;

import com.braviria.internal.DeviceInfo3;

import kotlin.jvm.functions.Function0;

public final class DeviceInfo3Invoker implements Function0 {
  public final int selector;

  public final DeviceInfo3 target;

  public DeviceInfo3Invoker(DeviceInfo3 target, int selector) {
    this.selector = selector;
    this.target = target;
  }

  @Override
  public final Object invoke() {
    // Selectors 0 to 5 are listed; 6 or any other value reaches getTotalMemory, so an out-of-range
    // number still calls that method instead of failing.
    switch (selector) {
      case 0:
        return DeviceInfo3.getScreenHeight(target);
      case 1:
        return DeviceInfo3.getScreenWidth(target);
      case 2:
        return DeviceInfo3.getDisplayDensity(target);
      case 3:
        return DeviceInfo3.hasTouchscreen(target);
      case 4:
        return DeviceInfo3.getOperatorName(target);
      case 5:
        return DeviceInfo3.getOperatorPlmn(target);
      default:
        return DeviceInfo3.getTotalMemory(target);
    }
  }
}
