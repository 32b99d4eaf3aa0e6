package consent.bits;

import com.iabtcf.utils.FieldDefs;

public final class Defaults {

  /**
   * Assigned in the static block, so it is not a compile-time constant. Reading it loads this
   * class and runs the block.
   */
  public static final int UNSET;

  static {
    UNSET = 0;
    // Triggers initialization of the field definitions.
    FieldDefs.g fieldDefs = FieldDefs.g.a;
  }
}
