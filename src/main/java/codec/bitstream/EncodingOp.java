package codec.bitstream;

import bitio.BitWriter;

/**
 * Base class for encoding operations.
 */
public abstract class EncodingOp {

  /**
   * Zero-bit sentinel with no predecessor; writing it emits nothing, so every chain can end here.
   */
  public static final BitsOp EMPTY = new BitsOp(null, 0, 0);

  /**
   * Ops link backwards, so immutable states can share a common prefix.
   */
  public final EncodingOp prev;

  public EncodingOp(EncodingOp prev) {
    this.prev = prev;
  }

  /**
   * Writes this operation to the output.
   */
  public abstract void write(BitWriter output, byte[] input);

}
