/*
 * Builds a table from GradientDirection ordinal to a switch case number, starting at 1, for use
 * when switching on that enum.
 */
package app.animation;

import io.bidmachine.rendering.model.GradientDirection;

public abstract class GradientDirectionMapping {
  // Maps GradientDirection ordinals to switch case labels.
  public static final int[] $EnumSwitchMapping$0;

  static {
    // The table is sized by the enum's value count; only ordinals 0 to 3 are set, so any further
    // slot keeps 0.
    int[] mapping = new int[GradientDirection.values().length];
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
    try {
      mapping[3] = 4;
    } catch (NoSuchFieldError e) {
    }
    $EnumSwitchMapping$0 = mapping;
  }
}
