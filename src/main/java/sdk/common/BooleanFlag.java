package sdk.common;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Holds a single immutable boolean value.
 */
@KeepForSdk
public final class BooleanFlag {

  /**
   * Final, so the value set by the constructor can never change afterwards.
   */
  @KeepForSdk
  public final boolean enabled;

  @KeepForSdk
  public BooleanFlag(boolean initialValue) {
    this.enabled = initialValue;
  }
}
