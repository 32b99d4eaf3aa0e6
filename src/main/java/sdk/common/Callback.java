package sdk.common;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * A callback without arguments.
 */
@KeepForSdk
public interface Callback {
  /**
   * Single abstract method, so a lambda or method reference can implement it.
   */
  void invoke();
}
