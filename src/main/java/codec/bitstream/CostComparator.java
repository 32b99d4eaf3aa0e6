package codec.bitstream;

import java.util.Comparator;

/**
 * Orders encoding states by their bit cost.
 */
public final class CostComparator implements Comparator {
  /**
   * Ascending bitCost, so the cheapest state sorts first.
   */
  @Override public final int compare(Object a, Object b) {
    EncodingState sa = (EncodingState) a;
    EncodingState sb = (EncodingState) b;
    return sa.bitCost - sb.bitCost;
  }
}
