/*
 * Emits a run of input bytes copied verbatim, with each chunk preceded by a 0x1F marker in 5 bits
 * and then a count.
 */
package codec.bitstream;

import bitio.BitWriter;

/**
 * Run of verbatim bytes.  Copy from original data, starting at offset.
 */
public final class ByteRunOp extends EncodingOp {

  public final int offset;
  public final int count;

  public ByteRunOp(EncodingOp prev, int offset, int count) {
    super(prev);
    this.offset = offset;
    this.count = count;
  }

  @Override public final void write(BitWriter output, byte[] input) {
    for (int i = 0; i < count; i++) {
      // Runs of up to 62 bytes are split into chunks of at most 31: a count of 40 writes header
      // 31, then 31 bytes, then header 9, then 9 bytes. Longer runs get one header holding count
      // minus 31 in 16 bits.
      if (i == 0 || (i == 31 && count <= 62)) {
        output.writeBits(0x1F, 5);
        if (count > 62) {
          output.writeBits(count - 31, 16);
        } else if (i == 0) {
          int cmin = Math.min(count, 31);
          output.writeBits(cmin, 5);
        } else {
          output.writeBits(count - 31, 5);
        }
      }
      output.writeBits(input[offset + i], 8);
    }
  }

  @Override public final String toString() {
    return "<" + offset + "::" + (offset + count - 1) + ">";
  }

}
