/*
 * Writes a run of raw input bytes, starting at start, into the BitBuffer as 8-bit values with
 * 5-bit length headers in front of them. It is one link in a command chain built on
 * CoroutineBuilders.
 */
package codec.bits;

import codec.common.BitBuffer;

public final class LiteralBlock extends CoroutineBuilders {
    public final int start;
    public final int length;

    public LiteralBlock(CoroutineBuilders previous, int start, int length) {
        super(previous);
        this.start = start;
        this.length = length;
    }

    @Override
    public final void appendTo(BitBuffer buffer, byte[] data) {
        for(int index = 0; index < this.length; ++index) {
            int count = this.length;
            // The length header goes before the first byte, and again before byte 31 when the run is at most 62 bytes
            if (index == 0 || index == 31 && count <= 62) {
                buffer.appendBits(31, 5);
                // Worked examples: a 40-byte run writes 31 and 31 (5 bits each) before byte 0,
                // then 31 and 9 before byte 31. A 100-byte run writes one header, 31 in 5 bits
                // then 69 in 16 bits, before byte 0.
                if (count > 62) {
                    buffer.appendBits(count - 31, 16);
                } else if (index == 0) {
                    buffer.appendBits(Math.min(count, 31), 5);
                } else {
                    buffer.appendBits(count - 31, 5);
                }
            }

            buffer.appendBits(data[this.start + index], 8);
        }

    }

    @Override
    public final String toString() {
        // Shows the inclusive byte range, so start 4 and length 3 prints "<4::6>".
        return "<" + this.start + "::" + (this.start + this.length - 1) + ">";
    }
}
