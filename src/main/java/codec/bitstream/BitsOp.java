/*
 * Records one fixed-width bit field for the encoded stream, linked to the previous operation;
 * write emits value in its low bitCount bits.
 */
package codec.bitstream;

import bitio.BitWriter;

/**
 * A single encoding operation such as writing some bits.
 */
public final class BitsOp extends EncodingOp {

  public final short value;
  public final short bitCount;

  public BitsOp(EncodingOp prev, int value, int bitCount) {
    super(prev);
    this.value = (short) value;
    this.bitCount = (short) bitCount;
  }

  @Override public final void write(BitWriter output, byte[] input) {
    output.writeBits(value, bitCount);
  }

  @Override public final String toString() {
    // Sets a bit above the field so that leading zeros survive; value 5 with 4 bits gives 10101,
    // which prints as <0101>.
    int v = value & ((1 << bitCount) - 1),
        b = bitCount;
    String bin = Integer.toBinaryString((1 << b) | v | (1 << bitCount));
    return "<" + bin.substring(1) + ">";
  }

}
