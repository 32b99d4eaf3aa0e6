/*
 * Builds a table from GradientType ordinal to a switch case number, starting at 1, for switching
 * on that enum.
 */
package app.animation;

import io.bidmachine.rendering.model.GradientType;

public abstract class GradientTypeMapping {
  // Maps GradientType ordinals to switch case labels.
  public static final int[] $EnumSwitchMapping$0;

  static {
    // Only ordinals 0 to 2 are set, so any further slot keeps the default 0.
    int[] mapping = new int[GradientType.values().length];
    try {
      mapping[0] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      mapping[1] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      mapping[2] = 3;
    } catch (NoSuchFieldError e) {
    }
    $EnumSwitchMapping$0 = mapping;
  }
}
