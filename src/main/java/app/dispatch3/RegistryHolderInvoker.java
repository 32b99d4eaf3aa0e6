/*
 * Turns a RegistryHolder and a selector into a no-argument Kotlin function that reads one of seven
 * registry attributes through static accessors when invoked. The read thus happens at call time
 * rather than when the invoker is built.
 */
package app.dispatch3;

import com.braviria.internal.RegistryHolder;

import kotlin.jvm.functions.Function0;

public final class RegistryHolderInvoker implements Function0 {
  public final int selector;

  public final RegistryHolder target;

  public RegistryHolderInvoker(RegistryHolder target, int selector) {
    this.selector = selector;
    this.target = target;
  }

  @Override
  public final Object invoke() {
    // 0 is id, 1 name, 2 version, 3 size, 4 key and 5 owner; 6 and any value outside 0 to 5 return
    // the state.
    switch (selector) {
      case 0:
        return RegistryHolder.getRegistryId(target);
      case 1:
        return RegistryHolder.getRegistryName(target);
      case 2:
        return RegistryHolder.getRegistryVersion(target);
      case 3:
        return RegistryHolder.getRegistrySize(target);
      case 4:
        return RegistryHolder.getRegistryKey(target);
      case 5:
        return RegistryHolder.getRegistryOwner(target);
      default:
        return RegistryHolder.getRegistryState(target);
    }
  }
}
