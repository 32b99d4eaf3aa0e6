package consent.bits;

import com.iabtcf.exceptions.ByteParseException;
import com.iabtcf.utils.FieldDefs;

import readers.BitReaderView;

/**
 * Reads big-endian bit fields from a byte array: bit 0 is the most significant bit of byte 0.
 * Every read first checks that all the bytes it touches lie within length, else it throws
 * ByteParseException.
 */
public final class BitReader {

  /**
   * Keeps the low {@code bitCount} bits of {@code value} and shifts them left by
   * {@code shiftLeft} positions. Returns {@code value} unchanged when {@code bitCount} is 0.
   *
   * @param value the original byte value
   * @param shiftLeft number of bits to shift left
   * @param bitCount number of low bits to keep
   * @return packed byte
   */
  public static byte packHigh(byte value, int shiftLeft, int bitCount) {
    // The byte cast drops bits pushed past bit 7. Example: value 0b1011_0110, shiftLeft 2,
    // bitCount 3 keeps 0b110 and returns 0b0001_1000.
    return bitCount == 0 ? value : (byte) ((value & ((1 << bitCount) - 1)) << shiftLeft);
  }

  /**
   * Extracts {@code bitCount} bits of {@code value}, starting {@code shiftRight} bits after its
   * most significant bit.
   *
   * @param value the original byte value
   * @param shiftRight number of leading bits to skip
   * @param bitCount number of bits to extract
   * @return extracted bits
   */
  public static byte extractBits(byte value, int shiftRight, int bitCount) {
    // The shift binds tighter than &, so the byte is shifted first and then masked. The mask also
    // clears the sign bits copied in when a negative byte widens to int. Example: value
    // 0b1011_0110, shiftRight 2, bitCount 3 gives 0b110 (6).
    return bitCount == 0 ? 0 :(byte) (
        (value >>> (8 - bitCount - shiftRight) & ((1 << bitCount) - 1)));
  }

  public final BitReaderView helper;
  public byte[] buffer;
  /**
   * Set only in the constructor. checkBounds compares against this field, so replacing buffer
   * needs a matching length.
   */
  public int length;

  public BitReader(byte[] buffer) {
    this.buffer = buffer;
    this.length = buffer.length;

    // Created last, so the view gets a reader whose buffer and length are already set.
    this.helper = new BitReaderView(this);
  }

  @SuppressWarnings("SameParameterValue")
  public void checkBounds(int offset, int bytesNeeded) {
    // Offsets count bytes. A read that ends exactly at length is allowed.
    if (offset + bytesNeeded > length) {
      throw new ByteParseException(String.format(
          "read %d bytes at index %d out of bounds for buffer length %d", bytesNeeded, offset,
          buffer.length));
    }
  }

  /**
   * Reads a single bit from the bit stream.
   *
   * <p>Bit stream is treated as a byte array in Big Endian order. Highest bit is first.
   *
   * @param bitNum the bit position to read
   * @return {@code true} if the bit is set, {@code false} otherwise
   */
  @SuppressWarnings("SameParameterValue")
  public boolean readBit(int bitNum) {
    // Example: bit 13 is byte 1, bit 5 within it, read after shifting right by 2.
    final int byteIdx = bitNum >>> 3;
    final int bitIdx = bitNum % 8;
    checkBounds(byteIdx, 1);
    return (((buffer[byteIdx] >>> (7 - bitIdx)) & 0x1) == 1);
  }

  /**
   * Reads a single bit from the bit stream.
   *
   * @param def the field definition to read
   * @return {@code true} if the bit is set, {@code false} otherwise
   */
  public boolean readBit(FieldDefs def) {
    return readBit(def.c(this));
  }

  /**
   * Reads 12 bits from the bit stream.
   *
   * @param bitOffset starting bit position
   * @return the value read
   */
  public int readBits12(int bitOffset) {
    final int byteIndex = bitOffset >>> 3;
    final int bitIndex = bitOffset % 8;
    final int spareBits = 8 - bitIndex; // bits available in current byte

    final int high;
    final byte low;
    // With fewer than 4 bits left in the first byte, the 12 bits take its tail, all of the next
    // byte, and bitIndex - 4 bits of the third. Example: offset 13 gives byteIndex 1, bitIndex 5,
    // so 3 + 8 + 1 bits.
    if (spareBits < 4) {
      // value spans 3 bytes
      checkBounds(byteIndex, 3);
      final int shift = bitIndex - 4;
      high = (packHigh(buffer[byteIndex], bitIndex, spareBits) & 0xFF) << 4
          | (buffer[byteIndex + 1] & 0xFF) << shift;
      low = extractBits(buffer[byteIndex + 2], 0, shift);
    } else {
      // value spans 2 bytes
      checkBounds(byteIndex, 2);
      // Here bitIndex is 0..4: 8 - bitIndex bits come from the first byte, then the top bitIndex +
      // 4 bits of the second. At bitIndex 4 the whole second byte is taken.
      high = (packHigh(buffer[byteIndex], bitIndex, spareBits) & 0xFF) << 4;
      low = extractBits(buffer[byteIndex + 1], 0, bitIndex + 4);
    }
    // low is a byte and would sign-extend without the mask.
    return low & 0xFF | high;
  }

  @SuppressWarnings("SameParameterValue")
  public int readBits12(FieldDefs fieldDef) {
    return readBits12(fieldDef.c(this));
  }

  /**
   * Reads 16 bits from the bit stream.
   *
   * @param bitOffset starting bit position
   * @return the value read
   */
  public int readUnsignedShort(int bitOffset) {
    final int byteIndex = bitOffset >>> 3;
    final int bitIndex = bitOffset % 8;
    final int spareBits = 8 - bitIndex; // bits available in current byte
    final int high;
    final byte low;
    // Any offset off a byte boundary spans three bytes: 8 - bitIndex, then 8, then bitIndex bits.
    // The result is always 0..65535.
    if ( spareBits < 8 ) {
      // value spans 3 bytes
      checkBounds(byteIndex, 3);
      high = (packHigh(buffer[byteIndex], bitIndex, spareBits) & 0xFF) << 8
          | (buffer[byteIndex + 1] & 0xFF) << bitIndex;
      low = extractBits(buffer[byteIndex + 2], 0, bitIndex);
    } else {
      // value spans 2 bytes
      checkBounds(byteIndex, 2);
      high = (buffer[byteIndex] & 0xFF) << 8;
      // Aligned case: two whole bytes, the first one high.
      low = buffer[byteIndex + 1];
    }
    return low & 0xFF | high;
  }

  /**
   * Reads 36 bits from the bit stream.
   * @param fieldDef the field definition to read
   * @return the value read
   */
  @SuppressWarnings("SameParameterValue")
  public long readBits36(final FieldDefs fieldDef) {
    final int bitOffset = fieldDef.c(this);
    final int byteIndex = bitOffset >>> 3;
    final int bitIndex = bitOffset % 8;
    final int spareBits = 8 - bitIndex; // bits available in current byte
    final long result;
    // 36 bits cover 6 bytes when under 4 bits remain in the first byte: its tail, four whole
    // bytes, then bitIndex - 4 bits. Otherwise they cover 5 bytes: the tail, three whole bytes,
    // then bitIndex + 4 bits. Example: offset 6 gives 2 + 32 + 2.
    if (spareBits < 4) {
      // value spans 6 bytes
      checkBounds(byteIndex, 6);
      // + binds tighter than <<, so each byte shifts by bitIndex plus the constant. The 0xFFL
      // masks make the arithmetic long, which shifts past 31 need.
      final long high = (packHigh(buffer[byteIndex], bitIndex, spareBits) & 0xFFL) << 28
          | (buffer[byteIndex + 1] & 0xFFL) << bitIndex + 20
          | (buffer[byteIndex + 2] & 0xFFL) << bitIndex + 12
          | (buffer[byteIndex + 3] & 0xFFL) << bitIndex + 4;
      final long next = buffer[byteIndex + 4] & 0xFFL;
      final int shift = bitIndex - 4;
      result = extractBits(buffer[byteIndex + 5], 0, shift) & 0xFFL | (high | next << shift);
    } else {
      // value spans 5 bytes
      checkBounds(byteIndex, 5);
      final long high = (packHigh(buffer[byteIndex], bitIndex, spareBits) & 0xFFL) << 28
          | (buffer[byteIndex + 1] & 0xFFL) << bitIndex + 20
          | (buffer[byteIndex + 2] & 0xFFL) << bitIndex + 12;
      final long next = buffer[byteIndex + 3] & 0xFFL;
      final int shift = bitIndex + 4;
      result = extractBits(buffer[byteIndex + 4], 0, shift) & 0xFFL | (high | next << shift);
    }
    return result;
  }

  /**
   * Reads 6 bits from the bit stream.
   *
   * @param bitOffset start bit to read
   * @return a 6 bit integer (0..63)
   */
  public byte readSixBits(int bitOffset) {
    final int byteIndex = bitOffset >>> 3;
    final byte result;

    final int spareBits = 8 - (bitOffset % 8); // bits available in current byte
    // With fewer than 6 spare bits the field straddles two bytes. Example: offset 4 takes the low
    // 4 bits of the byte shifted left 2, plus the top 2 bits of the next byte. The result is
    // 0..63.
    if (spareBits < 6) {
      checkBounds(byteIndex, 2);
      result = (byte) (
          // bits from the current byte
          packHigh(buffer[byteIndex], 6 - spareBits, spareBits)
              // remaining bits from the next byte
              | extractBits(buffer[byteIndex + 1], 0, 6 - spareBits));
    } else {
      checkBounds(byteIndex, 1);
      result = extractBits(buffer[byteIndex], bitOffset % 8, 6);
    }
    return result;
  }

  /**
   * Reads 6 bits from bit field definition.
   *
   * @see #readSixBits(int)
   *
   * @param def field definition specified bit field to read
   * @return a 6 bit integer (0..63)
   */
  public byte readSixBits(FieldDefs def) {
    return readSixBits(def.c(this));
  }

  /**
   * Same scheme as readSixBits for a caller-chosen width. It touches at most two bytes and returns
   * a byte, so bitsCount must be 1..8. A bitsCount of 0 returns 0.
   */
  public byte readBits(int bitOffset, int bitsCount) {
    final byte result;

    final int byteIndex = bitOffset >>> 3;
    final int spareBits = 8 - (bitOffset % 8); // bits available in current byte
    if (spareBits < bitsCount) {
      checkBounds(byteIndex, 2);
      result = (byte) (
          // bits from the current byte
          packHigh(buffer[byteIndex], bitsCount - spareBits, spareBits)
              // remaining bits from the next byte
              | extractBits(buffer[byteIndex + 1], 0, bitsCount - spareBits));
    } else {
      checkBounds(byteIndex, 1);
      result = extractBits(buffer[byteIndex], bitOffset % 8, bitsCount);
    }
    return result;
  }

  /**
   * Reads two 6 bit values, each an offset from 'A'.
   * Result is two upper case chars.
   *
   * @param def field definition specified bit field to read
   * @return the two-letter code
   */
  public String readLanguageCode(FieldDefs def) {
    // Two consecutive 6-bit fields, each added to 'A' as read. Example: values 4 and 13 give "EN".
    final int langBit = def.c(this);
    final char[] lang = new char[]{
        (char) ('A' + readSixBits(langBit)),
        (char) ('A' + readSixBits(langBit + 6))
    };
    return String.valueOf(lang);
  }

}
