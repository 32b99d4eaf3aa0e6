/*
 * Chain link that writes one fixed-width value to the BitBuffer and ignores the data array. Both
 * value and width are narrowed to short.
 */
package codec.bits;

import codec.common.BitBuffer;

public final class ValueCommand extends CoroutineBuilders {
    public final short value;
    public final short bitCount;

    public ValueCommand(CoroutineBuilders previous, int value, int bitCount) {
        super(previous);
        this.value = (short)value;
        this.bitCount = (short)bitCount;
    }

    @Override
    public final void appendTo(BitBuffer buffer, byte[] data) {
        buffer.appendBits(this.value, this.bitCount);
    }

    @Override
    public final String toString() {
        // Prints the low bitCount bits with leading zeros. For value 5 and bitCount 4, (15 & 5) |
        // 16 is 10101, and substring(1) gives "<0101>".
        return "<" + Integer.toBinaryString((1 << this.bitCount) - 1 & this.value | 1 << this.bitCount).substring(1) + ">";
    }
}
