/*
 * Exposes six static DeviceInfo2 lookups on one bound instance as a no-argument Kotlin function.
 * Each application or install attribute is computed on demand rather than at construction.
 */
package app.dispatch3;

import com.braviria.internal.DeviceInfo2;

import kotlin.jvm.functions.Function0;

public final class DeviceInfo2Invoker implements Function0 {
  public final int selector;

  public final DeviceInfo2 target;

  public DeviceInfo2Invoker(DeviceInfo2 target, int selector) {
    this.selector = selector;
    this.target = target;
  }

  @Override
  public final Object invoke() {
    // 0 to 4 map to package, language, installer, version name and version code in that order; 5
    // and anything unmatched reach installInstanceId.
    switch (selector) {
      case 0:
        return DeviceInfo2.packageName(target);
      case 1:
        return DeviceInfo2.languageCode(target);
      case 2:
        return DeviceInfo2.installerName(target);
      case 3:
        return DeviceInfo2.versionName(target);
      case 4:
        return DeviceInfo2.versionCode(target);
      default:
        return DeviceInfo2.installInstanceId(target);
    }
  }
}
